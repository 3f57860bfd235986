package com.calravex.hplayer.application;

import android.app.Application;

/** Application base of the app; the player part needs nothing more from it. */
public class IApplication extends Application {
}
