/*
 * Callback for a View's scroll offset changes, with new and previous positions.
 */
package com.fenrebex.dmoon;

import android.view.View;

public interface ScrollListener {
    void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
}
