// Stand-in for the handwriting recogniser's host interface (the PenReader native library, which
// can't be had): the members the app's host implements.
package com.cyrilor.PenNative;

import android.view.MotionEvent;

/**
 * What the handwriting recogniser asks of the app that hosts it: the dictionary data for its
 * word checks, the language, and the touches it hands back.
 */
public interface IPenreaderInput {

    PenReaderDictData getPenReaderDictData();

    String getLanguageIsoCode();

    void callPenReaderSettings();

    void dispatchTouchEvent(MotionEvent event);

    /** 0 when the word is not a headword */
    int hasWord(String word);

    /** 0 no headword starts with the word, 1 some do, 2 the word is the last one, 255 unknown */
    int hasWordsStartingWith(String word, boolean isSmth);

    void informListBegsEnd();

    void informPenReaderTranslateDirectionChanged();
}
