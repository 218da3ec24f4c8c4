/*
 * Draws a two-part header. The upper half shows one date string, shrunk until it fits the width.
 * The lower half shows seven weekday labels in equal columns, one of them marked by a highlight
 * drawable. init reads layout attributes, orders the labels by the locale's first day of week and
 * builds the paints. invalidateTextPaintAndMeasurements derives both text sizes from the current
 * size and insets. Setters and onSizeChanged rerun it before redrawing, while onDraw only
 * positions text using the stored sizes and bounds.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

public class DateWeekView extends View {
    /**
     * init turns a missing attribute into an empty string; its measured bounds go to mTextWidth
     * and mTextHeight for centring in onDraw.
     */
    private String mDateStr;
    private int mDateTextColor = Color.WHITE;
    private TextPaint mTextPaint;
    private float mTextWidth, mTextHeight;

    /**
     * Labels in column order; init always overwrites these defaults with string resources.
     */
    String[] days = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    private int mDaysTextColor = Color.WHITE;
    private TextPaint mDaysPaint;
    /**
     * Column index 0 to 6 of the highlighted label, not a Calendar weekday constant.
     */
    int selectedDay = 0;
    private Drawable mainDCurrent;


    private Drawable mExampleDrawable;
    private Paint paint=new Paint();

    /**
     * Extra insets in pixels, applied inside the view padding to the upper date area and the lower
     * label area.
     */
    int upperPaddingLeft = 0, upperPaddingTop = 0, upperPaddingRight = 0, upperPaddingBottom = 0;
    int lowerPaddingLeft = 0, lowerPaddingTop = 0, lowerPaddingRight = 0, lowerPaddingBottom = 0;

    public DateWeekView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public DateWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DateWeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DayWeekView,
                0, 0);

        // recycle in finally releases the TypedArray even if reading an attribute throws.
        try {
            upperPaddingLeft = (int) a.getDimension(R.styleable.DayWeekView_upperPaddingLeft, 0);
            upperPaddingTop = (int) a.getDimension(R.styleable.DayWeekView_upperPaddingTop, 0);
            upperPaddingRight = (int) a.getDimension(R.styleable.DayWeekView_upperPaddingRight, 0);
            upperPaddingBottom = (int) a.getDimension(R.styleable.DayWeekView_upperPaddingBottom, 0);

            lowerPaddingLeft = (int) a.getDimension(R.styleable.DayWeekView_lowerPaddingLeft, 0);
            lowerPaddingTop = (int) a.getDimension(R.styleable.DayWeekView_lowerPaddingTop, 0);
            lowerPaddingRight = (int) a.getDimension(R.styleable.DayWeekView_lowerPaddingRight, 0);
            lowerPaddingBottom = (int) a.getDimension(R.styleable.DayWeekView_lowerPaddingBottom, 0);

            mDateStr = a.getString(
                    R.styleable.DayWeekView_dateString);
            if (mDateStr == null) {
                mDateStr = "";
            }
            mDateTextColor = a.getColor(
                    R.styleable.DayWeekView_dateTextColor,
                    Color.WHITE);
            mDaysTextColor = a.getColor(
                    R.styleable.DayWeekView_daysTextColor,
                    Color.WHITE);
            selectedDay = a.getInt(R.styleable.DayWeekView_selectedDay, 0);
        } finally {
            a.recycle();
        }

        // The order follows the default locale's first day of week. A Sunday start uses dow1 to
        // dow7 in order, and any other start begins with dow2 and ends with dow1.
        Calendar calendar = Calendar.getInstance();
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        if (firstDayOfWeek == Calendar.SUNDAY) {
            days[0] = getResources().getString(R.string.dow1);
            days[1] = getResources().getString(R.string.dow2);
            days[2] = getResources().getString(R.string.dow3);
            days[3] = getResources().getString(R.string.dow4);
            days[4] = getResources().getString(R.string.dow5);
            days[5] = getResources().getString(R.string.dow6);
            days[6] = getResources().getString(R.string.dow7);
        } else {
            days[0] = getResources().getString(R.string.dow2);
            days[1] = getResources().getString(R.string.dow3);
            days[2] = getResources().getString(R.string.dow4);
            days[3] = getResources().getString(R.string.dow5);
            days[4] = getResources().getString(R.string.dow6);
            days[5] = getResources().getString(R.string.dow7);
            days[6] = getResources().getString(R.string.dow1);
        }

        // Both paints align left because the drawing code computes each text's left x itself.
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mDaysPaint = new TextPaint();
        mDaysPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDaysPaint.setTextAlign(Paint.Align.LEFT);

        mainDCurrent = ContextCompat.getDrawable(getContext(), R.drawable.main_dcurrent);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Recomputes both text sizes and the date bounds from the current size and insets. Called from
     * init, the view has no size yet: the areas are zero or negative, both loops are skipped and
     * both sizes fall to 2. onSizeChanged calls it again once the real size is known.
     */
    private void invalidateTextPaintAndMeasurements() {
        /** UPPER day **/

        // measure text
        int cellWidth = getWidth() - getPaddingLeft() - getPaddingRight() - upperPaddingLeft - upperPaddingRight;
        // Half the content height minus the upper insets; the date text starts at this size and
        // shrinks.
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 - upperPaddingTop - upperPaddingBottom;

        float hi = cellHeight;
        String printStr = mDateStr;
        Log.i("measure()", "hi=" + hi);
        // Steps down by 0.5 until the width is strictly below the area width. For an area 250 wide
        // and 100 tall, and a string 300 wide at size 100, it stops a little under 83, as width
        // grows roughly with size. An empty string measures 0 and stops at once.
        while (hi > 2) {
            mTextPaint.setTextSize(hi);
            float wi = mTextPaint.measureText(printStr);
            if (wi < cellWidth) {
                break;
            }
            hi -= 0.5f;
        }
        // never go below the minimum text size
        if (hi <= 2) {
            hi = 2;
        }
        mTextPaint.setTextSize(hi);
        mTextPaint.setColor(mDateTextColor);

        Rect rect = new Rect();
        mTextPaint.getTextBounds(mDateStr, 0, mDateStr.length(), rect);
        mTextWidth = rect.width();
        mTextHeight = rect.height();

        /** LOWER days **/

        // measure text
        Rect lowerTextBounds = new Rect(
                getPaddingLeft() + lowerPaddingLeft,
                getPaddingTop() + getHeight() / 2 + lowerPaddingTop,
                getWidth() - getPaddingRight() - lowerPaddingRight,
                getHeight() - getPaddingBottom() - lowerPaddingBottom);
        // Each label square is the smaller of a column width and the area height, and text starts
        // at 60% of it, truncated. A 350x60 area gives columns of 50, a size of 50 and a start of
        // 30.
        float size = Math.min(lowerTextBounds.width() / 7, lowerTextBounds.height());
        hi = (int) (size - (size * 0.4));
        // Only days[0] is measured, against the width of one column, so the other labels are not
        // checked.
        printStr = days[0]; // e g Mo
        while (hi > 2) {
            mDaysPaint.setTextSize(hi);
            float wi = mDaysPaint.measureText(printStr);
            if (wi < lowerTextBounds.width() / 7) {
                break;
            }
            hi -= 0.5f;
        }
        if (hi <= 2) {
            hi = 2;
        }
        mDaysPaint.setTextSize(hi);
        mDaysPaint.setColor(mDaysTextColor);
    }

    /**
     * Centres printStr in rect by its glyph bounds. x places the bounds' width in the middle. The
     * baseline puts the bounds' centre on the rect's centre, and tb.bottom lifts it by the part
     * below the baseline. For a rect from 100 to 150 and bounds 20 high with bottom 5: y = 150 -
     * 15 - 5 = 130, so the glyphs span 115 to 135, centred on 125.
     */
    private void drawCenter(Canvas canvas, Rect rect, Paint paint, String printStr) {
        int cHeight = rect.height();
        int cWidth = rect.width();
        paint.setTextAlign(Paint.Align.LEFT);
        Rect tb = new Rect();
        paint.getTextBounds(printStr, 0, printStr.length(), tb);
        int w = tb.width();
        int h = tb.height();
        float x = rect.left + ((cWidth - w) / 2.0f);
        float y = rect.bottom - ((cHeight - h) / 2.0f) - tb.bottom;

        Log.i("drawCenter()", "cWidth =" + cWidth);
        Log.i("drawCenter()", "cHeight =" + cHeight);
        Log.i("drawCenter()", "w =" + w);
        Log.i("drawCenter()", "h =" + h);
        Log.i("drawCenter()", "x =" + x);
        Log.i("drawCenter()", "y=" + y);
        canvas.drawText(printStr, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        // Upper-half height, used only to size the example drawable.
        int contentHeight = getHeight() / 2 - paddingTop;

        // UPPER date
        Rect upperTextBounds = new Rect(
                upperPaddingLeft + paddingLeft,
                upperPaddingTop + paddingTop,
                getWidth() - paddingRight - upperPaddingRight,
                getHeight() / 2 + paddingTop - upperPaddingBottom);
        paint.setStyle(Paint.Style.FILL);

        Rect lowerTextBounds = new Rect(
                lowerPaddingLeft + paddingLeft,
                getHeight() / 2 + paddingTop + lowerPaddingTop,
                getWidth() - paddingRight - lowerPaddingRight,
                getHeight() - getPaddingBottom() - lowerPaddingBottom);

        Log.i("onDraw()", "upperTextBounds.width() =" + upperTextBounds.width());
        Log.i("onDraw()", "upperTextBounds.height() =" + upperTextBounds.height());
        Log.i("onDraw()", "mTextWidth =" + mTextWidth);
        Log.i("onDraw()", "mTextHeight =" + mTextHeight);
        // Centres the stored date bounds in the upper area; dy puts the baseline at the bottom of
        // that centred box of height mTextHeight.
        float dx = upperPaddingLeft + paddingLeft + (upperTextBounds.width() - mTextWidth) / 2.0f;
        float dy = upperPaddingTop + paddingTop + (upperTextBounds.height() - mTextHeight) / 2.0f + mTextHeight;
        Log.i("onDraw()", "dx =" + dx);
        Log.i("onDraw()", "dy =" + dy);
        canvas.drawText(mDateStr, dx, dy, mTextPaint);

        // LOWER days
        float size = Math.min(lowerTextBounds.width() / 7, lowerTextBounds.height());
        // Each column gets a square of side size, centred in its column and vertically in the
        // lower area. For a 350x60 area at x 0, column 2 gets px = 100 and py = top + 5.
        for (int i = 0; i < days.length; i++) {

            float px = lowerTextBounds.left + (lowerTextBounds.width() / 7) * i + ((lowerTextBounds.width() / 7) - size) / 2;
            float py = lowerTextBounds.top + (lowerTextBounds.height() - size) / 2;
            Rect r = new Rect((int) px, (int) py, (int) (px + size), (int) (py + size));
            if (i == selectedDay) {
                // The highlight reaches 10% of the square's width past each edge, so a 50-pixel
                // square gets a 60-pixel drawable.
                int extra = (int) (r.width() * 0.1);
                mainDCurrent.setBounds(r.left - extra, r.top - extra, r.right + extra, r.bottom + extra);

                mainDCurrent.draw(canvas);
                mDaysPaint.setColor(Color.WHITE);
            } else {
                // Each unselected column resets the colour, so the selected column's white does
                // not carry over.
                mDaysPaint.setColor(mDaysTextColor);
            }

            drawCenter(canvas, r, mDaysPaint, days[i]);
        }

        // Draw the example drawable on top of the text.
        if (mExampleDrawable != null) {
            // Covers the upper half's content area and is drawn after both texts, on top of them.
            mExampleDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth, paddingTop + contentHeight);
            mExampleDrawable.draw(canvas);
        }
    }

    // >>> DATE ======================================================================================================================================== >>>>>>>>>>>>>>>>>>>>>>>>>>>
    public String getDateString() {
        return mDateStr;
    }
    /**
     * Remeasures, so a longer or shorter string gets a size that fits the upper area.
     */
    public void setDateString(String dateString) {
        mDateStr = dateString;
        invalidateTextPaintAndMeasurements();invalidate();
    }
    public int getDateTextColor() {
        return mDateTextColor;
    }
    /**
     * The colour reaches the text paint only inside invalidateTextPaintAndMeasurements; an equal
     * colour does nothing.
     */
    public void setDateTextColor(int color) {
        if (mDateTextColor != color) {
            mDateTextColor = color;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    // <<< DATE ======================================================================================================================================== <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    // >>> DAYS ======================================================================================================================================== >>>>>>>>>>>>>>>>>>>>>>>>>>>>
    public int getDaysTextColor() {
        return mDaysTextColor;
    }
    /**
     * The new colour reaches mDaysPaint when remeasuring, and onDraw also applies it to each
     * unselected column.
     */
    public void setDaysTextColor(int color) {
        if (mDaysTextColor != color) {
            mDaysTextColor = color;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    public int getSelectedDay() {
        return selectedDay;
    }
    /**
     * Any negative value selects column 6; others are reduced modulo 7, so 9 selects column 2.
     * Only an actual change remeasures and redraws.
     */
    public void setSelectedDay(int day) {
        if(day < 0) {
            day = 6;
        }
        day = day % 7;
        if (selectedDay != day) {
            selectedDay = day;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    /**
     * Wraps 6 to 0. The text is remeasured, so the new string gets its own text size.
     */
    public void setNextDay(String dateString){
        mDateStr = dateString;
        selectedDay += 1;
        if(selectedDay > 6){
            selectedDay = 0;
        }
        invalidateTextPaintAndMeasurements();
        invalidate();
    }
    /**
     * Wraps 0 to 6. As with setNextDay, the text size is recomputed.
     */
    public void setPreviousDay(String dateString){
        mDateStr = dateString;
        selectedDay -= 1;
        if(selectedDay < 0){
            selectedDay = 6;
        }
        invalidateTextPaintAndMeasurements();
        invalidate();
    }
    // <<< DAYS ======================================================================================================================================== <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A change of width or height triggers remeasuring, as both text sizes depend on both.
        if (w != oldw || h != oldh) {
            invalidateTextPaintAndMeasurements();
        }
    }
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }
    /**
     * No invalidate follows here, so the new drawable shows at the next redraw.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }
    int getUpperPaddingLeft() {
        return upperPaddingLeft;
    }
    int getUpperPaddingTop() {
        return upperPaddingTop;
    }
    int getUpperPaddingRight() {
        return upperPaddingRight;
    }
    int getUpperPaddingBottom() {
        return upperPaddingBottom;
    }
    /**
     * Each padding setter, upper and lower alike, ignores an unchanged value. Otherwise it
     * remeasures, since both text sizes depend on the insets, and then redraws.
     */
    void setUpperPaddingLeft(int upperPaddingLeft) {
        if (this.upperPaddingLeft != upperPaddingLeft) {
            this.upperPaddingLeft = upperPaddingLeft;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setUpperPaddingTop(int upperPaddingTop) {
        if (this.upperPaddingTop != upperPaddingTop) {
            this.upperPaddingTop = upperPaddingTop;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setUpperPaddingRight(int upperPaddingRight) {
        if (this.upperPaddingRight != upperPaddingRight) {
            this.upperPaddingRight = upperPaddingRight;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setUpperPaddingBottom(int upperPaddingBottom) {
        if (this.upperPaddingBottom != upperPaddingBottom) {
            this.upperPaddingBottom = upperPaddingBottom;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    int getLowerPaddingLeft() {
        return lowerPaddingLeft;
    }
    int getLowerPaddingTop() {
        return lowerPaddingTop;
    }
    int getLowerPaddingRight() {
        return lowerPaddingRight;
    }
    int getLowerPaddingBottom() {
        return lowerPaddingBottom;
    }
    /**
     * A lower inset changes the label squares' side, so the label text size is recomputed along
     * with their positions.
     */
    void setLowerPaddingLeft(int lowerPaddingLeft) {
        if (this.lowerPaddingLeft != lowerPaddingLeft) {
            this.lowerPaddingLeft = lowerPaddingLeft;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setLowerPaddingTop(int lowerPaddingTop) {
        if (this.lowerPaddingTop != lowerPaddingTop) {
            this.lowerPaddingTop = lowerPaddingTop;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setLowerPaddingRight(int lowerPaddingRight) {
        if (this.lowerPaddingRight != lowerPaddingRight) {
            this.lowerPaddingRight = lowerPaddingRight;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
    void setLowerPaddingBottom(int lowerPaddingBottom) {
        if (this.lowerPaddingBottom != lowerPaddingBottom) {
            this.lowerPaddingBottom = lowerPaddingBottom;
            invalidateTextPaintAndMeasurements();
            invalidate();
        }
    }
}
