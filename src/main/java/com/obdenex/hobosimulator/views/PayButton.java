/*
 * A compound button that inflates a layout with a cost label, a text label and an optional icon,
 * filled from the PayButtonView XML attributes. Enabled state and clicks go to the inner layout
 * rather than to this view. So setEnabled swaps the inner layout's background between the saved
 * original and a disabled drawable, and click listeners are forwarded to the inner layout.
 */
package com.obdenex.hobosimulator.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;

public class PayButton extends LinearLayout {

    private LinearLayout mLayView;
    private TextView mTxtCost, mTxtText;
    private ImageView mImgIcon;
    // An android:onClick handler, which the superclass constructor sets before mLayView exists
    private OnClickListener mDeclaredClickListener;

    public PayButton(Context context) {
        this(context, null);
    }

    public PayButton(Context context, AttributeSet attrs) {
        // mDeclaredClickListener must keep no initializer. Field initializers run right after this
        // super call and would erase a listener the superclass stored during it.
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayButtonView, 0, 0);

        // attribute indices within the PayButtonView styleable
        mCost = a.getString(1);
        mText = a.getString(0);
        mEnabled = a.getBoolean(2, true);
        mIcon = a.getResourceId(3, 0);

        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pay_button, this, true);

        mLayView = (LinearLayout) findViewById(R.id.view_pay_layout);
        mTxtCost = (TextView) findViewById(R.id.view_pay_button_cost);
        mTxtText = (TextView) findViewById(R.id.view_pay_button_text);
        mImgIcon = (ImageView) findViewById(R.id.view_pay_button_icon);
        // Hands over the listener captured during super(), if there was one.
        mLayView.setOnClickListener(mDeclaredClickListener);
        // Saved so that setEnabled(true) can restore the layout's original background after the
        // disabled drawable has replaced it.
        mBackground = mLayView.getBackground();

        mTxtCost.setText(mCost);
        mTxtText.setText(mText);


        if(mEnabled) {
            mLayView.setBackground(mBackground);
            mLayView.setEnabled(true);
        } else {
            mLayView.setBackgroundResource(R.drawable.button_background_disabled);
            mLayView.setEnabled(false);
        }

        // Without an icon, the image view is removed from the layout and the cost text is centred
        // only horizontally.
        if(mIcon == 0) {
            mImgIcon.setImageResource(0);
            mImgIcon.setVisibility(GONE);
            mTxtCost.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mImgIcon.setImageResource(mIcon);
            mImgIcon.setVisibility(VISIBLE);
            mTxtCost.setGravity(Gravity.CENTER);
        }
    }

    private CharSequence mCost;
    private CharSequence mText;
    private boolean mEnabled;
    private int mIcon = 0;
    private Drawable mBackground;

    public void setCost(CharSequence cost) {
        mCost = cost;
        mTxtCost.setText(mCost);
    }

    public void setText(CharSequence text) {
        mText = text;
        mTxtText.setText(mText);
    }

    public void setText(int textId) {
        mTxtText.setText(textId);
    }

    /**
     * Applies only to the inner layout, which receives the clicks; this view's own enabled state
     * is not changed.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if(mEnabled) {
            mLayView.setBackground(mBackground);
            mLayView.setEnabled(true);
        } else {
            mLayView.setBackgroundResource(R.drawable.button_background_disabled);
            mLayView.setEnabled(false);
        }
    }

    public void setIcon(int reference) {
        mIcon = reference;
        if(mIcon == 0) {
            mImgIcon.setImageResource(0);
            mImgIcon.setVisibility(GONE);
            mTxtCost.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mImgIcon.setImageResource(mIcon);
            mImgIcon.setVisibility(VISIBLE);
            mTxtCost.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Before inflation the inner layout does not exist yet, so the listener is stored and then
     * attached in the constructor.
     */
    public void setOnClickListener(OnClickListener l) {
        if (mLayView == null) {
            mDeclaredClickListener = l;
        } else {
            mLayView.setOnClickListener(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
