package com.fenrebex.dmoon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here: `mvn -B -q test -Dtest=StartApp [-Dactivity=AstroActivity] [-Ddate=2024:1:25]`.
 * Starts MoonActivity (or the named activity of the app) as the system would, lets it run its
 * first update, prints the texts on the screen and writes a picture of it. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "MoonActivity");
		Class<? extends Activity> type = Class.forName(name.contains(".") ? name : "com.fenrebex.dmoon." + name)
				.asSubclass(Activity.class);
		// -Ddate=2024:1:25 first sets that custom date in the options, as a user does on the options screen.
		if (System.getProperty("date") != null) {
			Options options = new Options(RuntimeEnvironment.getApplication());
			options.setDateSelectionCustom();
			options.setCustomDate(new MDate(System.getProperty("date")));
		}
		Activity activity = Robolectric.buildActivity(type).setup().get();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", type.getSimpleName() + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + file);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			System.out.println(id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
