package core.main.app.flashcards.quiz;

import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.card.Card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cards of a quiz, in the order they are asked, and the position of the next card to ask. A
 * quiz takes the practised cards (in the box, not yet taken out of practice) of the active boxes,
 * the longest unseen first.
 */
public class QuizModel {

    public final List<Card> cards = new ArrayList<>();
    public int position;

    public QuizModel(Collection<CardBox> boxes) {
        for (CardBox box : boxes) {
            if (!box.isActive()) {
                continue;
            }
            for (CardEntry entry : box.entries) {
                if (entry.inBox && entry.toRepeat) {
                    cards.add(new Card(entry, box));
                }
            }
        }
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card one, Card other) {
                return Long.compare(one.entry.lastShownTime, other.entry.lastShownTime);
            }
        });
    }

    /** The same cards asked again from the start. */
    public QuizModel(QuizModel quiz) {
        for (Card card : quiz.cards) {
            cards.add(new Card(card.entry, card.box));
        }
    }

    /** The quiz as it was saved, its cards found again in the boxes; cards whose box is gone are left out. */
    public QuizModel(QuizSnapshot snapshot, Collection<CardBox> boxes) {
        position = snapshot.position;
        for (int i = 0; i < snapshot.boxIds.length; i++) {
            final CardBox box = find(boxes, snapshot.boxIds[i]);
            if (box == null || snapshot.entries[i] >= box.entries.size()) {
                if (i < snapshot.position) {
                    position--;
                }
                continue;
            }
            final Card card = new Card(box.entries.get(snapshot.entries[i]), box);
            card.status = Card.CardStatus.values()[snapshot.statuses[i]];
            card.usePrompt = snapshot.known[i];
            cards.add(card);
        }
    }

    static CardBox find(Collection<CardBox> boxes, long id) {
        for (CardBox box : boxes) {
            if (box.id == id) {
                return box;
            }
        }
        return null;
    }

    public QuizSnapshot snapshot() {
        final QuizSnapshot snapshot = new QuizSnapshot(cards.size(), position);
        for (int i = 0; i < cards.size(); i++) {
            final Card card = cards.get(i);
            snapshot.boxIds[i] = card.box.id;
            snapshot.entries[i] = card.box.entries.indexOf(card.entry);
            snapshot.statuses[i] = card.status.ordinal();
            snapshot.known[i] = card.usePrompt;
        }
        return snapshot;
    }

    /** Takes a card out of the quiz; the card to ask next stays the next. */
    public void completeCard(Card card) {
        final int index = cards.indexOf(card);
        if (index >= 0) {
            cards.remove(index);
            if (index < position) {
                position--;
            }
        }
    }
}
