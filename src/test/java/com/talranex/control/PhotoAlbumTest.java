/*
 * Exercises the photo album reached from MainMenu's media popup. Helpers write files under the
 * current app's folder on external storage, open the album, find grid cells by the name line of
 * their info text, tap bar buttons by tag and confirm the alert dialog. The tests check which
 * files are listed, that export sends a media-scan broadcast and keeps the file, and that delete
 * removes files and cells. They also check that an empty selection or a file removed behind the
 * album changes nothing. The helpers are static so the full-view and video album tests reuse them.
 */
package com.talranex.control;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.common.tools.ETVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import ucam.Start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {
	/** The tags of the albums' bar buttons. */
	static final int MAIL = 1, PREV = 2, NEXT = 3, EXPORT = 4, DELETE = 5, BACK = 6;

	static File file(String path) {
		// Paths hang off the current app name's folder, so the OEM set before the call decides
		// where a file lands.
		File f = new File(Environment.getExternalStorageDirectory(), ETVersion.getCurrentAppName() + "/" + path);
		// Missing folders are made first, so a nested path such as "images/sub/c.png" can be
		// written in one call.
		f.getParentFile().mkdirs();
		return f;
	}

	static File jpeg(String name) throws Exception {
		File f = file("images/" + name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The content is always a real 64x48 JPEG, even when the name ends in .png.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static void mainMenu() {
		Start.stack.clear();
		ETVersion.sOEM = ETVersion.OEM.ucam;
		Start.launch(MainMenu.class, null);
	}

	/** Opens the album behind button (bntPhoto, bntVideo) of MainMenu's media popup. */
	static void album(String button) {
		Start.tap("mainNavImage");
		Start.tap(button);
		Start.run(300);
	}

	static GridView grid() {
		return Start.top().findViewById(R.id.gridView);
	}

	static View cell(String name) {
		// The name must be followed by the newline that starts the size line, so a name that is
		// only a prefix of another file's name does not match.
		for (int i = 0; i < grid().getChildCount(); i++)
			if (info(i).startsWith(name + "\n"))
				return grid().getChildAt(i);
		throw new AssertionError("no cell " + name);
	}

	static void pick(String name) {
		cell(name).performClick();
		Start.run(100);
	}

	static String info(int i) {
		return ((TextView) grid().getChildAt(i).findViewById(R.id.info)).getText().toString();
	}

	static void tapTag(int tag) {
		Start.top().getWindow().getDecorView().findViewWithTag(tag).performClick();
		Start.run(100);
	}

	/** The top screen's alert dialog on show, or null. */
	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog only counts if it is still showing and was built on the top activity,
		// so a dialog left from an earlier screen reads as null.
		return d != null && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == Start.top() ? d : null;
	}

	static void confirm(int message) {
		// The prompt text is checked before the positive button is pressed, so a wrong dialog
		// fails here and not at a later step.
		assertEquals(Start.top().getString(message), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.run(100);
	}

	static void until(BooleanSupplier condition) {
		// Fails the test unless the condition holds within ten seconds.
		assertTrue(Start.until(condition, 10000));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void albumListsExportsAndDeletesSelectedPhotos() throws Exception {
		mainMenu();
		// c has a .png name but JPEG content; d is in a DCIM subfolder, and notes.txt is not an
		// image.
		File a = jpeg("a.jpg"), b = jpeg("b.jpg"), c = jpeg("sub/c.png");
		jpeg("DCIM/d.jpg");
		file("images/notes.txt").createNewFile();
		album("bntPhoto");
		// Three cells: a, b and c from its subfolder, while the DCIM photo and the text file are
		// left out.
		assertEquals(3, grid().getChildCount());
		assertEquals("a.jpg\n" + a.length() + " B", cell("a.jpg").<TextView>findViewById(R.id.info).getText().toString());
		// "right" switches the album into selecting, and its label then reads Cancel.
		Start.tap("right");
		assertEquals("Cancel", Start.top().<TextView>findViewById(R.id.right).getText().toString());
		pick("a.jpg");
		assertTrue(cell("a.jpg").findViewById(R.id.select).isSelected());
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		assertEquals("Exported", toast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is a media-scanner request for the exported file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
		assertEquals(Uri.fromFile(a), sent.get(sent.size() - 1).getData());
		assertTrue(a.exists());
		pick("b.jpg");
		pick("c.png");
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertEquals("Deleted", toast());
		// Two selected cells are deleted at once, including the file in a subfolder.
		assertFalse(b.exists() || c.exists());
		assertEquals(1, grid().getChildCount());
		pick("a.jpg");
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertFalse(a.exists());
		assertEquals(0, grid().getChildCount());
		Start.tap("btn_album");
		Start.run(100);
		assertTrue(Start.top() instanceof MainMenu);
	}

	@Test
	public void nothingSelectedOrPhotoGoneChangesNothing() throws Exception {
		mainMenu();
		File a = jpeg("a.jpg");
		jpeg("b.jpg");
		album("bntPhoto");
		// With nothing selected, export and delete open no dialog.
		tapTag(EXPORT);
		tapTag(DELETE);
		assertNull(dialog());
		// A long click selects the cell without tapping "right" first.
		cell("a.jpg").performLongClick();
		Start.run(100);
		assertTrue(cell("a.jpg").findViewById(R.id.select).isSelected());
		// The file behind the selected cell is removed: both confirmations then show no toast, and
		// both cells stay.
		assertTrue(a.delete());
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertNull(toast());
		assertEquals(2, grid().getChildCount());
	}
}
