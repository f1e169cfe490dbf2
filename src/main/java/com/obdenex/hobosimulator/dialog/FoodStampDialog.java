/*
 * Dialog telling the player how many food stamps were found. newInstance stores the count in the
 * arguments, and onCreateDialog reads it back into a single-button alert view, so the count
 * survives the fragment being recreated.
 */
package com.obdenex.hobosimulator.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;

/**
 * Tells the player how many food stamps were found.
 */
public class FoodStampDialog extends DialogFragment {

    private static final String ARG_FOOD_STAMPS = "FoodStampDialog.foodStamps";

    public static FoodStampDialog newInstance(int foodStamps) {
        FoodStampDialog fragment = new FoodStampDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_FOOD_STAMPS, foodStamps);
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because AlertDialog supplies the window; the lint warning
        // about the null root is suppressed.
        @SuppressLint("InflateParams")
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView txtMessage = (TextView) view.findViewById(R.id.dia_alert_message);
        // The count fills the placeholder in the string resource.
        txtMessage.setText(getString(R.string.dia_food_stamp_message, getArguments().getInt(ARG_FOOD_STAMPS)));
        // Hides the second button, leaving only the one that closes the dialog.
        view.findViewById(R.id.dia_alert_txt_negative).setVisibility(View.GONE);
        view.findViewById(R.id.dia_alert_txt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
