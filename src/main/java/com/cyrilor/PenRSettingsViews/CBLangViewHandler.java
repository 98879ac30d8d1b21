package com.cyrilor.PenRSettingsViews;

import android.content.Context;

/**
 * A language button of the copybook: the screen it opens to select a language or to save one,
 * and the label whose text goes with it (LangButtonClickListener).
 */
public class CBLangViewHandler
{
    public Context context;
    public boolean useSaveFlow = false;
    public Class saveActivity = null;
    public Class selectActivity = null;
    public int labelResId;

    public CBLangViewHandler(Context contextDerived)
    {
        context = contextDerived;
    }
}
