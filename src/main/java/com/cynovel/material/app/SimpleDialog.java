package com.cynovel.material.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cynovel.cccquiz.R;

/**
 * A dialog with an optional title, a message and up to two action buttons; a button whose action
 * text is not set stays hidden.
 */
public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context, int styleId) {
        super(context, styleId);
        setContentView(R.layout.dialog_simple);
    }

    /** Shows the text in the view with this id, or hides the view when the text is null. */
    private View setText(int id, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return view;
    }

    public static class Builder extends Dialog.Builder {

        private CharSequence mTitle, mMessage, mPositive, mNegative;

        public Builder(int styleId) {
            super(styleId);
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder message(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder positiveAction(CharSequence text) {
            mPositive = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            mNegative = text;
            return this;
        }

        /** Called when the positive button is tapped; dismisses the dialog. */
        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** Called when the negative button is tapped; dismisses the dialog. */
        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        @Override
        public Dialog build(Context context, final DialogFragment fragment) {
            SimpleDialog dialog = new SimpleDialog(context, mStyleId);
            dialog.setText(R.id.dialog_title, mTitle);
            dialog.setText(R.id.dialog_message, mMessage);
            dialog.setText(R.id.dialog_positive, mPositive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositiveActionClicked(fragment);
                }
            });
            dialog.setText(R.id.dialog_negative, mNegative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNegativeActionClicked(fragment);
                }
            });
            return dialog;
        }
    }
}
