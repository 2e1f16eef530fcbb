// Stand-in for the StartApp SDK (not the real SDK): no ad ever loads.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in banner, inflated from XML. It shows as an empty strip of a fixed 50dp height (less if
 * its parent gives less) until hideBanner hides it.
 */
public class Banner extends View {

    private static final int HEIGHT_DP = 50;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }
}
