/*
 * Forwards item clicks from a SelectionHelper list to the WordsFragment's onResultItemClicked,
 * passing the list and the clicked position; the view and row id are not used.
 */
package app.dictionary.ui;

import android.view.View;

import app.dictionary.adapter.SelectionHelper;

public class AdapterItemClickListener implements SelectionHelper.ItemClickListener {

  public final WordsFragment fragment;

  public AdapterItemClickListener(WordsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(SelectionHelper l, View v, int position, long id) {
    fragment.onResultItemClicked(l, position);
  }
}
