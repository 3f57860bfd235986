/*
 * Robolectric tests of how the main menu searches for cameras when it starts: one HTTP camera, one
 * camera of the byte kind, two cameras to pick from, and none at all. Each test resets the app
 * through Start, launches MainMenu and runs the looper until the search task has finished and
 * ETGlobal.isHttp, ETGlobal.mHost or MainMenu.strFW hold the expected values. Each Cam is opened
 * in try-with-resources, so it is closed before the next case starts.
 */
package com.talranex.control;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;

import et.song.jni.media.ETEnv;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	/**
	 * isHttp and strFW are set before launching, so any later change to them comes from this
	 * launch's search and not from an earlier test.
	 */
	MainMenu launch() {
		Start.reset();
		ETGlobal.isHttp = false;
		MainMenu.strFW = " --";
		return (MainMenu) Start.launch(MainMenu.class, null);
	}

	/**
	 * True once the menu's mFindTask AsyncTask has reached FINISHED, so the search is over and
	 * nothing more will change.
	 */
	boolean searched(MainMenu m) {
		return m.mFindTask.getStatus() == AsyncTask.Status.FINISHED;
	}

	@Test
	public void oneCameraVersionProbeSetsMode() throws Exception {
		try (Cam cam = new Cam()) {
			MainMenu m = launch();
			// launch cleared isHttp, so finding it true means this search's probe got an HTTP
			// answer.
			assertTrue(Start.until(() -> ETGlobal.isHttp && searched(m), 30000));
			assertEquals(1, Start.roots().size()); // connected without a choice
		}
		// For the byte kind, the camera must see the plain GET / probe, the app must stay off
		// HTTP, and the app must take the firmware string "UV1.2" from the answer.
		try (Cam cam = new Cam("--byte")) {
			MainMenu m = launch();
			assertTrue(Start.until(() -> cam.saw("GET / ") && searched(m), 30000));
			// Gives the app one second after the search to apply the probe's reply before isHttp
			// and strFW are read.
			Start.run(1000);
			assertFalse(ETGlobal.isHttp);
			assertEquals("UV1.2", MainMenu.strFW);
		}
	}

	@Test
	public void twoCamerasToChooseFrom() throws Exception {
		try (Cam cam = new Cam(); Cam cam3 = new Cam("--ip", "172.31.250.3")) {
			MainMenu m = launch();
			assertTrue(Start.until(() -> Start.roots().size() == 2, 30000));
			ListView list = Start.roots().get(1).findViewById(R.id.list);
			Start.run(500);
			assertEquals(2, list.getChildCount());
			int at = ((TextView) list.getChildAt(0)).getText().equals("172.31.250.3") ? 0 : 1;
			assertEquals("172.31.250.1", ((TextView) list.getChildAt(1 - at)).getText());
			// Choosing the row sets mHost to that camera with port 8196, and the app probes the
			// new host again before the camera screen streams from it.
			Start.tap("list#" + at);
			assertEquals("http://172.31.250.3:8196", ETGlobal.mHost);
			assertTrue(Start.until(() -> ETGlobal.isHttp && cam3.saw("GET / "), 5000)); // probed again
			Start.tap("mainNavCamera");
			assertTrue(Start.until(() -> cam3.saw("GET /?action=stream"), 10000));
		}
	}

	@Test
	public void noCameraFound() throws Exception {
		Start.reset();
		ETGlobal.isHttp = true; // the failed probe turns it off
		// No Cam is open here, so nothing answers the search.
		MainMenu m = (MainMenu) Start.launch(MainMenu.class, null);
		assertTrue(Start.until(() -> !ETGlobal.isHttp && searched(m), 30000));
		assertEquals(1, Start.roots().size()); // nothing to choose
		Start.tap("mainNavCamera");
		Start.run(3000);
		UcamActivity a = (UcamActivity) Start.top();
		// With no camera found, the video view is not drawing.
		assertFalse(Cam.video().mIsDraw);
		Start.tap("@6"); // no picture, no photo
		try (Cam cam = new Cam("--byte")) { // the live view keeps trying until a camera answers
			// The same activity a must count past zero once a camera appears, so the live view
			// recovers without being reopened.
			assertTrue(Start.until(() -> a.n > 0, 15000));
		}
		// Pressing button 6 must have saved nothing: the images folder under the app name does not
		// exist, so File.list() returns null.
		assertNull(new File(ETEnv.getExternalStorageDirectory(), ETVersion.getCurrentAppName() + "/images").list());
	}
}
