/*
 * A tap on a row of the language list starts the owner's langClass activity. codes and names are
 * parallel arrays, read by list position, so each row carries its own code and name.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A language of the list opens the handler's langClass for it: SAVE_LANGUAGE_ID is the language's
 * code, SAVE_LANGUAGE_NAME its name.
 */
public final class LangItemClickListener implements AdapterView.OnItemClickListener
{
    public CBSelectLangViewHandler owner;
    public String[] codes;
    public String[] names;

    public LangItemClickListener(CBSelectLangViewHandler owner, String[] codes, String[] names)
    {
        this.owner = owner;
        this.codes = codes;
        this.names = names;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(CBSelectLangViewHandler.getContext(owner), owner.langClass);
        // The code is stored as a string and parsed here. A non-numeric entry throws
        // NumberFormatException, and then no activity starts.
        intent.putExtra("SAVE_LANGUAGE_ID", Integer.parseInt(codes[position]));
        intent.putExtra("SAVE_LANGUAGE_NAME", names[position]);
        CBSelectLangViewHandler.getContext(owner).startActivity(intent);
    }
}
