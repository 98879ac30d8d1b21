/*
 * Resolves a word to its position in a dictionary index and returns -1 when nothing matches.
 * findWord chooses between a filtered lookup, keyed by the entry's language name and secondary
 * text, and the plain findText path. Both paths run the word through TextFormatter first and retry
 * with a VariantTable spelling on a miss. Every index access is synchronized on the instance, and
 * close releases the index under the same lock so the release cannot interleave with a lookup.
 */
package sound;

import app.AppSettings;
import app.common.util.DictionaryUtils;
import app.common.util.TextFormatter;
import app.dictionary.Language;
import app.engine.EngineBase;
import app.index.IndexException;
import app.index.IndexInfo;

import com.evrivo.core.WordItem;

import java.io.IOException;
import java.util.regex.Pattern;

public class WordLookup
{
    public final int key;
    public final EngineBase index;
    public final Language language;
    public final VariantTable variants;
    public final Pattern tabPattern = Pattern.compile("\t");

    public WordLookup(Language language, String keyName, EngineBase index)
    {
        this.language = language;
        // Packs keyName into an int with DictionaryUtils and then reverses its byte order.
        key = DictionaryUtils.reverseBytes(DictionaryUtils.bytesToInt(keyName));
        this.index = index;
        variants = new VariantTable();
    }

    /**
     * Passes setting to the index's toWordIndex with a second argument of 0 and returns the result
     * unchanged.
     */
    public synchronized int getSetting(int setting)
    {
        return index.toWordIndex(setting, 0);
    }

    /**
     * A non-null wordInfo gets its found flag set on any hit; a null wordInfo always falls through
     * to findText.
     */
    public synchronized int findWord(WordItem wordInfo, String word)
    {
        int wordIndex = -1;

        if (wordInfo != null)
        {
        	// filtered lookup only when the index has both variants 11 and 3
        	if (index.hasVariant(11) && index.hasVariant(3)){
        		
        		// The language name for the entry's language id and its secondary text narrow the
        		// filtered lookup.
        		String topic = AppSettings.getInstance().getLanguageName(wordInfo.getLanguageId());
        		String article = wordInfo.getSecondaryText();
        		
        		if (index != null && word != null){
        			word = TextFormatter.markSpecialSpans(word, false);
        			
        			wordIndex = index.lookupFiltered(word, topic, article);
        			// The variant spelling is tried only after the first lookup misses and only
        			// when VariantTable knows the word.
        			if (wordIndex == -1 && variants.findVariant(word) != -1)
        				wordIndex = index.lookupFiltered(variants.getVariant(word), topic, article);
        		}
        	} else
                wordIndex = findText(word);
            if (wordIndex != -1)
                wordInfo.setFound(true);
        }
        else
        {
            wordIndex = findText(word);
        }

        return wordIndex;
    }

    /**
     * Splits Chinese input on tabs and returns the first piece that hits, so "a\tb" tries "a" and
     * then "b". Other languages use one lookup plus the variant retry; a null word or index gives
     * -1.
     */
    public final synchronized int findText(String word)
    {
        int wordIndex = -1;
        String[] words;

        if (index != null && word != null)
        {
            word = TextFormatter.markSpecialSpans(word, false);

            try
            {
                if (language == Language.Chinese)
                {
                    words = tabPattern.split(word);

                    for (String aWord : words)
                    {
                        wordIndex = index.lookup(aWord);
                        if (wordIndex != -1)
                            break;
                    }
                }
                else
                {
                    wordIndex = index.lookup(word);
                    if (wordIndex == -1 && variants.findVariant(word) != -1)
                        wordIndex = index.lookup(variants.getVariant(word));
                }
            }
            catch (IOException e)
            {
                // A failing lookup is only printed, and the result stays -1.
                e.printStackTrace();
            }
        }

        return wordIndex;
    }

    public void close()
    {
        if (index != null)
        {
            // Locking here keeps release from running while a synchronized lookup is still using
            // the index.
            synchronized (this)
            {
                try
                {
                    index.release();
                }
                catch (IndexException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized IndexInfo getIndexInfo()
    {
        return index.newTask();
    }
}
