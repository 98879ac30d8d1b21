package app.dictionary.ui;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

/**
 * Pronunciation practice of the article's word: its first recorded pronunciation is played to
 * repeat after.
 */
public class PronunciationCallback implements Runnable {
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
        fragment.getManager().playSound(fragment.getManager().getDictionaryKey(item), sounds.get(0).index);
    }
}
