/*
 * Compound view that inflates a label, an optional underlined link and a SmoothCheckBox, and
 * toggles the checkbox with animation when its content is tapped. The XML constructors read label,
 * link and labelColor from styled attributes in setUpProps before inflating, while the code-only
 * constructor builds from the field defaults. setLabel and setLink store the value at once but
 * apply it to the views only after the next global layout, through
 * Utils.doOnceOnGlobalLayoutOfView. setChecked sets the box without animation when it already
 * exists.
 */
package com.app.unicaf.view.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.app.unicaf.R;
import com.app.unicaf.utility.Utils;

import java.util.Random;

public class LabeledCheckbox extends RelativeLayout {
    Context context;


    private TypedArray xmlAttrs;

    /**
     * Holds a color resource id, not a color value; it is resolved with getResources().getColor
     * when applied to the label.
     */
    private int labelColor = R.color.textPrimary;

    TextView tvLabel;
    TextView tvLink;

    SmoothCheckBox scbCheckbox;

    String label = "Label";

    /**
     * Null means no link, in which case the link TextView is set to GONE while building.
     */
    String link = null;

    public LabeledCheckbox(Context context) {
        super(context);

        View view = inflate(context, R.layout.widget_labeled_checkbox, this);

        tvLabel = view.findViewById(R.id.tvWidgetLabel);
        tvLink = view.findViewById(R.id.tvWidgetLink);
        tvLabel.setTextColor(getResources().getColor(labelColor));
        scbCheckbox = view.findViewById(R.id.scbWidgetCheckbox);
        // Each instance gives its checkbox an id from nextInt, which can be any int, including
        // negative values.
        scbCheckbox.setId(new Random().nextInt());
        tvLabel.setText(label);
        if (link != null) {
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());        // Make the link clickable
            SpannableString content = new SpannableString(link);
            content.setSpan(new UnderlineSpan(), 0, link.length(), 0);
            tvLink.setText(content);
            tvLink.setOnClickListener(v -> {
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    context.startActivity(browse);
                } catch (Exception e) {
                }
            });
        } else {
            tvLink.setVisibility(GONE);
        }
        // The box ignores clicks, and its touch listener returns false so events are not consumed,
        // leaving the tap to this layout's click listener below.
        scbCheckbox.setClickable(false);
        scbCheckbox.setOnTouchListener((v, event) -> {

            return false;
        });
        setClickable(true);
        setOnClickListener(v -> {
            // The second argument of setChecked animates the change.
            if (scbCheckbox.isChecked()) {
                scbCheckbox.setChecked(false, true);
            } else {
                scbCheckbox.setChecked(true, true);
            }
        });
    }

    public LabeledCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpProps(context, attrs);
    }

    public LabeledCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setUpProps(Context context, AttributeSet attrs) {
        this.context = context;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reads attributes with no default style; the TypedArray must be recycled, which happens
        // at the end of this method.
        xmlAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LabeledCheckbox, 0, 0);
        // getString returns null when the attribute is absent, and the label then shows no text.
        label = xmlAttrs.getString(R.styleable.LabeledCheckbox_label);

        link = xmlAttrs.getString(R.styleable.LabeledCheckbox_link);

        // Falls back to the textPrimary default when labelColor is not set in XML.
        labelColor = xmlAttrs.getResourceId(R.styleable.LabeledCheckbox_labelColor, labelColor);

        View view = inflate(context, R.layout.widget_labeled_checkbox, this);

        tvLabel = view.findViewById(R.id.tvWidgetLabel);
        tvLink = view.findViewById(R.id.tvWidgetLink);
        tvLabel.setTextColor(getResources().getColor(labelColor));
        scbCheckbox = view.findViewById(R.id.scbWidgetCheckbox);
        tvLabel.setText(label);
        if (link != null) {
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());        // Make the link clickable
            SpannableString content = new SpannableString(link);
            content.setSpan(new UnderlineSpan(), 0, link.length(), 0);
            tvLink.setText(content);
            tvLink.setOnClickListener(v -> {
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    context.startActivity(browse);
                } catch (Exception e) {
                }
            });
        } else {
            tvLink.setVisibility(GONE);
        }
        setClickable(true);
        // In this path the toggle listener sits on the inner llWidgetContent rather than on this
        // layout, and the checkbox keeps its default clickability.
        view.findViewById(R.id.llWidgetContent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scbCheckbox.isChecked()) scbCheckbox.setChecked(false, true);
                else scbCheckbox.setChecked(true, true);
            }
        });
        // Recycled last, after label and link have been copied out as strings.
        xmlAttrs.recycle();
    }

    public SmoothCheckBox getScbCheckbox() {
        return scbCheckbox;
    }


    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvLink() {
        return tvLink;
    }

    public void setLabel(String label) {
        this.label = label;
        // The text change runs only after the next global layout of this view, so a read of
        // tvLabel right after this call can still show the old text.
        Utils.doOnceOnGlobalLayoutOfView(this, () -> tvLabel.setText(label));
    }

    public void setLink(String link) {
        this.link = link;
        // Builds the same underlined, clickable link as the constructors, deferred to the next
        // global layout; any exception while opening the URI is swallowed.
        Utils.doOnceOnGlobalLayoutOfView(this, () -> {
            tvLink.setMovementMethod(LinkMovementMethod.getInstance());        // Make the link clickable
            SpannableString content = new SpannableString(link);
            content.setSpan(new UnderlineSpan(), 0, link.length(), 0);
            tvLink.setText(content);
            tvLink.setOnClickListener(v -> {
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    context.startActivity(browse);
                } catch (Exception e) {
                }
            });
        });

    }

    /**
     * When the checkbox exists the state is set at once with animation off.
     */
    public void setChecked(boolean checked) {
        if (scbCheckbox == null) {
            Utils.doOnceOnGlobalLayoutOfView(scbCheckbox, () ->
                    scbCheckbox.setChecked(checked));
        } else scbCheckbox.setChecked(checked, false);
    }
}
