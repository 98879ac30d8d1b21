/*
 * Starts a settings activity when the language button is clicked, picking owner.saveActivity or
 * owner.selectActivity according to owner.useSaveFlow. It passes the button label resolved from
 * owner.labelResId.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Intent;
import android.view.View;

public final class LangButtonClickListener implements View.OnClickListener
{
    public CBLangViewHandler owner;

    public LangButtonClickListener(CBLangViewHandler handler)
    {
        owner = handler;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;
        if (owner.useSaveFlow == true)
        {
            intent = new Intent();
            intent.setClass(owner.context, owner.saveActivity);
            // The two flows use different ids and different key names for the label. The receiving
            // activity must read "SAVE_LANGUAGE_NAME" for id 2 and "SAVE_LANG_TYPE_NAME" for id 1.
            intent.putExtra("SAVE_LANGUAGE_ID", 2);
            intent.putExtra("SAVE_LANGUAGE_NAME", owner.context.getResources().getString(owner.labelResId));
        }
        else
        {
            intent = new Intent();
            intent.setClass(owner.context, owner.selectActivity);
            intent.putExtra("SAVE_LANGUAGE_ID", 1);
            intent.putExtra("SAVE_LANG_TYPE_NAME", owner.context.getResources().getString(owner.labelResId));
        }
        owner.context.startActivity(intent);
    }
}
