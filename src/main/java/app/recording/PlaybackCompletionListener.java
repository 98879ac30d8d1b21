package app.recording;

import android.media.MediaPlayer;

import app.navigation.RecordCallbackImpl;

/**
 * Tells the practice that recorded the query that its recording was played to the end.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioRecorder recorder;
    public final String queryString;

    public PlaybackCompletionListener(AudioRecorder recorder, String queryString) {
        this.recorder = recorder;
        this.queryString = queryString;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        ((RecordCallbackImpl) recorder.callback).owner.onPlaybackCompleted(queryString);
    }
}
