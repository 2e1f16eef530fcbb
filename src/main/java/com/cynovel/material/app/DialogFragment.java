package com.cynovel.material.app;

import android.os.Bundle;

/**
 * Shows the dialog of a {@link Dialog.Builder}.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    private Dialog.Builder mBuilder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.mBuilder = builder;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. after rotation) the fragment has lost its builder, so it
        // closes instead of showing an empty dialog.
        if (mBuilder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return mBuilder.build(getActivity(), this);
    }
}
