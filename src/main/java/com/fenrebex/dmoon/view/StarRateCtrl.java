/*
 * Draws STARS circles across the view's width, lit for indices below rate, and sets rate from
 * where a finger goes down or moves.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, the first rate of them lit. A touch on a star sets the rate to it.
 */
public class StarRateCtrl extends View {

	private static final int STARS = 5;

	/**
	 * Three circles are lit until setRate or a touch changes it. setRate takes any int, so 0
	 * lights none and 7 lights all five.
	 */
	private int rate = 3;
	private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unlitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StarRateCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		litPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
		unlitPaint.setColor(Color.rgb(0x4C, 0x73, 0x99));
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 32 dp per star, e.g. 64 px each at density 2, giving 320 by 64 px within the
		// parent's limits.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getWidth() / (float) STARS;
		float radius = Math.min(step, getHeight()) * 0.4f;
		for (int i = 0; i < STARS; i++) {
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, i < rate ? litPaint : unlitPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// On a 320 px wide view each star is 64 px, so x = 200 gives 3 + 1 = star 4. Touches
			// past either end clamp to 1 or 5.
			int star = (int) (event.getX() / (getWidth() / (float) STARS)) + 1;
			setRate(Math.max(1, Math.min(STARS, star)));
		}
		// Returning true for ACTION_DOWN keeps the later move events coming to this view.
		return true;
	}
}
