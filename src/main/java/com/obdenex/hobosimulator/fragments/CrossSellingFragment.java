package com.obdenex.hobosimulator.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.provider.CrossSellingProvider;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.views.CustomFontTextView;
import com.obdenex.hobosimulator.views.LazyImageView;

import java.util.List;
import java.util.Map;

/**
 * This {@link Fragment} offers cross links to other apps of the developer.
 */
public class CrossSellingFragment extends Fragment
{
    /**
     * Number of app tiles per table row; also divides the view width to size each tile image.
     */
    private static final int COLUMNS_PER_ROW = 3;

    /**
     * Empty constructor as recommended
     */
    public CrossSellingFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this
     * fragment using the provided parameters.
     *
     * @return A new instance of {@link CrossSellingFragment}
     */
    public static CrossSellingFragment newInstance()
    {
        return new CrossSellingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_cross_selling, container, false);

        // log to google analytics
        GAHelper.trackPageView(getActivity(), "Cross Selling");

        // get margin width in pixels
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Converts 6 dp to pixels, rounding to nearest; at density 2.0 this gives (int)(12 + 0.5)
        // = 12 px.
        int itemMarginLeft = (int) (6 * logicalDensity + 0.5);
        int itemMarginTop = (int) (6 * logicalDensity + 0.5);
        int itemMarginRight = (int) (6 * logicalDensity + 0.5);
        int itemMarginBottom = (int) (6 * logicalDensity + 0.5);

        // receive and build the cross selling items
        new AsyncTask<Object, Integer, List<Map<String, String>>>()
        {
            protected void onPreExecute()
            {
                view.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutHeader).setVisibility(View.GONE);
                view.findViewById(R.id.tableApps).setVisibility(View.GONE);

                super.onPreExecute();
            }

            @Override
            protected List<Map<String, String>> doInBackground(Object... params)
            {
                // Runs off the main thread, so nothing here may touch views.
                return CrossSellingProvider.getCrossSellingObjects(getActivity());
            }

            protected void onPostExecute(List<Map<String, String>> result)
            {
                // The task may finish after the fragment is detached; without an activity there is
                // no context to build views from, so the result is dropped and the progress bar
                // stays as it is.
                if (getActivity() != null) // is available?
                {

                    TableRow row = null; // next row in table
                    // The size check below treats a null result as empty, but this loop runs first
                    // and calls size() on it.
                    for (int i = 0; i < result.size(); i++)
                    {
                        Map<String, String> app = result.get(i);

                        // create new row if there haven't been 3 items per row
                        if (i % COLUMNS_PER_ROW == 0)
                        {
                            // A row is only added to the table when the next one starts, so the
                            // final partial row needs the separate add after the loop.
                            if (row != null) //add last row
                            {
                                ((TableLayout) view.findViewById(R.id.tableApps)).addView(row);
                            }

                            // create new row
                            row = new TableRow(getActivity());
                            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                            row.setLayoutParams(params);
                        }

                        // add the item if it isn't the current app
                        if (!getActivity().getPackageName().equals(app.get("link")))
                        {
                            // create layout of item
                            LinearLayout item = new LinearLayout(getActivity());
                            item.setOrientation(LinearLayout.VERTICAL);

                            // create image of item
                            LazyImageView image = new LazyImageView(getActivity());
                            image.setPadding(itemMarginLeft, itemMarginTop, itemMarginRight, itemMarginBottom);
                            image.setOnClickListener(new OnClickAppListener(app));
                            // Uses the fragment view's measured width, which is only non-zero once
                            // layout has run; with a width of 0 the target width goes negative by
                            // the two margins.
                            image.scaleToWidth(view.getWidth() / COLUMNS_PER_ROW - itemMarginLeft - itemMarginRight);
                            image.setImageFile(getActivity(), null, app.get("image"), R.drawable.ic_schedule_black_48dp);
                            item.addView(image);

                            // add a text with appname
                            CustomFontTextView text = new CustomFontTextView(getActivity());
                            text.setCustomFont(getActivity(), R.raw.vt323_regular);
                            text.setPadding(itemMarginLeft, itemMarginTop, itemMarginRight, itemMarginBottom);
                            text.setText(app.get("name"));
                            item.addView(text);

                            // add the item to the row
                            row.addView(item);
                        }
                    }

                    // Adds the last row, which may hold fewer than COLUMNS_PER_ROW items.
                    if (row != null) //add last row
                    {
                        ((TableLayout) view.findViewById(R.id.tableApps)).addView(row);
                    }

                    // hide progress bar
                    view.findViewById(R.id.progressBar1).setVisibility(View.GONE);

                    // adjust visibility of layouts dependent on the items
                    if (result == null || result.size() == 0)
                    {
                        view.findViewById(R.id.layoutHeader).setVisibility(View.GONE); //remove header
                    } else
                    {
                        view.findViewById(R.id.layoutHeader).setVisibility(View.VISIBLE); //show header
                    }
                    view.findViewById(R.id.tableApps).setVisibility(View.VISIBLE);

                    super.onPostExecute(result);
                }
            }

        }.execute();

        return view;
    }

    /**
     * This listener opens the clicked app in Google Play.
     */
    private class OnClickAppListener implements View.OnClickListener
    {
        /**
         * Holds the entry whose "link" value is the target package name.
         */
        private Map<String, String> mApp = null;

        /**
         * @param item The information of the item.
         */
        public OnClickAppListener(Map<String, String> item)
        {
            mApp = item;
        }

        @Override
        public void onClick(View v)
        {
            // log to google analytics
            GAHelper.trackUiAction(v.getContext(), "Cross Selling - Item clicked", mApp.get("link"));

            // Builds a Play Store market URI for the clicked package; the referrer value is
            // URL-encoded so its inner '=' and '&' stay inside one query parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(new StringBuilder().append("market://details?id=")
                            .append(mApp.get("link"))
                            .append("&referrer=utm_source%3Dapp%26utm_medium%3D")
                            .append(getActivity().getPackageName())
                            .append("%26utm_campaign%3Dcross-selling%26anid%3Dadmob")
                            .toString()));
            startActivity(intent);
        }

    }

}
