/*
 * Draws one day of a month calendar: the day of the month at top left, the lunar day numbers that
 * fall on it at bottom right, and, on days of the four main phases, a phase icon at top right with
 * the day number recoloured orange. initCell must supply the paints and phase icons before the
 * first draw, and setInformation supplies the date and moon days. Callers set the public moonPhase
 * field directly. reset clears a cell for reuse, and nothing is drawn until a date and at least
 * one moon day are set.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.debug.Debugger;

import java.util.ArrayList;
import java.util.Calendar;

public class MoonDayCalendarCell extends FrameLayout {
    private Paint dayPaint;
    private Paint valuePaint;
    private Paint valueSelectedPaint;
    private Calendar day;
    /**
     * Read by the switch in onDraw, so it must be non-null whenever the cell has data to draw.
     */
    public MoonPhase moonPhase;
    private ArrayList<MoonDayInfo> moonDays;
    /**
     * Indexed by onDraw as 0 New, 1 FirstQuarter, 2 Full and 3 LastQuarter.
     */
    private Bitmap[] phasesBitmaps;
    private Rect imageSrcRect;
    private Rect imageRect;
    private boolean selected;

    public MoonDayCalendarCell(Context context) {
        super(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 with MATCH_PARENT lets the cells share a row equally.
        layoutParams.weight = 1.0f;
        setLayoutParams(layoutParams);
        // FrameLayout skips onDraw by default; this turns drawing on so the cell's content
        // appears.
        setWillNotDraw(false);

        moonDays = new ArrayList<>();
    }

    public MoonDayCalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        moonDays = new ArrayList<>();
    }

    public MoonDayCalendarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moonDays = new ArrayList<>();
    }

    /**
     * onDraw later changes the text size of these paint objects, so any other holder of the same
     * paints sees that change.
     */
    public void initCell(Paint dayPaint, Paint valuePaint, Paint valuePaintSelected, Bitmap[] phasesBitmaps) {
        try {
            this.dayPaint = dayPaint;
            this.valuePaint = valuePaint;
            this.valueSelectedPaint = valuePaintSelected;
            this.phasesBitmaps = phasesBitmaps;
            imageRect = new Rect();
            imageSrcRect = new Rect();
        } catch (Exception ex) {
            new Debugger(getContext(), ex, this);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (day != null && moonDays.size() > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Every size scales with the shorter side, e.g. a 120×96 cell gives p 96, margin 12,
            // text size 24 and a day-number baseline at 6 + 24 = 30.
            int p = Math.min(width, height);
            int margin = p / 8;
            dayPaint.setTextSize(p / 4);
            valuePaint.setTextSize(p / 4);
            valueSelectedPaint.setTextSize(p / 4);

            String dayValue = String.format("%02d", day.get(Calendar.DAY_OF_MONTH));
            canvas.drawText(dayValue, margin, margin / 2 + p / 4, dayPaint);


            String strValue = "";

            // More than three moon days leaves the value text empty.
            if (moonDays.size() == 1) {
                strValue = String.format("%d", moonDays.get(0).Number);
            } else if (moonDays.size() == 2) {
                strValue = String.format("%d-%d", moonDays.get(0).Number, moonDays.get(1).Number);
            } else if (moonDays.size() == 3) {
                strValue = String.format("%d-%d-%d", moonDays.get(0).Number, moonDays.get(1).Number, moonDays.get(2).Number);
            }

            // x is the right margin, so the text stays inside the cell only when the paint draws
            // right-aligned.
            canvas.drawText(strValue, width - margin, height - margin, (selected) ? valueSelectedPaint : valuePaint);


            Bitmap selectedPhase = null;

            // Intermediate phases such as crescents leave selectedPhase null, so those days get no
            // icon and no orange number.
            switch (moonPhase) {
                case FirstQuarter:
                    selectedPhase = phasesBitmaps[1];
                    break;
                case Full:
                    selectedPhase = phasesBitmaps[2];
                    break;
                case LastQuarter:
                    selectedPhase = phasesBitmaps[3];
                    break;
                case New:
                    selectedPhase = phasesBitmaps[0];
                    break;
            }


            if (selectedPhase != null) {
                Paint tempPaint = new Paint(dayPaint);
                tempPaint.setColor(Color.parseColor("#FF9326"));
                // Redraws the day number in orange over the one already drawn.
                canvas.drawText(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), margin, margin / 2 + p / 4, tempPaint);
                imageSrcRect.set(0, 0, selectedPhase.getWidth(), selectedPhase.getHeight());
                // Icon square of p/4 in the top-right corner, inset by the margin.
                imageRect.set(width - p / 4 - margin, margin, width - margin, margin + p / 4);

                // The first moon day's isSouth flag rotates the icon 180° about its own centre,
                // turning it upside down.
                if (moonDays.get(0).isSouth) {
                    canvas.save();
                    canvas.rotate(180, imageRect.centerX(), imageRect.centerY());
                    canvas.drawBitmap(selectedPhase, imageSrcRect, imageRect, null);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(selectedPhase, imageSrcRect, imageRect, null);
                }
            }
        }

    }

    public interface OnClickCellListener {
        void onClick(MoonDayCalendarCell view);
    }

    @Override
    public void setSelected(boolean selected) {
        // The stored flag picks the value paint in onDraw; invalidate below forces a redraw with
        // the new background.
        this.selected = selected;
        if (selected) {
            setBackgroundColor(Color.parseColor("#FF8000"));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public Calendar getDay() {
        return day;
    }

    public void reset() {
        day = null;
        // A new empty list makes onDraw skip drawing until setInformation runs again.
        moonDays = new ArrayList<>();
        moonPhase = MoonPhase.Unknown;
        setSelected(false);
    }

    public ArrayList<MoonDayInfo> getDayInformation() {
        return moonDays;
    }

    public void setInformation(Calendar day, ArrayList<MoonDayInfo> moonDays, boolean selected) {
        this.day = day;
        // The list is kept by reference, not copied.
        this.moonDays = moonDays;
        setSelected(selected);
    }

    /**
     * Wraps the cell-specific listener so it receives this cell. A null listener leaves any
     * listener already set in place.
     */
    public void setOnClickListener(final OnClickCellListener onClickListener) {
        if (onClickListener != null) {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(MoonDayCalendarCell.this);
                }
            });
        }
    }
}
