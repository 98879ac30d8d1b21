/*
 * A letter opens in two steps. openLetter stores the letter as the owner's selected char and sends
 * OPEN_LETTER with the language in arg1. When the message arrives, handleMessage reads the
 * selected char back and starts selectActivity with both values.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message OPEN_LETTER (arg1 the language) opens the handler's selectActivity for the selected
 * letter: SAVE_LANGUAGE_ID and SAVE_SYMB_ID.
 */
public final class LettersMessageHandler extends Handler
{
    public static final int OPEN_LETTER = 1;
    public CBLettersViewHandler owner;

    public LettersMessageHandler(CBLettersViewHandler owner)
    {
        // The no-argument Handler constructor binds to the looper of the thread that builds it, so
        // the owner must create this handler on a thread that has one.
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Other message codes, or a null selectActivity, reach only the base handler.
        if (msg.what == OPEN_LETTER && owner.selectActivity != null)
        {
            Intent intent = new Intent(CBLettersViewHandler.getContext(owner), owner.selectActivity);
            intent.putExtra("SAVE_LANGUAGE_ID", msg.arg1);
            intent.putExtra("SAVE_SYMB_ID", CBLettersViewHandler.getSelectedChar(owner));
            CBLettersViewHandler.getContext(owner).startActivity(intent);
        }
        super.handleMessage(msg);
    }

    /** selects the letter and opens it */
    public static void openLetter(CBLettersViewHandler owner, char letter, int languageId)
    {
        CBLettersViewHandler.setSelectedChar(owner, letter);
        owner.messageHandler.obtainMessage(OPEN_LETTER, languageId, 0).sendToTarget();
    }
}
