/*
 * Takes a photo of the live picture fed by the Cam process and checks what is saved in the ucam
 * images folder. One test reads the image back and expects a 640x480 frame. The other puts a plain
 * file where the images folder should be, so saving fails. It then counts the stream requests in
 * the camera's log to show the live view reconnects at most once.
 */
package com.talranex.control;

import com.talranex.common.tools.ETVersion;

import et.song.jni.media.ETEnv;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Cam;
import ucam.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	@Test
	public void photoOfTheCurrentFrame() throws Exception {
		Start.reset();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		File dir = new File(ETEnv.getExternalStorageDirectory(), "Ucam plus/images");
		try (Cam cam = new Cam()) {
			cam.liveView();
			Start.tap("@6");
			// Waits up to five seconds for exactly one saved image.
			assertTrue(Start.until(() -> dir.list() != null && dir.list().length == 1, 5000));
			BufferedImage im = ImageIO.read(dir.listFiles()[0]);
			assertEquals(640, im.getWidth());
			assertEquals(480, im.getHeight());
		}
	}

	/** A file stands where the images folder goes: the photo fails once, and the live picture goes on. */
	@Test
	public void photoThatCannotBeSaved() throws Exception {
		Start.reset();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		File dir = new File(ETEnv.getExternalStorageDirectory(), "Ucam plus/images");
		dir.getParentFile().mkdirs();
		// A plain file named images blocks making the folder at that path.
		dir.createNewFile();
		try (Cam cam = new Cam()) {
			cam.liveView();
			Start.tap("@6");
			Start.run(4000);
			// log is a synchronized list that Cam's reader thread keeps appending to, so streaming
			// over it needs its lock.
			synchronized (cam.log) {
				assertTrue(cam.log.stream().filter(l -> l.contains("action=stream")).count() <= 2); // one reconnect
			}
		}
	}
}
