package com.cyrilor.PenRSettingsViews;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the letter list opens that letter.
 */
public final class NamedLetterListClickListener implements AdapterView.OnItemClickListener
{
    public CBLettersViewHandler owner;
    public char[] charset;
    public int languageId;

    public NamedLetterListClickListener(CBLettersViewHandler owner, char[] charset, int languageId)
    {
        this.owner = owner;
        this.charset = charset;
        this.languageId = languageId;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LettersMessageHandler.openLetter(owner, charset[position], languageId);
    }
}
