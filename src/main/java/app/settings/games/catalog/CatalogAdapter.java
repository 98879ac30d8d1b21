/*
 * Backs a settings list of dictionary catalog entries for the games. The constructor loads the
 * GameItem children at an index path from the engine found for the language pair, and getView
 * draws each child as either a word row or a group row. Each drawn row is kept in rowViews by
 * position so that setRowState can recolour it later. A row's state comes from the saved word and
 * group selections, which are passed in as JSON arrays. A row is green when it is selected
 * directly or through a selected ancestor, yellow when it is a group with a selected descendant,
 * and grey otherwise. Tapping a group's arrow opens the same screen one level deeper by appending
 * the tapped position to path.
 */
package app.settings.games.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.catalog.AppUtils;
import app.catalog.AppUtils.DemoDialog;
import app.dictionary.search.DetailedSearchResult;
import app.dictionary.search.DictionaryLoader;
import app.dictionary.search.EngineHolder;
import app.dictionary.search.GameItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivityGroups.RowState;
import com.torvibex.container.pons_games.game_settings.SettingsGamesActivity.TransitionType;
import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.torrinex.dictionaries.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogAdapter extends BaseAdapter {
	
	/**
	 * Children of the catalog node at path; empty when no engine serves the language pair.
	 */
	public final List<GameItem> items;
	public final Context context;
	public final LayoutInflater inflater;
	/**
	 * Row views indexed by list position and padded with nulls; only the view most recently built
	 * by getView for each position is kept.
	 */
	public final ArrayList<View> rowViews;
	
	public final boolean unlocked;
	/**
	 * Saved word selections; each element is read for "globalindex", "word" and "ierarhy".
	 */
	public JSONArray savedWords;
	/**
	 * Saved group selections; each element is read for "globalindex", "name" and "ierarhy".
	 */
	public JSONArray savedGroups;
	public final String langFrom;
	public final String langTo;
	/**
	 * Index path from the root to the node listed here. The click listener appends to this same
	 * list before opening the deeper level.
	 */
	public final ArrayList<Integer> path;
	public final int sampleType;

	@SuppressWarnings("unchecked")
	public CatalogAdapter(Context context, ArrayList<Integer> path, JSONArray words, JSONArray groups, String lfrom, String lto, boolean unlocked, int sampleType) {
		super();
		this.context = context;
		this.langFrom = lfrom;
		this.langTo = lto;
		this.unlocked = unlocked;
		this.path = path;
		this.savedWords = words;
		this.savedGroups = groups;
		this.sampleType = sampleType;
	
		// The engine is needed only to load this level and is closed as soon as the children are
		// read.
		EngineHolder eh = DictionaryLoader.findForLanguages(lfrom, lto);
		
		if(eh != null) {
			this.items = eh.loadResults(path);
			eh.close();
		} else {
			this.items = new ArrayList<GameItem>();
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rowViews = new ArrayList<View>();		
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

	/**
	 * Grows the list with nulls so that set() has a slot. For example, with size 2 and position 4
	 * it adds three nulls and then sets index 4.
	 */
	private void registerRow(int position, View rowView) {
		while(rowViews.size() <= position) {
			rowViews.add(null);
		}
		rowViews.set(position, rowView);
	}
	
	/**
	 * Sets both the status icon and the background of the registered row. It does nothing,
	 * including skipping notify, when no row is registered at position. A state other than the
	 * three handled ones leaves the row as it is.
	 */
	public void setRowState(int position, RowState state, boolean notify) {
		View row = null;
		if(rowViews != null && !rowViews.isEmpty()) {
			row = rowViews .get(position);
		}
		if(row != null) {
			ImageView status = (ImageView) row.findViewById(R.id.settings_game_catalog_status);
			if(state == RowState.STATE_GREY) {
				status.setImageResource(R.drawable.state_grey);
				row.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else if(state == RowState.STATE_GREEN) {
				status.setImageResource(R.drawable.state_green);
				row.setBackgroundColor(Color.parseColor("#d9f3e0"));
			} else if(state == RowState.STATE_YELLOW) {
				status.setImageResource(R.drawable.state_yellow);
				row.setBackgroundColor(Color.parseColor("#fffdf0"));
			}
			if(notify) {
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Simple hierarchy check.
	 */
	public final boolean hasHierarchyMatch(JSONArray list, List<Integer> hierarchy) {
		// Builds the dotted form, e.g. hierarchy [2, 5] gives "2.5.". The prefix test only holds
		// if joinIndexHierarchy produces the same dotted format.
		StringBuilder ier = new StringBuilder((hierarchy.size() + 1) * 2);
		for (Integer hi : hierarchy) {
			ier.append(hi.toString());
			ier.append(".");
		}
		// I will compare string forms
		String hString = ier.toString();
		
		// A saved entry matches when its dotted hierarchy equals this one or is a prefix of it,
		// meaning a selected group is the node itself or one of its ancestors. For example, saved
		// "2." matches hierarchy "2.5.". An entry with bad JSON is skipped.
		for(int i = 0; i < list.length(); ++i) {
			try {
				JSONObject el = list.getJSONObject(i);
				JSONArray ierEl = el.getJSONArray("ierarhy");
				String elString =  AppUtils.joinIndexHierarchy(ierEl);
				
				// if either such hierarchy it self or kind of subhierarchy is found
				if(hString.equals(elString) || hString.startsWith(elString)) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call because convertView is not reused. Each call
		// therefore replaces the registered row for its position.
		final GameItem currGameItem = items.get(position);
		View rowView = null;
		final ArrayList<Integer> path = this.path;
		
		if(currGameItem.isWord()) {
			// words level
			DetailedSearchResult wordItem = (DetailedSearchResult) currGameItem;
			rowView = inflater.inflate(R.layout.settings_wordlist_item, parent, false);
			// current position
			registerRow(position, rowView);
			
			String word = "";
			if(!wordItem.note.equals("")) {
				// A non-empty note is shown in brackets after the word, as in "name (note)".
				word = String.format("%s (%s)", items.get(position).name, wordItem.note);
				((TextView) rowView.findViewById(R.id.wordname)).setText(word);
			} else {
				((TextView) rowView.findViewById(R.id.wordname)).setText(items.get(position).name);
			}
			
			// construct hierarchy line
			String hiearchy = "";
			// Joins the names with " - ", so [Food, Fruit] gives "Food - Fruit". An empty list
			// leaves the line blank.
			for(int j = 0; j < wordItem.hierarchyNames.size(); j++) {
				if(j != wordItem.hierarchyNames.size() - 1) {
					hiearchy = hiearchy + wordItem.hierarchyNames.get(j) + " - ";
				} else {
					hiearchy = hiearchy + wordItem.hierarchyNames.get(j);
				}
			}
			
			((TextView) rowView.findViewById(R.id.textView9)).setText(hiearchy);
			String stateString;
			TextView difficultyTv	= (TextView) rowView.findViewById(R.id.textView10);
			
			// Any difficulty string containing "1" counts as basic, so "1" and also "10" are
			// basic. Every other value is advanced.
			if(wordItem.difficulty.contains("1")) {
				difficultyTv.setText(LaunchApplication.instance.getResources().getString(R.string.word_difficulty_basic));
				stateString = "#81d797";
			} else {
				difficultyTv.setText(LaunchApplication.instance.getResources().getString(R.string.word_difficulty_advanced));
				stateString = "#6c8fa8";
			}
			difficultyTv.setTextColor(Color.parseColor(stateString));
			
			// check status and set
			boolean hasMatch = false;
			// A word counts as selected only when both its global index and its text match a saved
			// word. A non-numeric "globalindex" makes Integer.parseInt throw
			// NumberFormatException, which this catch block does not handle.
			for(int i = 0; i < savedWords.length(); ++i) {
				try {
					if(wordItem.globalIndex == Integer.parseInt(savedWords.getJSONObject(i).getString("globalindex")) &&
						wordItem.name.equals(savedWords.getJSONObject(i).getString("word"))) 
					{
						hasMatch = true;
					    break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			boolean stateInChoice = hasMatch;
			// otherwise check whether a group above this word is selected
			stateInChoice = stateInChoice || hasHierarchyMatch(savedGroups, path);
			
			RowState state = stateInChoice ? RowState.STATE_GREEN : RowState.STATE_GREY;
			
			setRowState(position, state, false);
		} else {
			// groups level
			rowView = inflater.inflate(R.layout.settings_catalog_row, parent, false);
			// current position
			registerRow(position, rowView);
			
			((TextView) rowView.findViewById(R.id.settings_game_catalog_name)).setText(currGameItem.name);
			
			// check status and set
			boolean hasMatch = false;
			
			// Same test as for words, but against saved groups, matched by global index and name.
			for(int i = 0; i < savedGroups.length(); ++i) {
				try {
					if(currGameItem.globalIndex == Integer.parseInt(savedGroups.getJSONObject(i).getString("globalindex")) &&
					   currGameItem.name.equals(savedGroups.getJSONObject(i).getString("name"))) {
					    hasMatch = true;
					    break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			boolean stateInChoice = hasMatch;
	
			// try hierarchy-bans
			stateInChoice = stateInChoice || hasHierarchyMatch(savedGroups, path);
			
			RowState state;
			
			if(!stateInChoice) {
				// partly selected (yellow) if any saved element lies below this group
				JSONArray bansWords = savedWords;
				JSONArray bansGroups = savedGroups;
				
				// This child's own hierarchy is path plus its position; for example, path [2] and
				// position 5 give [2, 5].
				ArrayList<Integer> hierarchy = new ArrayList<>();
				// copy current hierarchy
				for(int i = 0; i < path.size(); i++) {
					hierarchy.add(path.get(i));
				}
				// and add
				hierarchy.add(position);
				// convert hierarchy to string form
				String checkIndex = AppUtils.joinIndexHierarchy(hierarchy);
				
				boolean yellow = false;
				
				// Any saved group or word whose hierarchy string starts with this child's prefix
				// lies at or below it and turns the row yellow. Both loops run to the end even
				// after a hit.
				for(int i = 0; i < bansGroups.length(); ++i) {
					try {
						JSONObject jsonObject = bansGroups.getJSONObject(i);
						JSONArray arr = jsonObject.getJSONArray("ierarhy");
						if(AppUtils.joinIndexHierarchy(arr).startsWith(checkIndex)) {
							yellow = true;
						}						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				for(int i = 0; i < bansWords.length(); ++i) {
					try {
						JSONObject jsonObject = bansWords.getJSONObject(i);
						JSONArray arr = jsonObject.getJSONArray("ierarhy");
						if(AppUtils.joinIndexHierarchy(arr).startsWith(checkIndex)) {
							yellow = true;
						}						
					} catch (JSONException e1) {						
						e1.printStackTrace();
					}
				}
				
				state = yellow ? RowState.STATE_YELLOW : RowState.STATE_GREY;
			} else {
				state = RowState.STATE_GREEN;
			}
			
			setRowState(position, state, false);
			
			((ImageView) rowView.findViewById(R.id.settings_go_to_subcatalog)).setOnClickListener(new SubcatalogClickListener(position, rowView));			
		}
		
		String contentDescription = "unlocked";
		
		// Locking applies only when the adapter is not unlocked. A locked item is forced grey and
		// disabled, overriding the colour chosen above. A locked group also gets the lock icon in
		// place of its arrow.
		if(!unlocked) {
			if(items.get(position).isLocked()) {
				setRowState(position, RowState.STATE_GREY, false);
				rowView.setEnabled(false);
				if(!items.get(position).isWord()) {
					((ImageView) rowView.findViewById(R.id.settings_go_to_subcatalog)).setBackgroundResource(R.drawable.icon_lock);
				}			
				contentDescription = "locked";
			}
		}
		// Accessibility text reads "locked" only for an item disabled by the block above.
		rowView.setContentDescription(contentDescription);
		
		return rowView;
	}
	
	/**
	 * Opens the sub-level for one fixed position; the rowView argument is accepted but not stored.
	 */
	public class SubcatalogClickListener implements View.OnClickListener {
		
		public final int position;
		
		@SuppressWarnings("unused")
		public SubcatalogClickListener(int position, View rowView) {
			this.position = position;
		}
		
		public void onClick(View v) {
			// Reloads this level from a freshly opened engine instead of reading items, and closes
			// that engine again before branching.
			EngineHolder eh = DictionaryLoader.findForLanguages(langFrom, langTo);
			ArrayList<GameItem> ritems = new ArrayList<GameItem>();            		
			ritems.addAll(eh.loadResults(path));
			eh.close();
			
			// A locked item in the demo shows the demo dialog instead of navigating.
			if(!unlocked && ritems.get(position).isLocked()) {
				Dialog d = new DemoDialog((ActionBarActivity) context);
				d.setCancelable(true);
				d.show();
			} else {
				// go deeper to the down level
					GameItem item = ritems.get(0);
					// Descends only when the level's first item is a group; on a level whose first
					// item is a word, the tap does nothing.
					if(!item.isWord())
					{
						// path is the adapter's own list, so it now holds the deeper path.
						// finish() closes this screen, then the new one starts with the left slide
						// animation.
						path.add(position);
						Intent i = SettingsGamesActivityGroups.createIntent(context, path , langFrom, langTo, unlocked, sampleType);
						i.putExtra("nameheader", ritems.get(position).name);
						((Activity) context).finish();
						context.startActivity(i);
						asSlide(TransitionType.SlideLeft);
						((Activity) context).overridePendingTransition(R.anim.settings_slide_left_in, R.anim.settings_slide_left_out);
					}		
			}
		}
	}
	
	 public static TransitionType asSlide(TransitionType type) {
		 return type;
	 }
	 
    /**
     * Static accessors that return the adapter's fields unchanged.
     */
    public static String getLangFrom(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.langFrom;
	}

	public static String getLangTo(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.langTo;
	}
	
	public static ArrayList getPath(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.path;
	}

	public static boolean isUnlocked(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.unlocked;
	}

	public static Context getContext(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.context;
	}

	public static int getSampleType(CatalogAdapter catalogAdapter) {
	      return catalogAdapter.sampleType;
	}
}
