/*
 * Scrolls a bitmap sideways and tiles it over the whole view, so the pattern wraps and repeats.
 * The shift methods change one offset, and drawTiles turns that offset into a grid of draws
 * through drawLayer.
 */
package com.fenrebex.dmoon.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class TileLayer {
    public Bitmap starBitmap;

    // position
    private int hOffset = 0;

    // Size of view
    private int mViewWidth, mViewHeight;

    public TileLayer(Bitmap b){
        starBitmap = b;
    }

    public void shiftLeft(int distance){
        hOffset -= distance;
        // Java's % keeps the dividend's sign, so hOffset stays strictly between minus and plus the
        // tile width.
        hOffset %= starBitmap.getWidth();
    }

    public void shiftRight(int distance){
        hOffset += distance;
        hOffset %= starBitmap.getWidth();
    }

    public void drawTiles(Canvas canvas, int w, int h){
        // drawLayer reads this stored height, so it relies on drawTiles having set it.
        mViewWidth = w;
        mViewHeight = h;

        int destX = mViewWidth;

        int starTileWidth = starBitmap.getWidth();

        int tmpOffset = hOffset;

        if(tmpOffset<=0){
            for(; tmpOffset<destX; tmpOffset += starTileWidth){
                drawLayer(canvas, tmpOffset);
            }
        }else{
            // A positive offset leaves a gap at the left edge, so drawing starts one tile earlier:
            // with width 100 and offset 30, tiles land at -70, 30, 130 and onward.
            int offset = tmpOffset-starTileWidth;

            for(tmpOffset=offset; tmpOffset<destX; tmpOffset += starTileWidth){
                drawLayer(canvas, tmpOffset);
            }
        }
    }

    // This function draws a layer at offset left
    void drawLayer(Canvas c, int offsetLeft) {
        int destY = mViewHeight;
        int starTileHeight = starBitmap.getHeight();

        // Tile in the y direction to cover the whole canvas for a particular x offset
        for(int tileY=0; tileY<destY; tileY += starTileHeight) {
            c.drawBitmap(starBitmap, offsetLeft, tileY, null);
        }
    }
}
