package com.talranex.control;

import android.view.View;
import android.widget.TextView;

import com.calravex.hplayer.util.PathUtil;
import com.rendaren.UCam.R;
import com.talranex.app.ETGlobal;
import com.talranex.view.coustomviews.ETVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import ucam.Cam;
import ucam.Start;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	/**
	 * Four bytes at that offset. ISO_8859_1 maps each byte to one char.
	 */
	static String fourcc(ByteBuffer b, int at) {
		return new String(b.array(), at, 4, ISO_8859_1);
	}

	/** Opens the camera screen and starts recording; returns the photo button. */
	static View record(Cam cam) {
		Start.stack.clear();
		// Reset so the loop below waits for frames of this run.
		ETGlobal.mVideoF = 0;
		Start.launch(MainMenu.class, null);
		Start.until(() -> cam.saw("/input_0.json"), 10000);
		Start.tap("mainNavCamera");
		Start.run(100);
		// record (button 7) starts once frames are drawn and the camera's sizes are read; it disables photo (6)
		View photo = Start.top().findViewById(6);
		// Up to 100 rounds of 100 ms. The tap repeats each round until recording disables photo.
		for (int i = 0; i < 100 && photo.isEnabled(); i++) {
			Start.run(100);
			if (ETGlobal.mVideoF > 0)
				Start.tap("@7");
		}
		assertFalse(photo.isEnabled());
		return photo;
	}

	/** The file, whose RIFF size is that of a closed one. */
	static ByteBuffer avi(File f) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", fourcc(b, 0));
		// The RIFF size excludes its own 8-byte header. It matches the file length only once that
		// size has been written.
		assertEquals(b.capacity() - 8, b.getInt(4));
		return b;
	}

	@Test
	public void recordsAnAviThatTheVideoAlbumLists() throws Exception {
		try (Cam cam = new Cam()) {
			View photo = record(cam);
			Start.run(2000);
			Start.tap("@7");
			assertTrue(photo.isEnabled());

			File[] files = PathUtil.getVideoDir().listFiles();
			assertEquals(1, files.length);
			ByteBuffer b = avi(files[0]);
			assertEquals("AVI ", fourcc(b, 8));
			// avih: the stand-in's current size 640x480; strh: the rate of the HTTP kind, 24
			assertEquals(640, b.getInt(64));
			assertEquals(480, b.getInt(68));
			assertEquals(24, b.getInt(132));
			// 48 is the avih total frame count. 216 is the size of the movi list, whose tag sits
			// at 220, so idx1 follows that list.
			int n = b.getInt(48), idx = 220 + b.getInt(216);
			assertTrue(n > 10);
			// The stream header's length, at 140, equals the total frame count.
			assertEquals(n, b.getInt(140));
			assertEquals("idx1", fourcc(b, idx));
			// Each index entry takes 16 bytes.
			assertEquals(16 * n, b.getInt(idx + 4));
			for (int i = 0, e = idx + 8; i < n; i++, e += 16) {
				// Entry offsets count from the movi tag at 220. Entry + 12 is the chunk size.
				int at = 220 + b.getInt(e + 8);
				assertEquals("00dc", fourcc(b, at));
				assertEquals(b.getInt(e + 12), b.getInt(at + 4));
				// FF D8, the JPEG start marker, read little-endian.
				assertEquals((short) 0xD8FF, b.getShort(at + 8));
			}

			Start.tap("@8");
			Start.tap("bntVideo");
			Start.until(() -> Start.top().findViewById(R.id.info) != null, 10000);
			TextView info = Start.top().findViewById(R.id.info);
			assertTrue(info.getText().toString().startsWith(files[0].getName()));
		}
	}

	/** The phone's Home key while recording: the surface goes and the file is closed whole; back, a new file. */
	@Test
	public void surfaceGoneWhileRecording() throws Exception {
		try (Cam cam = new Cam()) {
			View photo = record(cam);
			Start.run(1000);
			ETVideoView v = Cam.video();
			// Destroying the surface must close the file with its header complete.
			v.surfaceDestroyed(v.getHolder());
			File[] files = PathUtil.getVideoDir().listFiles();
			assertEquals(1, files.length);
			assertTrue(avi(files[0]).getInt(48) > 0);
			Start.run(500);
			v.surfaceCreated(v.getHolder());
			Start.run(1500);
			Start.tap("@7");
			assertTrue(photo.isEnabled());
			files = PathUtil.getVideoDir().listFiles();
			// Recording resumed into a second file once the surface came back.
			assertEquals(2, files.length);
			for (File f : files)
				assertTrue(avi(f).getInt(48) > 0);
		}
	}
}
