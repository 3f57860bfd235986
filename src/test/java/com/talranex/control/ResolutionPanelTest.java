package com.talranex.control;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.common.tools.ETVersion;
import com.talranex.model.Protocol;

import et.song.jni.media.ETEnv;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResolutionPanelTest {
	/** Opens the panel, checks which size is marked, picks another and confirms it. */
	static void pick(String current, String size) {
		Start.tap("@11");
		ListView list = Start.top().findViewById(R.id.list_dip);
		assertTrue(Start.until(() -> list.isShown() && list.getChildCount() > 0, 30000)); // AsyncTasks run one at a time: it may wait for the search and battery queries
		// Ten sizes are listed.
		assertEquals(10, list.getCount());
		assertTrue(radio(list, current).isChecked());
		radio(list, size).performClick();
		Start.tap("text_dip_ok");
	}

	/** The radio of the row with that size, scrolled into view. */
	static RadioButton radio(ListView list, String name) {
		// Only rows in view exist as children, so the row is scrolled to first and laid out for
		// 200 ms.
		for (int i = 0; i < ETGlobal.mDips.size(); i++)
			if (ETGlobal.mDips.get(i).mName.equals(name))
				list.setSelection(i);
		Start.run(200);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.layout_right_list_item_text_name)).getText().equals(name))
				return list.getChildAt(i).findViewById(R.id.layout_right_list_item_radio);
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void httpSizeChangesTheStream() throws Exception {
		Start.reset();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		File dir = new File(ETEnv.getExternalStorageDirectory(), "Ucam plus/images");
		try (Cam cam = new Cam()) {
			// Sets the camera before the app connects, so the panel shows 320x240 as current.
			cam.get("/?action=command_ng&dest=0&plugin=0&id=0&group=2&value=0");
			cam.liveView();
			pick("320x240", "1280x720");
			assertEquals("1280x720", ETGlobal.mVideoW + "x" + ETGlobal.mVideoH); // what decoding and recording go by
			assertTrue(Start.until(() -> cam.value("currentResolution") == 4, 3000));
			Start.run(1000); // the next frames
			Start.tap("@6");
			assertTrue(Start.until(() -> dir.list() != null && dir.list().length == 1, 5000));
			BufferedImage im = ImageIO.read(dir.listFiles()[0]);
			// The photo comes out at the picked size.
			assertEquals(1280, im.getWidth());
			assertEquals(720, im.getHeight());
		}
	}

	/** No camera, so no resolution list: a reply without one leaves the screen up; on the byte kind, leaving the screen ends the polling for one. */
	@Test
	public void noResolutionList() {
		Start.reset();
		// Emptied so the reply below is the only source of sizes.
		ETGlobal.mDips.clear();
		Start.launch(MainMenu.class, null);
		ETGlobal.isHttp = true;
		Start.tap("mainNavCamera");
		Start.run(500);
		Bundle reply = new Bundle();
		// A reply with no controls and no formats.
		reply.putString("data", "{\"controls\":[],\"formats\":[]}");
		((UcamActivity) Start.top()).onSuccess(Protocol.getCameraParamUrl(), reply);
		// The screen stayed up, and "@1" leaves it.
		Start.tap("@1");
		Start.run(500);
		ETGlobal.isHttp = false;
		Start.tap("mainNavCamera");
		Start.run(500);
		// The byte kind polls on mSendThread. Leaving the screen must end it within 2 s.
		Thread poll = ReflectionHelpers.getField(Start.top(), "mSendThread");
		assertTrue(poll.isAlive());
		Start.tap("@1");
		assertTrue(Start.until(() -> !poll.isAlive(), 2000));
	}

	@Test
	public void byteSizeChangesTheCamera() throws Exception {
		Start.reset();
		try (Cam cam = new Cam("--byte")) {
			cam.liveView();
			// The byte kind starts at 640x480.
			pick("640x480", "1920x1080");
			assertEquals("1920x1080", ETGlobal.mVideoW + "x" + ETGlobal.mVideoH);
			assertTrue(Start.until(() -> cam.value("currentResolution") == 7, 8000));
		}
	}
}
