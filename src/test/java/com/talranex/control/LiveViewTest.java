package com.talranex.control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	@Test
	public void httpStream() throws Exception {
		Start.reset();
		try (Cam cam = new Cam()) {
			UcamActivity a = (UcamActivity) cam.liveView();
			assertTrue(Start.until(() -> a.n > 0, 5000));
			assertTrue(cam.saw("GET /?action=stream"));
		}
	}

	@Test
	public void byteStream() throws Exception {
		Start.reset();
		try (Cam cam = new Cam("--byte")) {
			UcamActivity a = (UcamActivity) cam.liveView();
			assertTrue(Start.until(() -> a.n > 0, 5000));
			assertTrue(cam.saw("GET / HTTP"));
		}
	}

	@Test
	public void cameraGoneMidStream() throws Exception {
		Start.reset();
		UcamActivity a;
		try (Cam cam = new Cam()) {
			a = (UcamActivity) cam.liveView();
		}
		Start.run(2000);
		try (Cam cam = new Cam()) {
			long back = System.currentTimeMillis();
			assertTrue(Start.until(() -> a.lastTime > back, 15000));
		}
	}
}
