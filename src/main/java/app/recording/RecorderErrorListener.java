/*
 * Error listener set on each MediaRecorder that AudioRecorder starts. It keeps no reference to the
 * AudioRecorder and takes no action on errors.
 */
package app.recording;

import android.media.MediaRecorder;

import java.util.Objects;

public class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    public RecorderErrorListener(AudioRecorder audioRecorder) {
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        hashCode();
        Objects.toString(mediaRecorder);
    }
}
