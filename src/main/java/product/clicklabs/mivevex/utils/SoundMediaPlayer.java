package product.clicklabs.mivevex.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short alert sounds (raw resources), one at a time: starting a sound stops the
 * one playing before.
 */
public class SoundMediaPlayer {

	public static final SoundMediaPlayer INSTANCE = new SoundMediaPlayer();

	private MediaPlayer mediaPlayer;

	private SoundMediaPlayer() {
	}

	/**
	 * Plays a raw sound resource.
	 *
	 * @param times   how many times to play it in a row (at least once)
	 * @param looping true to repeat it until another sound starts, whatever times says
	 */
	public synchronized void startSound(Context context, int rawResId, final int times, boolean looping) {
		stopSound();
		try {
			final MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawResId);
			if (player == null) {
				return;
			}
			mediaPlayer = player;
			player.setLooping(looping);
			if (!looping) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					private int played = 1;

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (played < times) {
							played++;
							mp.seekTo(0);
							mp.start();
						} else {
							release(mp);
						}
					}
				});
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stops the sound playing, if any. */
	private synchronized void stopSound() {
		if (mediaPlayer != null) {
			MediaPlayer player = mediaPlayer;
			mediaPlayer = null;
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}
	}

	private synchronized void release(MediaPlayer player) {
		if (mediaPlayer == player) {
			mediaPlayer = null;
		}
		player.release();
	}
}
