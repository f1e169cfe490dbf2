/*
 * Presents a form for naming a tower and choosing its floor count, shows the live cost, and on
 * confirmation charges the player and adds the tower to the game state. A TextWatcher on the floor
 * field recomputes the cost on every edit. This includes edits by the plus and minus buttons,
 * which rewrite the field text. The build listener validates input, checks that money covers the
 * cost, updates per-game and global statistics, deducts money, adds the tower and calls addHours,
 * then notifies the optional listener and dismisses. An empty name or non-positive or unparsable
 * floors leave the dialog open silently; too little money shows a snackbar.
 */
package com.obdenex.hobosimulator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;

/**
 * @see android.support.v4.app.DialogFragment
 */
public class BuildTowerDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "AlertDialog.message";

    private int mMessage;

    /**
     * Optional. towerBuilt is called only after a successful build, never on cancel.
     */
    private BuildTowerDialogListener mListener;

    public void setBuildTowerDialogListener(BuildTowerDialogListener listener) {
        mListener = listener;
    }

    public BuildTowerDialog() {
        // Required empty public constructor
    }

    public static BuildTowerDialog newInstance() {
        return new BuildTowerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessage = getArguments().getInt(ARG_MESSAGE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_build_tower, null);

        final EditText editName = (EditText) view.findViewById(R.id.dia_build_tower_edit_name);
        final EditText editFloors = (EditText) view.findViewById(R.id.dia_build_tower_edit_num_floors);
        final ImageButton btnIncreaseFloors = (ImageButton) view.findViewById(R.id.dia_build_tower_btn_increase_floors);
        final ImageButton btnDecreaseFloors = (ImageButton) view.findViewById(R.id.dia_build_tower_btn_decrease_floors);
        final TextView txtCosts = (TextView) view.findViewById(R.id.dia_build_tower_txt_costs);

        // Nine characters keep any all-digit entry at or below 999999999, the increase button's
        // ceiling. That value fits in an int, so parseInt does not overflow on digits.
        InputFilter maxCharFilter = new InputFilter.LengthFilter(9);
        editFloors.setFilters(new InputFilter[]{maxCharFilter});
        editFloors.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty or non-numeric field, for instance after the user clears it, shows
                    // a cost of zero instead of failing.
                    int floors = Integer.parseInt(s.toString());
                    txtCosts.setText(Util.getCurrencyFormatted(Util.getCostOfTower(floors)));
                } catch (NumberFormatException e) {
                    txtCosts.setText(Util.getCurrencyFormatted(0.0));
                }
            }
        });
        btnDecreaseFloors.setOnClickListener(new OnClickBtnDecreaseListener(editFloors));
        btnIncreaseFloors.setOnClickListener(new OnClickBtnIncreaseListener(editFloors));

        // Shows the one-floor cost before any edit, since the watcher only fires when the text
        // changes.
        txtCosts.setText(Util.getCurrencyFormatted(Util.getCostOfTower(1)));

        TextView txtNegativeButton = (TextView) view.findViewById(R.id.dia_alert_txt_negative);
        TextView txtPositiveButton = (TextView) view.findViewById(R.id.dia_alert_txt_positive);

        builder.setView(view);
        builder.setCancelable(true);

        // The fragment itself is passed so the listener can dismiss it after a successful build.
        txtPositiveButton.setOnClickListener(new OnClickBtnBuildListener(editName, editFloors, this));

        // Add the buttons
        txtNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    private class OnClickBtnDecreaseListener implements View.OnClickListener {
        private final EditText mEditFloors;

        public OnClickBtnDecreaseListener(EditText editFloors) {
            mEditFloors = editFloors;
        }

        @Override
        public void onClick(View v) {
            try {
                int floors = Integer.parseInt(mEditFloors.getText().toString());
                // Never goes below one floor, and unparsable text leaves the field unchanged.
                // setText triggers the watcher, so the cost follows.
                if (floors > 1) {
                    floors--;
                    mEditFloors.setText(Integer.toString(floors));
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    private class OnClickBtnIncreaseListener implements View.OnClickListener {
        private final EditText mEditFloors;

        public OnClickBtnIncreaseListener(EditText editFloors) {
            mEditFloors = editFloors;
        }

        @Override
        public void onClick(View v) {
            try {
                int floors = Integer.parseInt(mEditFloors.getText().toString());
                // The upper bound matches the nine-character limit: 999999999 stays, while
                // 999999998 becomes 999999999.
                if (floors < 999999999) {
                    floors++;
                    mEditFloors.setText(Integer.toString(floors));
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    private class OnClickBtnBuildListener implements View.OnClickListener {
        private final EditText mEditName;
        private final EditText mEditFloors;
        private final DialogFragment mDialog;

        public OnClickBtnBuildListener(EditText editName, EditText editFloors, DialogFragment dlg) {
            mEditName = editName;
            mEditFloors = editFloors;
            mDialog = dlg;
        }

        @Override
        public void onClick(View v) {
            try {
                // The name length is checked before trimming, while the tower and statistics get
                // the trimmed name. The floor text is parsed again below instead of reusing this
                // value.
                if (mEditName.getText().toString().length() > 0 && Integer.parseInt(mEditFloors.getText().toString()) > 0) {
                    // enough money?
                    GameObject g = GameObject.getInstance(getActivity());
                    // Negated so it can be added to the balance. With 500 money and a cost of 500,
                    // 500 + -500 = 0 passes the check, so spending down to exactly zero is
                    // allowed.
                    double costs = Util.getCostOfTower(Integer.parseInt(mEditFloors.getText().toString())) * -1;

                    if (g.getMoney() + costs >= 0) {
                        int numFloors = Integer.parseInt(mEditFloors.getText().toString());

                        GAHelper.trackInGameAction(v.getContext(), "Invest - Tower built", (long) numFloors);

                        g.statBuiltTower++;
                        GlobalObject.getInstance().statOverallBuiltTower++;
                        // Only a strictly higher tower replaces the global record, so a tie keeps
                        // the earlier name.
                        if (GlobalObject.getInstance().statHighestTower < numFloors) {
                            GlobalObject.getInstance().statHighestTower = numFloors;
                            GlobalObject.getInstance().statHighestTowerName = mEditName.getText().toString().trim();
                        }

                        Tower tower = new Tower(mEditName.getText().toString().trim(), numFloors);
                        // Statistics are already updated; now money, the building list and time
                        // change on the same GameObject.
                        g.addMoney(costs);
                        g.addOfficeBuilding(tower);
                        g.addHours(R.string.dia_time_build_tower, 10);

                        // The listener runs before dismissal, while the dialog is still attached.
                        if (mListener != null) {
                            mListener.towerBuilt();
                        }

                        mDialog.dismiss();
                    } else {
                        Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money), Snackbar.LENGTH_LONG);
                    }
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Invoked once per successful build, after the game state already holds the new tower and the
     * reduced money.
     */
    public interface BuildTowerDialogListener {
        void towerBuilt();
    }
}
