/*
 * Tests the video album and its player using AVI files made by the app's own ETAVI recorder, then
 * renamed in the videos folder. videos opens the album and waits for its loading dialog field to
 * clear before the grid is read, while PhotoAlbumTest's helpers select cells, tap bar buttons and
 * confirm dialogs. The tests cover listing and thumbnails, playing and pausing, export into
 * DCIM/media, deleting, and a file removed behind the album. The last test leaves the screen while
 * the list is still loading. Its AsyncTasks are held back until the activity has paused, stopped,
 * restarted, started and resumed.
 */
package com.talranex.control;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calravex.hplayer.ui.activity.PlayerActivity;
import com.calravex.hplayer.util.FileManager;
import com.rendaren.UCam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import et.song.jni.media.ETAVI;
import ucam.Start;

import static com.talranex.control.PhotoAlbumTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {
	/** An MJPEG AVI of 64x48 frames at 10 fps, written by the app's own recorder on mounted storage. */
	static File avi(String name, int frames) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// RecordInit returns -1 when storage is not mounted, so the state is set before recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ETAVI avi = new ETAVI();
		// At 10 fps, 20 frames last two seconds and 30 last three.
		assertEquals(0, avi.RecordInit(64, 48, 10));
		for (int i = 0; i < frames; i++)
			avi.takeRecord(jpeg.toByteArray(), jpeg.size());
		avi.RecordClose();
		File f = file("videos/" + name);
		// The recorder's file has a fourteen-digit name; the first such file is taken and renamed,
		// so only one unrenamed recording should be in the folder when this runs.
		assertTrue(f.getParentFile().listFiles((dir, n) -> n.matches("\\d{14}\\.avi"))[0].renameTo(f));
		return f;
	}

	static File exported() {
		// Exports land in DCIM/media; the tests expect it to hold one file, or not to exist.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "media");
	}

	static ShowVideoActivity videos() {
		PhotoAlbumTest.album("bntVideo");
		// Waits until mLoadingDialog is null before the grid is read.
		until(() -> ((ShowVideoActivity) Start.top()).mLoadingDialog == null);
		return (ShowVideoActivity) Start.top();
	}

	static <T extends View> T view(int id) {
		return Start.top().findViewById(id);
	}

	@Test
	public void videoAlbumListsPlaysExportsAndDeletes() throws Exception {
		mainMenu();
		File a = avi("a.avi", 20), b = avi("b.avi", 30);
		file("videos/notes.txt").createNewFile();
		videos();
		assertEquals(2, grid().getChildCount());
		// The video album's size text comes from FileManager.sizeAddUnit, unlike the photo album's
		// plain byte count.
		assertEquals("b.avi\n" + FileManager.sizeAddUnit(b.length()), cell("b.avi").<TextView>findViewById(R.id.info).getText().toString());
		// Thumbnails arrive after the cells, so this waits for a 64-pixel-wide bitmap in the first
		// cell.
		until(() -> {
			Drawable d = cell("a.avi").<ImageView>findViewById(R.id.thumbnail).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
		});
		pick("b.avi");
		assertTrue(Start.top() instanceof PlayerActivity);
		assertEquals("b.avi", this.<TextView>view(R.id.player_name).getText().toString());
		// 30 frames at 10 fps show as 00:03.
		assertEquals("00:03", this.<TextView>view(R.id.player_total_time).getText().toString());
		assertEquals(View.GONE, view(R.id.player_loading_layout).getVisibility());
		until(() -> this.<SeekBar>view(R.id.player_seekbar).getProgress() > 0);
		Start.tap("player_play_iv");
		// After the pause tap, the seek bar must hold still for 600 ms.
		int at = this.<SeekBar>view(R.id.player_seekbar).getProgress();
		Start.run(600);
		assertEquals(at, this.<SeekBar>view(R.id.player_seekbar).getProgress());
		Start.tap("player_back");
		Start.run(100);
		assertTrue(Start.top() instanceof ShowVideoActivity);
		Start.tap("right");
		pick("a.avi");
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		until(() -> "Exported".equals(toast()));
		// The export is a single .avi file with the same bytes as a.avi.
		File[] out = exported().listFiles();
		assertEquals(1, out.length);
		assertTrue(out[0].getName().endsWith(".avi"));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(out[0].toPath()));
		pick("a.avi");
		pick("b.avi");
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertEquals("Deleted", toast());
		assertFalse(a.exists() || b.exists());
		assertEquals(0, grid().getChildCount());
	}

	@Test
	public void nothingSelectedOrVideoGoneChangesNothing() throws Exception {
		mainMenu();
		File a = avi("a.avi", 5);
		ShowVideoActivity album = videos();
		tapTag(EXPORT);
		tapTag(DELETE);
		assertNull(dialog());
		// With the file removed behind the album, opening it leads back to the album with the
		// play_error toast.
		assertTrue(a.delete());
		pick("a.avi");
		until(() -> Start.top() == album);
		assertEquals(Start.top().getString(R.string.play_error), toast());
		Start.tap("right");
		pick("a.avi");
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		// Exporting the missing file ends with the loading dialog hidden and no DCIM/media entry.
		until(() -> !album.mLoadingDialog.isShowing());
		assertFalse(exported().exists());
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		// Delete also shows play_error and keeps the cell.
		assertEquals(Start.top().getString(R.string.play_error), toast());
		assertEquals(1, grid().getChildCount());
	}

	@Test
	public void leftBeforeListedListsOnReturnAndFailedExportIsNoSuccess() throws Exception {
		mainMenu();
		File a = avi("a.avi", 5);
		// A plain file at DCIM/media makes the export fail.
		exported().getParentFile().mkdirs();
		assertTrue(exported().createNewFile());
		// the list is still being read when the user leaves the screen and comes back
		List<Runnable> held = new ArrayList<>();
		// AsyncTasks are queued in held instead of run, so the list stays unread through the
		// lifecycle calls below.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		album("bntVideo");
		ShowVideoActivity shown = (ShowVideoActivity) Start.top();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(shown);
		in.callActivityOnStop(shown);
		in.callActivityOnRestart(shown);
		in.callActivityOnStart(shown);
		in.callActivityOnResume(shown);
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held tasks run only now, after the activity has resumed, and the grid must still
		// fill.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		until(() -> grid().getChildCount() == 1);
		Start.tap("right");
		pick("a.avi");
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		until(() -> !shown.mLoadingDialog.isShowing());
		// The failed export shows no toast, and the source and the blocking file both stay.
		assertNull(toast());
		assertTrue(a.exists() && exported().isFile());
	}
}
