package com.fenrebex.dmoon;

import android.app.Activity;

public class AboutActivity extends Activity {
}
