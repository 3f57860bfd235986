/*
 * Plays one local video file with Vitamio and keeps its controls in step. onCreate opens the file
 * from the intent and prepares it asynchronously, or shows an error toast and finishes if the
 * source cannot be set. onPrepared hides the loading layout, sizes the seek bar to the duration in
 * milliseconds, wires the play image and the seek bar, starts playback and calls run(), which then
 * reposts itself on the seek bar. Clicks and seeks call run() at once so the controls update
 * without waiting for the next tick.
 */
package com.calravex.hplayer.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calravex.hplayer.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

/**
 * Plays the file of extra "playUrl" titled with extra "name". run() shows the player's position and
 * state every half second once it is prepared.
 */
public class PlayerActivity extends Activity implements Runnable, View.OnClickListener,
		MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
	private MediaPlayer mPlayer;
	private ImageView mPlay;
	private SeekBar mSeek;
	private TextView mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		((TextView) findViewById(R.id.player_name)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.player_back).setOnClickListener(this);
		mPlay = (ImageView) findViewById(R.id.player_play_iv);
		mSeek = (SeekBar) findViewById(R.id.player_seekbar);
		mCurrent = (TextView) findViewById(R.id.player_current_time);
		Vitamio.isInitialized(this);
		mPlayer = new MediaPlayer(this, false);
		mPlayer.setOnPreparedListener(this);
		try {
			mPlayer.setDataSource(this, Uri.fromFile(new File(getIntent().getStringExtra("playUrl"))), null);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		findViewById(R.id.player_loading_layout).setVisibility(View.GONE);
		((TextView) findViewById(R.id.player_total_time)).setText(time(mp.getDuration()));
		mSeek.setMax((int) mp.getDuration());
		mSeek.setOnSeekBarChangeListener(this);
		// The play image and seek bar get their listeners only here, so neither can act on a
		// player that is not yet prepared.
		mPlay.setOnClickListener(this);
		mp.start();
		run();
	}

	@Override
	public void run() {
		mSeek.setProgress((int) mPlayer.getCurrentPosition());
		mCurrent.setText(time(mPlayer.getCurrentPosition()));
		mPlay.setImageResource(mPlayer.isPlaying() ? R.drawable.play_pause_icon : R.drawable.play_start_icon);
		// Removing before posting leaves exactly one pending update, even when clicks and seeks
		// call run() between ticks.
		mSeek.removeCallbacks(this);
		mSeek.postDelayed(this, 500);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.player_back) {
			finish();
		} else {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
			run();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in milliseconds because the maximum is the duration, so it goes straight to
		// seekTo.
		mPlayer.seekTo(seekBar.getProgress());
		run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending update is removed before release so it never reads a released player.
		mSeek.removeCallbacks(this);
		mPlayer.release();
	}

	private static String time(long ms) {
		// Minutes do not wrap into hours: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
