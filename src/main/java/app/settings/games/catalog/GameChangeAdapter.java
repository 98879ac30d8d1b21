/*
 * Lists game names in a settings screen and reuses recycled rows. On tablets it enlarges the text,
 * adds vertical margins to the name and resizes the status icon area from dimension resources.
 * When the license is neither purchased nor promotional, every game except the first shows a lock.
 */
package app.settings.games.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.AppUtils;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;

import org.torrinex.dictionaries.R;

public class GameChangeAdapter extends BaseAdapter {
	   
	public final ArrayList<String> items;
	public final Context context;
	public final LayoutInflater inflater;

	public GameChangeAdapter(Context context, ArrayList<String> w) {
		this.context = context;
		items = w;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever was set on it earlier unless the code below sets it again.
		View rowView = convertView;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.settings_games_change_cell, parent, false);
		}
		
		// set games names
		TextView gameNameView = ((TextView) rowView.findViewById(R.id.game_name));
		gameNameView.setText(items.get(position));
	
		// then we have to change parameters in case of tablets
		
		LinearLayout.LayoutParams gameNameLp = (LinearLayout.LayoutParams)rowView.findViewById(R.id.game_name).getLayoutParams();
		LinearLayout.LayoutParams gameStatusLp = (LinearLayout.LayoutParams)rowView.findViewById(R.id.game_status).getLayoutParams();
		
		boolean tablet = AppUtils.isTablet;
		
		TextView textView = (TextView) rowView.findViewById(R.id.game_name);
		
		// On tablets the text size is 25, games_padding is added above and below the name, and the
		// status area becomes a square of games_lock_icon_size. On phones only the text size
		// changes, to 15.
		if(tablet) {			
			textView.setTextSize(25.0f);
	
			gameNameLp.topMargin = (int)context.getResources().getDimension(R.dimen.games_padding);
			gameNameLp.bottomMargin = (int)context.getResources().getDimension(R.dimen.games_padding);
	
			gameStatusLp.width = (int)context.getResources().getDimension(R.dimen.games_lock_icon_size);
			gameStatusLp.height = (int)context.getResources().getDimension(R.dimen.games_lock_icon_size);
		} else {
			textView.setTextSize(15.0f);
		}
		
		// In the demo, position 0 gets background resource 0, which clears it, and every later
		// position gets the lock icon.
		if(!LaunchApplication.getLicense().isPurchased() && !LaunchApplication.getLicense().isPromotional()) {
			// demo version
			if(0 == position) {
				// the first game is not locked
				rowView.findViewById(R.id.game_status).setBackgroundResource(0);
			} else {
				rowView.findViewById(R.id.game_status).setBackgroundResource(R.drawable.icon_lock);
			}
		}
		
		return rowView;
	}
}
