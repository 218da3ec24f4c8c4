package com.fenrebex.dmoon;

import android.app.Activity;

public class CalendarActivity extends Activity {
}
