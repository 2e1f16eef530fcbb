/*
 * Hosts a mock test: after loading the ad banners, it reads an ObjQueCats category from the
 * "ObjCat" intent extra and places an FgMockTest built from it into the content holder. Leaving
 * needs confirmation through a dialog: YES finishes the activity, and NO keeps the test running
 * and shows a snack message. The Core helper, created in onCreate, backs the public showAlert and
 * showSnack methods.
 */
package com.cynovel.cccquiz.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.core.Core;
import com.cynovel.cccquiz.fragments.FgMockTest;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.material.app.DialogFragment;
import com.cynovel.material.app.SimpleDialog;
import com.cynovel.material.widget.SnackBar;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class ActMockTest extends AppCompatActivity {

    private Core core;
    private ObjQueCats queCat;
    private SnackBar mSnackBar;

    private Banner startAppBanner;
    private AdView adView;

    /**
     * Same banner logic as in the image screen: the AdMob view stays hidden, and the StartApp
     * banner stays visible, until an AdMob ad reports loaded.
     */
    public void loadAdBanner() {
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.device_id)).build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                startAppBanner.hideBanner();
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
    }

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Shows the StartApp interstitial only when one is due and displayAdMobIntAd returns false,
     * then loads the next one.
     */
    public void showIntAd() {
        if (CynoVelApplication.getInstance().toDisplayIntAd()) {
            if (!CynoVelApplication.getInstance().displayAdMobIntAd()) {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
        }
    }

    /**
     * loadAdBanner needs the layout set first, and the intent must carry extras holding "ObjCat".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gameplay);

        loadAdBanner();

        core = new Core(this);
        mSnackBar = (SnackBar) findViewById(R.id.main_sn);
        queCat = (ObjQueCats) getIntent().getExtras().getSerializable("ObjCat");
        // The fragment is given an empty string as its first argument, along with the category.
        showFragment(FgMockTest.newInstance("", queCat));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        startAppAd.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Does nothing for a fragment that is already added. Otherwise it may show an interstitial,
     * then replaces whatever is in contentHolder, tagging the fragment with its simple class name
     * (for example "FgMockTest"). commit() applies the change asynchronously.
     */
    public void showFragment(Fragment frag) {
        if (!frag.isAdded()) {
            showIntAd();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentHolder, frag, frag.getClass().getSimpleName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Does not call super, so the back key alone never closes the screen; only the dialog's YES
     * action calls finish().
     */
    @Override
    public void onBackPressed() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                finish();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // The cancel message goes through showSnack, with type 2 passed on to Core.
                showSnack(getString(R.string.msg_exit_cancel), 2);
                super.onNegativeActionClicked(fragment);

            }
        };
        builder
                .message(getString(R.string.msg_exit_mocktest))
                .title("Confirmation")
                .positiveAction("YES")
                .negativeAction("NO");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The dialog is shown without a tag.
        fragment.show(getSupportFragmentManager(), null);
    }

    public void showAlert(String msg) {
        core.showAlert(this, msg);
    }

    public void showSnack(String msg, int type) {
        core.showSnack(mSnackBar, msg, type);
    }

}
