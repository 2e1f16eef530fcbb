package com.cynovel.material.app;

import android.content.Context;
import android.view.Window;

/**
 * A dialog without the platform title bar; its content comes from a {@link Builder}, which
 * {@link DialogFragment} asks for the dialog it shows.
 */
public class Dialog extends android.app.Dialog {

    public Dialog(Context context, int styleId) {
        super(context, styleId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Holds what the dialog shows and builds it when its fragment is created.
     */
    public abstract static class Builder {

        protected final int mStyleId;

        public Builder(int styleId) {
            mStyleId = styleId;
        }

        /** Builds the dialog that the given fragment shows. */
        public abstract Dialog build(Context context, DialogFragment fragment);
    }
}
