/*
 * Keeps the flashcard boxes of one product and one dictionary in memory, and moves them to and
 * from JSON storage. The constructor loads the stored boxes. When ownership, the app version or
 * any box's dictionary name has changed since the last run, it also pulls in the boxes kept as
 * unavailable and re-resolves each box against the dictionary. It then writes back the boxes it
 * keeps and, separately, the ones it cannot place. Lookups, adds, removals and mark checks work on
 * the in-memory set, and callers persist changes through saveBoxes. Imports reserve fresh ids from
 * shared preferences, then merge or add boxes before saving.
 */
package app.flashcards;

import android.content.Context;
import android.content.SharedPreferences;

import app.catalog.PrefStore;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.flashcards.box.CardBox;
import app.flashcards.box.CardEntry;
import app.flashcards.box.CardItem;
import app.util.ActionNames;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBoxes {

    /**
     * Shared placeholder with no product or dictionary; its set is the immutable empty set, and
     * saveBoxes does nothing for it.
     */
    public static final CardBoxes EMPTY = new CardBoxes();

    public Product product;
    public Dictionary dictionary;
    public Set<CardBox> cardBoxes;
    public CardBox currentBox;

    /** Конструктор */
    public CardBoxes() {
        cardBoxes = Collections.emptySet();
    }

    /** Конструктор */
    public CardBoxes(Product product, Dictionary dictionary) {
        this.product = product;
        this.dictionary = dictionary;
        // Boxes from REGULAR storage; loadBoxes returns a HashSet, so later steps can add to it.
        cardBoxes = loadBoxes(product, CardBoxStorage.LoadMode.REGULAR);

        Product p = product;
        boolean isEas = p.isOwned();
        // 1 when the owned flag stored at the last run differs from the current one. With no
        // stored flag the default is the current value, so a first run gives 0.
        int pbopKey = PrefStore.Flashcards.prefs().getBoolean(ActionNames.newBuilder("pbop_").append(this.product.productId).toString(),
                        p.isOwned()) != isEas? 1: 0;
        String name = LaunchApplication.getVersionName();

        Dictionary dic = dictionary;
        String dicName = dic.name;
        // Stays true only when every box names the current dictionary; an empty set keeps it true.
        boolean pog = true;
        for (CardBox card : cardBoxes) {
            if(!card.item.dictionaryName.equals(dicName))
            { pog = false; break; }
        }

        String version = PrefStore.Flashcards.prefs().getString(ActionNames.newBuilder("pav_").append(this.product.productId).toString(), null);
        // Also true when no version is stored, since equals(null) is false, so a first run takes
        // the refresh branch.
        boolean appEquals = !name.equals(version);

        if(pbopKey == 1 || pog == false || appEquals) {

            // Boxes set aside earlier as unavailable are merged back so they get another chance to
            // be found in the dictionary.
            Set<CardBox> rwset = loadBoxes(product, CardBoxStorage.LoadMode.UNAVAILABLE);
            cardBoxes.addAll(rwset);
            Set<CardBox> unfound = new HashSet<>();
            Set<CardBox> array = this.cardBoxes;
            if (!array.isEmpty()) {
                Set<CardBox> items   = new HashSet<>(array.size() * 2);
                CardBox[] cardBoxes = array.toArray(new CardBox[array.size()]);
                Dictionary dict = dic;
                for (CardBox box : cardBoxes) {
                    CardBox cardBox = box;
                    // A negative index means the box's text is not a headword; such boxes go to
                    // unfound and are left out of the kept set.
                    int headwordIndex = dict.findWord(cardBox.item.text);
                    if (headwordIndex >= 0) {
                        // The headword is read at the dictionary's current index, while the text
                        // is re-read at the found index. The ids and indexes are refreshed so
                        // later renders point into this dictionary.
                        cardBox.item.headword = dict.getWord(dict.getCurrentIndex());
                        cardBox.item.dictionaryId = dict.getId();
                        cardBox.item.articleIndex = dict.getCurrentListIndex();
                        cardBox.item.wordIndex = headwordIndex;
                        cardBox.item.dictionaryName = dict.name;
                        cardBox.item.text = dict.getWord(headwordIndex);


                        if (cardBox.type == CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE) {
                            if (cardBox.type != CardBox.CardBoxType.ONE_CARD_FOR_ARTICLE)
                                throw new UnsupportedOperationException("This operation only for card boxes with type : ONE_CARD_FOR_ARTICLE");

                            // For one-card-per-article boxes, each entry keeps its front and gets
                            // the box's item as its back.
                            for (CardEntry entry : cardBox.entries) {
                                CardItem front = entry.front;
                                CardItem back = cardBox.item;
                                entry.front = front;
                                entry.back = back;
                            }
                        }

                        items.add(box);

                    } else {
                        unfound.add(box);
                    }
                }

                // Only found boxes survive; when the set was empty it is kept as it is.
                array = items;
            }


            this.cardBoxes = array;

            // Saved, refreshed by CardBoxUpdater, saved again, then the updater's boxes and the
            // unfound boxes are written to UNAVAILABLE storage.
            saveBoxes();
            CardBoxUpdater updater = new CardBoxUpdater(this.cardBoxes, dic);
            updater.update();
            saveBoxes();
            Set<CardBox> unavailable = new HashSet<>(updater.boxes);
            unavailable.addAll(unfound);
            CardBoxStorage.save(toJson(unavailable), product, CardBoxStorage.LoadMode.UNAVAILABLE);
        }

        // The ownership flag and version name are stored at the end of each run of this
        // constructor, so the next construction compares against this run.
        boolean flag = this.product.isOwned();

        PrefStore store = PrefStore.Flashcards;
        store.prefs().edit().putBoolean(ActionNames.newBuilder("pbop_").append(this.product.productId).toString(), flag).apply();
        store.prefs().edit().putString(ActionNames.newBuilder("pav_").append(this.product.productId).toString(), LaunchApplication.getVersionName()).apply();
    }

    public int countActive() {
        int sum = 0;
        for (CardBox box : cardBoxes) {
            if (box.isActive()) { sum++; }
        }
        return sum;
    }

    /**
     * Linear scan in set order; returns the first box with the id, or null when none has it.
     */
    public CardBox findBoxById(long id) {
        Iterator<CardBox> i = cardBoxes.iterator();
        CardBox box;
        do {
            if (!i.hasNext())
                return null;

            box = i.next();
        } while (box.id != id);

        return box;
    }

    /**
     * Returns null after importing boxes of this product, or the id of another product the catalog
     * knows. Throws JSONException when the product key is missing or names a product the catalog
     * does not know.
     */
    public String importBoxesFromJson(JSONObject json) throws JSONException {

        String productId = json.optString("product", null);

        if (productId == null) { throw new JSONException(""); }

        if (productId.equals(this.product.productId)) {
            JSONArray arrayBoxes = json.getJSONArray("mCardBoxes");
            int len = arrayBoxes.length();

            Context context = LaunchApplication.instance.getApplicationContext();
            SharedPreferences prefs = context.getSharedPreferences("flashcard_preferences",
                                                   Context.MODE_MULTI_PROCESS);
            // Imported boxes get fresh consecutive ids from the stored counter, starting at 42
            // when none is stored. With 100 stored and 3 boxes, they get 100, 101 and 102, and 103
            // is written back.
            long uniqueId = prefs.getLong("unique_id", 42);


            List<Long> uniqueValues = new ArrayList(len);
            for (int i = 0; i < len; i++) {
                uniqueValues.add(uniqueId);
                uniqueId++;
            }

            prefs.edit().putLong("unique_id", uniqueId).apply();

            for (int i = 0; i < arrayBoxes.length(); i++) {
                CardBox box = new CardBox(uniqueValues.get(i), arrayBoxes.getJSONObject(i));

                boolean merged = false;

                // A many-cards box equal to an existing one is merged, so only the entries the
                // existing box lacks are appended. Every other box goes through addBox, which
                // drops it when an equal box is already present.
                if (box.type == CardBox.CardBoxType.MANY_CARDS_FOR_ARTICLE) {
                    for (CardBox typeBox : cardBoxes) {
                        if (typeBox.equals(box)) {
                            List<CardEntry> entries = box.entries;
                            Set<CardEntry> set = new HashSet(entries);
                            set.removeAll(typeBox.entries);
                            typeBox.entries.addAll(set);
                            merged = true;
                            break;
                        }
                    }
                }

                if (!merged) { addBox(box); }
            }

            //updating boxes after importing
            new CardBoxUpdater(this.cardBoxes, dictionary).update();

            saveBoxes();
            return null;
        } else {
            if (ProductCatalog.getInstance().findProduct(productId) == null) {
                throw new JSONException("error_another_container");
            } else {
                ActionNames.newBuilder("jsonProd: ").append(json.get("product")).append(", getProduct: ").append(product);
                ProductCatalog.getInstance().findProduct(productId).getTitle(" ", false);
                return productId;
            }
        }

    }

    /**
     * A missing mCardBoxes key gives an empty set. On a parse error the boxes read before it are
     * kept and the rest are dropped. Ids come from each box's stored mLocalId, not from the import
     * counter.
     */
    public final Set<CardBox> loadBoxes(Product product, CardBoxStorage.LoadMode mode) {
        JSONObject json = CardBoxStorage.loadJson(product, mode);

        Set<CardBox> cardBoxes = new HashSet<>();

        if (json.has("mCardBoxes")) {
            try {
                JSONArray arrayBoxes = json.getJSONArray("mCardBoxes");
                cardBoxes = new HashSet<>(arrayBoxes.length());

                for (int i = 0; i<arrayBoxes.length(); i++) {
                    JSONObject boxJSON = arrayBoxes.getJSONObject(i);
                    long uniqueId = boxJSON.getLong("mLocalId");
                    cardBoxes.add(new CardBox(uniqueId, boxJSON));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return cardBoxes;
    }

    public Set<CardBox> findBoxesByIds(long[] ids) {
        Set<CardBox> boxes = new HashSet<>();

        for (long id : ids) {
            CardBox box = findBoxById(id);
            if (box != null)
                boxes.add(box);
        }

        return boxes;
    }

    /**
     * Writes the product id and the boxes under mCardBoxes, the keys that loadBoxes and
     * importBoxesFromJson read.
     */
    public final JSONObject toJson(Set<CardBox> cardBoxes) {
        JSONObject json = new JSONObject();
        try {
            json.put("product", this.product.productId);

            JSONArray jsonBoxes = new JSONArray();
            for (CardBox box : cardBoxes) {
                jsonBoxes.put(box.toJson());
            }
            json.put("mCardBoxes", jsonBoxes);

        } catch (JSONException ex) { ex.printStackTrace(); }

        return json;
    }

    /**
     * False for null, or when an equal box is already in the set.
     */
    public boolean addBox(CardBox box) {
        if (box != null) {
            return cardBoxes.add(box);
        }

        return false;
    }

    /**
     * True when a box of the given type holds an item equal to the one built from the word;
     * findBoxForItem instead relies on each box's matches.
     */
    public boolean containsItem(WordItem headwordItem, CardBox.CardBoxType type) {
        CardItem item = CardItem.fromWordItem(headwordItem);
        for (CardBox box : cardBoxes) {
            if (!box.type.equals(type)) continue;

            if (box.item.equals(item))
                return true;
        }

        return false;
    }

    public CardBox findBoxForItem(WordItem headwordItem, CardBox.CardBoxType boxType) {
        CardItem cardItem = CardItem.fromWordItem(headwordItem);

        // Returns the first match in set iteration order, which a HashSet leaves unspecified.
        for (CardBox box : cardBoxes) {
            if (!box.matches(cardItem, boxType))
                continue;

            return box;
        }

        return null;
    }

    /**
     * Removes every box with the id, going through the iterator so the set can change while it is
     * walked.
     */
    public void removeBoxById(long id) {
        Iterator<CardBox> i = cardBoxes.iterator();
        while (i.hasNext()) {
            CardBox box = i.next();
            if (box.id == id)
                i.remove();
        }
    }

    /**
     * Only active boxes count; one marked entry in any of them is enough for true.
     */
    public boolean hasMarkedCards() {
        boolean marked = false;

        for (CardBox box : cardBoxes) {
            if (!box.isActive())
                continue;

            for (CardEntry entry : box.entries) {
                if (entry.marked) marked = true;
            }
        }

        return marked;
    }

    /**
     * The box is removed by equality and then added, so the given instance replaces the stored
     * equal one. When no equal box was present, nothing is added and false is returned.
     */
    public boolean replaceBox(CardBox box) {
        boolean removed = false;
        if (box != null) {
            removed = cardBoxes.remove(box);
        }
        return removed && addBox(box);
    }

    public void saveBoxes() {
        // EMPTY has no product, so it is never written.
        if (this == EMPTY) return;
        CardBoxStorage.save(toJson(cardBoxes), product, CardBoxStorage.LoadMode.REGULAR);
    }
}
