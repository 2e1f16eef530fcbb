package com.cynovel.cccquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

/**
 * Holds an optional subtitle and shows it in the support action bar once the activity exists; an
 * empty or null subtitle leaves the bar unchanged.
 */
public class BaseFragment extends Fragment {

    private CharSequence subTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subtitle must be set before this runs, since it is read only here; hosts without a
        // support action bar are skipped.
        if (!TextUtils.isEmpty(getSubTitle()) && getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.getSupportActionBar().setSubtitle(getSubTitle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CharSequence getSubTitle() {
        return subTitle;
    }

    public void setFgSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }
}
