package com.obdenex.hobosimulator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;

public class TogglePayButton extends LinearLayout {

    private CharSequence mTextCost;
    private CharSequence mTextIncome;
    private CharSequence mTextPay;
    private CharSequence mTextGet;
    private Drawable mBackground;


    private TextView mTxtCost;

    private TextView mTxtText;

    private ImageView mImgIcon;

    private LinearLayout mLayView;

    private boolean mPayed;
    private Drawable mIndicatorDrawable;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private boolean mBroadcasting;


    public TogglePayButton(Context context) {
        this(context, null);
    }

    public TogglePayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TogglePayButtonView, 0, 0);

        // Attribute indices are positional: 0 is the pay label, 1 the get label, 2 the cost, 3 the
        // income and 4 the background.
        mTextCost = a.getString(2);
        mTextIncome = a.getString(3);
        mTextPay = a.getString(0);
        mTextGet = a.getString(1);

        mBackground = a.getDrawable(4);

        // All reads from the TypedArray must happen before this, since it cannot be used after
        // recycling.
        a.recycle();


        // initial UI building
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view as root makes the inflated children part of this view, so the
        // lookups below find them.
        inflater.inflate(R.layout.view_pay_button, this, true);

        mLayView = (LinearLayout)findViewById(R.id.view_pay_layout);
        mTxtCost = (TextView)findViewById(R.id.view_pay_button_cost);
        mTxtText = (TextView)findViewById(R.id.view_pay_button_text);
        mImgIcon = (ImageView)findViewById(R.id.view_pay_button_icon);

        // Instance initializers run before the constructor body continues, so this listener field
        // is already assigned here.
        mLayView.setOnClickListener(mOnLayoutClickListener);

        if (mBackground != null) {
            mLayView.setBackground(mBackground);
        }

        //TODO handle image
        mImgIcon.setImageResource(0);
        mImgIcon.setVisibility(GONE);

        mTxtCost.setGravity(Gravity.CENTER_HORIZONTAL); //KLUDGE

        syncTextState();

    }

    /**
     * When the label for the current state is null, both texts keep whatever they showed before.
     */
    private void syncTextState() {
        boolean payed = isChecked();

        if(payed && mTextGet != null){
            mTxtText.setText(mTextGet);
            mTxtCost.setText(mTextIncome);
        } else if (!payed && mTextPay != null) {
            mTxtText.setText(mTextPay);
            mTxtCost.setText(mTextCost);
        }
    }


    /**
     * Toggles the payment of the button.
     */
    public void toggle() {
        setChecked(!mPayed);
    }

    @Override
    public boolean performClick() {
        // Toggling before the superclass call means click listeners already see the new state.
        toggle();

        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    /**
     * Returns the payed state of the button.
     * @return True if the button is payed, false otherwise.
     */
    public boolean isChecked() {
        return mPayed;
    }

    /**
     * Register a listener that will be invoked whit an OnCheckedChangedListner.
     * @param listener - the listener to be invoked.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        mOnCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateReferenceToIndicatorDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        updateReferenceToIndicatorDrawable(d);
    }

    /**
     * Change the payed/checked state of this button
     * @param payed The new state.
     */
    public void setChecked(boolean payed){
        // The listener fires only on a real change, but the text is resynced either way.
        if(mPayed != payed){
            mPayed = payed;
            refreshDrawableState();

            //Avoid infinite recursions if set checked triggers a toggle
            if (mBroadcasting){
                return;
            }

            mBroadcasting = true;
            if(mOnCheckedChangeListener != null){
                mOnCheckedChangeListener.onCheckedChanged(this, mPayed);
            }

            mBroadcasting = false;

        }
        syncTextState();
    }



    /**
     * This keeps the layer with id android.R.id.toggle from a LayerDrawable background, and null
     * for any other background.
     */
    private void updateReferenceToIndicatorDrawable(Drawable backgroundDrawable) {
        if (backgroundDrawable instanceof LayerDrawable) {
            mIndicatorDrawable = ((LayerDrawable) backgroundDrawable).findDrawableByLayerId(android.R.id.toggle);
        } else {
            mIndicatorDrawable = null;
        }
    }

    public void setCost(CharSequence cost) {
        this.mTextCost = cost;
        syncTextState();
    }

    public void setIncome(CharSequence income) {
        this.mTextIncome = income;
        syncTextState();
    }

    public void setTxtCost(TextView txtCost) {
        this.mTxtCost = txtCost;
        syncTextState();
    }

    public void setTxtText(TextView txtText) {
        this.mTxtText = txtText;
        syncTextState();
    }

    /**
     * Interface definition for a callback to be invoked
     * when a pay toggle changes.
     */
    public interface OnCheckedChangeListener{

        /**
         * Called wen a pay toggle changes
         * @param buttonView The button view whose state has changed
         * @param isChecked The new payed state of buttonView
         */
        void onCheckedChanged(TogglePayButton buttonView, boolean isChecked);
    }

    /**
     * Clicks on the inner layout go through this view's performClick, so they toggle the state and
     * reach this view's own click listener.
     */
    private OnClickListener mOnLayoutClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            performClick();
        }
    };



}
