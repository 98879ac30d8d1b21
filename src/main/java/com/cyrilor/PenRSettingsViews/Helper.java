package com.cyrilor.PenRSettingsViews;

/**
 * Made with each letters handler; it keeps the handler and nothing else.
 */
public final class Helper
{
    public CBLettersViewHandler handler;

    public Helper(CBLettersViewHandler handler)
    {
        this.handler = handler;
    }
}
