package com.cynovel.material.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A message bar: hidden until {@link #show(CharSequence, int)}, which shows white text on the
 * given background for a few seconds.
 */
public class SnackBar extends TextView {

    private static final long DURATION_MS = 3000;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SnackBar(Context context) {
        this(context, null);
    }

    public SnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void show(CharSequence message, int backgroundColor) {
        setText(message);
        setTextColor(Color.WHITE);
        setBackgroundColor(backgroundColor);
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, DURATION_MS);
    }
}
