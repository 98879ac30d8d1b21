package app.navigation;

import app.dictionary.ui.PronunciationCallback;
import app.recording.AudioRecorder;

/**
 * Links a recorder to the pronunciation practice that records with it: the practice hears when
 * the recording time is up and when the recording was played back.
 */
public class RecordCallbackImpl implements AudioRecorder.RecordCallback {
    public final PronunciationCallback owner;

    public RecordCallbackImpl(PronunciationCallback owner) {
        this.owner = owner;
    }
}
