// Stand-in for the handwriting library's recognition parameters (the PenReader library, which
// can't be had). 0 means off.
package com.cyrilor.PenNative;

public class RecognizeParameters {
    public short pane_content;
    public short use_dict;
    public short use_cursive;
    public short use_prompt;
    public short use_x_shift;
    public short use_word_accumulator;
    public short use_dict_function;
    public short keep_best_accumulated;
    public short recognize_phrases_as_words;
}
