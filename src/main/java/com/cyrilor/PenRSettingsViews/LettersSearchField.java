/*
 * An EditText used as the letter filter box. It overrides TextView.onTextChanged, so it reacts to
 * every text change. It stores the lowercased text in handler.filterText and refilters
 * handler.charset with the same contains rule as CBLettersViewHandler. It then swaps the rebuilt
 * letter view into handler.container.
 */
package com.cyrilor.PenRSettingsViews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public final class LettersSearchField extends EditText implements TextWatcher
{
    public CBLettersViewHandler handler;

    public LettersSearchField(CBLettersViewHandler handler, Context context)
    {
        super(context);
        this.handler = handler;
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Text set before the first letter view exists, such as the empty text of the
        // constructor (before handler is set) or the initial filter set in buildView, does not
        // trigger a rebuild.
        if (handler == null || handler.currentView == null)
        {
            return;
        }
        // Lowercased here, so filters typed in the box match the same way whatever case the user
        // types.
        handler.filterText = s.toString().toLowerCase();
        View v;
        if (handler.filterText.length() > 0)
        {
            int filteredCount = 0;
            // Caps the matches at 256, as buildView and refreshLetterView do.
            char[] filteredCharset = new char[256];
            String oneCharStr = "";
            for (int ii = 0; ii < handler.charCount; ++ii)
            {
                oneCharStr = "" + handler.charset[ii];
                oneCharStr = oneCharStr.toLowerCase();
                if ( handler.filterText.contains(oneCharStr) == true)
                {
                    filteredCharset[filteredCount++] = handler.charset[ii];
                    if (filteredCount >= 256)
                    {
                        break;
                    }
                }
            }
            // No match falls back to the full charset rather than an empty view.
            if (filteredCount > 0)
            {
                // Rebuilds for handler.languageCode, the language of the last letter view built.
                v = CBLettersViewHandler.buildLetterViewFor(handler, handler.languageCode, filteredCharset, filteredCount);
            }
            else
            {
                v = CBLettersViewHandler.buildLetterViewFor(handler, handler.languageCode, handler.charset, handler.charCount);
            }
        }
        else
        {
            v = CBLettersViewHandler.buildLetterViewFor(handler, handler.languageCode, handler.charset, handler.charCount);
        }
        // The new view is appended at the end of the container, after the title and this field.
        handler.container.removeView(handler.currentView);
        handler.currentView = v;
        handler.container.addView(v);
    }
}
