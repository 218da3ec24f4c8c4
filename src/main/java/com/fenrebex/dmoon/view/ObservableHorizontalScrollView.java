/*
 * A HorizontalScrollView that passes each onScrollChanged call, with the new and old offsets, to
 * one optional listener. Setting another listener replaces it, and null turns forwarding off.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.fenrebex.dmoon.HorizontalScrollViewListener;

/**
 * A HorizontalScrollView that tells its listener of every scroll, so another view can follow it.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private HorizontalScrollViewListener scrollViewListener = null;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HorizontalScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			// The listener gets this view as the source, so one listener shared by several views
			// can tell which one scrolled.
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
