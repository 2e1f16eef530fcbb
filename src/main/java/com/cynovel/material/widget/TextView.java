package com.cynovel.material.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cynovel.material.util.IndicView;

/**
 * A TextView that shows its text in the user's font (see {@link IndicView}).
 */
public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        this(context, null);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        IndicView.parseAttributes(context, this, attrs);
    }
}
