/*
 * A ScrollView that passes each onScrollChanged call to one optional listener. A new
 * setScrollViewListener call replaces the listener, and null stops forwarding.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.fenrebex.dmoon.ScrollViewListener;

/**
 * A ScrollView that tells its listener of every scroll, so another view can follow it.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Programmatic scrollTo calls also go through onScrollChanged, so they reach the listener
		// as well.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
