package com.fenrebex.dmoon;

import android.app.Activity;

public class ApogeePerigeeActivity extends Activity {
}
