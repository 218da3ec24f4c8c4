/*
 * Draws a scrollable grid with one row per day and fifteen cells per row, each cell a white
 * rectangle whose opacity follows a stored brightness value. Callers fill the grid through
 * setBrightness and mark one row with setActiveDay, which frames that row with two bars. onMeasure
 * rescales the box bitmap once and derives the cell size, gaps and virtual canvas size from it;
 * onDraw uses only the bitmap's dimensions, never its pixels. Dragging moves _scrollX/_scrollY
 * inside the virtual area and reports the change to an optional listener, while
 * scrollToX/scrollToY let another view set the offset.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.ScrollViewListener;

public class BrightnessMapControl extends View {

	Bitmap _c1Bitmap;
	int _height = 0;
	int _width = 0;
	int virtualHeight = 330;
	int virtualWidth = 704;
	int _scrollX = 0;
	int _scrollY = 0;
	Paint _paint;
	int horizontalGap = 1;
	int verticalGap = 1;
	int dayCount = 33;
	int activeDay = 2;
	float startX = 0;
	float startY = 0;

    /**
     * The array size is fixed here from dayCount's initial 33 rows by 15 hours; setDayCount
     * changes only how many rows are drawn, so day indices must stay below 33.
     */
    double[][] brigtnesMap = new double[dayCount][15];

	private ScrollViewListener scrollViewListener = null;
	/**
	 * onMeasure runs on every measure pass, and this flag limits the bitmap rescale to the first
	 * of them.
	 */
	boolean areResourceConverted = false;
	
	public BrightnessMapControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}

	public BrightnessMapControl(Context context) {
		super(context);
		loadResources();
	}

	public void loadResources() {
		try {
			Resources res = this.getResources();
			_c1Bitmap = BitmapFactory.decodeResource(res, R.drawable.brightness_box);

			virtualWidth = (int) convertDpToPixel(500f);
			virtualHeight = (((int) convertDpToPixel(21f)) + verticalGap) * dayCount;

            // Each gap is one fourteenth of a 21dp cell: at densityDpi 480, 21dp is 63px, so each
            // gap is 63/14 = 4px.
            horizontalGap = ((int) convertDpToPixel(21f)) / 14;
            verticalGap = ((int) convertDpToPixel(21f)) / 14;
		} catch (Exception ex) {

		}
	}

	public void unloadResources() {
		try {
			_c1Bitmap = null;
		} catch (Exception ex) {

		}
	}

	/**
	 * Sets the offset with no clamping; invalidate() schedules a redraw at the new offset.
	 */
	public void scrollToX(int x) {
		_scrollX = x;
		invalidate();
	}

	public void scrollToY(int y) {
		_scrollY = y;
		invalidate();
	}

	public void setScrollViewListener(
			ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	
	public void setHorizontalGap(int hgap) {
		horizontalGap = hgap;
	}

	public void setVerticalGap(int vgap) {
		verticalGap = vgap;
	}

	public void setDayCount(int dc) {
		dayCount = dc;
		
		if (_c1Bitmap!=null) {
			virtualWidth = (_c1Bitmap.getWidth()+horizontalGap)*15;
			// For example, with a 63px-high bitmap and 4px gaps, 10 days give (63+4)*10 = 670px of
			// virtual height.
			virtualHeight = (_c1Bitmap.getHeight()+verticalGap)*dayCount;
		} else {
			virtualWidth = (21+horizontalGap)*15;
			virtualHeight = (21+verticalGap)*dayCount;
		}
		if (_scrollY<0) _scrollY = 0;
		// The upper clamp runs last, so when virtualHeight is less than _height the offset ends up
		// negative.
		if (_scrollY > virtualHeight - _height) _scrollY = virtualHeight  - _height;
		invalidate();
	}

	/**
	 * Applies the same clamp as setDayCount to a value supplied by the caller, without storing it.
	 */
	public int fixYScroll(int y) {
		if (y<0) y = 0;
		if (y>virtualHeight - _height) y = virtualHeight  - _height;
		return y;
	}
	
	public void setActiveDay(int day) {
		this.activeDay = day;
		invalidate();
	}	
	
	public void setBrightness(int day, int hour, double value) {
		if (Double.isNaN(value)) {
		    try {
                // NaN copies the previous hour's value. For hour 0 the index -1 throws, the
                // exception is swallowed, and the cell keeps its old value.
                brigtnesMap[day][hour] = brigtnesMap[day][hour - 1];
            } catch (Exception ex) {

            }
		} else {
            brigtnesMap[day][hour] = value;
		}
	}
	
	public double getBrightness(int day, int hour) {
		return brigtnesMap[day][hour];
	}

    /**
     * Clears all 33 rows of the fixed-size array, whatever dayCount currently is.
     */
    public void reSsetBrightness() {
        for (int i=0;i<33;i++) {
            for (int j=0;j<15;j++) {
                brigtnesMap[i][j] = 0;
            }
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The full spec sizes are used whatever the measure mode, and setMeasuredDimension
		// overrides the size chosen by super.
		_height = MeasureSpec.getSize(heightMeasureSpec);
		_width = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(_width, _height);

		if (areResourceConverted == false) {
			areResourceConverted = true;
			// Target cell size is 31dp by 21dp. At densityDpi 320 that is 62x42px, so a 31x21px
			// source bitmap is scaled by 2.0 on each axis.
			int neww = (int) convertDpToPixel(31f);
			int newh = (int) convertDpToPixel(21f);
			float scaleWidth = ((float) neww) / _c1Bitmap.getWidth();
			float scaleHeight = ((float) newh) / _c1Bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			_c1Bitmap = Bitmap.createBitmap(_c1Bitmap, 0, 0, _c1Bitmap.getWidth(), _c1Bitmap.getHeight(),matrix, true);

			horizontalGap = _c1Bitmap.getWidth() / 14;
			verticalGap = _c1Bitmap.getHeight() / 14;
					
			// The horizontal extent is a fixed 500dp rather than 15 cells plus gaps.
			virtualWidth = (int) convertDpToPixel(500f);
			virtualHeight = (_c1Bitmap.getHeight() + verticalGap) * dayCount;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (_c1Bitmap != null) {
				int ww = _c1Bitmap.getWidth();
				int wh = _c1Bitmap.getHeight();
				_paint = new Paint();
				
				for (int j=0;j<dayCount;j++) {
					for (int i=0;i<15;i++) {
						_paint.setStyle(Paint.Style.FILL);
						int tr = transparencyFromBrightness(brigtnesMap[j][i]);
						_paint.setARGB(tr, 255, 255, 255);
						// Rows start half a cell height below the content top, and both axes
						// subtract the scroll offset to turn content coordinates into screen
						// coordinates.
						RectF rf = new RectF((ww+horizontalGap)*i-_scrollX, (wh/2)+(wh+verticalGap)*j-_scrollY, (ww+horizontalGap)*i-_scrollX+ww, (wh/2)+(wh+verticalGap)*j-_scrollY+wh);
						canvas.drawRect(rf, _paint);
					}
					
					// Draws two full-width white bars, each one vertical gap thick: one in the gap
					// above the active row and one in the gap above the next row. Together they
					// frame the active row from column 0 to the right edge of column 14.
					if (j==activeDay) {
						int i = 0;
						_paint.setARGB(255, 255, 255, 255);
						RectF rf = new RectF((ww+horizontalGap)*i-_scrollX, (wh/2)+(wh+verticalGap)*j-_scrollY-verticalGap, (ww+horizontalGap)*14-_scrollX+ww, (wh/2)+(wh+verticalGap)*j-_scrollY);
						canvas.drawRect(rf, _paint);
						rf = new RectF((ww+horizontalGap)*i-_scrollX, (wh/2)+(wh+verticalGap)*(j+1)-_scrollY-verticalGap, (ww+horizontalGap)*14-_scrollX+ww, (wh/2)+(wh+verticalGap)*(j+1)-_scrollY);
						canvas.drawRect(rf, _paint);
					}
				}
				
			}

		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on the down event is what makes the following MOVE events arrive here.
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the previous event, because startX/startY are reset after
			// each move, so every move scrolls only by its own increment.
			float diffX = event.getX() - startX;
			float diffY = event.getY() - startY;
			int ox = _scrollX;
			int oy = _scrollY;
			// Dragging right lowers the offset, so the content follows the finger; the compound
			// assignment truncates the float delta to an int.
			_scrollX -= diffX;
			_scrollY -= diffY;
			if (_scrollX < 0)
				_scrollX = 0;
			if (_scrollX > virtualWidth - _width)
				_scrollX = virtualWidth - _width;
			if (_scrollY < 0)
				_scrollY = 0;
			if (_scrollY > virtualHeight - _height)
				_scrollY = virtualHeight - _height;
			// On an axis where the content is smaller than the view, the offset taken before this
			// move is restored, so that axis does not scroll.
			if (virtualWidth < _width)
				_scrollX = ox;
			if (virtualHeight < _height)
				_scrollY = oy;
			invalidate();
			startX = event.getX();
			startY = event.getY();
			if (scrollViewListener != null) {
				// null is passed for the view argument, so listeners can use only the new and old
				// offsets.
				scrollViewListener
						.onScrollChanged(null, _scrollX, _scrollY, ox, oy);
			}
			return true;

		}
		return super.onTouchEvent(event);
	}

	public float convertDpToPixel(float dp) {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi/160 is the dp scale factor: 1dp is 1px at 160 dpi and 3px at 480 dpi.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

    /**
     * Maps brightness to alpha. Values of 0 or less give 30, values in (0,10] give 30 plus br*22.5
     * truncated, and anything above 10 gives 255. For example, br=4 gives 90+30 = 120, and br=10
     * gives 225+30 = 255, so the scale meets the cap at 10.
     */
    int transparencyFromBrightness(double br) {
        int transparency = 0;
        if (br>0) {
            if (br<=10) {
                transparency = (int)(br*225/10);
                transparency = 30+transparency;
            }  else {
                transparency = 255;
            }
        } else transparency = 30;
        return transparency;
    }

}
