/*
 * Serves one dictionary entry to a widget through a read-only content provider query. The first
 * query loads the dictionary store and a session, plugs an article renderer into the engine
 * callbacks, and keeps both in fields for later queries. The query is synchronized because every
 * call shares these fields. The URI path picks a word list, either by index or by a packed token
 * matched against product data and list language, and can also pick an entry id; otherwise a
 * random entry is used. The article is rendered, its leading headword is stripped, and the spanned
 * text is parcelled, Base64-encoded and returned in one row with the headword and a dict URI.
 */
package com.torvibex.container;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.core.article.ArticleRenderer;
import app.dict.render.source.ArticleSource;
import app.dictionary.DialogLauncher;
import app.dictionary.DictionaryHolder;
import app.dictionary.DictionaryLoader;
import app.dictionary.DictionaryStore;
import app.dictionary.Language;
import app.catalog2.Product;
import app.catalog2.ProductCatalog;
import app.catalog2.ProductKey;
import app.common.util.DictionaryUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.wrappers.engine.JNIEngine;

import org.apache.commons.codec.binary.Base64;

import java.util.Random;

public class WidgetProvider extends ContentProvider
{
    /**
     * Column order of the single result row: headword, Base64-encoded parcelled article text, and
     * the dict-scheme URI of the entry.
     */
    public final static String[] PROJECTION = new String[]{"title", "definition", "dict_uri"};
    /**
     * One-column layout of the empty cursor returned when no dictionary session can be loaded.
     */
    public final static String[] FAILURE_PROJECTION =
            new String[]{"failure"};
    /**
     * Created on the first query and reused afterwards; it stays null while loading finds no
     * current session, so the next query tries again.
     */
    public DictionaryHolder mDictionarySession;
    /**
     * Registered as the engine's renderer callback; query reads the article text from its writer
     * after opening an article, so it is set together with the session.
     */
    public ArticleRenderer mRender;
    /**
     * Holds the last cursor handed out, either the empty failure cursor or the result row.
     */
    public Cursor mLastCursor;

    @Override
    public boolean onCreate()
    {
        // Loading is deferred to the first query, so creation always reports success.
        return true;
    }

    @Override
    public synchronized Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs,
                        final String sortOrder)
    {
        (LaunchApplication.instance.getPackageName() + ".widget").equals(uri.getAuthority());

        // Starts as an empty failure cursor so the early return below has something to hand back.
        mLastCursor = new MatrixCursor(FAILURE_PROJECTION);

        // Check if we have to recreate the dictionary session
        if (mDictionarySession == null)
        {
            // The store is loaded first; its direction value is read below to choose the default
            // list.
            DictionaryStore.load(getContext());
            DictionaryLoader unit = new DictionaryLoader(getContext());
            unit.load();
            mDictionarySession = unit.current;
            if (mDictionarySession == null)
            {
                return mLastCursor;
            }
            else
            {
                JNIEngine engine = mDictionarySession.engine;
                engine.setRegistrationMode(JNIEngine.RegistrationMode.regSuper.ordinal());
                mRender = new ArticleRenderer(getContext(), new ArticleSource(mDictionarySession.getArticleData()));
                // Engine output goes to this renderer, whose writer later supplies the article
                // text after openArticle.
                engine.callbacks.renderer = mRender;
            }
        }

        // Get dictionary (and wordlist) id
        int wordListId = -1;
        int entryId = -1;

        // With no path segments, use the list of the direction the store saved. When there is no
        // such list, use the session's first word list.
        if (uri.getPathSegments().isEmpty())
        {
            if (DictionaryStore.direction < mDictionarySession.getDictionaryIds().size())
            {
                wordListId = mDictionarySession.getDictionaryIds().get(DictionaryStore.direction);
            }
            else
            {
                wordListId = mDictionarySession.getDictionaryIds().get(0);
            }
        }
        else
        {
            // Check if first segment is dictionary id or tocken
            String token = uri.getPathSegments().get(0);
            // A segment longer than one character is treated as a packed token, a single character
            // as a plain list number; both are parsed as int, so a non-numeric segment throws
            // NumberFormatException.
            if (token.length() > 1)
            {
                int id = Integer.parseInt(uri.getPathSegments().get(0));
                StringBuilder strToken = new StringBuilder();
                // Unpacks the int into four chars, high byte first: i = 0 shifts by 24 and i = 3
                // by 0, each masked to 0..255.
                for (int i = 0; i < 4; ++i)
                {
                    int shift = (4 - 1 - i) * 8;
                    strToken.append((char) (id >> shift & 0x000000FF));
                }
                String token1 = strToken.toString();
                // Only the first product in the catalog is consulted.
                Product product = ProductCatalog.getInstance().getProductList().get(0);
                String bases = ProductKey.getOldBasesPrcs(product);
                // Comma-separated entries of the form key;code; only the first two are compared
                // with the token, and the code of the matching one selects the language.
                String[] simpleWords = bases.split(",");
                String language = null;
                if ((simpleWords[0].length() > 0) && (simpleWords[0].split(";")[0].equals(token1)))
                {
                    language = Language.fromCode(simpleWords[0].split(";")[1]).isoCode;
                }
                else if ((simpleWords[1].length() > 0) &&
                        (simpleWords[1].split(";")[0].equals(token1)))
                {
                    language = Language.fromCode(simpleWords[1].split(";")[1]).isoCode;
                }

                // When no entry matched, wordListId stays -1 and goes to selectWordList unchanged.
                if ((language != null) && (language.length() > 0))
                {
                    JNIEngine engine = mDictionarySession.dictionary.getEngine();

                    // Takes the first list whose header value 12, read as a list type, is
                    // DICTIONARY or IN_APP, and whose header value 10, byte-reversed and read as a
                    // language id, matches.
                    for (int i = 0; i < engine.getListCount(); i++)
                    {
                        int wordListLanguage = JNIEngine.getNativeEngine(engine).getListHeaderInt(engine.getHandle(), i, 10);
                        String wordLanguage = Language.fromId(DictionaryUtils.reverseBytes(wordListLanguage)).isoCode;
                        if (JNIEngine.eWordListType.fromValue(JNIEngine.getNativeEngine(engine).getListHeaderInt(engine.getHandle(), i, 12))
                                .isOneOf(JNIEngine.eWordListType.DICTIONARY, JNIEngine.eWordListType.IN_APP)
                                && wordLanguage.equals(language))
                        {
                            wordListId = i;
                            break;
                        }
                    }
                }
            }
            else
            {
                // A single-character segment is an index into the session's dictionary id list,
                // not a list id itself; for example "1" selects the second id.
                int wordListNumber = Integer.parseInt(uri.getPathSegments().get(0));
                wordListId = mDictionarySession.getDictionaryIds().get(wordListNumber);
            }
        }

        // try to get entry id
        if (uri.getPathSegments().size() > 1)
        {
            try
            {
                // A non-numeric second segment is logged and ignored, leaving entryId at -1, so a
                // random entry is chosen.
                entryId = Integer.valueOf(uri.getPathSegments().get(1));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        WidgetProvider.class.toString();

        // Get wordlist by id
        final Dictionary dictionary = mDictionarySession.dictionary;

        // The list is selected first; the count, word and article calls below follow the
        // selection.
        dictionary.selectWordList(wordListId);
        // Pick the requested entry or a random one
        final int maxId = dictionary.getWordCount();
        final int currentEntryId;
        // Ids from 0 to maxId - 1 are used as given, and anything else gets a random entry below
        // maxId. Random.nextInt throws IllegalArgumentException when maxId is 0.
        if (entryId > -1 && entryId < maxId)
        {
            currentEntryId = entryId;
        }
        else
        {
            currentEntryId =
                    Math.abs(new Random(System.currentTimeMillis()).nextInt(maxId));
        }


        // Headword of the chosen entry; when it is null the title stripping is skipped and the
        // whole article is returned.
        final String itemWord = dictionary.getWord(currentEntryId);
        final ArticleRenderer render = mRender;

        // Building dictionatyui uri
        Uri.Builder builder = new Uri.Builder();
        // For list 5 and entry 42 this builds a dict-scheme URI with path segment 5 and query
        // parameter id=42.
        builder.scheme("dict");
        builder.appendPath(String.valueOf(wordListId));
        builder.appendQueryParameter("id", String.valueOf(currentEntryId));
        Uri dict_uri = builder.build();

        // Get article
        dictionary.openArticle(currentEntryId);
        // Text produced by openArticle through the renderer; a null result becomes an empty
        // builder below.
        final SpannableStringBuilder article = render.writer.getText();

        SpannableStringBuilder articleWithoutTitle = article == null ? new SpannableStringBuilder("")
                : article;

        MatrixCursor cursor = new MatrixCursor(PROJECTION);

        // Stays -1 unless the article starts with the headword, in which case it becomes the count
        // of leading characters to delete.
        int wordPrefixLen = -1;

        if (itemWord != null)
        {
            final String articleText = articleWithoutTitle.toString();
            final int len = articleText.length();
            // Leading separators are skipped before the headword is matched.
            int pos = countSeparators(articleText, 0);

            boolean titleMatch = false;

            // A headword with a tab is also tried with its first two parts swapped, so "a\tb" also
            // matches an article starting with "b\ta".
            if (itemWord.contains("\t"))
            {
                String[] t1 = itemWord.split("\t");
                String t2 = t1[1] + "\t" + t1[0];
                titleMatch =
                        matchesPrefix(dictionary, articleText, itemWord, pos) ||
                                matchesPrefix(dictionary, articleText, t2, pos);
            }
            else
            {
                titleMatch =
                        matchesPrefix(dictionary, articleText, itemWord, pos);
            }

            if (pos < len && titleMatch)
            {
                // Skips the matched prefix, any further non-separator characters of that word, and
                // the separators after it. For "cat, a feline" with headword "cat" and a prefix
                // length of 3: i stays 0, the separators ", " add 2, so 5 characters go and "a
                // feline" remains.
                int start = pos + dictionary.getPrefixLength(articleText.substring(pos), itemWord);

                pos = start;
                final String remains = articleText.substring(pos);

                int i = 0;
                while (i < remains.length() && !isSeparator(remains.charAt(i)))
                {
                    ++i;
                }

                pos = countSeparators(remains, i) + i + pos;

                wordPrefixLen = pos;
            }
        }

        if (wordPrefixLen != -1)
        {
            // Removes the headword and its trailing separators, keeping the spans on the rest of
            // the text.
            articleWithoutTitle = articleWithoutTitle.delete(0, wordPrefixLen);
        }

        // Set color to zero-width joiners
        for (int i = 0; i < articleWithoutTitle.length(); i++)
        {
            char c = articleWithoutTitle.charAt(i);
            if ((c == '\u200d'))
            {
                // Colour 0 is transparent in ARGB, so each joiner is drawn invisibly.
                articleWithoutTitle
                        .setSpan(new ForegroundColorSpan(0), i, i + 1,
                                Spanned.SPAN_USER);
            }
        }

        // Writing the text to a Parcel with TextUtils keeps its spans. The marshalled bytes go
        // through Base64 and become the definition string.
        Parcel parcel = Parcel.obtain();
        TextUtils.writeToParcel(articleWithoutTitle, parcel, 0);

        // Base64 output is plain ASCII, so it turns into a string directly; the parcel is recycled
        // once its bytes are copied out and is not touched again.
        String outputText = new String(Base64.encodeBase64(parcel.marshall()));
        parcel.recycle();
        cursor.addRow(new Object[]{itemWord, outputText, dict_uri.toString()});

        mLastCursor = cursor;

        return cursor;
    }

    @Override
    public String getType(final Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs)
    {
        return 0;
    }

    /**
     * Counts separators from pos up to the first non-separator; when pos is past the end, the
     * whole text is scanned from 0. For example ("  ab", 0) gives 2.
     */
    public final int countSeparators(String text, int pos)
    {
        String substring = (pos > text.length()) ? text : text.substring(pos);
        int i = 0;
        while (i < substring.length() && isSeparator(substring.charAt(i)))
        {
            ++i;
        }

        return i;
    }

    /**
     * Whitespace, common punctuation, tilde, slash, bar and the combining acute accent U+0301 all
     * count as separators.
     */
    public final boolean isSeparator(char c)
    {
        return c == ' ' || c == '\n' || c == '\t' || c == '.'
                || c == ',' || c == '!' || c == '?' || c == ';'
                || c == ':' || c == '~' || c == '/' || c == '|'
                || c == '\u0301';
    }

    public final boolean matchesPrefix(Dictionary dictionary, String text, String word, int pos)
    {
        // Uses the dictionary's own startsWithWord comparison when a dictionary is given, and
        // plain String.startsWith otherwise; pos must not exceed the text length or substring
        // throws.
        return ((dictionary != null) && dictionary.startsWithWord(text.substring(pos), word)) ||
                ((dictionary == null) && (text.substring(pos).startsWith(word)));
    }
}
