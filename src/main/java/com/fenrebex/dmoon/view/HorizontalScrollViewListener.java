/*
 * Callback reporting a horizontal scroll view's new and previous scroll offsets.
 */
package com.fenrebex.dmoon.view;

import android.widget.HorizontalScrollView;

public interface HorizontalScrollViewListener {

	void onScrollChanged(HorizontalScrollView sv, int x, int y, int oldx, int oldy);

}
