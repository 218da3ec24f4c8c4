/*
 * Draws the lines of a 7-column by 6-row month grid across the whole view, in a half-transparent
 * blue.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MoonDayGridView extends View {

    private Paint paint;

    public MoonDayGridView(Context context) {
        super(context);
        initPaint();
    }

    public MoonDayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MoonDayGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The 80 alpha byte is 128 of 255, about half opacity.
        paint.setColor(Color.parseColor("#806C91BE"));
        paint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the float conversion, e.g. a width of 1000 gives w =
        // 142, so the lines stop at 852 and the last column is wider.
        float w = getMeasuredWidth() / 7;
        float h = getMeasuredHeight() / 6;

        // Draws six horizontal lines at 0 through 5h, so the top edge is included and the bottom
        // is not, and six vertical lines at w through 6w, which separate the seven columns without
        // the outer edges.
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(0, i * h, getMeasuredWidth(), i * h, paint);
            canvas.drawLine(i * w + w, 0, i * w + w, getMeasuredHeight(), paint);
        }

    }
}
