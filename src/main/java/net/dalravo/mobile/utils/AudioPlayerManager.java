/*
 * A lazily created singleton that drives one MediaPlayer at a time. startPlayer releases any
 * current player, builds a new one with this object as its listener and prepares it
 * asynchronously. onPrepared then starts playback, and completion or an error releases the player.
 * Every stop path ends in showStopped, which resets the current row.
 */
package net.dalravo.mobile.utils;

import java.io.IOException;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.obdevex.parent.R;

/**
 * One player for the audio clips of the topic list. The row set by changeCurrentView shows its
 * "preparing" text while the clip loads and an animated horn while it plays.
 */
public class AudioPlayerManager implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static AudioPlayerManager instance;
	private MediaPlayer player;
	private ImageView horn;
	private TextView preparing;

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized AudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	/** Ends any clip, which resets its row, and sets the row for the next clip. */
	public void changeCurrentView(ImageView horn, TextView preparing) {
		releasePlayer();
		this.horn = horn;
		this.preparing = preparing;
	}

	public void startPlayer(String url) {
		releasePlayer();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			// A bad source releases the new player and leaves the row showing its stopped state.
			player.setDataSource(url);
		} catch (IOException e) {
			LogHelper.e("AudioPlayerManager", "setDataSource: " + e);
			releasePlayer();
			return;
		}
		if (preparing != null) {
			preparing.setVisibility(View.VISIBLE);
		}
		// Returns at once; onPrepared runs when loading finishes.
		player.prepareAsync();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Stops without releasing, so the player object remains until the next start or release.
	 */
	public void stopPlayer() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		showStopped();
	}

	public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		showStopped();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (preparing != null) {
			preparing.setVisibility(View.GONE);
		}
		if (horn != null) {
			// Loads the animation resource into the horn, then starts it only if the drawable
			// really is an AnimationDrawable.
			horn.setImageResource(R.anim.topic_audio_horn_anim);
			Drawable d = horn.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).start();
			}
		}
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		releasePlayer();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogHelper.e("AudioPlayerManager", "error " + what + "/" + extra);
		releasePlayer();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void showStopped() {
		if (preparing != null) {
			preparing.setVisibility(View.GONE);
		}
		if (horn != null) {
			horn.setImageResource(R.drawable.topic_audio_horn);
		}
	}
}
