/*
 * Shows the supported language names in a ListView, with a LangItemClickListener that receives
 * both the supported and the displayed name arrays.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CBSelectLangViewHandler
{
    public Context context;
    public ArrayList items = new ArrayList();
    public CBSelectLangViewHandler(Context contextDerived)
    {
        context = contextDerived;
    }
    public Class langClass = null;

    public static Context getContext(CBSelectLangViewHandler handler)
    {
        return handler.context;
    }

    /**
     * Rows come from supportedLanguages, one map per entry under key "key". displayedLanguages is
     * handed only to the click listener.
     */
    public final View buildLanguageList(final String[] supportedLanguages, final String[] displayedLanguages, boolean forSaving)
    {
        ListView mgridView = new ListView(context);
        SimpleAdapter mAdapter = new SimpleAdapter(context, items, android.R.layout.simple_list_item_1, new String[]{"key"}, new int[]{android.R.id.text1});
        HashMap map;
        for (String s : supportedLanguages)
        {
            map = new HashMap();
            map.put("key", s);
            items.add(map);
        }
        mgridView.setOnItemClickListener(new LangItemClickListener(this, displayedLanguages, supportedLanguages));
        mgridView.setAdapter(mAdapter);
        return mgridView;
    }
}
