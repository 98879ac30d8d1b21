package app.flashcards;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.box.CardItem;

import com.evrivo.core.Dictionary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Brings boxes up to date with a dictionary: each entry a card names is looked up again by its
 * headword in its list and takes the index it has there now. Boxes whose entry the dictionary lacks
 * leave the set for boxes.
 */
public class CardBoxUpdater {

    public final Set<CardBox> cardBoxes;
    public final Dictionary dictionary;
    /** the boxes update took out: their entry is not in the dictionary */
    public final Set<CardBox> boxes = new HashSet<>();

    public CardBoxUpdater(Set<CardBox> cardBoxes, Dictionary dictionary) {
        this.cardBoxes = cardBoxes;
        this.dictionary = dictionary;
    }

    public void update() {
        // Indexes take part in a box's hash, so the set is filled again after the boxes changed.
        final List<CardBox> all = new ArrayList<>(cardBoxes);
        cardBoxes.clear();
        for (CardBox box : all) {
            boolean found = bind(box.item);
            for (CardEntry entry : box.entries) {
                found &= bind(entry.front) & bind(entry.back);
            }
            if (found) {
                cardBoxes.add(box);
            } else {
                boxes.add(box);
            }
        }
    }

    /** false when the item names an entry the dictionary doesn't have */
    final boolean bind(CardItem item) {
        if (!CardItem.isValid(item)) {
            return true;
        }
        final int saved = dictionary.getCurrentListIndex();
        try {
            dictionary.selectWordList(item.articleIndex);
            final int index = dictionary.findWord(item.text, true);
            if (index < 0) {
                return false;
            }
            item.wordIndex = index;
            item.headword = dictionary.getWord(index);
            item.dictionaryName = dictionary.name;
            return true;
        } finally {
            dictionary.selectWordList(saved);
        }
    }
}
