/*
 * Wraps Android's ArrayAdapter with every constructor passed straight through and adds one public
 * list of string keys.
 */
package com.app.unicaf.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class KeyArrayAdapter extends ArrayAdapter {
    public KeyArrayAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public KeyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public KeyArrayAdapter(@NonNull Context context, int resource, @NonNull Object[] objects) {
        super(context, resource, objects);
    }

    public KeyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public KeyArrayAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
    }

    public KeyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * A public list kept beside the adapter's items; this class neither fills nor reads it, so
     * callers own its contents and its order.
     */
    public List<String> keys;
}
