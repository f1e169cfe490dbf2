/*
 * A TextView that loads its typeface from a raw font resource while it is being built. Both
 * constructors apply the same font. If the font fails to load, the error is logged and the view
 * keeps its default typeface.
 */
package com.obdenex.hobosimulator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.util.FontManager;

import java.io.IOException;

/**
 * A TextView in the game's font.
 */
public class CustomFontTextView extends TextView {

    private static final String TAG = CustomFontTextView.class.getSimpleName();

    public CustomFontTextView(Context context) {
        super(context);
        setCustomFont(context, R.raw.vt323_regular);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, R.raw.vt323_regular);
    }

    /**
     * Can also be called later to swap the font. The font is fetched before setTypeface runs, so
     * an IOException skips the setTypeface call and leaves the current typeface in place.
     */
    public void setCustomFont(Context context, int fontResource) {
        try {
            setTypeface(FontManager.getFontFromRes(context, fontResource));
        } catch (IOException e) {
            Log.e(TAG, "Could not get typeface", e);
        }
    }
}
