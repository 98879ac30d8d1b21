package app.flashcards.box;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cards made from one dictionary entry (item): one card for the whole article, or one card per
 * part of it. Boxes of the same type and entry are the same box, whatever their id. An inactive box
 * stays stored but is left out of practice.
 */
public class CardBox implements java.io.Serializable {

    public enum CardBoxType {
        ONE_CARD_FOR_ARTICLE,
        MANY_CARDS_FOR_ARTICLE
    }

    public final long id;
    public final CardBoxType type;
    public final CardItem item;
    public final List<CardEntry> entries;
    public boolean active = true;

    /** A new box: it takes the next free id. */
    public CardBox(CardBoxType type, CardItem item, List<CardEntry> entries) {
        this(nextId(), type, item, entries);
    }

    public CardBox(long id, CardBoxType type, CardItem item, List<CardEntry> entries) {
        this.id = id;
        this.type = type;
        this.item = item;
        this.entries = entries;
    }

    /** A stored box under the given id. */
    public CardBox(long id, JSONObject json) throws JSONException {
        this.id = id;
        this.type = CardBoxType.valueOf(json.getString("mType"));
        this.item = new CardItem(json.getJSONObject("mItem"));
        this.active = json.optBoolean("mActive", true);
        this.entries = new ArrayList<>();
        final JSONArray array = json.optJSONArray("mEntries");
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(new CardEntry(array.getJSONObject(i)));
        }
    }

    /**
     * The next box id from the shared counter (the one importBoxesFromJson also counts on):
     * 42 when none was handed out yet.
     */
    static synchronized long nextId() {
        final SharedPreferences prefs = LaunchApplication.instance.getSharedPreferences("flashcard_preferences",
                Context.MODE_MULTI_PROCESS);
        final long id = prefs.getLong("unique_id", 42);
        prefs.edit().putLong("unique_id", id + 1).apply();
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean matches(CardItem cardItem, CardBoxType boxType) {
        return type == boxType && item.equals(cardItem);
    }

    /** true when every card is selected (also for a box without cards) */
    public boolean isAllSelected() {
        for (CardEntry entry : entries) {
            if (!entry.selected) {
                return false;
            }
        }
        return true;
    }

    /** Commits the reader's choice: the selected cards are the ones in the box. */
    public void applySelection() {
        for (CardEntry entry : entries) {
            entry.inBox = entry.selected;
        }
    }

    /** true when some card is in the box */
    public boolean hasSelectedCards() {
        for (CardEntry entry : entries) {
            if (entry.inBox) {
                return true;
            }
        }
        return false;
    }

    /** true when the quiz marked some card of the box */
    public boolean isMarked() {
        for (CardEntry entry : entries) {
            if (entry.inBox && entry.marked) {
                return true;
            }
        }
        return false;
    }

    /**
     * How far the box is learnt: the share of its cards, in percent, that the quiz no longer
     * repeats (0 for a box without cards).
     */
    public int getLevel() {
        int cards = 0;
        int known = 0;
        for (CardEntry entry : entries) {
            if (entry.inBox) {
                cards++;
                if (!entry.toRepeat) {
                    known++;
                }
            }
        }
        return cards == 0 ? 0 : known * 100 / cards;
    }

    /** the level as it is shown, e.g. "50%" */
    public String getLevelText() {
        return getLevel() + "%";
    }

    public JSONObject toJson() throws JSONException {
        final JSONArray array = new JSONArray();
        for (CardEntry entry : entries) {
            array.put(entry.toJson());
        }
        return new JSONObject()
                .put("mLocalId", id)
                .put("mType", type.name())
                .put("mItem", item.toJson())
                .put("mActive", active)
                .put("mEntries", array);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CardBox && ((CardBox) other).matches(item, type);
    }

    @Override
    public int hashCode() {
        return item.hashCode() * 31 + type.ordinal();
    }
}
