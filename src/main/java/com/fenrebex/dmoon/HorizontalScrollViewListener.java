/*
 * Callback reporting a HorizontalScrollView's new scroll offsets x and y together with the
 * previous ones.
 */
package com.fenrebex.dmoon;

import android.widget.HorizontalScrollView;

public interface HorizontalScrollViewListener
{
    void onScrollChanged(HorizontalScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
