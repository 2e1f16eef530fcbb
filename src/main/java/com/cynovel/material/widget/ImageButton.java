package com.cynovel.material.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image button; a plain android ImageButton.
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
