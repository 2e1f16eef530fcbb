package com.cynovel.cccquiz.view.photoviewer.log;

/**
 * Proxy interface for wrapping {@link android.util.Log} logging
 * methods.
 */
public interface Logger {

    /**
     * Send a VERBOSE log message.
     *
     * @see android.util.Log#v(String, String)
     */
    int v(String tag, String msg);

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @see android.util.Log#v(String, String, Throwable)
     */
    int v(String tag, String msg, Throwable tr);

    /**
     * Send a DEBUG log message.
     *
     * @see android.util.Log#d(String, String)
     */
    int d(String tag, String msg);

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @see android.util.Log#d(String, String, Throwable)
     */
    int d(String tag, String msg, Throwable tr);

    /**
     * Send an INFO log message.
     *
     * @see android.util.Log#i(String, String)
     */
    int i(String tag, String msg);

    /**
     * Send an INFO log message and log the exception.
     *
     * @see android.util.Log#i(String, String, Throwable)
     */
    int i(String tag, String msg, Throwable tr);

    /**
     * Send a WARN log message.
     *
     * @see android.util.Log#w(String, String)
     */
    int w(String tag, String msg);

    /**
     * Send a WARN log message and log the exception.
     *
     * @see android.util.Log#w(String, String, Throwable)
     */
    int w(String tag, String msg, Throwable tr);

    /**
     * Send an ERROR log message.
     *
     * @see android.util.Log#e(String, String)
     */
    int e(String tag, String msg);

    /**
     * Send a ERROR log message and log the exception.
     *
     * @see android.util.Log#e(String, String, Throwable)
     */
    int e(String tag, String msg, Throwable tr);

}
