/*
 * A smoke test: launching MainMenu under Robolectric must give a top activity whose layout
 * contains the mainNavCamera view.
 */
package com.talranex.control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucam.Start;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void mainMenuComesUp() {
		Start.launch(MainMenu.class, null);
		assertNotNull(Start.top().findViewById(com.rendaren.UCam.R.id.mainNavCamera));
	}
}
