package app.dictionary;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class AudioPlayer {

	public MediaPlayer player;
	public AudioTrack pcmTrack;
	public Runnable stopTask;

	public final Handler handler;
	public final AudioManager audioManager;

	public static volatile AudioPlayer instance;
	public final int volume;


	public boolean playingPcm = false;
	public int lastHash = 0;

	public AudioPlayer(Context context) {
		handler = new Handler(Looper.getMainLooper());
		this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

    public static long durationMs(byte[] pcm, int sampleRate) {

	    // PCM length is time × frequency × 2
        return (long)(pcm.length / (sampleRate * 2.0f) * 1000.0f);
	}

	/**
	 * Double-checked creation on the volatile field. The context is used only by the first call.
	 */
	public static AudioPlayer getInstance(Context context) {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer(context);
				}
			}
		}
		return instance;
	}

	/*
	 * Writes the data to a temp file in the cache directory and returns its descriptor
	 */
	public FileDescriptor writeTempFile(final Context context, final byte[] byteData) throws IOException {
		final File tempMp3 = File.createTempFile("temp", "mp3", context.getCacheDir());
		// deleteOnExit removes the file only at normal VM exit.
		tempMp3.deleteOnExit();

		final OutputStream out =
				new BufferedOutputStream(new FileOutputStream(tempMp3));
		out.write(byteData);
		out.close();

		final FileInputStream in = new FileInputStream(tempMp3);
		tempMp3.delete();
		return in.getFD();
	}

	/**
	 * Replaces whom the clip playing now tells when it ends; null: nobody.
	 */
	public void setListener(final OnCompletionListener listener) {
		if (player != null) {
			player.setOnCompletionListener(listener == null ? null : new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer(mp);
					listener.onCompletion(mp);
				}
			});
		}
	}

	public void play(final Context context, final Object source, final OnCompletionListener listener) throws Exception {
        // A null source does nothing.
        if (source != null) {
            if (player != null) {
                try {
					// While a clip is still playing the new request is dropped. A finished player
					// is stopped and released before being replaced.
					if (!player.isPlaying()) {
						player.stop();
						player.release();
					} else {
						return;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			final MediaPlayer player;
			this.player = player = new MediaPlayer();
			player.setVolume(1.0f, 1.0f);
			// A FileDescriptor or Uri is used directly. Anything else is passed as its string
			// form.
			if (source instanceof FileDescriptor) {
				player.setDataSource((FileDescriptor) source);
			} else {
				if (source instanceof Uri) {
					player.setDataSource(context, (Uri) source);
				} else {
					player.setDataSource(source.toString());
				}
			}

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// prepare below is synchronous, and playback starts from this callback.
					AudioPlayer.this.player.start();
				}
			});

			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer(AudioPlayer.this.player);
					if (listener != null) {
						listener.onCompletion(AudioPlayer.this.player);
					}
				}
			});

			player.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					releasePlayer(AudioPlayer.this.player);
					if (listener != null) {
						listener.onCompletion(AudioPlayer.this.player);
					}
					// Returning false makes MediaPlayer also call the completion listener, so
					// release and notification may run twice. releasePlayer tolerates this.
					return false;
				}
			});

			player.prepare();

		}
    }

	public final void releasePlayer(MediaPlayer player) {
		try {
			if (player != null) {
				player.stop();
				player.release();
			}
		} catch (IllegalStateException e) {}
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Stop audio playback
	 */
	public void stop() {
		if (isPlaying()) {
			synchronized (AudioPlayer.class) {
				releasePlayer(player);
				player = null;
			}
		}
	}

	public synchronized void playPcm(byte[] pcm, int sampleRate) {
		if (pcm == null) {
			return;
		}

		// Only one clip at a time; calls made while one plays are dropped until the delayed task
		// clears the flag.
		if (playingPcm) {
			return;
		}
		playingPcm = true;

		final long duration = durationMs(pcm, sampleRate);

		// Static mode needs the whole clip in the buffer, so its size is the PCM length.
		final AudioTrack audio = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                pcm.length,
                AudioTrack.MODE_STATIC
        );
		audio.setStereoVolume(1.0f, 1.0f);
		audio.write(pcm, 0, pcm.length);
		audio.play();

		Handler delayHandler = new Handler(Looper.getMainLooper());
		// The track is released on the main thread once the computed duration has passed.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				audio.pause();
				audio.stop();
				audio.release();
				playingPcm = false;
			}
		}, duration);
	}

	public synchronized void playPcmReplacing(byte[] pcm, int sampleRate) {
		// Arrays.hashCode(null) is 0, so computing it before the null check is harmless. A
		// lastHash of 0 means no previous clip.
		final int hashCode = Arrays.hashCode(pcm);

		if (pcm == null) {
			return;
		}

		if (playingPcm) {
			// The same clip requested while it plays is ignored; a different clip replaces it.
			if (lastHash != 0 && hashCode == lastHash) {
				return;
			}
			// Clear the last track
			pcmTrack.stop();
			// Interrupt the stopping task, let's run it right now
			handler.removeCallbacks(stopTask);
			// The old task is run now because it releases whatever pcmTrack holds when it runs. It
			// must finish before pcmTrack is reassigned.
			stopTask.run();
		}

		playingPcm = true;
		lastHash = hashCode;

		final long duration = durationMs(pcm, sampleRate);

		pcmTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				pcm.length,
				AudioTrack.MODE_STATIC
		);

		pcmTrack.setStereoVolume(1.0f, 1.0f);
		pcmTrack.write(pcm, 0, pcm.length);
		pcmTrack.play();

		// Now create a new scheduler task for clearing the new track
		stopTask = new Runnable() {
			@Override
			public void run() {
				pcmTrack.pause();
				pcmTrack.stop();
				pcmTrack.release();
				playingPcm = false;
				stopTask = null;
			}
		};

		handler.postDelayed(stopTask, duration);
	}


	/**
	 * Frees the media player of the last clip; the next play makes a new one.
	 */
	public void release() {
		synchronized (AudioPlayer.class) {
			releasePlayer(player);
			player = null;
		}
	}

	/**
	 * Drops the clip waiting to end: its track is released now rather than when its time is up.
	 */
	public synchronized void clearQueue() {
		if (stopTask != null) {
			handler.removeCallbacks(stopTask);
			stopTask.run();
		}
	}

	/**
	 * Plays a sound file received for a word of the dictionary (the online sound server's answer):
	 * a WAV file of the format (1: PCM, 16 bits) and channels (1: mono) asked for, at the rate its
	 * header gives. Data of another kind is not played.
	 */
	public void play(com.evrivo.core.Dictionary dictionary, int format, int channels, byte[] sound) {
		final java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(sound).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		if (sound.length < 44 || wav.getInt(0) != 0x46464952 || wav.getShort(20) != format || wav.getShort(22) != channels) {
			return;
		}
		// the chunks after the "RIFF" header ("fmt ", "data", ...): the sound is the "data" chunk's
		for (int at = 12; at + 8 <= sound.length; at += 8 + wav.getInt(at + 4)) {
			if (wav.getInt(at) == 0x61746164) {
				playPcm(Arrays.copyOfRange(sound, at + 8, Math.min(sound.length, at + 8 + wav.getInt(at + 4))), wav.getInt(24));
				return;
			}
		}
	}

	/**
	 * Forgets the last clip, so the same clip may be played again at once.
	 */
	public synchronized void reset() {
		lastHash = 0;
	}
}
