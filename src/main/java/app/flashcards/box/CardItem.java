package app.flashcards.box;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one side of a flashcard shows: an entry of the dictionary (its list, its index there and its
 * headword text), or a part of that entry's article (from and to: a character range of the
 * article's plain text; -1 for the whole article). An item with no entry (articleIndex -1) is a
 * side the card makes itself, such as the front of a one-card box.
 */
public class CardItem implements java.io.Serializable {

    public String dictionaryName = "";
    /** the key of the dictionary (its word list) the entry belongs to */
    public int dictionaryId = -1;
    /** the entry's headword, by which it is found again in another version of the base */
    public String text = "";
    public String headword = "";
    /** the word list of the entry */
    public int articleIndex = -1;
    /** the entry's index in its list */
    public int wordIndex = -1;
    public int from = -1;
    public int to = -1;

    public CardItem() {
    }

    public CardItem(JSONObject json) throws JSONException {
        dictionaryName = json.optString("mDictionaryName", "");
        dictionaryId = json.optInt("mDictionaryId", -1);
        text = json.optString("mText", "");
        headword = json.optString("mHeadword", text);
        articleIndex = json.optInt("mArticleIndex", -1);
        wordIndex = json.optInt("mWordIndex", -1);
        from = json.optInt("mFrom", -1);
        to = json.optInt("mTo", -1);
    }

    /** the item of a word's whole entry */
    public static CardItem fromWordItem(WordItem word) {
        return fromWordItem(word, -1, -1);
    }

    /** the item of a character range of a word's article */
    public static CardItem fromWordItem(WordItem word, int from, int to) {
        final CardItem item = new CardItem();
        final Dictionary dictionary = LaunchApplication.instance.getDialogLauncher().getDictionary();
        item.dictionaryName = dictionary != null ? dictionary.name : "";
        item.dictionaryId = word.getDictionaryId();
        item.text = word.getWord() != null ? word.getWord() : "";
        item.headword = item.text;
        item.articleIndex = word.getListIndex();
        item.wordIndex = word.getIndex();
        item.from = from;
        item.to = to;
        return item;
    }

    /** true for an item that names an entry of the dictionary, whose article can be rendered */
    public static boolean isValid(CardItem item) {
        return item != null && item.articleIndex >= 0 && item.wordIndex >= 0;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("mDictionaryName", dictionaryName)
                .put("mDictionaryId", dictionaryId)
                .put("mText", text)
                .put("mHeadword", headword)
                .put("mArticleIndex", articleIndex)
                .put("mWordIndex", wordIndex)
                .put("mFrom", from)
                .put("mTo", to);
    }

    /** the same entry (list, index and headword) and the same part of it */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CardItem)) {
            return false;
        }
        final CardItem item = (CardItem) other;
        return articleIndex == item.articleIndex && wordIndex == item.wordIndex && from == item.from
                && to == item.to && text.equals(item.text);
    }

    @Override
    public int hashCode() {
        return ((text.hashCode() * 31 + articleIndex) * 31 + wordIndex) * 31 + from * 17 + to;
    }

    @Override
    public String toString() {
        return text;
    }
}
