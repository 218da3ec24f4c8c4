/*
 * Runs a live wallpaper that draws the moon for the current moment. Each engine redraws when it
 * becomes visible, when its surface size changes and when the home-screen offset changes. While
 * the engine is visible, drawFrame keeps a loop going by posting mDrawThread through a Handler.
 * That runnable advances the renderer, refreshes the moon data and draws again. All engines share
 * the service's renderer, options, calculator and the static image id, so a moon image loaded by
 * one engine is also used by the others.
 */
package com.fenrebex.dmoon;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.wallpapers.Renderer;

import java.util.Calendar;
import java.util.Locale;

public class DeluxeMoonLWPService extends WallpaperService {

	/**
	 * Frames per second of the redraw loop: drawFrame posts the next frame 1000 / 20 = 50 ms
	 * later.
	 */
	private int mFrameRate = 20;
	/**
	 * Static, so every engine of this service shares the wallpaper's desired size.
	 */
	static int mWallpaperHeight, mWallpaperWidth;

	private double moonMargin = 0.6;
	private Options options;
	
	Calendar date;
	private MoonCalc mc = null;
	private MoonInfo mi = null;
	private Algo algo;
	private Location location;
	/**
	 * Resource id of the moon bitmap last handed to the renderer. It is static, so every engine
	 * sees the same value, and it is zero until emulate first sets it.
	 */
	static int imageResID;
	

	@Override
	public void onCreate() {
		super.onCreate();
		date = MoonContext.getInstance().CurrentDate;
		// The location's latitude later decides, in emulate, which image id is looked up.
		location = MoonContext.getInstance().Location;
		mc = new MoonCalc();
		final WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
		mWallpaperWidth = wpm.getDesiredMinimumWidth();
		mWallpaperHeight = wpm.getDesiredMinimumHeight();
		
		options = new Options(getApplicationContext());
		// The renderer must exist before onCreateEngine runs, because each engine's constructor
		// loads sprites and sets the moon image on it.
		renderer = new Renderer(getApplicationContext());
	}

	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void setSprites() {
	
		renderer.loadSprites();
	}

	Renderer renderer;

	class MyEngine extends Engine {

		private final Handler mHandler = new Handler();
		private float mOffset = 0;
		// Each engine (home screen, preview) keeps its own surface size.
		private int mViewHeight, mViewWidth;
	
		private boolean mVisible;
		private final Paint mPaint = new Paint();
		
		/**
		 * One animation step: advance, recompute, draw. drawFrame schedules the next run, so the
		 * loop ends by itself once mVisible is false.
		 */
		private final Runnable mDrawThread = new Runnable() {
			public void run() {
				
				renderer.animate();
				emulate();
				drawFrame();
				
				try {
					Thread.sleep(20);
				} catch (Exception e) {
				}
			}

		};

		/**
		 * Loads sprites and the current moon image before any surface exists, so the first
		 * drawFrame has a bitmap to render.
		 */
		MyEngine() {
			// init the LWP;
			DeluxeMoonLWPService.this.setSprites();
			emulate();
		}

		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawThread);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			
			// Becoming visible restarts the loop through drawFrame. Hiding only cancels the
			// pending frame, and drawFrame will not post another while mVisible is false.
			if (visible) {
				
				drawFrame();
				
			} else {
				mHandler.removeCallbacks(mDrawThread);
			}
			
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Stored for the target rectangle that drawFrame passes to render.
			mViewWidth = width;
			mViewHeight = height;
			
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared so that a drawFrame still running cannot post another frame onto a destroyed
			// surface.
			mVisible = false;
			mHandler.removeCallbacks(mDrawThread);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			mOffset = xPixelOffset * 1.f;
		
			
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				event.getAction();
			}
			super.onTouchEvent(event);
		}

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			
			Rect frame = holder.getSurfaceFrame();
			int width = frame.width();
			int height = frame.height();
			
	
			if (holder != null) {
				
				Canvas c = null;
				try {
					c = holder.lockCanvas();
					if (c != null) {
						
						Rect size = new Rect(0, 0, mViewWidth, mViewHeight);
						// Options are read again on every frame, so changed settings show up on
						// the next frame without restarting the engine.
						renderer.setBigMoon(options.getWallpapersBigMoon());
						
						int offsetX = options.getWallpapersMoonOffsetX();
						int offsetY = options.getWallpapersMoonOffsetY(); 
						float scale = options.getWallpapersMoonScale();
						renderer.setMoonOffset(offsetX, offsetY);
						renderer.setScaleFactor(scale);
					
						renderer.render(c, size);
						
					}
				} catch (Exception e) {
					Log.d("WPS", "EXCEPTION: " + e.toString());
				} finally {
					try {
						if (c != null && holder != null)
							holder.unlockCanvasAndPost(c);
					} catch (Exception e) {
						Log.d("WPS", "EXCEPTION: " + e.toString());
					}
				}
			}

			// Dropping any pending frame first keeps at most one queued, even though several
			// callbacks call drawFrame.
			mHandler.removeCallbacks(mDrawThread);
			if (mVisible) {

				mHandler.postDelayed(mDrawThread, 1000 / mFrameRate);
			}

		}


		public void emulate() {
			try {
				
				Calendar now = Calendar.getInstance();
				mi = mc.basicCalc(now);
				// The bitmap is decoded only when these ids differ, instead of on every 50 ms
				// frame.
				if (mi.getPhase().getImageResId() != imageResID){
					imageResID = getBigMoonImageId(mi, location.getLatitude().isSouth());
					renderer.setMoonImage(BitmapFactory.decodeResource(getResources(), imageResID));
				}
				
			} catch (Exception e) {

			}
		}


		/**
		 * Maps the lit percentage to a drawable name. Values at or below 0.5 give mb0 and values
		 * at or above 99 give mb100. Any other value is floored, raised by 8 when under 42,
		 * rounded down to an even number and prefixed by phase. isSouth is not read.
		 */
		public int getBigMoonImageId(MoonInfo mi, boolean isSouth) {
			
		
			/*
			 * Zero
			 */
			if (mi.getVisible() <= 0.50) {
				return R.drawable.mb0;
			}

			/*
			 * One Hundred
			 */
			if (mi.getVisible() >= 99.00) {
				return R.drawable.mb100;
			}

			int visible = (int) Math.floor(mi.getVisible());

			/*
			 * Standard
			 */
			if (visible < 42) {
				// For example, 37.6 floors to 37, becomes 45, then 44, and gives "mb44" or
				// "mbp44". A value of 3.2 becomes 3, then 11, then 10.
				visible += 8;
			}
			if (visible % 2 != 0) {
				visible = (visible / 2) * 2;
			}

			String image = "mb";

			// waxing phases and full moon use "mb" images, the rest "mbp"
			MoonPhase phase = mi.getPhase();
			// Waxing crescent, first quarter, waxing gibbous and full keep "mb". Every other phase
			// uses "mbp".
			if (phase != MoonPhase.WaxingCrescent && phase != MoonPhase.WaxingGibbous
					&& phase != MoonPhase.FirstQuarter && phase != MoonPhase.Full) {
				image = "mbp";
			}

			String pathFormatter = "drawable/%s%02d";

			// Latin digits whatever the device's locale, as the drawables are named.
			String path = String.format(Locale.ROOT, pathFormatter, image, visible);

		

			// getIdentifier returns 0 when no drawable has that name.
			return getResources().getIdentifier(path, null, getPackageName());

		}

		
	}
	
}
