package com.fenrebex.dmoon;

import android.app.Activity;

public class EquinoxSolsticeActivity extends Activity {
}
