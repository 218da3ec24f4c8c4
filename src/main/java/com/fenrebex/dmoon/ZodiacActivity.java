package com.fenrebex.dmoon;

import android.app.Activity;

public class ZodiacActivity extends Activity {
}
