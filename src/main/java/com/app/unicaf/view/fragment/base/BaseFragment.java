/*
 * Base for fragments that share a context, a snackbar, an encrypted token and a blocking "Loading"
 * progress dialog. presentersRunning counts background work in progress: the dialog shows while
 * the count is above zero and is dismissed when it drops back to zero. initDialog must run before
 * any of the counter methods, because they call mProgressDialog directly.
 */
package com.app.unicaf.view.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.app.unicaf.view.activity.MainActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Base fragment.
 * Used for handling alerts
 */
public class BaseFragment extends Fragment {

    public Context ctx;

    public Snackbar snackbar;

    public ProgressDialog mProgressDialog;

    public String encryptedToken;

    public int presentersRunning = 0;

    public void setSnackbar(Snackbar snackbar){
        this.snackbar = snackbar;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken;
    }

    /**
     * Only ever shows the dialog, so setting the count to zero here leaves an open dialog on
     * screen.
     */
    public void setPresentersRunning(int presentersRunning){
        this.presentersRunning = presentersRunning;
        if (this.presentersRunning > 0 && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    public void setCtx(Context ctx){
        this.ctx = ctx;
    }

    public void incrementPresentersRunning(){
        presentersRunning++;
        Log.d("unicaf_log", "presenters running: "+presentersRunning);
        if (presentersRunning == 0){
            mProgressDialog.dismiss();
        } else if (presentersRunning > 0 && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    public void decrementPresentersRunning(){
        // Stops the count at zero. For example, 1 goes to 0 and dismisses the dialog, and a
        // further call keeps it at 0 and calls dismiss again.
        if (presentersRunning > 0){
            presentersRunning--;
        }
        Log.d("unicaf_log", "presenters running: "+presentersRunning);
        if (presentersRunning == 0){
            mProgressDialog.dismiss();
        }
    }

    public void initDialog(Context ctx){
        try {
            // Built on MainActivity.staticCtx rather than the ctx argument, and made
            // non-cancelable so it stays up until the count returns to zero. If construction
            // throws, mProgressDialog keeps its earlier value.
            mProgressDialog = new ProgressDialog(MainActivity.staticCtx);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e){
        }
    }
}
