package com.fenrebex.dmoon;

import android.app.Activity;

public class SupportActivity extends Activity {
}
