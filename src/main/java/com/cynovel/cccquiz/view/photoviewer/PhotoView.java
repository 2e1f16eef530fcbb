package com.cynovel.cccquiz.view.photoviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the image screen, from XML: the PhotoView library's view as it is.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
