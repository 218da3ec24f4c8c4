/*
 * Renders 1080×1080 share images of the moon's state for one MoonInfo and its current moon day, in
 * four layouts. The constructor decodes a background scene and a starting moon picture. Skins 1
 * and 2 replace that picture through getBigMoonPhaseImage and setMoonImage, then draw the scene
 * and the picture; skin 1 also adds text. Skins 3 and 4 decode their own backgrounds and draw the
 * unlit part of the moon as a vector shadow with drawMoonShadow (blurred in skin 3), then share
 * drawText with skin 1. The moon picture field is the only state kept between calls, and all
 * coordinates are fixed pixels that assume the 1080-pixel canvas.
 */
package com.fenrebex.dmoon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.appcompat.content.res.AppCompatResources;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Coordinate;
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class InstaRenderer {

    /**
     * Used for resources, strings, drawables, the phase-image lookup and the RenderScript context
     * in blur.
     */
    private Context context;

    public InstaRenderer(Context mContext) {
        this.context = mContext;
        // Scene drawn by drawBg, so only skins 1 and 2 use it.
        mSceneBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.instamoon1_bg);
        // Starting picture; skins 1 and 2 swap it for a phase-specific one before they draw.
        moonPhaseImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mb66);
    }

    /**
     * These null initializers run before the constructor body, even though they appear below it,
     * so the bitmaps decoded there are kept.
     */
    private Bitmap mSceneBitmap = null;
    private Bitmap moonPhaseImage = null;

    public void setMoonImage(Bitmap newMoonImage) {
        // The phase images are the resources' shared bitmaps: skins 1 and 2 of one preview set the
        // same one, which must not be recycled under them.
        if (moonPhaseImage != null && moonPhaseImage != newMoonImage) {
            // The new image is stored only while one is already held and differs from it; passing
            // the current bitmap again leaves the field unchanged.
            moonPhaseImage.recycle();
            moonPhaseImage = newMoonImage;
        }
    }

    public Bitmap downscaleImage(Bitmap image) {
        // 540 is half of the 1080-pixel render size.
        return downscaleImage(image, 540);
    }

    public Bitmap downscaleImage(Bitmap image, int width) {
        Bitmap result;
        // Output is always square; an input with another aspect ratio is stretched to fit.
        result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(result);
        canvas.drawBitmap(image, new android.graphics.Rect(0, 0, image.getWidth(), image.getHeight()), new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), null);
        // The input is recycled, so the caller must not draw it again after this call.
        image.recycle();
        return result;
    }

    /**
     * Loads the phase-specific moon image before drawing, as skin 2 does.
     */
    public Bitmap renderSkin1(MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo) {
        int size = 1080;
        Bitmap result;
        // Chooses the picture from illumination and waxing or waning, so it matches moonInfo
        // before render draws it.
        setMoonImage(getBigMoonPhaseImage(moonInfo));

        result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(result);
        // Order is background, then text, then moon, so the moon picture lies over anything drawn
        // beneath its 348–980 square.
        render(canvas, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()), moonInfo, currentMoonDayInfo);
        return result;
    }

    public Bitmap renderSkin2(MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo) {

        int size = 1080;
        Bitmap result;
        setMoonImage(getBigMoonPhaseImage(moonInfo));

        result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(result);
        drawBg(canvas, new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight()));
        // Skin 2 draws an 880-pixel moon and no text, only the zodiac icon below.
        drawLargeMoon(canvas);

        int resID = moonInfo.getZodiac().getImageResId();
        Drawable otherDrawable = AppCompatResources.getDrawable(context, resID);
        // Same 96×96 lower-left box that drawText uses for the zodiac icon.
        otherDrawable.setBounds(32, 854, 128, 950);
        otherDrawable.draw(canvas);

        return result;
    }

    public Bitmap renderSkin3(MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo) {

        int size = 1080;
        Bitmap result;

        result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(result);

        android.graphics.Rect dstRect = new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight());

        // Decoded for each call and recycled as soon as it is drawn, so no background is kept
        // between renders.
        Bitmap tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.instamoon2_bg);
        canvas.drawBitmap(tmpBitmap, new android.graphics.Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()), dstRect, null);
        tmpBitmap.recycle();

        // Moon area of 641×641 pixels on the 1080 canvas.
        android.graphics.Rect moonRect = new android.graphics.Rect(337, 344, 978, 985);

        // The shadow goes into a separate bitmap of the same size at the origin, so the blur
        // softens only the shadow before it is placed at moonRect's corner.
        dstRect = new android.graphics.Rect(moonRect);
        dstRect.offsetTo(0, 0);
        tmpBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);

        Canvas tmpCanvas = new Canvas(tmpBitmap);
        // An alpha of 64 out of 255 gives a black shadow at about a quarter opacity.
        drawMoonShadow(tmpCanvas, dstRect, moonInfo, Color.argb(64, 0, 0, 0));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        Bitmap blured = blur(tmpBitmap, 25);
        canvas.drawBitmap(blured, moonRect.left, moonRect.top, null);

        // blur returns a new bitmap, so the source and the result are two bitmaps and both are
        // freed.
        tmpBitmap.recycle();
        blured.recycle();
        drawText(canvas, moonInfo, currentMoonDayInfo, Color.rgb(0, 0, 0));

        return result;
    }

    public Bitmap renderSkin4(MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo) {

        int size = 1080;
        Bitmap result;

        result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(result);

        android.graphics.Rect dstRect = new android.graphics.Rect(0, 0, result.getWidth(), result.getHeight());

        Bitmap tmpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.instamoon3_bg);
        canvas.drawBitmap(tmpBitmap, new android.graphics.Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()), dstRect, null);
        tmpBitmap.recycle();

        // Skin 4 draws the shadow straight onto the canvas, unblurred and at half opacity.
        android.graphics.Rect moonRect = new android.graphics.Rect(337, 334, 978, 975);
        drawMoonShadow(canvas, moonRect, moonInfo, Color.argb(128, 0, 0, 0));
        drawText(canvas, moonInfo, currentMoonDayInfo, Color.rgb(99, 53, 8));

        return result;
    }

    private void render(Canvas canvas, android.graphics.Rect canvasRect, MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo) {
        drawBg(canvas, canvasRect);
        // The colour is the accent for dates and values; the phase name, separators and other
        // parts stay white.
        drawText(canvas, moonInfo, currentMoonDayInfo, Color.rgb(78, 116, 153));
        drawMoon(canvas);
    }

    private void drawBg(Canvas canvas, android.graphics.Rect canvasRect) {
        // The whole scene is stretched onto the target rectangle.
        android.graphics.Rect srcRect = new android.graphics.Rect(0, 0, mSceneBitmap.getWidth(), mSceneBitmap.getHeight());
        canvas.drawBitmap(mSceneBitmap, srcRect, canvasRect, null);
    }

    /**
     * Builds the header row at baseline 74 from left to right (date, separator, UTC offset,
     * separator, time), moving each piece's x by the measured width of the one before. It then
     * writes the illumination percentage flush right, the phase name, the moon day and its span,
     * and the moon's degree within its sign near the bottom.
     */
    private void drawText(Canvas canvas, MoonInfo moonInfo, MoonDayInfo currentMoonDayInfo, int color) {
        Paint textPaint = null;

        int resID = moonInfo.getZodiac().getImageResId();
        Drawable otherDrawable = AppCompatResources.getDrawable(context, resID);
        otherDrawable.setBounds(32, 854, 128, 950);
        otherDrawable.draw(canvas);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(80);
        textPaint.setColor(Color.WHITE);
        // Phase name in 80-pixel white text below the header row.
        canvas.drawText(context.getString(moonInfo.getPhase().getStringResId()), 48, 182, textPaint);

        textPaint.setTextSize(40);
        textPaint.setColor(color);

        String strDate = formatDateLong(moonInfo.getTimeStamp());
        canvas.drawText(strDate, 48, 74, textPaint);
        // xEnd carries the running right edge of the header text from piece to piece.
        int xEnd = (int) (48 + textPaint.measureText(strDate));

        textPaint.setColor(Color.WHITE);
        strDate = " / ";
        canvas.drawText(strDate, xEnd, 74, textPaint);
        xEnd += textPaint.measureText(strDate);

        textPaint.setColor(color);
        strDate = "UTC " + getTimeZoneOffsetString(moonInfo);
        canvas.drawText(strDate, xEnd, 74, textPaint);
        xEnd += textPaint.measureText(strDate);

        textPaint.setColor(Color.WHITE);
        strDate = " / ";
        canvas.drawText(strDate, xEnd, 74, textPaint);
        xEnd += textPaint.measureText(strDate);

        textPaint.setColor(color);
        strDate = formatTime(moonInfo.getTimeStamp());
        canvas.drawText(strDate, xEnd, 74, textPaint);

        // "%1$4.1f" keeps one decimal with a width of at least four, e.g. 45.678 becomes "45.7 %"
        // and 7.25 becomes " 7.3 %"; the decimal separator follows the default locale.
        strDate = String.format("%1$4.1f", moonInfo.getVisible()) + " %";
        textPaint.setColor(Color.WHITE);
        int width = (int) textPaint.measureText(strDate);
        // Starting at 1032 minus the text width makes the text end 48 pixels from the right edge,
        // matching the left margin.
        canvas.drawText(strDate, 1032 - width, 74, textPaint);


        // Draw moon day time
        textPaint.setTextSize(40);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(currentMoonDayInfo.Number + " ", 48, 248, textPaint);
        // The label "moon day" starts where the moon day number and its trailing space end.
        xEnd = (int) (48 + textPaint.measureText(currentMoonDayInfo.Number + " "));
        textPaint.setTextSize(36);
        textPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(context.getString(R.string.moon_day), xEnd, 248, textPaint);

        textPaint.setTextSize(32);
        textPaint.setColor(color);
        // The span row reads start date, start time, " - ", end time, end date, with the dates in
        // the accent colour and the times in white.
        strDate = formatDateShort(currentMoonDayInfo.Starts) + " ";
        canvas.drawText(strDate, 48, 296, textPaint);
        xEnd = (int) (48 + textPaint.measureText(strDate));

        textPaint.setColor(Color.WHITE);
        strDate = formatTime(currentMoonDayInfo.Starts);
        canvas.drawText(strDate, xEnd, 296, textPaint);
        xEnd += textPaint.measureText(strDate);
        canvas.drawText(" - ", xEnd, 296, textPaint);
        xEnd += textPaint.measureText(" - ");

        strDate = formatTime(currentMoonDayInfo.Ends);
        canvas.drawText(strDate, xEnd, 296, textPaint);
        xEnd += textPaint.measureText(strDate);
        textPaint.setColor(color);
        strDate = " " + formatDateShort(currentMoonDayInfo.Ends);
        canvas.drawText(strDate, xEnd, 296, textPaint);

        // Position of the moon within its zodiac sign
        double longitudeInSign = moonInfo.getLongitude().getDoubleValue();
        // The remainder after dividing by 30 is the angle inside the current 30° sign, e.g. 75.5°
        // becomes 15.5°.
        longitudeInSign %= 30;

        Coordinate crd = new Coordinate(longitudeInSign);
        String strDegree = crd.toString();

        textPaint.setTextSize(40);
        textPaint.setColor(color);
        canvas.drawText(strDegree, 48, 1012, textPaint);

    }

    private void drawMoon(Canvas canvas) {
        android.graphics.Rect phaseRect1 = new android.graphics.Rect(0, 0, moonPhaseImage.getWidth(), moonPhaseImage.getHeight());
        // 632-pixel moon square, drawn after the text in skin 1.
        android.graphics.Rect phaseRect2 = new android.graphics.Rect(348, 348, 980, 980);
        canvas.drawBitmap(moonPhaseImage, phaseRect1, phaseRect2, null);
    }

    /**
     * Shades the unlit part as the area between the outer circle's edge and an ellipse for the
     * terminator. The ellipse is inset horizontally by radius × lft, and lft falls to 0 at half
     * illumination. For example, at 25% visible lft = 25/50 = 0.5; at 75% visible lft = 1 − 25/50
     * = 0.5; both give an ellipse half the disc's width. Phases not listed, such as Full, leave
     * the moon unshaded.
     */
    private void drawMoonShadow(Canvas canvas, android.graphics.Rect rect, MoonInfo moonInfo, int shadowColor) {
        Paint shadePaint = new Paint();
        RectF rectF = new RectF();
        rectF.set(rect);
        float mapCX = (rectF.left + rectF.right) / 2;
        float mapCR = mapCX - rectF.left;

        shadePaint.setStrokeWidth(4);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setAntiAlias(true);
        shadePaint.setColor(shadowColor);

        Path path = new Path();
        switch (moonInfo.getPhase()) {
            case FirstQuarter:
            case WaxingCrescent:
            case WaxingGibbous:
                if (moonInfo.getVisible() < 50) {
                    float lft = (float) ((moonInfo.getVisible()) / 50);

                    path.moveTo(mapCX, rectF.top);
                    // Android angles run clockwise from the right with y pointing down, so
                    // starting at 270 (top) and sweeping −180 traces the left half: the dark side
                    // while waxing.
                    path.arcTo(rectF, 270, -180);
                    float inset = mapCR * lft;
                    RectF rect2 = new RectF(rectF.left + inset, rectF.top, rectF.right - inset, rectF.bottom);

                    // Below half, the terminator bulges to the right, adding a lit-side sliver to
                    // the left-half shadow.
                    path.arcTo(rect2, 90, -180);
                    path.close();
                    canvas.drawPath(path, shadePaint);
                } else {
                    float lft = (float) (1 - ((moonInfo.getVisible() - 50) / 50));
                    path.moveTo(mapCX, rectF.top);
                    path.arcTo(rectF, 270, -180);
                    float inset = mapCR * lft;
                    RectF rect2 = new RectF(rectF.left + inset, rectF.top, rectF.right - inset, rectF.bottom);

                    // At half or more, the terminator bulges to the left, so the closed path
                    // leaves only a crescent on the left edge.
                    path.arcTo(rect2, 90, 180);
                    path.close();
                    canvas.drawPath(path, shadePaint);
                }
                break;

            case LastQuarter:
            case WaningCrescent:
            case WaningGibbous:
                if (moonInfo.getVisible() < 50) {
                    float lft = (float) ((moonInfo.getVisible()) / 50);
                    // The right half is the dark side while waning; each addArc starts its own
                    // contour.
                    path.addArc(rectF, 90, -180);
                    float inset = mapCR * lft;
                    RectF rect2 = new RectF(rectF.left + inset, rectF.top, rectF.right - inset, rectF.bottom);

                    // Below half, the two contours are the right half disc and a left half
                    // ellipse, and together they fill more than half the moon.
                    path.addArc(rect2, -90, -180);
                    canvas.drawPath(path, shadePaint);

                } else {
                    float lft = (float) (1 - ((moonInfo.getVisible() - 50) / 50));
                    path.addArc(rectF, 90, -180);
                    float inset = mapCR * lft;
                    RectF rect2 = new RectF(rectF.left + inset, rectF.top, rectF.right - inset, rectF.bottom);
                    // This half ellipse runs opposite to the outer arc, so under the default
                    // non-zero fill their overlap cancels and only a crescent on the right stays
                    // shaded.
                    path.addArc(rect2, -90, 180);
                    canvas.drawPath(path, shadePaint);
                }
                break;
            case New:
                canvas.drawOval(rectF, shadePaint);
                break;
        }
    }

    /**
     * 880-pixel moon starting at 100,100, used only by skin 2.
     */
    private void drawLargeMoon(Canvas canvas) {
        android.graphics.Rect phaseRect1 = new android.graphics.Rect(0, 0, moonPhaseImage.getWidth(), moonPhaseImage.getHeight());
        android.graphics.Rect phaseRect2 = new android.graphics.Rect(100, 100, 980, 980);
        canvas.drawBitmap(moonPhaseImage, phaseRect1, phaseRect2, null);
    }

    /**
     * Maps illumination to a drawable name. Up to 0.5 gives mb0, and 99 or more gives mb100.
     * Otherwise the floor is taken, 8 is added below 42, odd values are rounded down to even, and
     * waning phases use prefix mbp. For example, 23.7% waxing gives 23, then 31, then 30, so
     * "mb30"; 67.2% waning gives 67, then 66, so "mbp66".
     */
    Bitmap getBigMoonPhaseImage(MoonInfo moonInfo) {
        double imgToSee = moonInfo.getVisible();

        int newID = 0;

        if (imgToSee <= 0.5) {
            newID = R.drawable.mb0;
        } else if (imgToSee >= 99) {
            newID = R.drawable.mb100;
        } else {
            imgToSee = (int) Math.floor(moonInfo.getVisible());
            String baseName = "mb";
            if (imgToSee < 42)
                imgToSee += 8;

            if ((imgToSee % 2) != 0) { // odd number
                imgToSee = (int) (imgToSee / 2) * 2;
            }

            MoonPhase phase = moonInfo.getPhase();
            // Any phase other than the three waxing ones and Full, including New, LastQuarter and
            // the waning ones, takes the mbp set.
            if (phase != MoonPhase.FirstQuarter && phase != MoonPhase.WaxingGibbous
                    && phase != MoonPhase.WaxingCrescent && phase != MoonPhase.Full) {
                baseName = "mbp";
            }


            String moonImageName = baseName + String.format(Locale.ROOT, "%02d", (int) imgToSee);
            // getIdentifier looks the image up by name at run time, so the name must match a
            // drawable in this package.
            newID = context.getResources().getIdentifier("drawable/" + moonImageName, null, context.getPackageName());
        }

        // The cast assumes every chosen drawable is a bitmap image.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getDrawable(newID);
        return bitmapDrawable.getBitmap();
    }

    private String formatDateLong(Calendar forDate) {
        // Both date formatters use the locale's SHORT date style, so the long and short forms
        // print alike.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(forDate.getTime());
    }

    private String formatDateShort(Calendar forDate) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(forDate.getTime());
    }

    private String formatTime(Calendar forDate) {
        // Times follow the app-wide time format from the options.
        return DeluxeMoonApp.getOptions().getTimeFormat().format(forDate.getTime());
    }

    /**
     * Turns a millisecond UTC offset into a sign plus two-digit hours and minutes, e.g.
     * −12,600,000 ms is 210 minutes, which is 3 h 30 min, printed as "-03:30".
     */
    private String getTimeZoneOffsetString(MoonInfo moonInfo) {
        int utcOffset;
        utcOffset = (int) moonInfo.getUtcInMiliseconds();

        String result;

        int mins = Math.abs(utcOffset) / 1000 / 60;
        int hours = mins / 60;
        mins = mins - hours * 60;

        DecimalFormat decimalFormat = new DecimalFormat("00");
        String sign = (utcOffset < 0) ? "-" : "+";
        result = sign + decimalFormat.format(hours) + ":" + decimalFormat.format(mins);

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blur(Bitmap bmp, float radius) {
        // Half the radius is kept clear on every side, so radius 25 gives an inset of 12 and a
        // 641-pixel image is redrawn into 12..629.
        int inset = (int) (radius / 2);

        long t1 = System.currentTimeMillis();
        Bitmap inflatedImage;
        Bitmap outputBitmap = null;

        // Shrink the image by half the radius on each side so the blur is not clipped
        inflatedImage = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inflatedImage);
        android.graphics.Rect dstRect = new android.graphics.Rect(inset, inset, bmp.getWidth() - inset, bmp.getHeight() - inset);
        canvas.drawBitmap(bmp, new android.graphics.Rect(0, 0, bmp.getWidth(), bmp.getHeight()), dstRect, null);

        RenderScript renderScript;
        // A RenderScript context is created for each call and destroyed before the method returns.
        renderScript = RenderScript.create(context);
        Allocation bitmapAllocation;

        bitmapAllocation = Allocation.createFromBitmap(renderScript, inflatedImage);

        ScriptIntrinsicBlur theIntrinsic;
        theIntrinsic = ScriptIntrinsicBlur.create(renderScript, bitmapAllocation.getElement());
        theIntrinsic.setInput(bitmapAllocation);
        theIntrinsic.setRadius(radius);
        // The blur reads and writes the same allocation.
        theIntrinsic.forEach(bitmapAllocation);
        // The result is copied back into the shrunken copy, so the bitmap passed in is left
        // unchanged and the caller owns both.
        bitmapAllocation.copyTo(inflatedImage);
        outputBitmap = inflatedImage;

        renderScript.destroy();
        return outputBitmap;
    }

}
