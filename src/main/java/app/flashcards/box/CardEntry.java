package app.flashcards.box;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One card of a box: its front and back. selected is the reader's choice on the card screens;
 * inBox is that choice once the box is committed (CardBox.applySelection), and only such cards are
 * practised. marked and toRepeat are the quiz's marks; lastShownTime when the quiz showed it last.
 */
public class CardEntry implements java.io.Serializable {

    public CardItem front;
    public CardItem back;
    public boolean marked;
    public boolean selected = true;
    public boolean toRepeat = true;
    public long lastShownTime;
    public boolean inBox = true;
    /** how often the quiz showed the card, and how often the reader knew it */
    public int timesShown;
    public int timesCorrect;

    public CardEntry(CardItem front, CardItem back) {
        this.front = front;
        this.back = back;
    }

    public CardEntry(JSONObject json) throws JSONException {
        front = new CardItem(json.getJSONObject("mFront"));
        back = new CardItem(json.getJSONObject("mBack"));
        marked = json.optBoolean("mMarked");
        selected = json.optBoolean("mSelected", true);
        toRepeat = json.optBoolean("mToRepeat", true);
        lastShownTime = json.optLong("mLastShownTime");
        inBox = json.optBoolean("mInBox", true);
        timesShown = json.optInt("mTimesShown");
        timesCorrect = json.optInt("mTimesCorrect");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("mFront", front.toJson())
                .put("mBack", back.toJson())
                .put("mMarked", marked)
                .put("mSelected", selected)
                .put("mToRepeat", toRepeat)
                .put("mLastShownTime", lastShownTime)
                .put("mInBox", inBox)
                .put("mTimesShown", timesShown)
                .put("mTimesCorrect", timesCorrect);
    }

    /** cards with the same sides are the same card */
    @Override
    public boolean equals(Object other) {
        return other instanceof CardEntry && front.equals(((CardEntry) other).front)
                && back.equals(((CardEntry) other).back);
    }

    @Override
    public int hashCode() {
        return front.hashCode() * 31 + back.hashCode();
    }
}
