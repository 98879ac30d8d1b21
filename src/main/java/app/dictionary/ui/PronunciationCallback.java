package app.dictionary.ui;

import app.navigation.RecordCallbackImpl;
import app.recording.AudioRecorder;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

/**
 * Pronunciation practice of the article's word: its first recorded pronunciation is played to
 * repeat after, and the reader's voice is recorded meanwhile. Chosen again (or when the recorder's
 * time is up) the recording stops and is played back, then the speaker's pronunciation again, to
 * compare.
 */
public class PronunciationCallback implements Runnable {
    /** the recorder while it records, else null */
    public static AudioRecorder recording;

    public final TranslationFragment fragment;
    public final List<Dictionary.Sound> sounds;

    public PronunciationCallback(TranslationFragment fragment, List<Dictionary.Sound> sounds) {
        this.fragment = fragment;
        this.sounds = sounds;
    }

    @Override
    public void run() {
        final WordItem item = fragment.getPresenter().item;
        if (item == null || sounds.isEmpty()) {
            return;
        }
        if (recording != null) {
            onRecordTimeout(item.getWord());
            return;
        }
        playSpeaker();
        final AudioRecorder recorder = new AudioRecorder(new RecordCallbackImpl(this));
        if (recorder.recordTo(item.getWord())) {
            recording = recorder;
        }
    }

    public void playSpeaker() {
        final WordItem item = fragment.getPresenter().item;
        if (item != null && fragment.getManager() != null) {
            fragment.getManager().playSound(fragment.getManager().getDictionaryKey(item), sounds.get(0).index);
        }
    }

    /** Stops the recording of the word and plays it back. */
    public void onRecordTimeout(String word) {
        final AudioRecorder recorder = recording;
        recording = null;
        recorder.releaseRecorder();
        recorder.playRecording(word);
    }

    public void onPlaybackCompleted(String word) {
        if (fragment.isAdded()) {
            playSpeaker();
        }
    }
}
