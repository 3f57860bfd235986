package com.talranex.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.rendaren.UCam.R;
import com.talranex.common.tools.ETVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/** The help picture for the OEM and language shows its top, also after a drag made before it was shown; a drag up shows rows further down. */
	@Test
	public void helpPictureByOemAndLanguageScrolls() {
		// Only the activity stack is cleared; the other shared state is kept.
		Start.stack.clear();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		Start.launch(MainMenu.class, null);
		// the help screen's worker reads its picture through the assets, which it locks: holding the lock keeps it there
		synchronized (Start.top().getAssets()) {
			Start.tap("mainNavHelp");
			Start.run(300);
			// This drag happens before the picture is shown and must not move it.
			drag(Start.top().findViewById(R.id.imageHelp));
		}
		ImageView iv = shown();
		// Column 5 of the view's top row matches row 0 of the picture, so the early drag had no
		// effect.
		assertEquals(pixel(R.drawable.helpbg_en, 0), top(iv));
		drag(iv);
		Start.run(200);
		// the picture has 200-row bands: 300 rows down is the other band
		assertEquals(pixel(R.drawable.helpbg_en, 300), top(iv));
		assertTrue(pixel(R.drawable.helpbg_en, 0) != pixel(R.drawable.helpbg_en, 300));
		// the Nor pictures by language
		Start.top().finish();
		Start.run(200);
		ETVersion.sOEM = ETVersion.OEM.Nor;
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		Start.tap("mainNavHelp");
		assertEquals(pixel(R.drawable.helpbg_cn, 0), top(shown()));
		// Restores the OEM for later tests.
		ETVersion.sOEM = ETVersion.OEM.ucam;
	}

	/** A finger from row 400 up to row 100. */
	static void drag(ImageView iv) {
		long t = SystemClock.uptimeMillis();
		// Down at row 400, then a move to row 100, drags the finger 300 rows up.
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
	}

	static ImageView shown() {
		// Gives the help screen 300 ms to open.
		Start.run(300);
		Activity a = Start.top();
		assertTrue(a instanceof HelpActivity);
		ImageView iv = a.findViewById(R.id.imageHelp);
		// The result is not asserted; a picture that never arrives fails at the cast in top().
		Start.until(() -> iv.getDrawable() != null, 10000);
		return iv;
	}

	static int top(ImageView iv) {
		// Column 5 of the first row of the shown bitmap.
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 0);
	}

	static int pixel(int id, int y) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// RGB_565 keeps 5, 6 and 5 bits per channel, so both sides must be decoded the same way
		// for getPixel to match.
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(Start.top().getResources().openRawResource(id), null, o).getPixel(5, y);
	}
}
