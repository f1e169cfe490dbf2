/*
 * Renders each GenericSpinnerItem as a spinner row with a title, a price line and a subtitle line.
 * getView reuses the row view when one is passed in. It builds the price text by flipping the sign
 * of the stored price range and choosing between a free label, one amount or a range. The subtitle
 * comes either from a fixed string resource or from the item's hunger, happiness or health range,
 * shown as whole percentages. The number formats and the joining word are built once in the
 * constructor and shared by every row.
 */
package com.obdenex.hobosimulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.GenericSpinnerItem;

import java.text.NumberFormat;
import java.util.List;

/**
 * Description: Generic spinner adapter. Details regarding the spinner item are
 * stored in a GenericSpinnerItem object (see model folder).
 */
public class GenericSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private NumberFormat mNumberFormat;
    /**
     * Used only for subtitle percentages; with zero fraction digits, 0.125 scaled to 12.5 is
     * printed as a whole number.
     */
    private final NumberFormat mSubtitleNumberFormat;
    private String mStringTo;
    private List<GenericSpinnerItem> mData; // SpinnerItem, holds spinner data

    public GenericSpinnerAdapter(Context context, List<GenericSpinnerItem> data) {
        mContext = context;
        // These number formats are shown in spinner items.
        mNumberFormat = NumberFormat.getCurrencyInstance();
        mSubtitleNumberFormat = NumberFormat.getInstance();
        mSubtitleNumberFormat.setMinimumFractionDigits(0); // no decimals
        mSubtitleNumberFormat.setMaximumFractionDigits(0); // no decimals
        // Word placed between the two ends of a subtitle range, read once here instead of on every
        // getView call.
        mStringTo = context.getString(R.string.general_to);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Inflate only when the spinner passes no old row; otherwise the given view is refilled in
        // place, which is why title, price and subtitle are all set on every call below.
        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            vi = inflater.inflate(R.layout.spinner_item_generic, parent, false);
        }

        // Set item
        final GenericSpinnerItem entry = mData.get(position);

        // Get views
        final TextView title = (TextView) vi
                .findViewById(R.id.spinner_item_food_title);
        final TextView price = (TextView) vi
                .findViewById(R.id.spinner_item_food_price);
        final TextView subtitle = (TextView) vi
                .findViewById(R.id.spinner_item_subtitle);

        // Set name and optional variables
        title.setText(entry.getNameResource());
        double min = 0.0;
        double max = 0.0;
        double minSubtitle = 0.0;
        double maxSubtitle = 0.0;
        String suffix = "";
        // Prices are stored as negative money changes; flip the sign for display.
        min = -1.0d * entry.getPriceMin();
        max = -1.0d * entry.getPriceMax();
        // Price suffix and subtitle are string resource ids, and any value of 0 or below means
        // there is none.
        if (entry.getPriceSuffix() > 0) {
            suffix = " " + mContext.getString(entry.getPriceSuffix());
        }

        // Set price (includes suffix such as "/day")
        if ((min == 0.0) && (max == 0.0)) {
            // Both ends zero shows the free label. Example: a stored range of -5 to -5 becomes 5
            // and 5 and is shown once as a currency amount plus suffix, while -2 to -8 becomes the
            // range 2 - 8.
            price.setText(mContext.getString(R.string.general_free));
        } else if (min == max) {
            price.setText(mNumberFormat.format(min) + suffix);
        } else {
            price.setText(mNumberFormat.format(min) + " - "
                    + mNumberFormat.format(max) + suffix);
        }

        // Set optional (in this case, value recommendations)
        String optionalString = "";
        // Only HUNGER, HAPPINESS and HEALTH fill the subtitle range; any other type leaves both
        // ends at 0 and the label empty, so without a subtitle resource such a row reads "0% "
        // with no label.
        switch (entry.getType()) {
            case HUNGER:
                minSubtitle = entry.getHungerMin();
                maxSubtitle = entry.getHungerMax();
                optionalString = mContext.getString(R.string.general_hunger);
                break;
            case HAPPINESS:
                minSubtitle = entry.getHappinessMin();
                maxSubtitle = entry.getHappinessMax();
                optionalString = mContext.getString(R.string.general_happiness);
                break;
            case HEALTH:
                minSubtitle = entry.getHealthMin();
                maxSubtitle = entry.getHealthMax();
                optionalString = mContext.getString(R.string.general_health);
                break;
            default:
                break;
        }
        // A positive subtitle resource id replaces the computed range entirely, even for HUNGER,
        // HAPPINESS or HEALTH items.
        if (entry.getSubtitle() > 0) {
            subtitle.setText(entry.getSubtitle());
        } else if (minSubtitle == maxSubtitle) {
            subtitle.setText(mSubtitleNumberFormat.format(100.0 * minSubtitle)
                    + "% " + optionalString);
        } else {
            // Range values are fractions scaled to percent: hunger 0.1 to 0.3 gives "10", the
            // joining word, then "30% " and the hunger label.
            subtitle.setText(mSubtitleNumberFormat.format(100.0 * minSubtitle)
                    + " " + mStringTo + " "
                    + mSubtitleNumberFormat.format(100.0 * maxSubtitle) + "% "
                    + optionalString);
        }

        return vi;
    }
}
