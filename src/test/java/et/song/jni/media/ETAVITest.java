/*
 * Checks that ETAVI's recording calls return -1 when no file could be opened. The first case has
 * external storage removed. The second has a plain file where the app's videos folder goes, and
 * there writing a frame and closing also return -1.
 */
package et.song.jni.media;

import android.os.Environment;

import com.talranex.common.tools.ETVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ETAVITest {
	@Test
	public void refusesWhenNoFileIsOpen() throws Exception {
		ETAVI avi = new ETAVI();
		// With storage removed, RecordInit refuses before any file is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(-1, avi.RecordInit(640, 480, 24));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a file where the videos folder goes: the native open fails
		File app = new File(ETEnv.getExternalStorageDirectory(), ETVersion.getCurrentAppName());
		app.mkdirs();
		new File(app, "videos").createNewFile();
		assertEquals(-1, avi.RecordInit(640, 480, 24));
		assertEquals(-1, avi.takeRecord(new byte[] {(byte) 0xFF, (byte) 0xD8}, 2));
		assertEquals(-1, avi.RecordClose());
	}
}
