/*
 * Opens the settings panel over the live view and drives its rows, each labelled "Name:value",
 * against the Cam process in HTTP and byte modes. row finds a row by the text before the colon,
 * and shows compares a row's full label. right sends DPAD_RIGHT to a row's seek bar to step its
 * value up. Results are read back from the camera with Cam.value and polled with Start.until,
 * because a send finishes after the key event returns.
 */
package com.talranex.control;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rendaren.UCam.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
	/** The panel's row whose name starts with name, or null. */
	static View row(String name) {
		ListView list = Start.top().findViewById(R.id.list_set);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.layout_left_list_item_text_name);
			// Requiring the colon after the name keeps a name that is only a prefix of another
			// row's name from matching.
			if (t != null && t.getText().toString().startsWith(name + ":"))
				return list.getChildAt(i);
		}
		return null;
	}

	static boolean shows(String text) {
		// Everything from the first colon on is dropped to get the row name, e.g. "Brightness:50"
		// gives "Brightness".
		return row(text.replaceAll(":.*", "")) != null
				&& ((TextView) row(text.replaceAll(":.*", "")).findViewById(R.id.layout_left_list_item_text_name)).getText().equals(text);
	}

	static void right(String name) {
		row(name).findViewById(R.id.layout_left_list_item_seek_value).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
	}

	@Test
	public void httpControlsFromTheCamera() throws Exception {
		Start.reset();
		try (Cam cam = new Cam()) {
			// The camera's value is set before the app reads its controls, so the panel should
			// open at Brightness:50.
			cam.get("/?action=command_ng&dest=0&plugin=0&id=9963776&group=1&value=50");
			cam.liveView();
			Start.tap("@10");
			assertTrue(Start.until(() -> shows("Brightness:50"), 3000));
			right("Brightness"); // a step is a twentieth of the range: 13
			// 50 plus one step of 13 gives 63.
			assertTrue(Start.until(() -> cam.value("Brightness") == 63, 3000));
			assertTrue(shows("Brightness:63"));

			CheckBox wb = row("White balance").findViewById(R.id.layout_left_list_item_check);
			assertTrue(wb.isChecked()); // the camera's auto white balance is on
			wb.performClick();
			assertTrue(Start.until(() -> cam.value("White Balance Temperature, Auto") == 0, 3000));
			// With auto white balance off, its manual seek bar is enabled.
			assertTrue(row("White balance").findViewById(R.id.layout_left_list_item_seek_value).isEnabled());
			CheckBox focus = row("Focus").findViewById(R.id.layout_left_list_item_check);
			assertTrue(focus.isChecked());
			focus.performClick();
			assertTrue(Start.until(() -> cam.value("Focus, Auto") == 0, 3000));

			// Reset is confirmed with button1, and both the camera and the row go back to 110.
			Start.tap("setting_reset");
			Start.run(300);
			Start.tap("button1");
			assertTrue(Start.until(() -> cam.value("Brightness") == 110 && shows("Brightness:110"), 30000));
		}
	}

	@Test
	public void byteSeekbar() throws Exception {
		Start.reset();
		try (Cam cam = new Cam("--byte")) {
			cam.liveView();
			Start.tap("@10");
			assertTrue(Start.until(() -> shows("Brightness:110"), 3000));
			right("Brightness");
			// From 110, one step of 13 gives 123.
			assertTrue(Start.until(() -> cam.value("Brightness") == 123, 30000)); // an AsyncTask too
			right("Brightness");
			right("Brightness"); // while the one before is still being sent: the last value follows it
			// 123 + 2 × 13 = 149, so the second of two quick steps is not lost.
			assertTrue(Start.until(() -> cam.value("Brightness") == 149, 30000));
			Locale old = Locale.getDefault();
			Locale.setDefault(new Locale("fa")); // a phone whose own digits are not ASCII ones
			try {
				right("Brightness");
				// Under a locale with non-ASCII digits, one more step still reaches 162.
				assertTrue(Start.until(() -> cam.value("Brightness") == 162, 30000));
			} finally {
				Locale.setDefault(old);
			}
			// In byte mode no command_ng request ever reached the camera's log.
			assertFalse(cam.saw("command_ng"));
		}
	}
}
