package com.app.unicaf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.Robolectric;

/** Files a user picks, as a documents app offers them: content://picked/<name>. */
public class PickedFiles extends ContentProvider {

    /**
     * A relative path, resolved against the process's working directory.
     */
    private static final File DIR = new File("target/picked-files");

    /** Makes a picked file with these bytes and returns its uri. */
    public static Uri file(String name, byte[] data) throws IOException {
        // Registered on every call; this must happen before any resolver uses the returned uri.
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        DIR.mkdirs();
        Files.write(new File(DIR, name).toPath(), data);
        return Uri.parse("content://picked/" + name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The file's existence is not checked; for a missing file, length() gives 0.
        File file = new File(DIR, uri.getLastPathSegment());
        // With a null projection, the cursor offers the display name and the size.
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // The SIZE column gets a long; any other requested column, not only DISPLAY_NAME, gets
            // the file name.
            row[i] = columns[i].equals(OpenableColumns.SIZE) ? (Object) file.length() : file.getName();
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Decided by suffix alone: scan.pdf gives application/pdf, and a name ending in neither
        // .png nor .pdf gives text/plain.
        return name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/plain";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(DIR, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
