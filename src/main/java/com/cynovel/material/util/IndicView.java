/*
 * Holds a process-wide font choice and applies the matching asset typeface to TextViews, caching
 * each loaded Typeface by font id. parseAttributes skips edit mode and calls setTypefaceView,
 * which reads the current user font, fetches it through obtainTypeface and sets it on the view.
 * obtainTypeface checks the cache first and calls createTypeface only on a miss. Load failures are
 * logged, not thrown, and the default font id leaves the view untouched.
 */
package com.cynovel.material.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Applies the user's typeface on TextView
 * when programmatically set.
 */
public class IndicView {

    private static final String LOGCAT = IndicView.class.getSimpleName();

    private static final int DEFAULT_FONT = -1;
    private static final int SHRUTI_FONT = 0;
    private static final int NIRMALA_FONT = 1;
    private static final int LOHIT_FONT = 2;
    private static final int VRUSHTI_FONT = 3;

    /**
     * Static cache keyed by font id, so later calls for the same id reuse the Typeface already
     * loaded from assets.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(16);
    /**
     * Starts at NIRMALA_FONT, so views get NirmalaB.ttf until setUserFont changes the choice.
     */
    private static int mUserFont = NIRMALA_FONT;
    private static float mUserFontSize;

    public static void setUserFont(int font) {
        mUserFont = font;
    }

    public static int getUserFont() {
        return mUserFont;
    }

    public static float getUserFontSize() {
        return mUserFontSize;
    }

    public static void parseAttributes(Context context, TextView custTextView, AttributeSet attrs) {
        if (!custTextView.isInEditMode()) {
            setTypefaceView(context, custTextView, attrs);
        }
    }

    /**
     * On a miss the typeface is created and stored; an unknown id throws before anything is
     * stored.
     */
    public static Typeface obtainTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface tf = mTypefaces.get(typeface);
        if (tf == null) {
            tf = createTypeface(context, typeface);
            mTypefaces.put(typeface, tf);
        }
        return tf;
    }

    private static Typeface createTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface tf;
        // DEFAULT_FONT maps to null, and any id outside -1..3, such as 4, throws
        // IllegalArgumentException.
        switch (typeface) {
            case SHRUTI_FONT:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/shrutib.ttf");
                break;
            case LOHIT_FONT:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit.ttf");
                break;
            case NIRMALA_FONT:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/NirmalaB.ttf");
                break;
            case VRUSHTI_FONT:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansGujarati.ttf");
                break;
            case DEFAULT_FONT:
                tf = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }
        return tf;
    }

    public static void setTypefaceView(Context context, TextView view, AttributeSet attrs) {
        int typefaceValue = getUserFont();
        // Skipping DEFAULT_FONT keeps the view's current typeface instead of setting null.
        if (typefaceValue != DEFAULT_FONT) {
            try {
                Typeface customTypeface = obtainTypeface(context, typefaceValue);
                view.setTypeface(customTypeface);
            } catch (Exception e) {
                Log.e(LOGCAT, e.getMessage());
            }
        }
    }

}
