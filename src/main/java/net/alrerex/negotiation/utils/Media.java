package net.alrerex.negotiation.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice note at a time.
 */
public class Media {
	private static Media media;
	private final MediaPlayer player = new MediaPlayer();

	/** The playing instance, or null. */
	public static Media getMedia() {
		return media;
	}

	/** Stops any playing clip and plays the one at path (a file or a URL). */
	public static void play(String path) {
		if (media != null) {
			media.DoStop();
		}
		final Media playing = new Media();
		media = playing;
		try {
			playing.player.setDataSource(path);
			playing.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playing.DoStop();
				}
			});
			playing.player.prepare();
			playing.player.start();
		} catch (IOException e) {
			e.printStackTrace();
			playing.DoStop();
		}
	}

	public void DoStop() {
		player.release();
		if (media == this) {
			media = null;
		}
	}
}
