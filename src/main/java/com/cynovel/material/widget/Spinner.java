/*
 * Wraps the platform Spinner's selection callback so that listeners receive this Spinner subclass
 * itself as the parent, in place of a generic AdapterView.
 */
package com.cynovel.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A Spinner that reports selections to its own {@link OnItemSelectedListener}.
 */
public class Spinner extends android.widget.Spinner {

    public interface OnItemSelectedListener {
        void onItemSelected(Spinner parent, View view, int position, long id);
    }

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs a platform listener that forwards each selection with Spinner.this as the parent; a
     * later call replaces the earlier listener.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(Spinner.this, view, position, id);
            }

            // The custom interface has no nothing-selected callback, so this event is dropped.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
