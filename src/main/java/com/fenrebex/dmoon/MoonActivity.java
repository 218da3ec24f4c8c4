/*
 * Drives the main moon screen. It keeps a displayed date and a reference "today", recomputes moon
 * data for the displayed date through MoonCalc and Algo in emulate(), and paints every label and
 * image from that result in updateDynamicControls(). Buttons, swipes on the big moon image, the
 * trackball and the date picker move the displayed date by a day or a month, then repeat that
 * emulate-then-update pair. While the activity is resumed, one timer refreshes the data each
 * second and another steps a short small-moon animation every 50 ms, both handing their work to
 * the UI thread. Other screens receive the date and location through the shared MoonContext
 * singleton before they start.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import com.fenrebex.dmoon.model.calc.*;

public class MoonActivity extends Activity {

	/**
	 * Tag for this class's debug log line; the other log calls in the file pass their own literal
	 * tags.
	 */
	private static final String LOG_TAG = "clws.dmoon.MoonActivity";

	/**
	 * Zone read once when the activity is constructed; both calendars below and getUtcOffset use
	 * this same object.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * Default-style date format for the date label; unlike timeFormat it is never replaced.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateInstance();
	/**
	 * Not final: updateOptions replaces it with the format from Options, and every time label uses
	 * whatever it holds at the moment of formatting.
	 */
	private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	/**
	 * Moon data for the displayed date; emulate() replaces it on each run with a fresh result from
	 * mc.basicCalc and then fills it further.
	 */
	private MoonInfo mi;
	private MoonCalc mc;

	/**
	 * Refines phase, age, visibility and zodiac after MoonCalc; emulate() feeds it mi's values and
	 * copies its results back into mi.
	 */
	private Algo algo;

	/**
	 * The date being displayed. Day and month steps, the date picker and a calendar date left in
	 * MoonContext change it, while emulate() overwrites its clock time unless a custom time is
	 * set.
	 */
	private Calendar date = Calendar.getInstance(this.timeZone);
	/**
	 * The reference moment, either the device clock or the custom date and time from Options. Only
	 * a displayed day equal to it shows the live clock and the running since/until timers.
	 */
	private Calendar today = Calendar.getInstance(this.timeZone);

	/**
	 * Observer position. Its latitude's south flag mirrors swipe directions, rotates the big moon
	 * image and selects the southern phase icons.
	 */
	private Location location;

	/**
	 * Refresh timer at one tick per second; created in onResume and cancelled in onPause.
	 */
	private Timer myTimer;
	/**
	 * Animation timer at one tick per 50 ms, with the same lifecycle as myTimer.
	 */
	private Timer moonAnimationTimer;

	private ImageButton buttonBack, buttonForward;

	/**
	 * May be absent from the chosen layout, so both are null-checked before listeners are
	 * attached.
	 */
	private ImageButton buttonDownBack, buttonDownOptions;

	/** animation frame of the small moon image, -1 when idle */
	private int moonAnimationState = -1;

	/** animation direction of the small moon image: 1 forward, 0 backward */
	private int moonAnimationDirection = 1;

	private ImageView moonPhaseImage, bigMoonImage, zodiacImage, smallMoonImage;
	private TextView textDate, textTime, textGmtZone, textMoonPhase, textMoonPhaseDescription, textLocation,
			textLocationDescription;
	private TextView textLuminity, textZodiac;
	private TextView textAge, textAgeDays;
	private TextView textTimerLeft, textTimerRight;

	// status variables
	private boolean moonMode = true;

	private TextView textMoonrise, textMoonset, textZenith;
	private TextView textTimeFrom, textTimeFromDescription;
	private TextView textTimeTo, textTimeToDescription;
	private TextView textMoonriseTime, textMoonsetTime;
	private TextView textZenithTime;

	/**
	 * Seven day-of-week cells; the order of their slots depends on the calendar's first day of
	 * week, see setUpCalendar and setDayOfWeek.
	 */
	private ImageView[] imageDay = new ImageView[7];
	private TextView[] textDay = new TextView[7];

	/**
	 * Any of these may be missing from the chosen layout; onCreate attaches listeners only to
	 * those it finds.
	 */
	private ImageView imageHelp, imageFlashLigh, imageAstro, imageGarden;

	/** user options */
	private Options options = new Options(this);

	/** touch tracking on the big moon image */
	private float mouseX, mouseStartX;
	/**
	 * mouseX and mouseY hold the point where the last swipe step fired; mouseStartX and
	 * mouseStartY hold where the press began.
	 */
	private float mouseY, mouseStartY;
	private boolean trackMouse = false;
	/**
	 * Movement threshold in pixels: a drag must exceed it on its dominant axis to step the date,
	 * and a release within it of both reference points counts as a tap.
	 */
	private float sensitivity = 15;

	/** view is active */
	private boolean isRunning = false;

	/**
	 * Built in onCreate and handed to the DatePickerDialog created in onCreateDialog, so it must
	 * exist before the dialog is first shown.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;

	/**
	 * Key passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;

	/** provides location */
	private LocatorManager locatorManager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Stores the application context, not this activity, in the shared MoonContext singleton.
		super.onCreate(savedInstanceState);
		MoonContext.getInstance().Ctx = getApplicationContext();

		// Full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Together with the no-title request above, this must happen before setContentView;
		// requesting a window feature after content is set raises an exception.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = w.getDefaultDisplay();
		// Width and height are in pixels for the current orientation, which is why the check below
		// accepts the large size in either orientation.
		int width = display.getWidth();
		int height = display.getHeight();
		Log.i("MyLog", "display resolution:" + width + "x" + height);

		// The large layout needs at least 720 by 1100 pixels in either orientation and full-screen
		// mode enabled in Options: 800x1280 portrait passes, 720x1080 does not. Mode720p records
		// the choice in the shared MoonContext.
		if ((((width >= 720) && (height >= 1100)) || ((width >= 1100) && (height >= 720)))
				&& options.isFullScreenMode()) {
			setContentView(R.layout.main_layout_720);
			MoonContext.getInstance().Mode720p = true;
		} else {
			setContentView(R.layout.main_layout);
			MoonContext.getInstance().Mode720p = false;
		}

		// Must follow setContentView because it looks up a view inside the layout just set.
		updateActivityLayout();

		this.buttonBack = (ImageButton) findViewById(R.id.ImageButton01);
		this.buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backButtonClicked();
			}
		});

		this.buttonForward = (ImageButton) findViewById(R.id.ImageButton02);
		this.buttonForward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				forwardButtonClicked();
			}
		});

		// Tapping the date opens the picker dialog; the chosen day comes back through
		// dateSetListener.
		this.textDate = (TextView) findViewById(R.id.TextDate);

		this.textDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// Only year, month and day are replaced, so the displayed clock time survives, and then
		// data and labels are recomputed. DatePicker months are zero-based like Calendar.MONTH, so
		// no conversion is needed.
		this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				MoonActivity.this.date.set(Calendar.YEAR, year);
				MoonActivity.this.date.set(Calendar.MONTH, monthOfYear);
				MoonActivity.this.date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				emulate();
				updateDynamicControls();
			}
		};

		this.imageDay[0] = (ImageView) findViewById(R.id.ImageDay1);
		this.imageDay[1] = (ImageView) findViewById(R.id.ImageDay2);
		this.imageDay[2] = (ImageView) findViewById(R.id.ImageDay3);
		this.imageDay[3] = (ImageView) findViewById(R.id.ImageDay4);
		this.imageDay[4] = (ImageView) findViewById(R.id.ImageDay5);
		this.imageDay[5] = (ImageView) findViewById(R.id.ImageDay6);
		this.imageDay[6] = (ImageView) findViewById(R.id.ImageDay7);

		this.textDay[0] = (TextView) findViewById(R.id.TextDay1);
		this.textDay[1] = (TextView) findViewById(R.id.TextDay2);
		this.textDay[2] = (TextView) findViewById(R.id.TextDay3);
		this.textDay[3] = (TextView) findViewById(R.id.TextDay4);
		this.textDay[4] = (TextView) findViewById(R.id.TextDay5);
		this.textDay[5] = (TextView) findViewById(R.id.TextDay6);
		this.textDay[6] = (TextView) findViewById(R.id.TextDay7);

		// Needs textDay filled just above; it labels the seven cells in the same order that
		// setDayOfWeek later highlights.
		setUpCalendar();

		this.imageHelp = (ImageView) findViewById(R.id.help);
		if (this.imageHelp != null) {
			this.imageHelp.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartHelpActivity();
				}
			});
		}

		this.imageAstro = (ImageView) findViewById(R.id.astro);
		if (this.imageAstro != null) {
			this.imageAstro.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartAstroActivity();
				}
			});
		}

		this.imageGarden = (ImageView) findViewById(R.id.garden);
		if (this.imageGarden != null) {
			this.imageGarden.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartGardenActivity();
				}
			});
		}

		this.imageFlashLigh = (ImageView) findViewById(R.id.flashlight);
		if (this.imageFlashLigh != null) {
			this.imageFlashLigh.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					StartFlashLightActivity();

				}
			});
		}

		this.textMoonPhase = (TextView) findViewById(R.id.TextMoonPhase);
		this.textMoonPhaseDescription = (TextView) findViewById(R.id.TextMoonPhaseDescription);
		this.textLocation = (TextView) findViewById(R.id.TextLocation);
		this.textLocationDescription = (TextView) findViewById(R.id.TextLocationDescription);

		// Tapping the time or zone label jumps the displayed date back to the reference moment
		// held in today.
		OnClickListener timeClickListener = new OnClickListener() {
			public void onClick(View v) {
				MoonActivity.this.date.setTime(today.getTime());
				emulate();
				updateDynamicControls();
			}
		};

		this.textTime = (TextView) findViewById(R.id.TextTime);
		this.textTime.setOnClickListener(timeClickListener);

		this.textGmtZone = (TextView) findViewById(R.id.TextGmtZone);
		this.textGmtZone.setOnClickListener(timeClickListener);

		// Null-checked because a layout may lack the big image. The handler reads location, which
		// onCreate sets before any touch can be delivered.
		this.bigMoonImage = (ImageView) findViewById(R.id.BigMoonImage);
		if (this.bigMoonImage != null) {
			this.bigMoonImage.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					boolean result = true;
					switch (event.getAction()) {
					// A press records both the start point, used later to recognise a tap, and the
					// last-step point, used to measure drags.
					case MotionEvent.ACTION_DOWN:
						trackMouse = true;
						mouseX = event.getX();
						mouseY = event.getY();
						mouseStartX = event.getX();
						mouseStartY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						trackMouse = false;
						// A tap means the finger ended within sensitivity of the start point and
						// of the last step point on both axes; with the default of 15 that is at
						// most 15 px each way, and it opens the arc menu.
						if ((Math.abs(event.getY() - mouseStartY) <= sensitivity)
								&& (Math.abs(event.getX() - mouseStartX) <= sensitivity)
								& (Math.abs(event.getY() - mouseY) <= sensitivity)
								&& (Math.abs(event.getX() - mouseX) <= sensitivity)) {
							StartArcMenuActivity();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// The axis with the larger movement since the last step wins: horizontal
						// steps a day, vertical steps a month. Southern latitudes reverse every
						// direction because the big moon image is drawn rotated by 180 degrees
						// there. Example in the north: dragging right by 20 px goes back one day.
						if (Math.abs(event.getX() - mouseX) > Math.abs(event.getY() - mouseY)) {
							if (Math.abs(event.getX() - mouseX) > sensitivity) {
								if (location.getLatitude().isSouth()) {
									if (event.getX() > mouseX) {
										forwardButtonClicked();
									} else {
										backButtonClicked();
									}
								} else {
									if (event.getX() > mouseX) {
										backButtonClicked();
									} else {
										forwardButtonClicked();
									}
								}
								// Moving the reference point after each step lets a long drag keep
								// stepping: a continuous 50 px drag right in the north can step
								// back up to three days, one for each time the finger gets more
								// than 15 px past the last step.
								mouseX = event.getX();
								mouseY = event.getY();
							}
						} else {
							if (Math.abs(event.getY() - mouseY) > sensitivity) {
								if (location.getLatitude().isSouth()) {
									if (event.getY() > mouseY) {
										forwardMonthClicked();
									} else {
										backMonthClicked();
									}
								} else {
									if (event.getY() > mouseY) {
										backMonthClicked();
									} else {
										forwardMonthClicked();
									}
								}
								mouseX = event.getX();
								mouseY = event.getY();
							}
						}
						break;
					default:
						result = false;
						break;
					}
					return result;
				}
			});
		}

		// Shared by the rise, zenith and set labels and the small moon image. Returning true for
		// down and move keeps the gesture on this view, so it also gets the up event, which opens
		// the compass screen.
		OnTouchListener sowCompassActivityEvent = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					result = true;
					break;
				case MotionEvent.ACTION_MOVE:
					result = true;
					break;
				case MotionEvent.ACTION_UP:
					StartCompasActivity();
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		};

		// Shared by the timer and caption labels: each release toggles between moon mode and sun
		// mode, and both modes recompute and repaint.
		OnTouchListener switchModeEvent = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					result = true;
					break;
				case MotionEvent.ACTION_MOVE:
					result = true;
					break;
				case MotionEvent.ACTION_UP:
					if (moonMode) {
						setSunMode();
					} else {
						setMoonMode();
					}
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		};

		this.textAge = (TextView) findViewById(R.id.TextAge);
		this.textAgeDays = (TextView) findViewById(R.id.TextAgeDays);
		this.moonPhaseImage = (ImageView) findViewById(R.id.MoonPhaseImage);
		// The phase icon and, below, the visibility percentage both open the calendar in phases
		// mode.
		this.moonPhaseImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartCalendarActivity(true);
			}
		});

		this.textLuminity = (TextView) findViewById(R.id.TextLuminity);
		textLuminity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartCalendarActivity(true);
			}
		});

		this.zodiacImage = (ImageView) findViewById(R.id.ZodiacImage);
		this.zodiacImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartZodiacActivity();
			}
		});

		this.textZodiac = (TextView) findViewById(R.id.TextZodiac);
		this.textZodiac.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartZodiacActivity();
			}
		});

		this.textTimerLeft = (TextView) findViewById(R.id.TextTimerLeft);
		this.textTimerLeft.setOnTouchListener(switchModeEvent);
		this.textTimerRight = (TextView) findViewById(R.id.TextTimerRight);
		this.textTimerRight.setOnTouchListener(switchModeEvent);

		this.smallMoonImage = (ImageView) findViewById(R.id.SmallMoonImage);
		this.smallMoonImage.setOnTouchListener(sowCompassActivityEvent);

		this.textTimeFrom = (TextView) findViewById(R.id.TextTimeFrom);
		this.textTimeFrom.setOnTouchListener(switchModeEvent);
		this.textTimeFromDescription = (TextView) findViewById(R.id.TextTimeFromDescription);
		this.textTimeFromDescription.setOnTouchListener(switchModeEvent);

		this.textTimeTo = (TextView) findViewById(R.id.TextTimeTo);
		this.textTimeTo.setOnTouchListener(switchModeEvent);
		this.textTimeToDescription = (TextView) findViewById(R.id.TextTimeToDescription);
		this.textTimeToDescription.setOnTouchListener(switchModeEvent);

		this.textMoonrise = (TextView) findViewById(R.id.TextMoonrise);
		this.textMoonrise.setOnTouchListener(sowCompassActivityEvent);
		this.textMoonriseTime = (TextView) findViewById(R.id.TextMoonriseTime);
		this.textMoonriseTime.setOnTouchListener(sowCompassActivityEvent);

		this.textZenith = (TextView) findViewById(R.id.TextZenith);
		this.textZenith.setOnTouchListener(sowCompassActivityEvent);
		this.textZenithTime = (TextView) findViewById(R.id.TextZenithTime);
		this.textZenithTime.setOnTouchListener(sowCompassActivityEvent);

		this.textMoonset = (TextView) findViewById(R.id.TextMoonset);
		this.textMoonset.setOnTouchListener(sowCompassActivityEvent);
		this.textMoonsetTime = (TextView) findViewById(R.id.TextMoonsetTime);
		this.textMoonsetTime.setOnTouchListener(sowCompassActivityEvent);

		// RightButton closes this screen and LeftButton opens the options screen; either may be
		// absent from a layout.
		this.buttonDownBack = (ImageButton) findViewById(R.id.RightButton);
		if (this.buttonDownBack != null) {
			this.buttonDownBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		this.buttonDownOptions = (ImageButton) findViewById(R.id.LeftButton);
		if (this.buttonDownOptions != null) {
			this.buttonDownOptions.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(v.getContext(), OptionsActivity.class);
					startActivity(i);
				}
			});
		}

		// initialize LocatorManager for getting values later
		this.locatorManager = LocatorManager.getInstance(this);

		// Initialize MoonInfo
		this.mi = new MoonInfo();
		// Initialize MoonCalc
		this.mc = new MoonCalc();

		this.algo = new Algo();

		// Placeholder so emulate and the touch handler have a location; updateOptions just below
		// replaces it with the locator's position or its own default.
		this.location = new Location(new Latitude(50.4862043), new Longitude(0));

		// Order matters: updateOptions fixes location, today and the time format, then date takes
		// today's moment, and only then are the data computed and the views painted.
		updateOptions();
		this.date.setTime(this.today.getTime());
		emulate();
		updateDynamicControls();

		Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Calendar dt = Calendar.getInstance();
		double d = dt.get(Calendar.YEAR);
		double d1 = dt.get(Calendar.MONTH) + 1;
		double d2 = dt.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*********************** Buttons and controls events ***********************/

	@Override
	public boolean onTrackballEvent(MotionEvent m) {
		boolean result = false;
		// Any rightward trackball motion steps one day forward and any leftward motion one day
		// back; purely vertical motion goes to the default handling.
		if (m.getX() > 0) {
			forwardButtonClicked();
			result = true;
		} else if (m.getX() < 0) {
			backButtonClicked();
			result = true;
		} else {
			result = super.onTrackballEvent(m);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent m) {
		Log.d(LOG_TAG, "mainActivity.onTouchEvent() " + m.getAction());
		boolean result = false;
		switch (m.getAction()) {
		case MotionEvent.ACTION_UP:
			// The hit area spans the small moon image's width but reaches one image height above
			// and below it, so a release near the image also opens the compass. Every release
			// returns true; other actions go to the default handling.
			Rect r = new Rect(this.smallMoonImage.getLeft(), this.smallMoonImage.getTop()
					- this.smallMoonImage.getHeight(), this.smallMoonImage.getRight(), this.smallMoonImage.getBottom()
					+ this.smallMoonImage.getHeight());
			if (r.contains((int) m.getX(), (int) m.getY())) {
				StartCompasActivity();
			}
			result = true;
			break;
		default:
			result = super.onTouchEvent(m);
		}
		return result;
	}

	/*********************** Moon animation timer ***********************/

	private Runnable MoonAnimation_Timer_Tick = new Runnable() {
		public void run() {
			try {

				// State -1 means idle. A day or month step sets it to 0; each 50 ms tick then
				// advances it to 1 through 13 and shows frame state-1, so the sequence lasts 13
				// ticks, about 650 ms, and the 14th tick hides the image and returns to -1.
				if (moonAnimationState > -1) {
					moonAnimationState++;

					if (moonAnimationState > 13) {
						moonAnimationState = -1;
						smallMoonImage.setVisibility(View.INVISIBLE);
						return;
					}
					smallMoonImage.setVisibility(View.VISIBLE);
					int[] res;
					// Direction 1 plays the frames in order and 0 plays them reversed, matching a
					// step forward or back.
					if (moonAnimationDirection == 1) {
						res = new int[] { R.drawable.moon_m_01, R.drawable.moon_m_02, R.drawable.moon_m_03,
								R.drawable.moon_m_04, R.drawable.moon_m_05, R.drawable.moon_m_06, R.drawable.moon_m_07,
								R.drawable.moon_m_08, R.drawable.moon_m_09, R.drawable.moon_m_10, R.drawable.moon_m_11,
								R.drawable.moon_m_12, R.drawable.moon_m_13 };
					} else {
						res = new int[] { R.drawable.moon_m_13, R.drawable.moon_m_12, R.drawable.moon_m_11,
								R.drawable.moon_m_10, R.drawable.moon_m_09, R.drawable.moon_m_08, R.drawable.moon_m_07,
								R.drawable.moon_m_06, R.drawable.moon_m_05, R.drawable.moon_m_04, R.drawable.moon_m_03,
								R.drawable.moon_m_02, R.drawable.moon_m_01 };
					}
					smallMoonImage.setImageResource(res[moonAnimationState - 1]);

				} else {
					smallMoonImage.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
		}
	};

	/*********************** Main Timer ***********************/

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			try {
				// Re-runs the calculation each second so values and countdowns stay current while
				// the displayed time follows the clock.
				emulate();
				updateDynamicControls();
			} catch (Exception e) {
			}
		}
	};

	/*********************** Timer ***********************/

	private void MoonAnimation() {
		// Timer ticks arrive on the Timer's own thread and views may only be touched on the UI
		// thread, hence runOnUiThread; ticks that fire after onPause cleared isRunning post
		// nothing.
		if (this.isRunning)
			this.runOnUiThread(this.MoonAnimation_Timer_Tick);
	}

	private void TimerMethod() {
		if (this.isRunning)
			this.runOnUiThread(this.Timer_Tick);
	}

	/*********************** Options and emulators ***********************/

	public void updateOptions() {

		// The locator's position wins; when it has none, a fixed default position is used.
		this.location = locatorManager.getLocation();
		if (this.location == null) {
			this.location = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
		}

		// Only today's year, month and day change here; the next block sets its clock time. With a
		// custom date the reference day stays fixed rather than following the device date.
		if (this.options.isDateSelectionCustom()) {
			Calendar customDate = this.options.getCustomDate();
			this.today.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			this.today.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			this.today.set(Calendar.DATE, customDate.get(Calendar.DAY_OF_MONTH));
		} else {
			Calendar customDate = Calendar.getInstance();
			this.today.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			this.today.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			this.today.set(Calendar.DATE, customDate.get(Calendar.DAY_OF_MONTH));
		}

		// The time goes to both today and date, so the displayed moment shares today's clock time
		// after stepping days. Without a custom time, emulate() keeps overwriting date's time with
		// the live clock.
		if (this.options.isTimeSelectionCustom()) {
			Calendar customTime = this.options.getCustomTime();
			this.today.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			this.today.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			this.today.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			this.date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			this.date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			this.date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		} else {
			Calendar customTime = Calendar.getInstance(this.timeZone);
			this.today.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			this.today.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			this.today.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			this.date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			this.date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			this.date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		}

		// Replaces the static format used by every time label from here on.
		timeFormat = this.options.getTimeFormat();

		try {
			if (this.imageAstro != null) {
				if (!this.options.isShowAstroInfo()) {
					this.imageAstro.setVisibility(View.INVISIBLE);
				} else {
					this.imageAstro.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}

		// The flashlight icon is hidden on platform versions older than ECLAIR_MR1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {

			this.imageFlashLigh.setVisibility(View.INVISIBLE);

		}

	}

	public void emulate() {

		// With a live time, the displayed date keeps its year, month and day but takes the current
		// clock time at every call, so the one-second timer keeps the moon data moving.
		if (!this.options.isTimeSelectionCustom()) {
			Calendar curentTime = Calendar.getInstance(this.timeZone);
			this.date.set(Calendar.HOUR_OF_DAY, curentTime.get(Calendar.HOUR_OF_DAY));
			this.date.set(Calendar.MINUTE, curentTime.get(Calendar.MINUTE));
			this.date.set(Calendar.SECOND, curentTime.get(Calendar.SECOND));
		}

		Log.i("MAIN ACTIVITY: ", this.location.getLatitude().toString() + this.location.getLongitude().toString());
		// basicCalc builds a new MoonInfo for the displayed moment and advancedCalc then fills in
		// the location-dependent values on that same object, so the two calls must stay in this
		// order.
		this.mi = this.mc.basicCalc(this.date);
		// The offset in hours keeps its fraction: +5:30 (19800000 ms) gives 5.5.
		this.mc.advancedCalc(this.mi, this.location, this.getUtcOffset() / 1000d / 60d / 60d);

		try {

			// Algo starts from MoonCalc's phase, age and visibility, works on date and the offset
			// in hours, and its values are copied back into mi. An exception anywhere here is
			// swallowed, so fields not yet copied keep MoonCalc's values.
			algo.setUseTropicalZodiac(this.options.isUseTropicalZodiac());

			algo.setPhase2(this.mi.getPhase());
			algo.setAge2(this.mi.getAge());
			algo.setVisible2(this.mi.getVisible());

			algo.newPhase(this.date, this.getUtcOffset() / 1000d / 60d / 60d);
			algo.phasehunt(this.date, this.getUtcOffset() / 1000d / 60d / 60d);

			this.mi.setPhase(algo.getPhase2());
			this.mi.setAge(algo.getAge2());
			this.mi.setAge3((algo.getAge3(this.date)));
			this.mi.setAge3((algo.getAge3(this.date)));
			this.mi.setVisible(algo.getVisible2());
			this.mi.setZodiac(algo.getZodiac2());

		} catch (Exception e) {
		}

	}

	private void backButtonClicked() {
		// Steps one day back, recomputes and repaints, then starts the reverse small-moon
		// animation by setting its state to 0 for the next 50 ms tick.
		this.date.add(Calendar.DATE, -1);
		emulate();
		updateDynamicControls();

		this.moonAnimationDirection = 0;
		this.moonAnimationState = 0;

	}

	private void forwardButtonClicked() {
		// Steps one day forward, recomputes and repaints, then starts the forward small-moon
		// animation.
		this.date.add(Calendar.DATE, 1);
		emulate();
		updateDynamicControls();

		this.moonAnimationDirection = 1;
		this.moonAnimationState = 0;
	}

	private void backMonthClicked() {
		// Calendar.add clamps the day when the target month is shorter: 31 March minus one month
		// gives the last day of February.
		this.date.add(Calendar.MONTH, -1);
		emulate();
		updateDynamicControls();

		this.moonAnimationDirection = 0;
		this.moonAnimationState = 0;

	}

	private void forwardMonthClicked() {
		// Same clamping as backMonthClicked: 31 January plus one month gives the last day of
		// February.
		this.date.add(Calendar.MONTH, 1);
		emulate();
		updateDynamicControls();

		this.moonAnimationDirection = 1;
		this.moonAnimationState = 0;
	}

	/*********************** Lifecycle ***********************/

	@Override
	protected void onResume() {
		super.onResume();

		// start location manager
		this.locatorManager.setAutomaticEnabled(this.options.isLocationDetectionAutomatic());
		// The locator is started and each sub-locator is configured from Options; updateOptions
		// below then reads the locator's position.
		this.locatorManager.start();
		this.locatorManager.getCountryLocator().setEnabled(this.options.isLocationDetectionCountry());
		this.locatorManager.getCountryLocator().setCountry(this.options.getLocationCountry());
		this.locatorManager.getCoordinatesLocator().setEnabled(this.options.isLocationDetectionCoordinates());
		this.locatorManager.getCoordinatesLocator().setLocation(this.options.getLocationCoordinates());

		// A date left in MoonContext by another screen replaces the displayed date once, and the
		// flag is cleared so a later resume does not apply it again. The reference is taken over
		// as it is, without a copy.
		if (MoonContext.getInstance().CalendarDateSet) {
			this.date = MoonContext.getInstance().CalendarDate;
			MoonContext.getInstance().CalendarDateSet = false;
		}

		updateOptions();

		// isRunning must be true before the timers start or their first ticks would post nothing.
		// New Timer objects are needed on every resume because a cancelled java.util.Timer accepts
		// no further tasks.
		this.isRunning = true;
		this.myTimer = new Timer();
		this.moonAnimationTimer = new Timer();
		// Both schedules start at once: delay 0, then every 1000 ms here and every 50 ms for the
		// animation.
		this.myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}

		}, 0, 1000);
		this.moonAnimationTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				MoonAnimation();
			}

		}, 0, 50);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Clearing isRunning makes TimerMethod and MoonAnimation stop posting work even for a tick
		// that fires before cancel takes effect.
		this.isRunning = false;
		if (this.myTimer != null)
			this.myTimer.cancel();
		if (this.moonAnimationTimer != null)
			this.moonAnimationTimer.cancel();

		// stop locator manager
		this.locatorManager.stop();

	}

	/*********************** View controls code ***********************/

	private void updateDynamicControls() {

		this.textDate.setText(dateFormat.format(this.date.getTime()));
		setDayOfWeek(this.date);

		// Only when Utils.isDayEqual reports the displayed and reference calendars as the same day
		// are the clock and zone shown; any other day shows a prompt, and tapping it resets the
		// date through timeClickListener.
		if (Utils.isDayEqual(this.date, this.today)) {
			this.textTime.setText(timeFormat.format(this.date.getTime()));
			String str = " ";
			if (!this.options.isOffsetSelectionCustom()) {
				// Produces text such as "UTC +05:30", with the custom label in front when the
				// offset comes from Options.
				str = "UTC " + getTimeZoneOffsetString();
			} else {
				str = getString(R.string.custom);
				str += " UTC " + getTimeZoneOffsetString();
			}
			this.textGmtZone.setText(str);
		} else {
			this.textTime.setText(R.string.tap_here);
			this.textGmtZone.setText(R.string.reset_date);
		}

		// Big-moon frames indexed by the whole number of days in the moon's age; 31 entries, so
		// indices 0 to 30.
		int[] res = { R.drawable.mb01, R.drawable.mb03, R.drawable.mb04, R.drawable.mb05,

		R.drawable.mb06, R.drawable.mb07, R.drawable.mb08,

		R.drawable.mb09, R.drawable.mb10, R.drawable.mb11, R.drawable.mb12, R.drawable.mb13,

		R.drawable.mb14, R.drawable.mb15, R.drawable.mb16, R.drawable.mb16, R.drawable.mb17, R.drawable.mb18,

		R.drawable.mb19, R.drawable.mb20, R.drawable.mb21, R.drawable.mb22, R.drawable.mb225, R.drawable.mb23,

		R.drawable.mb24, R.drawable.mb25, R.drawable.mb26, R.drawable.mb27, R.drawable.mb28, R.drawable.mb29,

		R.drawable.mb01

		};

		if (this.location != null) {
			// North uses the phase's own icon; south picks an icon per phase from the fixed table
			// below, where Unknown and New share one icon.
			if (!this.location.getLatitude().isSouth()) {
				this.moonPhaseImage.setImageResource(this.mi.getPhase().getImageResId());
			} else {
				if (mi.getPhase() == MoonPhase.Unknown) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
				} else if (mi.getPhase() == MoonPhase.New) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
				} else if (mi.getPhase() == MoonPhase.WaxingCrescent) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_6);
				} else if (mi.getPhase() == MoonPhase.FirstQuarter) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_4);
				} else if (mi.getPhase() == MoonPhase.WaxingGibbous) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_8);
				} else if (mi.getPhase() == MoonPhase.Full) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_2);
				} else if (mi.getPhase() == MoonPhase.WaningGibbous) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_7);
				} else if (mi.getPhase() == MoonPhase.LastQuarter) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_3);
				} else if (mi.getPhase() == MoonPhase.WaningCrescent) {
					this.moonPhaseImage.setImageResource(R.drawable.ico_moon_5);
				}
			}
		} else {
			res = new int[] { R.drawable.mb01, R.drawable.mb03, R.drawable.mb04, R.drawable.mb05,

			R.drawable.mb06, R.drawable.mb07, R.drawable.mb08,

			R.drawable.mb09, R.drawable.mb10, R.drawable.mb11, R.drawable.mb12, R.drawable.mb13,

			R.drawable.mb14, R.drawable.mb15, R.drawable.mb16, R.drawable.mb16, R.drawable.mb17, R.drawable.mb18,

			R.drawable.mb19, R.drawable.mb20, R.drawable.mb21, R.drawable.mb22, R.drawable.mb225, R.drawable.mb23,

			R.drawable.mb24, R.drawable.mb25, R.drawable.mb26, R.drawable.mb27, R.drawable.mb28, R.drawable.mb29,

			R.drawable.mb01

			};
			this.moonPhaseImage.setImageResource(this.mi.getPhase().getImageResId());
		}

		// Truncates age to whole days and clamps into the table: age 14.7 gives index 14, a
		// negative age gives 0, and 31 or more gives 30.
		int image_index = (int) this.mi.getAge();
		if (image_index < 0) {
			image_index = 0;
		}
		if (image_index >= res.length) {
			image_index = res.length - 1;
		}
		int img_index_resolved = res[image_index];

		// In the south the frame is decoded and rotated 180 degrees with a Matrix into a new
		// bitmap; in the north the resource is set directly.
		if (this.location.getLatitude().isSouth()) {
			// rotate moon picture
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), img_index_resolved);

			Matrix matrix = new Matrix();
			matrix.postRotate(180f);

			Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(),
					matrix, true);
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
			this.bigMoonImage.setImageDrawable(bmd);

		} else {

			this.bigMoonImage.setImageResource(img_index_resolved);
		}

		this.zodiacImage.setImageResource(this.mi.getZodiac().getImageResId());
		this.textZodiac.setText((this.mi.getZodiac().getStringResId()));

		this.textMoonPhase.setText(this.mi.getPhase().getStringResId());

		try {
			this.textLocation.setText(this.location.getLatitude().toString(true) + " "
					+ this.location.getLongitude().toString(true));
		} catch (Exception e) {
		}

		// The format pads to width 4 with one decimal: 42.34 shows "42.3 %" and 5 shows " 5.0 %".
		this.textLuminity.setText(String.format("%1$4.1f", this.mi.getVisible()) + " %");

		// Moon mode shows the age from getAge3 with rise, zenith and set times; sun mode below
		// shows the day of year and sun times.
		if (this.moonMode) {

			this.textAge.setText(String.format("%1$4.1f", this.mi.getAge3()));

			this.textAgeDays.setText(R.string.days);

			// With both a rise and a set, the earlier one goes in the left column. When rise comes
			// first their midpoint is labelled zenith; when set comes first the rise data go to
			// the right-hand views and the midpoint is labelled nadir, e.g. set 06:00 and rise
			// 18:00 give nadir 12:00.
			if (this.mi.getMoonrise().getSet() && this.mi.getMoonset().getSet()) {
				if (this.mi.getMoonrise().getTimeStamp().getTimeInMillis() <= this.mi.getMoonset().getTimeStamp()
						.getTimeInMillis()) {

					updateMoonRaise(this.mi, this.date, this.textTimerLeft, this.textTimeFromDescription,
							this.textTimeFrom, this.textMoonriseTime, this.textMoonrise);

					updateMoonSet(this.mi, this.date, this.textTimerRight, this.textTimeToDescription, this.textTimeTo,
							this.textMoonsetTime, this.textMoonset);

					// Integer average of the two instants in milliseconds: rise 20:00 and set
					// 04:00 the next day give 00:00.
					long zenithTime = (this.mi.getMoonrise().getTimeStamp().getTimeInMillis() + this.mi.getMoonset()
							.getTimeStamp().getTimeInMillis()) / 2;
					Date zenithDate = new Date(zenithTime);
					this.textZenithTime.setText(timeFormat.format(zenithDate));
					this.textZenith.setText(R.string.zenith);
				} else {

					updateMoonRaise(this.mi, this.date, this.textTimerRight, this.textTimeToDescription,
							this.textTimeTo, this.textMoonsetTime, this.textMoonset);

					updateMoonSet(this.mi, this.date, this.textTimerLeft, this.textTimeFromDescription,
							this.textTimeFrom, this.textMoonriseTime, this.textMoonrise);

					long zenithTime = (this.mi.getMoonset().getTimeStamp().getTimeInMillis() + this.mi.getMoonrise()
							.getTimeStamp().getTimeInMillis()) / 2;
					Date zenithDate = new Date(zenithTime);
					this.textZenithTime.setText(timeFormat.format(zenithDate));
					this.textZenith.setText(R.string.nadir);
				}
			} else {
				// With a rise or set missing no midpoint is formed, so the zenith shows a
				// placeholder; with neither event the set's message text takes its place.
				this.textZenith.setText(R.string.zenith);
				this.textZenithTime.setText("--:--");

				updateMoonRaise(this.mi, this.date, this.textTimerLeft, this.textTimeFromDescription, this.textTimeFrom,
						this.textMoonriseTime, this.textMoonrise);
				updateMoonSet(this.mi, this.date, this.textTimerRight, this.textTimeToDescription, this.textTimeTo,
						this.textMoonsetTime, this.textMoonset);

				if (!this.mi.getMoonrise().getSet() && !this.mi.getMoonset().getSet()) {
					this.textZenithTime.setText(this.mi.getMoonset().getMessage());
				}
			}

		} else {

			// Sun mode: the age field shows the day of year, e.g. 1 February gives 32.
			int yy = this.date.get(Calendar.DAY_OF_YEAR);

			this.textAge.setText("" + yy);
			this.textAgeDays.setText(R.string.day);

			// SunCalc receives the offset in hours with its fraction, as the moon calculation
			// does.
			SunCalc sc = new SunCalc(this.date, this.location, this.getUtcOffset() / 1000d / 60d / 60d);

			// Compares only the year, month and day of date and today, through Date's field
			// constructor.
			Date d1 = new Date(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date
					.get(Calendar.DAY_OF_MONTH));
			Date d2 = new Date(this.today.get(Calendar.YEAR), this.today.get(Calendar.MONTH), this.today
					.get(Calendar.DAY_OF_MONTH));

			if (d1.getTime() == d2.getTime()) {
				// real date - remaining time
				this.textTimerLeft.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));
				this.textTimerRight.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));

				// Differences use only hour and minute fields, as minutes since midnight: now
				// 14:05 and sunrise 06:20 give 845 - 380 = 465 minutes, shown as "07:45"; seconds
				// are ignored.
				NumberFormat nf = new DecimalFormat("00");
				int deltamin;
				int deltahour;
				if (this.date.getTimeInMillis() > sc.getRiseTime().getTimeInMillis()) {
					this.textTimeFromDescription.setText(R.string.time_since);
					deltamin = (this.date.get(Calendar.MINUTE) + this.date.get(Calendar.HOUR_OF_DAY) * 60)
							- (sc.getRiseTime().get(Calendar.MINUTE) + sc.getRiseTime().get(Calendar.HOUR_OF_DAY)
									* 60);
					deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					this.textTimerLeft.setText(nf.format(deltahour) + ":" + nf.format(deltamin));

				} else {
					this.textTimeFromDescription.setText(R.string.time_until);
					deltamin = (sc.getRiseTime().get(Calendar.MINUTE) + sc.getRiseTime().get(Calendar.HOUR_OF_DAY) * 60)
							- (this.date.get(Calendar.MINUTE) + this.date.get(Calendar.HOUR_OF_DAY) * 60);
					deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					this.textTimerLeft.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				}

				if (this.date.getTimeInMillis() > sc.getSetTime().getTimeInMillis()) {
					this.textTimeToDescription.setText(R.string.time_since);
					deltamin = (this.date.get(Calendar.MINUTE) + this.date.get(Calendar.HOUR_OF_DAY) * 60)
							- (sc.getSetTime().get(Calendar.MINUTE) + sc.getSetTime().get(Calendar.HOUR_OF_DAY) * 60);
					deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					this.textTimerRight.setText(nf.format(deltahour) + ":" + nf.format(deltamin));

				} else {
					this.textTimeToDescription.setText(R.string.time_until);
					deltamin = (sc.getSetTime().get(Calendar.MINUTE) + sc.getSetTime().get(Calendar.HOUR_OF_DAY) * 60)
							- (this.date.get(Calendar.MINUTE) + this.date.get(Calendar.HOUR_OF_DAY) * 60);
					deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					this.textTimerRight.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				}
			} else {
				// Away from today both timers show a zeroed value in the dimmed color.
				this.textTimerLeft.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
				this.textTimerLeft.setText("00:00");
				this.textTimerRight.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
				this.textTimerRight.setText("00:00");
			}

			this.textMoonriseTime.setText(timeFormat.format(sc.getRiseTime().getTime()));
			this.textMoonsetTime.setText(timeFormat.format(sc.getSetTime().getTime()));

			// The solar zenith is taken as the midpoint of sunrise and sunset: 06:00 and 20:00
			// give 13:00.
			long zenithTime = (sc.getRiseTime().getTimeInMillis() + sc.getSetTime().getTimeInMillis()) / 2;
			Date zenithDate = new Date(zenithTime);
			this.textZenithTime.setText(timeFormat.format(zenithDate));
		}
	}

	/*********************** view modes ***********************/

	private void setMoonMode() {
		// Restores the moon captions and colors, then recomputes and repaints so the values match
		// the new mode at once.
		this.moonMode = true;

		this.textTimeFromDescription.setText(R.string.time_since);
		this.textTimeFrom.setText(R.string.time_moonrise);

		this.textTimeToDescription.setText(R.string.time_until);
		this.textTimeTo.setText(R.string.time_moonset);

		this.textMoonrise.setText(R.string.moonrise);

		this.textZenith.setText(R.string.zenith);
		this.textMoonset.setText(R.string.moonset);

		this.textTimerLeft.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
		this.textTimerRight.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));

		this.textTimeFromDescription.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeFrom.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeToDescription.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeTo.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));

		this.textMoonrise.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
		this.textZenith.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
		this.textMoonset.setTextColor(Color.rgb(0x4C, 0x73, 0x99));

		this.textMoonriseTime.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
		this.textZenithTime.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
		this.textMoonsetTime.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));

		this.textAge.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
		this.textAgeDays.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));

		emulate();
		updateDynamicControls();
	}

	private void setSunMode() {
		// Also forces the four timer captions visible, because moon mode hides them on other days
		// or when an event is missing.
		this.moonMode = false;

		this.textTimeFromDescription.setVisibility(View.VISIBLE);
		this.textTimeFrom.setVisibility(View.VISIBLE);
		this.textTimeToDescription.setVisibility(View.VISIBLE);
		this.textTimeTo.setVisibility(View.VISIBLE);

		this.textTimeFromDescription.setText(R.string.time_since);
		this.textTimeFrom.setText(R.string.time_sunrise);

		this.textTimeToDescription.setText(R.string.time_until);
		this.textTimeTo.setText(R.string.time_sunset);

		this.textMoonrise.setText(R.string.sunrise);

		this.textZenith.setText(R.string.zenith);
		this.textMoonset.setText(R.string.sunset);

		this.textTimerLeft.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));
		this.textTimerRight.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));

		this.textTimeFromDescription.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeFrom.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeToDescription.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));
		this.textTimeTo.setTextColor(Color.rgb(0x94, 0xA2, 0xB4));

		this.textMoonrise.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
		this.textZenith.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
		this.textMoonset.setTextColor(Color.rgb(0x4C, 0x73, 0x99));

		this.textMoonriseTime.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));
		this.textZenithTime.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));
		this.textMoonsetTime.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));

		this.textAge.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));
		this.textAgeDays.setTextColor(Color.rgb(0xFB, 0xFD, 0xCB));

		emulate();
		updateDynamicControls();
	}

	/*********************** text labels utils ***********************/

	private void updateMoonRaise(MoonInfo mi, Calendar dt, TextView TextTimerLeft,
			TextView TextTimerLeftDescription, TextView textTimeFrom, TextView textMoonriseTime,
			TextView textMoonrise) {

		// The caller picks which column receives the rise data, so the parameter names need not
		// match the views passed in. With a known rise its time is shown and, on the reference
		// day, the timer counts since or until it; other days get a zeroed dimmed timer with
		// hidden captions, and an unknown rise gets a placeholder time.
		if (mi.getMoonrise().getSet()) {
			// next moonrise

			textTimeFrom.setText(R.string.time_moonrise);
			textMoonriseTime.setText(timeFormat.format(mi.getMoonrise().getTimeStamp().getTime()));
			textMoonrise.setText(R.string.moonrise);

			// The day comparison reads the fields date and today rather than the dt parameter; in
			// every call shown dt is this.date.
			Date d1 = new Date(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date
					.get(Calendar.DAY_OF_MONTH));
			Date d2 = new Date(this.today.get(Calendar.YEAR), this.today.get(Calendar.MONTH), this.today
					.get(Calendar.DAY_OF_MONTH));

			if (d1.getTime() == d2.getTime()) {
				TextTimerLeft.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
				TextTimerLeftDescription.setVisibility(View.VISIBLE);
				textTimeFrom.setVisibility(View.VISIBLE);

				if (dt.getTimeInMillis() > mi.getMoonrise().getTimeStamp().getTimeInMillis()) {
					TextTimerLeftDescription.setText(R.string.time_since);
					NumberFormat nf = new DecimalFormat("00");
					// Example: now 14:05 and moonrise 09:50 give 845 - 590 = 255 minutes, which
					// splits into 4 hours and 15 minutes and shows "04:15".
					int deltamin = (dt.get(Calendar.MINUTE) + dt.get(Calendar.HOUR_OF_DAY) * 60)
							- (mi.getMoonrise().getTimeStamp().get(Calendar.MINUTE) + mi.getMoonrise().getTimeStamp()
									.get(Calendar.HOUR_OF_DAY)
									* 60);
					int deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					TextTimerLeft.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				} else {
					TextTimerLeftDescription.setText(R.string.time_until);
					// Until case: moonrise 21:30 and now 19:45 give 1290 - 1185 = 105 minutes,
					// shown as "01:45".
					int deltamin = (mi.getMoonrise().getTimeStamp().get(Calendar.MINUTE) + mi.getMoonrise()
							.getTimeStamp().get(Calendar.HOUR_OF_DAY)
							* 60)
							- (dt.get(Calendar.MINUTE) + dt.get(Calendar.HOUR_OF_DAY) * 60);
					int deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					NumberFormat nf = new DecimalFormat("00");
					TextTimerLeft.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				}
			} else {
				TextTimerLeft.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
				TextTimerLeft.setText("00:00");
				TextTimerLeftDescription.setVisibility(View.INVISIBLE);
				textTimeFrom.setVisibility(View.INVISIBLE);
			}
		} else {
			textTimeFrom.setText(R.string.time_moonrise);
			textMoonrise.setText(R.string.moonrise);

			textMoonriseTime.setText("--:--");

			TextTimerLeft.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
			TextTimerLeft.setText("00:00");
			TextTimerLeftDescription.setVisibility(View.INVISIBLE);
			textTimeFrom.setVisibility(View.INVISIBLE);
		}
	}

	private void updateMoonSet(MoonInfo mi, Calendar dt, TextView TextTimerRight,
			TextView TextTimerRightDescription, TextView textTimeTo, TextView textMoonsetTime,
			TextView textMoonset) {

		// Mirror of updateMoonRaise for the set event, with the same reference-day check, minute
		// arithmetic, dimmed zero timer and placeholders.
		if (mi.getMoonset().getSet()) {
			// next moonset

			textTimeTo.setText(R.string.time_moonset);
			textMoonsetTime.setText(timeFormat.format(mi.getMoonset().getTimeStamp().getTime()));
			textMoonset.setText(R.string.moonset);

			Date d1 = new Date(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date
					.get(Calendar.DAY_OF_MONTH));
			Date d2 = new Date(this.today.get(Calendar.YEAR), this.today.get(Calendar.MONTH), this.today
					.get(Calendar.DAY_OF_MONTH));

			if (d1.getTime() == d2.getTime()) {
				TextTimerRight.setTextColor(Color.rgb(0xD0, 0xDA, 0xEA));
				TextTimerRightDescription.setVisibility(View.VISIBLE);
				textTimeTo.setVisibility(View.VISIBLE);

				// Example: now 03:10 and moonset 05:00 take the until branch, 300 - 190 = 110
				// minutes, shown as "01:50".
				if (dt.getTimeInMillis() > mi.getMoonset().getTimeStamp().getTimeInMillis()) {
					TextTimerRightDescription.setText(R.string.time_since);
					NumberFormat nf = new DecimalFormat("00");
					int deltamin = (dt.get(Calendar.MINUTE) + dt.get(Calendar.HOUR_OF_DAY) * 60)
							- (mi.getMoonset().getTimeStamp().get(Calendar.MINUTE) + mi.getMoonset().getTimeStamp()
									.get(Calendar.HOUR_OF_DAY)
									* 60);
					int deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					TextTimerRight.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				} else {
					TextTimerRightDescription.setText(R.string.time_until);
					int deltamin = (mi.getMoonset().getTimeStamp().get(Calendar.MINUTE) + mi.getMoonset()
							.getTimeStamp().get(Calendar.HOUR_OF_DAY)
							* 60)
							- (dt.get(Calendar.MINUTE) + dt.get(Calendar.HOUR_OF_DAY) * 60);
					int deltahour = deltamin / 60;
					deltamin -= (deltahour * 60);
					NumberFormat nf = new DecimalFormat("00");
					TextTimerRight.setText(nf.format(deltahour) + ":" + nf.format(deltamin));
				}
			} else {
				TextTimerRight.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
				TextTimerRight.setText("00:00");
				TextTimerRightDescription.setVisibility(View.INVISIBLE);
				textTimeTo.setVisibility(View.INVISIBLE);
			}

		} else {
			textTimeTo.setText(R.string.time_moonset);
			textMoonset.setText(R.string.moonset);

			textMoonsetTime.setText("--:--");

			TextTimerRight.setTextColor(Color.rgb(0x4C, 0x73, 0x99));
			TextTimerRight.setText("00:00");
			TextTimerRightDescription.setVisibility(View.INVISIBLE);
			textTimeTo.setVisibility(View.INVISIBLE);
		}

	}

	private void setUpCalendar() {
		// The calendar's first day of week decides the order: Sunday-first uses dow1 to dow7 in
		// order, otherwise the cells start at dow2 and dow1 goes last. setDayOfWeek must follow
		// the same rule so the highlight lands on the right label.
		if (this.date.getFirstDayOfWeek() == Calendar.SUNDAY) {
			this.textDay[0].setText(R.string.dow1);
			this.textDay[1].setText(R.string.dow2);
			this.textDay[2].setText(R.string.dow3);
			this.textDay[3].setText(R.string.dow4);
			this.textDay[4].setText(R.string.dow5);
			this.textDay[5].setText(R.string.dow6);
			this.textDay[6].setText(R.string.dow7);
		} else {
			this.textDay[0].setText(R.string.dow2);
			this.textDay[1].setText(R.string.dow3);
			this.textDay[2].setText(R.string.dow4);
			this.textDay[3].setText(R.string.dow5);
			this.textDay[4].setText(R.string.dow6);
			this.textDay[5].setText(R.string.dow7);
			this.textDay[6].setText(R.string.dow1);
		}
	}

	private int getUtcOffset() {
		int result;
		// A custom offset from Options wins; otherwise the zone's offset at the displayed instant,
		// which includes daylight saving in effect on that date. The result is in milliseconds,
		// e.g. 19800000 for +05:30.
		if (this.options.isOffsetSelectionCustom()) {
			result = this.options.getCustomOffset().getMilliseconds();
		} else {
			result = this.timeZone.getOffset(this.date.getTimeInMillis());
		}
		return result;
	}

	private int getGmtOffset() {
		int result;
		if (this.options.isOffsetSelectionCustom()) {
			result = this.options.getCustomOffset().getMilliseconds();
		} else {
			// The raw offset leaves out daylight saving: a +01:00 zone with summer time gives
			// 3600000 here all year, while getUtcOffset gives 7200000 in summer.
			result = this.timeZone.getRawOffset();
		}
		return result;
	}

	private String getTimeZoneOffsetString() {
		int utco = getUtcOffset();
		int tzMills = Math.abs(utco);
		// Works on the absolute value and prefixes the sign: -19800000 gives 5 hours and 330 - 300
		// = 30 minutes, so "-05:30"; zero gives "+00:00".
		int tzHours = tzMills / 1000 / 60 / 60;
		int tzMinutes = tzMills / 1000 / 60 - (tzHours * 60);
		NumberFormat nf = new DecimalFormat("00");
		String result = utco < 0 ? "-" : "+";
		result = result + nf.format(tzHours) + ":" + nf.format(tzMinutes);
		return result;

	}

	private String getTimeZoneGmtString() {
		// Same formatting as getTimeZoneOffsetString, applied to the raw offset from getGmtOffset.
		int utco = getGmtOffset();
		int tzMills = Math.abs(utco);
		int tzHours = (tzMills) / 1000 / 60 / 60;
		int tzMinutes = (tzMills) / 1000 / 60 - (tzHours * 60);
		NumberFormat nf = new DecimalFormat("00");
		String result = utco < 0 ? "-" : "+";
		result = result + nf.format(tzHours) + ":" + nf.format(tzMinutes);
		return result;

	}

	private void setDayOfWeek(Calendar dt) {
		// Maps the day of week to a cell index with the same first-day rule as setUpCalendar: with
		// Monday first, Wednesday gives 2 and Sunday gives 6. pos starts at 0, so an unmatched
		// value highlights the first cell.
		int dow = dt.get(Calendar.DAY_OF_WEEK);
		int pos = 0;

		if (dt.getFirstDayOfWeek() == Calendar.SUNDAY) {
			switch (dow) {
			case Calendar.SUNDAY:
				pos = 0;
				break;
			case Calendar.MONDAY:
				pos = 1;
				break;
			case Calendar.TUESDAY:
				pos = 2;
				break;
			case Calendar.WEDNESDAY:
				pos = 3;
				break;
			case Calendar.THURSDAY:
				pos = 4;
				break;
			case Calendar.FRIDAY:
				pos = 5;
				break;
			case Calendar.SATURDAY:
				pos = 6;
				break;
			default:
				break;
			}
		} else {
			switch (dow) {
			case Calendar.SUNDAY:
				pos = 6;
				break;
			case Calendar.MONDAY:
				pos = 0;
				break;
			case Calendar.TUESDAY:
				pos = 1;
				break;
			case Calendar.WEDNESDAY:
				pos = 2;
				break;
			case Calendar.THURSDAY:
				pos = 3;
				break;
			case Calendar.FRIDAY:
				pos = 4;
				break;
			case Calendar.SATURDAY:
				pos = 5;
				break;
			default:
				break;
			}
		}

		// Exactly one cell gets the current-day image and the other six are reset to the plain
		// one, which clears the previous highlight.
		for (int i = 0; i < 7; i++) {
			if (pos == i) {
				this.imageDay[i].setImageResource(R.drawable.calendar_day_current);
			} else {
				this.imageDay[i].setImageResource(R.drawable.calendar_day);
			}
		}

	}

	/*********************** activities ***********************/

	protected void StartCalendarActivity(boolean phases) {
		// The displayed date is cloned into MoonContext, so later steps here do not change the
		// copy the next screen reads, and the location is rebuilt from plain double values; the
		// phases argument is passed on through PhasesMode.
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		MoonContext.getInstance().PhasesMode = phases;
		Intent i = new Intent(this, CalendarActivity.class);
		startActivity(i);
	}

	protected void StartHelpActivity() {
		// Help and flashlight share no date or location, so they start directly.
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);
	}

	protected void StartAstroActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, AstroActivity.class);
		startActivity(i);
	}

	protected void StartGardenActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, GardenActivity.class);
		startActivity(i);
	}

	protected void StartFlashLightActivity() {
		Intent i = new Intent(this, FlashLightActivity.class);
		startActivity(i);
	}

	protected void StartZodiacActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, ZodiacActivity.class);
		startActivity(i);
	}

	protected void StartCompasActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, CompassPlusActivity.class);
		startActivity(i);
	}

	protected void StartArcMenuActivity() {

		// Stores date and location like the other launchers, then logs both this activity's
		// location and a copy built from the one just stored in MoonContext.
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());

		Location l2 = new Location(MoonContext.getInstance().Location.getLatitude(),
				MoonContext.getInstance().Location.getLongitude());

		// printing location
		Log.i("ZZ ACTIVITY: l1: ", this.location.getLatitude().toString() + this.location.getLongitude().toString());
		Log.i("ZZ ACTIVITY: l2: ", l2.getLatitude().toString() + l2.getLongitude().toString());

		Intent i = new Intent(this, ArcMenuActivity.class);
		startActivity(i);
	}

	protected void StartBrightnessActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, BrightnessActivity.class);
		startActivity(i);
	}

	protected void StartPhasesListActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, PhasesListActivity.class);
		startActivity(i);
	}

	protected void StartRaiseSetActivity() {
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		MoonContext.getInstance().Location = new Location(this.location.getLatitude().getDoubleValue(),
				this.location.getLongitude().getDoubleValue());
		Intent i = new Intent(this, RaiseSetActivity.class);
		startActivity(i);
	}

	protected void StartApogeePerigeeActivity() {
		// Only the date is shared for this screen; the location in MoonContext keeps whatever it
		// held before.
		MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
		Intent i = new Intent(this, ApogeePerigeeActivity.class);
		startActivity(i);
	}

	protected void StartShareActivity() {

		// Builds plain text with the age, phase name and rise and set times, using "--:--" for a
		// missing event, and offers it through the system chooser. The age here comes from getAge,
		// while the main screen shows getAge3.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String moonriseText;
		if (this.mi.getMoonrise().getSet()) {
			moonriseText = timeFormat.format(this.mi.getMoonrise().getTimeStamp().getTime());
		} else {
			moonriseText = "--:--";
		}

		String moonsetText;
		if (this.mi.getMoonset().getSet()) {
			moonsetText = timeFormat.format(this.mi.getMoonset().getTimeStamp().getTime());
		} else {
			moonsetText = "--:--";
		}

		String text = "http://moonapp.example\n";

		// Same width-4, one-decimal format as the screen: an age of 9.26 gives " 9.3".
		text += this.getString(R.string.age) + ": " + String.format("%1$4.1f", this.mi.getAge()) + "\n";
		text += this.getString(R.string.phase) + ": " + this.getString(this.mi.getPhase().getStringResId()) + "\n";
		text += this.getString(R.string.moonrise) + ": " + moonriseText + "\n";
		text += this.getString(R.string.moonset) + ": " + moonsetText + "\n";
		text += "*****\nDeluxe Moon\n";

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Current Moon Data");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(shareIntent, "Share Current Moon Data"));

	}

	/*********************** options menu ***********************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Each known menu id opens its screen and returns true; an unknown id returns false so the
		// framework may handle it. The equinox entry shares only the date through MoonContext.
		switch (item.getItemId()) {
		case R.id.share:
			StartShareActivity();
			break;
		case R.id.compass:
			StartCompasActivity();
			break;
		case R.id.calendar:
			StartCalendarActivity(true);
			break;
		case R.id.zodiac:
			StartZodiacActivity();
			break;
		case R.id.brightness:
			StartBrightnessActivity();
			break;
		case R.id.phasecalendar:
			StartPhasesListActivity();
			break;
		case R.id.riseset:
			StartRaiseSetActivity();
			break;
		case R.id.apogeeperigee:
			StartApogeePerigeeActivity();
			break;
		case R.id.flashlight:
			startActivity(new Intent(this, FlashLightActivity.class));
			break;
		case R.id.equinox:
			MoonContext.getInstance().CurrentDate = (Calendar) this.date.clone();
			startActivity(new Intent(this, EquinoxSolsticeActivity.class));
			break;
		case R.id.location:
			startActivity(new Intent(this, LocationActivity.class));
			break;
		case R.id.options:
			startActivity(new Intent(this, OptionsActivity.class));
			break;
		case R.id.references:
			startActivity(new Intent(this, ReferencesActivity.class));
			break;
		case R.id.support:
			startActivity(new Intent(this, SupportActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			result = false;
		}
		return result;
	}

	/*********************** events ***********************/

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the date dialog id is handled; the picker opens at date's year, month and day, and
		// any other id returns null.
		Dialog result = null;
		switch (id) {
		case DATE_DIALOG_ID:
			result = new DatePickerDialog(this, this.dateSetListener, this.date.get(Calendar.YEAR), this.date
					.get(Calendar.MONTH), this.date.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return result;
	}

	/*********************** layout ***********************/

	private void updateActivityLayout() {
		// Sets the tablet background on the tabletbg view only when memoryClass exceeds 30 and the
		// screen is taller than 1000 px; the view may be missing, and any exception leaves the
		// layout unchanged.
		try {
			View backgroundLayout = findViewById(R.id.tabletbg);

			ActivityManager actvityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			actvityManager.getMemoryInfo(mInfo);

			int memoryClass = 24;

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			if (backgroundLayout != null) {
				if ((memoryClass > 30) && (height > 1000)) {
					backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
				}
			}
		} catch (Exception e) {

		}
	}

}
