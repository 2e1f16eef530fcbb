package com.cynovel.cccquiz.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cynovel.cccquiz.R;
import com.cynovel.material.app.Dialog;
import com.cynovel.material.app.DialogFragment;
import com.cynovel.material.app.SimpleDialog;
import com.cynovel.material.widget.SnackBar;

/**
 * Screen helpers shared by the activities: the app rater, the changelog, alerts and snacks.
 * The rater and the changelog keep their state in the "core" shared preferences.
 */
public class Core {

    private static final String PREFS = "core";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_NO_RATER = "no_rater";
    private static final String KEY_VERSION_CODE = "changelog_version_code";
    /** The rater asks on this launch, and again this many launches after it was put off. */
    private static final int LAUNCHES_UNTIL_RATER = 5;

    private final Activity activity;
    private final SharedPreferences prefs;

    public Core(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /**
     * Counts this launch and asks for a rating every LAUNCHES_UNTIL_RATER launches, until the user
     * rates or declines; closing the dialog any other way asks again later.
     */
    public void showAppRater() {
        if (prefs.getBoolean(KEY_NO_RATER, false))
            return;
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        if (launches < LAUNCHES_UNTIL_RATER) {
            prefs.edit().putInt(KEY_LAUNCHES, launches).apply();
            return;
        }
        prefs.edit().putInt(KEY_LAUNCHES, 0).apply();

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                prefs.edit().putBoolean(KEY_NO_RATER, true).apply();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app on this device: the snack says so when the screen has one.
                    View snack = activity.findViewById(R.id.main_sn);
                    if (snack instanceof SnackBar)
                        showSnack((SnackBar) snack, activity.getString(R.string.msg_no_store), 3);
                }
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                prefs.edit().putBoolean(KEY_NO_RATER, true).apply();
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title(activity.getString(R.string.rater_title))
                .message(activity.getString(R.string.rater_message))
                .positiveAction(activity.getString(R.string.rater_rate))
                .negativeAction(activity.getString(R.string.rater_no));
        show(activity, builder);
    }

    /** True when the changelog was not yet shown for the installed versionCode. */
    public boolean isToDisplayChangelog() {
        return prefs.getInt(KEY_VERSION_CODE, -1) != versionCode();
    }

    /** Shows the changelog and remembers the versionCode, so it shows once per version. */
    public void showChangelog() {
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode()).apply();
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
        builder.title(activity.getString(R.string.changelog_title))
                .message(activity.getString(R.string.changelog))
                .positiveAction("OK");
        show(activity, builder);
    }

    public void showAlert(Activity activity, String message) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight);
        builder.message(message).positiveAction("OK");
        show(activity, builder);
    }

    /** Type 1 is a success (green), 3 an error (red), anything else information (dark grey). */
    public void showSnack(SnackBar snackBar, String message, int type) {
        int color;
        if (type == 1)
            color = Color.parseColor("#388E3C");
        else if (type == 3)
            color = Color.parseColor("#D32F2F");
        else
            color = Color.parseColor("#323232");
        snackBar.show(message, color);
    }

    /**
     * Shows the dialog on the activity's support fragment manager; skipped when the activity is
     * finishing or stopped (a late network callback), since the fragment could not be added.
     */
    private static void show(Activity activity, Dialog.Builder builder) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (activity.isFinishing() || fm.isStateSaved())
            return;
        DialogFragment.newInstance(builder).show(fm, null);
    }

    private int versionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
