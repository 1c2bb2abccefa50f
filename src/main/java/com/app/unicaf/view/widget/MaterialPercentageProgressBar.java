/*
 * Draws a full-width track, then a filled part whose width is the share of filled steps, then that
 * share as centred percentage text. setSteps and fillTo only store clamped values and invalidate.
 * onDraw works out the percentage again at each draw.
 */
package com.app.unicaf.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.unicaf.R;

/**
 * Step bar: shows how many of its steps are filled, with the percentage written on it.
 */
public class MaterialPercentageProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int steps = 1;
    private int filled = 0;

    public MaterialPercentageProgressBar(Context context) {
        this(context, null);
    }

    public MaterialPercentageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(getResources().getColor(R.color.disable));
        fill.setColor(getResources().getColor(R.color.successBackground));
        text.setColor(getResources().getColor(R.color.textPrimary));
        text.setTextAlign(Paint.Align.CENTER);
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        // Kept at 1 or more, so getPercentage never divides by zero.
        this.steps = Math.max(1, steps);
        invalidate();
    }

    /** Fills the bar up to the given step (0 to steps). */
    public void fillTo(int step) {
        // Negative steps count as 0. Values above steps are kept, but they are capped at 100
        // percent when drawn.
        filled = Math.max(0, step);
        invalidate();
    }

    private int getPercentage() {
        // Integer division rounds down: 2 of 3 steps gives 200 / 3 = 66 percent.
        return Math.min(100, filled * 100 / steps);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        canvas.drawRect(0, 0, width, height, track);
        canvas.drawRect(0, 0, width * getPercentage() / 100f, height, fill);
        // The text is 70 percent of the bar's height, with its baseline at 75 percent, which keeps
        // the digits inside the bar.
        text.setTextSize(height * 0.7f);
        canvas.drawText(getPercentage() + "%", width / 2f, height * 0.75f, text);
    }
}
