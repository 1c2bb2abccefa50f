/*
 * Wraps whatever adapter setAdapter receives in an inner adapter that adds one hint row at
 * position 0 and shifts each wrapped position up by one, refreshing itself when the wrapped
 * adapter reports a change and whenever the hint, size, colour or error is set. The hint row is a
 * fresh TextView tagged with the inner adapter, so a recycled hint view is never handed back to
 * the wrapped adapter.
 */
package com.chivorn.smartmaterialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Stand-in for the SmartMaterialSpinner widget (no registry serves it): a real Spinner whose
 * position 0 is its hint (android:prompt in a layout, or setHint), so that item i of the adapter
 * it is given stands at position i + 1; getAdapter() gives that adapter back. setError marks the
 * hint in red with the message. The base colour tints the spinner's arrow; the underline colour
 * draws a line under it.
 */
public class SmartMaterialSpinner extends Spinner {

    private CharSequence hint;
    private CharSequence error;
    private float hintTextSize = -1;
    private int hintColor = Color.GRAY;
    private SpinnerAdapter items;
    private HintAdapter hintAdapter;
    private final Paint underline = new Paint(); // transparent until an underline colour is given

    public SmartMaterialSpinner(Context context) {
        this(context, null);
    }

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DROPDOWN);
        hint = getPrompt();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        refresh();
    }

    public void setHintTextSize(float size) {
        this.hintTextSize = size;
        refresh();
    }

    public void setFloatingLabelColor(int color) {
        this.hintColor = color;
        refresh();
    }

    public void setBaseColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setUnderlineColor(int color) {
        underline.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(0, getHeight() - getResources().getDisplayMetrics().density, getWidth(), getHeight(), underline);
    }

    public void setError(CharSequence error) {
        this.error = error;
        refresh();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        items = adapter;
        hintAdapter = new HintAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                hintAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(hintAdapter);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return items;
    }

    private void refresh() {
        if (hintAdapter != null) hintAdapter.notifyDataSetChanged();
    }

    private class HintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getDropDownView(position - 1, reusable(convertView), parent);
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() != HintAdapter.this ? convertView : null;
        }

        private View hintView(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setTag(HintAdapter.this);
            int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setText(error != null ? hint + " - " + error : hint);
            view.setTextColor(error != null ? Color.RED : hintColor);
            if (hintTextSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
            view.setError(error);
            return view;
        }
    }
}
