/*
 * Backs the ratings RecyclerView with two lists: allItems, the list given at construction, and
 * items, the rows shown now. viewItemsForDay rebuilds items from allItems. deleteItem removes a
 * row from both lists and from the database, so a later filter cannot bring it back.
 */
package com.fenrebex.dmoon.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.dao.MoonDayRate;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stored moon-day ratings, all of them or those of one moon day.
 */
public class MoonDayRatesAdapter extends RecyclerView.Adapter<MoonDayRatesAdapter.MyViewHolder> {

	/**
	 * Holds the caller's list itself, not a copy, so deleteItem removes from it too.
	 */
	private final List<MoonDayRate> allItems;
	private final List<MoonDayRate> items = new ArrayList<>();

	public static class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView moonDay;
		public TextView rateDate;
		public StarRateCtrl rate;

		public MyViewHolder(View v) {
			super(v);
			moonDay = (TextView) v.findViewById(R.id.mdr_moon_day);
			rateDate = (TextView) v.findViewById(R.id.mdr_date);
			rate = (StarRateCtrl) v.findViewById(R.id.mdr_rate);
		}
	}

	public MoonDayRatesAdapter(List<MoonDayRate> data) {
		allItems = data;
		items.addAll(data);
	}

	/**
	 * Shows the ratings of the zero-based moon day, or all of them for -1.
	 */
	public void viewItemsForDay(int moonDay) {
		items.clear();
		for (MoonDayRate item : allItems) {
			// -1 keeps every rating; any other value keeps only exact moonday matches, so a day
			// with no ratings gives an empty list.
			if (moonDay == -1 || item.moonday == moonDay) {
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes the rating at the position from the list and from the database.
	 */
	public void deleteItem(int position) {
		// remove(int) takes the row by index from the filtered list, and allItems then drops the
		// same object, because its index there can differ.
		MoonDayRate item = items.remove(position);
		allItems.remove(item);
		DeluxeMoonApp.db.moonDayRatesDao().delete(item);
		// Notifying only the removed position lets the RecyclerView animate that row out instead
		// of rebinding every row.
		notifyItemRemoved(position);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moon_day_rate_row, parent, false);
		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		MoonDayRate item = items.get(position);
		// moonday is stored zero-based, so key 0 shows as moon day 1.
		holder.moonDay.setText(holder.itemView.getContext().getString(R.string.moon_day) + " " + (item.moonday + 1));
		holder.rateDate.setText(DateFormat.getDateInstance().format(new Date(item.rateDate)));
		holder.rate.setRate(item.rate);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
