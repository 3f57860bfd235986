/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.talranex.control;

import android.support.v4.app.FragmentActivity;

public class VideoActivity extends FragmentActivity {
}
