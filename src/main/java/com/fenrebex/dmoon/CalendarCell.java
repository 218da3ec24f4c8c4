/*
 * Draws one square calendar day: a ring or filled disc, a moon-phase or zodiac bitmap chosen from
 * the day's DayInformation, and the two-digit day of month. The owner calls initCell once to hand
 * over shared paints and bitmap arrays. It then calls setInformation, or the single setters, each
 * of which ends in invalidate so onDraw repaints. Until both a day and its information are set,
 * onDraw draws only a faint outline ring. Clicks reach an OnClickCellListener that receives the
 * cell itself.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrebex.dmoon.model.calc.DayInformation;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.debug.Debugger;

import java.util.Calendar;

public class CalendarCell extends FrameLayout {

    /**
     * Paints are held by reference, so they can be shared by many cells; onDraw sets the text size
     * on the paint it uses, which affects every cell holding that object.
     */
    private Paint paint, importantPaint, selectedPaint, selectedCirclePaint, unselectedCirclePaint;
    private Calendar day;
    private DayInformation dayInformation;
    private boolean selected, zodiac;
    private Bitmap[] moonBitmaps, zodiacBitmaps;
    /**
     * Created in initCell and reused on every draw, so initCell has to run before a cell with day
     * data is drawn.
     */
    private Rect imageRect, imageSrcRect;

    public CalendarCell(Context context) {
        super(context);
        // Weight 1 with MATCH_PARENT lets cells in one LinearLayout row split its space equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        this.setLayoutParams(layoutParams);
        // ViewGroups skip onDraw by default; clearing that flag lets the ring, image and date be
        // drawn.
        this.setWillNotDraw(false);
    }

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setZodiac(boolean zodiac) {
        this.zodiac = zodiac;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.day != null && this.dayInformation != null) {
            /** calculate size **/
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int size = Math.min(width, height);
            // The image is inset by 15% of the shorter side inside a centred square. For a 100x80
            // cell: size 80, padding 12, startW 10, startH 0, so imageRect becomes (22, 12, 78,
            // 68), a 56x56 square, and the date text size becomes 18.
            int padding = (int) (size * 0.15);
            int startW = (width - size) / 2;
            int startH = (height - size) / 2;

            /** draw circle **/
            if (selected) {

                canvas.drawCircle(
                        width / 2,
                        height / 2,
                        size / 2,
                        selectedCirclePaint
                );
            } else {

                // A new translucent 2-pixel ring is made on each draw. Centre and radius are
                // pulled in by 5 pixels: width 100 gives cX = 45 + 5 = 50, and size 80 gives
                // radius 35.
                Paint bP = new Paint();
                bP.setStyle(Paint.Style.STROKE);
                bP.setStrokeWidth(2);
                bP.setColor(Color.parseColor("#406C91BE"));
                float cX = ((width - 10) / 2) + 5;
                float cY = ((height - 10) / 2) + 5;
                canvas.drawCircle(
                        cX,
                        cY,
                        (size - 10) / 2,
                        bP
                );
            }

            Bitmap bitmap;

            /** draw image **/
            if (zodiac) {
                // The array index is the sign's enum position less one, so zodiacBitmaps must
                // follow the enum's order starting from its second constant.
                int signIndex = dayInformation.getZodiacSign().ordinal() - 1;
                bitmap = zodiacBitmaps[signIndex];
            } else {
                // Scales moon age onto the frames and truncates. With 30 frames and age 14.8, 30 /
                // 29.6 * 14.8 = 15, so frame 15. The modulo folds ages of 29.6 or more back to the
                // start.
                int frame = (int) (((moonBitmaps.length / 29.6) * dayInformation.getMoonAge()));
                bitmap = moonBitmaps[frame % moonBitmaps.length];
            }
            imageSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageRect.set(startW + padding, startH + padding, width - startW - padding, height - startH - padding);

            // Southern days rotate the bitmap 180 degrees about the cell centre; save and restore
            // keep the rotation off the date text drawn next.
            if (dayInformation.isSouth()) {
                canvas.save();
                canvas.rotate(180, width / 2, height / 2);

                canvas.drawBitmap(bitmap, imageSrcRect, imageRect, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(bitmap, imageSrcRect, imageRect, null);
            }

            /** draw date **/
            Paint p;
            // A selected cell always uses selectedPaint. Otherwise paint is used for every day
            // that is not one of the four listed phases, and importantPaint for those.
            if (selected) {
                p = selectedPaint;
            } else if (dayInformation.getMoonPhase() != MoonPhase.Full
                    && dayInformation.getMoonPhase() != MoonPhase.New
                    && dayInformation.getMoonPhase() != MoonPhase.FirstQuarter
                    && dayInformation.getMoonPhase() != MoonPhase.LastQuarter) {

                p = paint;
            } else {
                p = importantPaint;
            }
            p.setTextSize(padding * 1.5f);

            // The x is the cell's right edge and the baseline is the bottom of the centred square.
            // The digits' horizontal place depends on the alignment already set on the supplied
            // paint. %02d pads, so day 7 shows as 07.
            canvas.drawText(
                    String.format("%02d", day.get(Calendar.DAY_OF_MONTH)),
                    width,
                    height - startH,
                    p
            );
        } else {
            /** calculate size **/
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int size = Math.min(width, height);
            int startW = (width - size) / 2;
            int startH = (height - size) / 2;

            Paint bP = new Paint();
            bP.setStyle(Paint.Style.STROKE);
            bP.setStrokeWidth(2);
            bP.setColor(Color.parseColor("#406C91BE"));
            float cX = ((width - 10) / 2) + 5;
            float cY = ((height - 10) / 2) + 5;
            float radius = (size - 10) / 2;
            canvas.drawCircle(
                    cX,
                    cY,
                    radius,
                    bP
            );
        }
    }

    /**
     * Stores the shared resources and creates the reusable rectangles. Any exception goes to
     * Debugger instead of propagating.
     */
    public void initCell(Paint paint, Paint importantPaint, Paint selectedPaint, Paint selectedCirclePaint, Bitmap[] moonBitmaps, Bitmap[] zodiacBitmaps) {
        try {
            this.paint = paint;
            this.importantPaint = importantPaint;
            this.selectedPaint = selectedPaint;
            this.selectedCirclePaint = selectedCirclePaint;
            this.moonBitmaps = moonBitmaps;
            this.zodiacBitmaps = zodiacBitmaps;

            imageRect = new Rect();
            imageSrcRect = new Rect();
        } catch (Exception e) {
            new Debugger(getContext(), e, this);
        }
    }

    /**
     * zodiac is set without its own invalidate; the closing setSelected call triggers one redraw
     * covering all three fields.
     */
    public void setInformation(Calendar day, DayInformation dayInformation, boolean selected, boolean zodiac) {
        this.day = day;
        this.dayInformation = dayInformation;
        this.zodiac = zodiac;

        setSelected(selected);
    }

    public Calendar getDay() {
        return day;
    }

    public DayInformation getDayInformation() {
        return dayInformation;
    }

    /**
     * A null listener is ignored, so an earlier one stays. The wrapper passes the cell, letting
     * the callback read getDay and getDayInformation.
     */
    public void setOnClickListener(final OnClickCellListener onClickListener) {
        if (onClickListener != null) {
            super.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(CalendarCell.this);
                }
            });
        }
    }


    public interface OnClickCellListener {
        void onClick(CalendarCell calendarCell);
    }
}
