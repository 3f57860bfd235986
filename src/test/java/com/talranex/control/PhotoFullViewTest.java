/*
 * Covers the full-screen photo pager that opens on clicking an album cell, reusing
 * PhotoAlbumTest's helpers. fullView records the album's files in grid order before opening, so
 * positions in the pager's "n of m" guide can be matched to files. The tests page with PREV and
 * NEXT, hide and show the bars by tapping the page, and export and delete down to an empty pager.
 * They also check that a file removed behind the view stays listed, and test the mail intent under
 * another OEM. The @After method sets the OEM back to ucam for the tests that follow.
 */
package com.talranex.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.rendaren.UCam.R;
import com.talranex.common.tools.ETVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import ucam.Start;

import static com.talranex.control.PhotoAlbumTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFullViewTest {
	/** Opens the full view from the album's cell i; returns the album's files in its order. */
	static File[] fullView(int i) {
		album("bntPhoto");
		File[] files = new File[grid().getChildCount()];
		for (int k = 0; k < files.length; k++)
			files[k] = file("images/" + info(k).split("\n")[0]);
		grid().getChildAt(i).performClick();
		Start.run(300);
		assertTrue(Start.top() instanceof ShowPhotoFullActivity);
		return files;
	}

	static String guide() {
		return Start.top().<TextView>findViewById(R.id.tx_guide).getText().toString();
	}

	@Test
	public void fullViewPagesExportsAndDeletes() throws Exception {
		mainMenu();
		jpeg("a.jpg");
		jpeg("b.jpg");
		jpeg("c.jpg");
		File[] files = fullView(1);
		// Cell 1 opens as the second of three.
		assertEquals("2 of 3", guide());
		// Under the ucam OEM the bar has no mail button.
		assertNull(Start.top().getWindow().getDecorView().findViewWithTag(MAIL));
		tapTag(NEXT);
		tapTag(NEXT);
		assertEquals("3 of 3", guide());
		// Three PREV taps from the third photo stop at the first, so paging does not go below 1.
		for (int i = 0; i < 3; i++)
			tapTag(PREV);
		assertEquals("1 of 3", guide());
		// One tap on the shown page hides both bars; a second tap shows them again.
		Start.tap("vp_photos#0");
		assertEquals(View.GONE, Start.top().findViewById(R.id.lay_bottom).getVisibility());
		assertEquals(View.GONE, Start.top().findViewById(R.id.lay_top_banner).getVisibility());
		Start.tap("vp_photos#0");
		assertEquals(View.VISIBLE, Start.top().findViewById(R.id.lay_bottom).getVisibility());
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		assertEquals("Exported", toast());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The export is of files[0], the photo shown as "1 of 3".
		assertEquals(Uri.fromFile(files[0]), sent.get(sent.size() - 1).getData());
		// From 1 of 3, two NEXT steps reach files[2]; after it is deleted the last remaining photo
		// shows as 2 of 2, and each further delete steps back by one.
		tapTag(NEXT);
		tapTag(NEXT);
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertEquals("Deleted", toast());
		assertFalse(files[2].exists());
		assertEquals("2 of 2", guide());
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertEquals("1 of 1", guide());
		assertFalse(files[1].exists());
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertEquals("0 of 0", guide());
		assertFalse(files[0].exists());
		// With no photo left, delete opens no dialog.
		tapTag(DELETE);
		assertNull(dialog());
		tapTag(BACK);
		Start.run(100);
		assertTrue(Start.top() instanceof ShowPhotoActivity);
		assertEquals(0, grid().getChildCount());
	}

	@Test
	public void photoGoneStaysInView() throws Exception {
		mainMenu();
		jpeg("a.jpg");
		jpeg("b.jpg");
		File[] files = fullView(0);
		// The shown photo's file is removed behind the view; export and delete then show no toast
		// and leave the count at 2.
		assertTrue(files[0].delete());
		tapTag(EXPORT);
		confirm(R.string.show_photo_export);
		tapTag(DELETE);
		confirm(R.string.show_photo_delete);
		assertNull(toast());
		assertEquals("1 of 2", guide());
		tapTag(NEXT);
		assertEquals("2 of 2", guide());
	}

	@After
	public void backToUcam() {
		ETVersion.sOEM = ETVersion.OEM.ucam;
	}

	@Test
	public void mailsThePhotoOnOptex() throws Exception {
		mainMenu();
		// btn_nor changes the OEM, which changes the app name and so the folder jpeg writes into
		// next.
		Start.tap("btn_nor");
		assertEquals("Red Tail", ETVersion.getCurrentAppName());
		File a = jpeg("a.jpg");
		fullView(0);
		Start.top().getWindow().getDecorView().findViewWithTag(MAIL).performClick();
		// The mail button opens a chooser wrapping an ACTION_SEND of the shown file as
		// message/rfc822.
		Intent chooser = shadowOf(Start.top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Uri.fromFile(a), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
