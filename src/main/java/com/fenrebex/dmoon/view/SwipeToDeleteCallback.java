/*
 * Allows left or right swipes on rows but no dragging; a swipe deletes that row's rating through
 * the adapter at the holder's current adapter position.
 */
package com.fenrebex.dmoon.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A sideways swipe on a rating row deletes that rating.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

	private final MoonDayRatesAdapter adapter;

	public SwipeToDeleteCallback(MoonDayRatesAdapter adapter) {
		super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
		this.adapter = adapter;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Returning false means rows are never reordered.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		adapter.deleteItem(viewHolder.getAdapterPosition());
	}
}
