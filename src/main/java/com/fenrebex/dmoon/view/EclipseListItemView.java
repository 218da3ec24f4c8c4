/*
 * Turns a LinearLayout into a list item that can expand and collapse its own height over 300 ms.
 * open() animates the height from closeSize up to fullHeight and close() animates it back, each
 * rewriting the layout params height on every frame. fullHeight must be set before opening. The
 * animate flag rejects a second open or close while one is still running, and the closed flag
 * changes only when an animation finishes.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class EclipseListItemView extends LinearLayout {
    /**
     * Defaults to the WRAP_CONTENT sentinel, which open and close interpolate as if it were a
     * pixel count.
     */
    private int             closeSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean         closed = true;
    private boolean         animate;
    /**
     * Target expanded height in pixels; it stays 0 until setFullHeight is called.
     */
    private int             fullHeight;

    public EclipseListItemView(Context context) {
        super(context);
    }

    public EclipseListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EclipseListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // While the item is closed, any params assigned to it have their height forced to
        // closeSize, so setting new params cannot expand a closed item.
        if (closed) params.height = closeSize;
        super.setLayoutParams(params);
    }

    /**
     * Open the item
     */
    public boolean open() {
        if (!animate && closed) {
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // interpolatedTime runs from 0 to 1. With closeSize 100 and fullHeight 400,
                    // halfway gives 100 + 300*0.5 = 250, and requestLayout() applies that height.
                    getLayoutParams().height = closeSize
                            + (int) ((fullHeight - closeSize) * interpolatedTime);
                    requestLayout();
                }
            };
            a.setDuration(300);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animate = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animate = false;
                    // closed flips only at the end of the animation, so isClosed() still reports
                    // true while the item is opening.
                    closed = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(a);
            return true;
        }
        return false;
    }

    /**
     * Close the item
     */
    public boolean close() {
        if (!animate && !closed) {
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Mirrors open(): halfway from 400 down to 100 gives 400 + (-300*0.5) = 250.
                    getLayoutParams().height = fullHeight
                            + (int) ((closeSize - fullHeight) * interpolatedTime);
                    requestLayout();
                }
            };
            a.setDuration(300);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animate = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animate = false;
                    closed = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(a);
            return true;
        }
        return false;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Changes only the flag, not the height. The flag decides whether open or close is accepted
     * next and whether setLayoutParams forces closeSize.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public int getCloseSize() {
        return closeSize;
    }

    public void setFullHeight(int fullHeight) {
        this.fullHeight = fullHeight;
    }

    public void setCloseSize(int closeSize) {
        this.closeSize = closeSize;
    }
}
