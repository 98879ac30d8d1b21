// Stand-in for the handwriting library's language descriptor (the PenReader library, which can't
// be had).
package com.cyrilor.PenNative;

/**
 * One language of the recogniser: its name and code.
 */
public class LanguageParametersBase {
    public final String name;
    public final char code;

    public LanguageParametersBase(String name, String engName, char code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Whether the copybook lists the language's characters one a row rather than in a grid: so
     * for the scripts with many characters (Chinese, Pinyin, Korean).
     */
    public static boolean usesLetterList(char code) {
        return code == HardcodedConstants$crmLanguage.crmLanguageChinese.getCode()
                || code == HardcodedConstants$crmLanguage.crmLanguageChinesePinyin.getCode()
                || code == HardcodedConstants$crmLanguage.crmLanguageKorean.getCode();
    }
}
