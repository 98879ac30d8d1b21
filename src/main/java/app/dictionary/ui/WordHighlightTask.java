/*
 * Runnable that, when run, moves the owner's list selection to the word captured at construction;
 * the owner's selectionHelper is read at run time.
 */
package app.dictionary.ui;

import com.evrivo.core.WordItem;

public class WordHighlightTask implements Runnable
{
    public final WordsFragment owner;
    public final WordItem word;

    public WordHighlightTask(WordsFragment owner, WordItem word)
    {
        this.owner = owner;
        this.word = word;
    }

    @Override
    public void run()
    {
        owner.selectionHelper.updateSelection(word);
    }
}
