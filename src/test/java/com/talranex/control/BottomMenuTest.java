package com.talranex.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rendaren.UCam.R;
import com.talranex.common.tools.ETVersion;
import com.talranex.view.coustomviews.RoomLevelIndicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {
	/** Taps bottom button n once it can be tapped, and waits for the camera's control to take value v. */
	static void tap(Cam cam, int n, String control, int v) {
		// Waits up to 5 s for the button to be shown and enabled, since a tap before that does
		// nothing.
		assertTrue(Start.until(() -> Start.top().findViewById(n).isShown() && Start.top().findViewById(n).isEnabled(), 5000));
		Start.tap("@" + n);
		assertTrue(Start.until(() -> cam.value(control) == v, 5000));
	}

	@Test
	public void rotateAndAutoFocus() throws Exception {
		Start.reset();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		try (Cam cam = new Cam()) {
			// Auto focus starts off, so tapping 5 below is what turns it on.
			cam.get("/?action=command_ng&dest=0&plugin=0&id=10094860&group=1&value=0"); // auto focus off
			cam.liveView();
			// Each tap is checked through the camera's own value, not the button's look.
			tap(cam, 4, "Rotate", 2); // 180°
			tap(cam, 2, "Rotate", 1); // rotate
			tap(cam, 3, "Rotate", 0); // mirror
			tap(cam, 5, "Focus, Auto", 1);
			// Auto focus returns to 0 by itself; 10 s leaves room around the five.
			assertTrue(Start.until(() -> cam.value("Focus, Auto") == 0, 10000)); // for five seconds
		}
	}

	/** The index of the zoom indicator's selected dot. */
	static int zoomDot(Activity a) {
		ViewGroup dots = null;
		// If several indicators exist the last one wins; with none, dots stays null.
		for (View v : Start.all(a.getWindow().getDecorView()))
			if (v instanceof RoomLevelIndicate)
				dots = (ViewGroup) v;
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.circle_selected)
				return i;
		// -1 means no dot has the selected background.
		return -1;
	}

	@Test
	public void zoomAndExposure() throws Exception {
		Start.reset();
		// Zoom buttons 12 and 13 sit in the second row, opened by tap 9.
		ETVersion.sOEM = ETVersion.OEM.Optex; // the variant that shows the zoom indicator
		try (Cam cam = new Cam()) {
			Activity a = cam.liveView();
			Start.tap("@9"); // the second row
			assertEquals(0, zoomDot(a));
			tap(cam, 13, "Zoom, Absolute", 1);
			assertEquals(1, zoomDot(a));
			tap(cam, 12, "Zoom, Absolute", 0);
			assertEquals(0, zoomDot(a));

			// Exposure + stays disabled while exposure is automatic.
			assertFalse(a.findViewById(16).isEnabled());
			tap(cam, 15, "Exposure, Auto", 1); // manual: + and - work
			// + then -: 160 goes to 260 and back, one step of 100 each way.
			tap(cam, 16, "Exposure (Absolute)", 260);
			tap(cam, 14, "Exposure (Absolute)", 160);
		}
	}
}
