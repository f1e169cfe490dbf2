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
		private List<Pair<String, Long>> Entries = new ArrayList<>();
		private Context mContext;
		private int mCount;

		public SellBottlesSpinnerAdapter(Context context) {
			this.mContext = context;

			//initial data loading
			getData();

			//rebuild the entries whenever the number of bottles changes
			GameObject.getInstance(context).addOnBottlesChangedListener(new GameObject.OnValueChangeListener<Long>() {
				@Override
				public void onValueChanged(Long oldValue, Long newValue) {
					getData();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Fill the possible values for bottle sale based on number of bottles
		 * available.
		 */
		public void getData() {
			long totalBottles = GameObject.getInstance(mContext).getBottles();

			Entries.clear();
			Entries.add(Pair.create("0", 0l));

			// Steps through powers of ten no larger than the bottle count. With 600 bottles the
			// entries are 0, 1, 2, 5, 10, 20, 50, 100, 200, 500. With no bottles only "0" remains.
			for (long lastValue = 1; totalBottles >= lastValue; lastValue *= 10) {
				Entries.add(Pair.create(Long.toString(lastValue), lastValue));

				//limiting the list to 3 Positions per magnitude: (1, 2, 5),(10, 20, 50),...
				if (lastValue <= 1000) {
					if (totalBottles >= lastValue * 2)
						Entries.add(Pair.create(Long.toString(lastValue * 2), lastValue * 2));
				}

				if (totalBottles >= lastValue * 5)
					Entries.add(Pair.create(Long.toString(lastValue * 5), lastValue * 5));
			}

			// The count is cached here, so a change to Entries outside getData does not appear in
			// getCount.
			mCount = Entries.size();
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Pair<String, Long> getItem(int position) {
			return Entries.get(position);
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
			Pair<String, Long> entry = Entries.get(position);
			textView.setText(entry.first);

			return convertView;
		}
	}
