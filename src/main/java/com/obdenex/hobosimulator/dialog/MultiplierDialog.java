package com.obdenex.hobosimulator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog for the money multiplier
 */
public class MultiplierDialog extends DialogFragment {
    private MultiplierDialogListener mListener;

    public interface MultiplierDialogListener {
        /**
         * Called when the positive button of a dialog is clicked
         *
         * @param dialog
         */
        void onPositiveButtonClicked(DialogFragment dialog);

        /**
         * Called when the negative button of a dialog is clicked
         * @param dialog
         */
        void onNegativeButtonClicked(DialogFragment dialog);
    }

    public void setMultiplierDialogListener(MultiplierDialogListener listener) {
        mListener = listener;
    }

    /**
     * Creates a new {@link MultiplierDialog} instance
     *
     * @return {@link MultiplierDialog} instance
     */
    public static MultiplierDialog newInstance() {
        return new MultiplierDialog();
    }

    public MultiplierDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_multiplier, null);
        TextView txtRemainingTime = (TextView) view.findViewById(R.id.dia_multiplier_txt_time);
        TextView txtNegative = (TextView) view.findViewById(R.id.dia_alert_txt_negative);
        TextView txtPositive = (TextView) view.findViewById(R.id.dia_alert_txt_positive);

        Calendar multiplierTime = GameObject.getInstance(getContext()).getMoneyMultiplierTime();
        // No multiplier has ever been set, so the remaining time is shown as zero and the positive
        // button stays enabled.
        if (multiplierTime == null) {
            txtRemainingTime.setText("0.0:00:00");
        } else if (multiplierTime.compareTo(GameObject.getInstance(getContext()).getTime()) == 1) {
            long time = multiplierTime.getTimeInMillis();
            time -= GameObject.getInstance(getContext()).getTime().getTimeInMillis();
            // the difference is a duration, so it must not be shifted by the local time zone
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(time);
            // Days are taken from the day of year minus one, so 30 hours gives 1.6:00:00. A gap of
            // a year or more wraps around, and minutes are always shown as zero.
            txtRemainingTime.setText((cal.get(Calendar.DAY_OF_YEAR) - 1) + "." + cal.get(Calendar.HOUR_OF_DAY) + ":00:00");
            // While a multiplier is still running the positive button is greyed out and disabled,
            // so another one cannot be started.
            txtPositive.setEnabled(false);
            txtPositive.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            txtRemainingTime.setText("0.0:00:00");
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                .setCancelable(true);

        txtPositive.setOnClickListener(new View.OnClickListener() {
            // The clicks go only to the listener; the dialog does not close itself, so the
            // listener has to dismiss it.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPositiveButtonClicked(MultiplierDialog.this);
                }
            }
        });

        txtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNegativeButtonClicked(MultiplierDialog.this);
                }
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
