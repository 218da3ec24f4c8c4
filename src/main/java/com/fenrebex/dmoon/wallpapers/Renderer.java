/*
 * Draws a wallpaper scene in three passes: a stretched background, scrolling star tile layers,
 * then a moon bitmap. loadSprites must run before render or animate, because those read the
 * background and star layers 0 and 1 without checks. The moon's placement comes from the offset,
 * scale and big-moon state set through the setters, read by getMoonRect.
 */
package com.fenrebex.dmoon.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenrebex.dmoon.R;

import java.util.ArrayList;

public class Renderer {
    private Context context;
    private Bitmap mSceneBitmap = null;
    private Bitmap moonPhaseImage = null;
    private boolean bigMoonImage = false;
    private int moonOffsetX = 0, moonOffsetY = 0;
    private float mScaleFactor = 0f;
    /**
     * Drawn in list order, so later layers paint over earlier ones.
     */
    private ArrayList<TileLayer> starLayers = new ArrayList<TileLayer>();

    public Renderer(Context context){
        this.context = context;
    }


    /**
     * Appends to starLayers without clearing it, so a second call leaves four layers, and
     * drawStars paints all of them.
     */
    public void loadSprites(){
        mSceneBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
        moonPhaseImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.mb66);

        //Load star tile layers
        TileLayer tl;
        Bitmap bmp;

        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stars1);
        tl = new TileLayer(bmp);
        starLayers.add(tl);

        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stars2);
        tl = new TileLayer(bmp);
        starLayers.add(tl);
    }

    /**
     * Recycles the previous moon bitmap, so the caller must not keep using the old one.
     */
    public void setMoonImage(Bitmap image){
        if(moonPhaseImage != null){
            moonPhaseImage.recycle();
        }
        moonPhaseImage = image;
    }

    public void setMoonOffset(int x, int y) {
        moonOffsetX = x;
        moonOffsetY = y;
    }

    public int getMoonOffsetX() {
        return moonOffsetX;
    }

    public int getMoonOffsetY() {
        return moonOffsetY;
    }

    public void setScaleFactor(float f) {
        mScaleFactor = f;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * Centers a square of side mimgSize in the frame, then shifts it by the moon offset; right and
     * bottom are start + size - 1. Example: a 1080x1920 frame at scale 0.5 gives 648*0.5=324, left
     * 378, top 798, rect 378,798,701,1121.
     */
    public Rect getMoonRect(Rect surfaceFrame) {

        int w = surfaceFrame.width();
        int h = surfaceFrame.height();

        /* calculate the dimensions of our moon image */
        int mimgSize = (int) (Math.min(w, h) * 0.6);


        // Only a scale of exactly 1 allows the big-moon size; any other scale, including the
        // initial 0, multiplies the 60% base.
        if (mScaleFactor == 1.0f)  {
            if (bigMoonImage)
                mimgSize = (int) (Math.min(w, h) * 0.95);
        } else {
            mimgSize = (int) (mimgSize*mScaleFactor);
        }

        return new Rect(moonOffsetX + (w-mimgSize)/2,
                moonOffsetY + (h-mimgSize)/2,
                moonOffsetX + (w-mimgSize)/2+mimgSize-1,
                moonOffsetY + (h-mimgSize)/2+mimgSize-1);
    }

    public void setBigMoon(boolean b){
        bigMoonImage = b;
    }

    public void render(Canvas canvas, Rect r){
        drawBg(canvas, r);
        drawStars(canvas, r);
        drawMoon(canvas, r);
    }

    /**
     * Layer 1 moves twice as fast as layer 0.
     */
    public void animate(){
        //layers 0 and 1
        starLayers.get(0).shiftLeft(1);
        starLayers.get(1).shiftLeft(2);
    }

    private void drawBg(Canvas canvas, Rect r){
        int w = mSceneBitmap.getWidth();
        int h = mSceneBitmap.getHeight();

        Rect src = new Rect(0,0,w,h);
        // Stretches the whole bitmap into r, ignoring aspect ratio.
        canvas.drawBitmap(mSceneBitmap, src, r, null);
    }

    private void drawStars(Canvas canvas, Rect r){
        //Draw star tile layers
        int w = r.width();
        int h = r.height();

        for(int i=0; i<starLayers.size(); i++){
            starLayers.get(i).drawTiles(canvas, w, h);
        }
    }

    private void drawMoon(Canvas canvas, Rect r){
        if (moonPhaseImage != null) {

            int w = r.width();
            int h = r.height();

            int mimgSize = 60 * Math.min(w, h) / 100;
            if (bigMoonImage)
                mimgSize = Math.min(w, h);

            Rect src = new Rect(0,0,moonPhaseImage.getWidth(), moonPhaseImage.getHeight());
            Rect dst = getMoonRect(r);

            canvas.drawBitmap(moonPhaseImage, src, dst, null);
        }
    }
}
