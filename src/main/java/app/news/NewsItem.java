package app.news;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One item of the news: its day, title and text (HTML).
 */
public class NewsItem implements Serializable {

	public final String id;
	public final String date;
	public final String title;
	public final String text;

	public NewsItem(JSONObject json) {
		id = json.optString("id");
		date = json.optString("date");
		title = json.optString("title");
		text = json.optString("text");
	}

	@Override
	public String toString() {
		return title;
	}
}
