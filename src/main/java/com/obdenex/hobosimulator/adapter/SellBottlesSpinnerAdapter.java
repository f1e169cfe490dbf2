package com.obdenex.hobosimulator.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;

import java.util.ArrayList;
import java.util.List;

	/**
	 * The Adapter for bottles spinner. It's responsible for getting potential
	 * values to sell from GameObject, keeping them up to date and creating
	 * views.
	 */
	public class SellBottlesSpinnerAdapter extends BaseAdapter {
		/**
		 * Each pair holds a display label and the bottle count it stands for; the first entry is
		 * always "0".
		 */
		private List<Pair<String, Long>> mEntries = new ArrayList<>();
		private Context mContext;
		private int mCount;

		public SellBottlesSpinnerAdapter(Context context) {
			this.mContext = context;

			//initial data loading
			fillEntries();

			//rebuild the entries whenever the number of bottles changes
			GameObject.getInstance(context).addOnBottlesChangedListener(new GameObject.OnValueChangeListener<Long>() {
				@Override
				public void onValueChanged(Long oldValue, Long newValue) {
					fillEntries();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Fill the possible values for bottle sale based on number of bottles
		 * available.
		 */
		public void fillEntries() {
			long totalBottles = GameObject.getInstance(mContext).getBottles();

			mEntries.clear();
			mEntries.add(Pair.create("0", 0l));

			// Steps through powers of ten no larger than the bottle count. With 600 bottles the
			// entries are 0, 1, 2, 5, 10, 20, 50, 100, 200, 500. With no bottles only "0" remains.
			for (long powerOfTen = 1; totalBottles >= powerOfTen; powerOfTen *= 10) {
				mEntries.add(Pair.create(Long.toString(powerOfTen), powerOfTen));

				//limiting the list to 3 Positions per magnitude: (1, 2, 5),(10, 20, 50),...
				if (powerOfTen <= 1000) {
					if (totalBottles >= powerOfTen * 2)
						mEntries.add(Pair.create(Long.toString(powerOfTen * 2), powerOfTen * 2));
				}

				if (totalBottles >= powerOfTen * 5)
					mEntries.add(Pair.create(Long.toString(powerOfTen * 5), powerOfTen * 5));
			}

			// The count is cached here, so a change to mEntries outside fillEntries does not appear in
			// getCount.
			mCount = mEntries.size();
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Pair<String, Long> getItem(int position) {
			return mEntries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_street_spinner_item, null);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.fragment_street_spinner_item_text);
			Pair<String, Long> entry = mEntries.get(position);
			textView.setText(entry.first);

			return convertView;
		}
	}
