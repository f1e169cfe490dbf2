/*
 * Shows a message with a positive button and an optional negative button, and forwards each click
 * to an AlertDialogListener. The message comes from a string resource or plain text stored in the
 * arguments by one of the two factories, and is resolved in onCreate. The buttons never dismiss
 * the dialog themselves, so the listener must do that. Without a listener clicks do nothing,
 * though the dialog can still be cancelled. The negative button's visibility may be set before or
 * after the view exists.
 */
package com.obdenex.hobosimulator.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;

/**
 * @see android.support.v4.app.DialogFragment
 */
public class CustomAlertDialog extends DialogFragment {

    private static final String ARG_MESSAGE_RESOURCE = "AlertDialog.messageResource";
    private static final String ARG_MESSAGE_TEXT = "AlertDialog.messageText";

    /**
     * Resolved message; stays null when the fragment has no arguments.
     */
    private String mMessage;
    /**
     * These are plain fields, not arguments, so a fragment recreated by the system comes back with
     * the negative button shown and no listener.
     */
    private boolean mShowNegative = true;

    /**
     * Set only once onCreateDialog has run, which is why showNegativeButton checks it for null.
     */
    private TextView mBtnNegative;

    private AlertDialogListener mListener;

    public void setAlertDialogListener(AlertDialogListener listener) {
        mListener = listener;
    }

    public CustomAlertDialog() {
        // Required empty public constructor
    }

    public static CustomAlertDialog newInstance(int messageResource) {
        CustomAlertDialog fragment = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_MESSAGE_RESOURCE, messageResource);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static CustomAlertDialog newInstance(String text) {
        CustomAlertDialog fragment = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MESSAGE_TEXT, text);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A resource id of 0, the default when the key is absent, selects the plain-text
            // argument. newInstance(String) takes this branch, and newInstance(0) would give a
            // null message.
            int messageResource = getArguments().getInt(ARG_MESSAGE_RESOURCE, 0);
            if (messageResource == 0) {
                mMessage = getArguments().getString(ARG_MESSAGE_TEXT);
            } else {
                mMessage = getString(messageResource);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_alert, null);

        TextView txtMessage = (TextView) view.findViewById(R.id.dia_alert_message);
        mBtnNegative = (TextView) view.findViewById(R.id.dia_alert_txt_negative);
        TextView txtPositiveButton = (TextView) view.findViewById(R.id.dia_alert_txt_positive);

        builder.setView(view);
        builder.setCancelable(true);

        // Add the buttons
        txtPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPositiveButtonClicked(CustomAlertDialog.this);
                }
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNegativeButtonClicked(CustomAlertDialog.this);
                }
            }
        });

        // Applies any choice made through showNegativeButton before the view existed.
        if (mShowNegative) {
            mBtnNegative.setVisibility(View.VISIBLE);
        } else {
            mBtnNegative.setVisibility(View.GONE);
        }

        txtMessage.setText(mMessage);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface AlertDialogListener {

        void onPositiveButtonClicked(DialogFragment dialog);

        void onNegativeButtonClicked(DialogFragment dialog);
    }

    /**
     * May be called before the dialog is shown. The value is stored and applied when the dialog is
     * built, or at once if the button already exists.
     */
    public void showNegativeButton(boolean show) {
        mShowNegative = show;
        if (mBtnNegative != null) {
            if (mShowNegative) {
                mBtnNegative.setVisibility(View.VISIBLE);
            } else {
                mBtnNegative.setVisibility(View.GONE);
            }
        }
    }
}
