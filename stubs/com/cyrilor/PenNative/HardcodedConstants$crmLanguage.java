// Stand-in for the handwriting library's language constants (the PenReader library, which can't be
// had). The codes are the stand-in's own; of these languages the stand-in core reads English only.
package com.cyrilor.PenNative;

public enum HardcodedConstants$crmLanguage {
    crmLanguageEnglish((char) 4),
    crmLanguageChinese((char) 30),
    crmLanguageChinesePinyin((char) 31),
    crmLanguageKorean((char) 32);

    private final char code;

    HardcodedConstants$crmLanguage(char code) {
        this.code = code;
    }

    /** the language's code in the recogniser's calls */
    public char getCode() {
        return code;
    }
}
