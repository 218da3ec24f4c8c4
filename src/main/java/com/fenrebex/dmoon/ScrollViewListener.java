/*
 * Callback for ScrollView offset changes, giving new and previous x and y.
 */
package com.fenrebex.dmoon;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
