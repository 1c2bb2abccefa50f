/*
 * Lets a fragment pick files from device storage and turns them into OkHttp multipart parts ready
 * for upload. A caller sets the MIME filter, multiple selection and field name through the
 * setters, then calls isReadStoragePermissionGranted. If that returns true the caller opens the
 * picker with selectFileFromStorage; otherwise onRequestPermissionsResult opens it once access is
 * granted. addFileToList resolves a picked URI to a File, builds a part and stores it by file
 * name. getFilesPartList returns the stored parts, and clearFiles resets both the map and the
 * index counter.
 */
package com.app.unicaf.view.fragment.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.unicaf.utility.FileUtils;
import com.app.unicaf.view.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadFragment extends BaseFragment {

    /**
     * Passed to the picker intents as the type filter, so the default matches any file.
     */
    String mimeType = "*/*";
    boolean allowMultiple = true;
    String inputName = null;

    /**
     * Keyed by file name, so a second file with the same name replaces the earlier part instead of
     * adding a new one.
     */
    public Map<String, MultipartBody.Part> filesMap = new HashMap<>();

    /** Files added since the last clear, replaced ones included, so no two parts share an index. */
    int filesAdded = 0;

    public void clearFiles(){
        filesMap.clear();
        filesAdded = 0;
    }

    /**
     * Returns a new list, so callers can change it without touching filesMap. Its order follows
     * HashMap iteration, not the order in which files were added.
     */
    public ArrayList<MultipartBody.Part> getFilesPartList(){
        ArrayList<MultipartBody.Part> partsList = new ArrayList<>();
        List<MultipartBody.Part> parts = new ArrayList<>(filesMap.values());
        for (MultipartBody.Part part : parts){
            partsList.add(part);
        }
        return partsList;
    }

    public String getFileName(Context context, Uri uri){
        // The name is the last segment of the local path that FileUtils.getPath resolves from the
        // content URI.
        File file = new File(FileUtils.getPath(context, uri));
        return file.getName();
    }

    /**
     * Field name: with no input name and multiple allowed, "files[n]", where n is the number of
     * files added since the last clear; for example, after two files the next one is "files[2]".
     * With no input name and a single file, "file". With an input name such as "docs", "docs[n]"
     * or plain "docs".
     */
    public void addFileToList(Context context, Uri uri){
        File file = new File(FileUtils.getPath(context, uri));

        // The MIME type comes from the content resolver for the URI, not from the file extension,
        // and this needs the fragment to be attached to an activity.
        String mime = getActivity().getContentResolver().getType(uri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mime), file);

        // A null inputName selects the default names described above, and a set name gets an index
        // only when multiple selection is on.
        String tmpInputName = inputName;
        if (tmpInputName == null){
            if (allowMultiple){
                tmpInputName = "files["+(filesAdded++)+"]";
            } else {
                tmpInputName = "file";
            }
        } else {
            if (allowMultiple){
                tmpInputName = tmpInputName+"["+(filesAdded++)+"]";
            }
        }

        MultipartBody.Part body = MultipartBody.Part.createFormData(tmpInputName, file.getName(), requestFile);
        filesMap.put(file.getName(), body);
    }

    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 3 is the one onRequestPermissionsResult checks. Returning false
                // means the picker opens later, from the permission callback, and only if access
                // is granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    public void selectFileFromStorage(){
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        final Intent chooserIntent;

        // A second intent carrying a "CONTENT_TYPE" extra and the default category. If some
        // activity resolves it, the chooser is built around it, with the standard openable intent
        // added as an extra option. Otherwise the chooser uses only the openable intent.
        Intent sIntent = new Intent(Intent.ACTION_GET_CONTENT);
        sIntent.putExtra("CONTENT_TYPE", mimeType);
        sIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (getActivity().getPackageManager().resolveActivity(sIntent, 0) != null){
            chooserIntent = Intent.createChooser(sIntent, "Open file");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ intent});
        }
        else {
            chooserIntent = Intent.createChooser(intent, "Open file");
        }

        try {
            // The MainActivity flag is set before launching, so it is already set when the chooser
            // returns with request code 1001.
            MainActivity.onActivityResult = true;
            startActivityForResult(chooserIntent, 1001);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the storage request made in isReadStoragePermissionGranted is handled here, and
            // a grant leads straight to the picker.
            case 3:{
                // results are empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    selectFileFromStorage();
                }
                break;
            }
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public void setFileInputName(String inputName) {
        this.inputName = inputName;
    }
}
