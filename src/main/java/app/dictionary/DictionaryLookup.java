/*
 * Holds up to three morphology engines opened from the APK for a product's bases, plus static
 * helpers that check search terms against a Dictionary. The constructor gathers the product's
 * files in the order of the configured file types and opens the first three that ship in the APK,
 * one per node of a small linked structure; closeEngines later closes whichever nodes still hold
 * an engine. lookup builds a SubwordState by matching each term, optionally refined by word forms,
 * then splits the phrase into words. While enabled is set, availability follows
 * DictionaryStore.available, which DictionaryLoader.markReady sets; cleared, it is always true.
 */
package app.dictionary;

import android.content.Context;
import android.text.TextUtils;

import app.AppSettings;
import app.catalog2.Product;
import app.catalog2.ProductFile;
import app.common.util.AppUtils;
import app.index.EngineException;
import app.index.IndexException;
import app.morphology.MorphologyLookup;
import app.search.LookupTerm;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.morphology.jni.Native;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the morphology engines used for lookup and the lookup helpers of a dictionary
 */
public class DictionaryLookup {

    public final EngineNode root;
    public boolean enabled = true;

    public DictionaryLookup(Context context, Product product) {

        /* NOTE: we use three engines for lookup */
        root = new EngineNode(new EngineNode());

        final String apkPath = AppUtils.getApkPath(context);

        final List<ProductFile> files = new ArrayList<ProductFile>();
        for (ProductFile.FileType type : AppSettings.getInstance().getFileTypes()) {
            files.addAll(product.getFiles(type));
        }

        // Files go to nodes in order: the first to root, the second to root.parent, the third to
        // root.child. With fewer than three files, the remaining nodes keep an unopened engine and
        // opened stays false.
        final EngineNode[] nodes = {root, root.parent, root.child};

        for (int i = 0; i < 3 && i < files.size(); i++) {
            ProductFile file = files.get(i);
            EngineNode node = nodes[i];
            final String productCode = file.productCode;
            // a base downloaded rather than shipped in the APK has no offset there
            final long startOffset = ProductFile.existsInAssets(context, file) ? ProductFile.getStartOffset(context, file) : -1;
            final long size = startOffset == -1 ? 0 : ProductFile.getFileSize(context, file);

            node.opened = false;
            // A file with an empty product code or no place in the APK leaves its node with a null
            // engine, which closeEngines checks for.
            if (!TextUtils.isEmpty(productCode) && startOffset != -1) {
                try {
                    if (node.engine.morphology == null) {
                        node.engine.morphology = new Native();
                    }
                    // Only a zero result from open marks the node opened; any other result throws
                    // IndexException.
                    if (node.engine.morphology.open(apkPath, startOffset, size) == 0) {
                        node.opened = true;
                    } else {
                        throw new IndexException(516);
                    }
                } catch (EngineException e) {
                    e.printStackTrace();
                }
            } else {
                node.engine = null;
            }
        }
    }

    /**
     * word must not be null, because it is lowercased for every term; dict is queried for the
     * word, for each term and for each term's forms.
     */
    public static SubwordState lookup(String word, Dictionary dict, LookupTerm[] terms, boolean needWords) {

        /* checking if there is nothing */
        if (terms == null || terms.length == 0) {
            return null;
        }

        /*
         * Creation of the initial {@link SubwordState} instance; {@link
         * SubwordState#exact} is narrowed down inside the loop
         */
        SubwordState state = new SubwordState(word, dict.findWord(word, true), dict.getTranscription(word));
        state.exact = true;

        /* going through terms and checking them */
        boolean oneTermExact;   /* if the current term equals the word */
        int index;              /* current index of this word */
        // Example: word "Run" with terms "run" and "ran". "run" equals the word, so it is not
        // marked found; "ran" clears exact and sets differs. If findWord gives 42 for "ran", that
        // term is marked found and state.index becomes 42, provided it was still -1.
        for (int i = 0; i < terms.length; i++) {
            // exact survives only if every term equals the word after lowercasing and trimming;
            // differs compares each term's raw text, case included, with the first term's.
            oneTermExact = word.toLowerCase().trim().compareTo(terms[i].text.toLowerCase().trim()) == 0;
            state.exact &= oneTermExact;
            state.differs |= terms[0].text.compareTo(terms[i].text) != 0;

            index = dict.findWord(terms[i].text, true);

            // try to refine the index using the word forms of the term
            if (index != -1 && dict.findList(3) != -1) {
                boolean formNotFound = true;
                for (String form : terms[i].forms) {
                    final List<String> forms =
                            AppSettings.getInstance().getWordForms(form);
                    if (forms == null) {
                        continue;
                    }

                    for (String currentForm : forms) {
                        /* trying to find the form */
                        final int formIndex = dict.findWordForm(terms[i].text, currentForm, true);
                        if (formIndex != -1) {
                            index = formIndex;
                            formNotFound = false;
                            break;
                        }
                    }
                    if (!formNotFound) {
                        /* NOTE: word was found using the current form */
                        break;
                    }
                }
            }

            terms[i].found = !oneTermExact && index != -1;

            if (terms[i].found && state.index == -1) {
                state.index = index;
            }
        }
        state.terms = terms;

        if (needWords && AppSettings.getInstance().isPhrasesAsWords()) {
            /* trying to split the phrase into words... */
            int windices[];
            final boolean isPhrase = (windices = dict.splitPhrase(word)) != null;
            if (isPhrase) {
                state.words = new WordItem[windices.length];
                for (int j = 0; j < windices.length; j++) {
                    state.words[j] = dict.getWordItem(null, windices[j], false, false);
                }
            }
        }

        return state;
    }

    /**
     * Does nothing while isAvailable is false, and leaves the engines open in that case.
     */
    public void closeEngines() {
        if (isAvailable()) {
            if (root.engine != null) {
                root.engine.close();
            }
            if (root.parent != null && root.parent.engine != null) {
                root.parent.engine.close();
            }
            if (root.child != null && root.child.engine != null) {
                root.child.engine.close();
            }
        }
    }

    public class EngineNode {
        public MorphologyLookup engine;
        public EngineNode parent;
        public EngineNode child;

        public boolean opened;

        public EngineNode() {
            engine = new MorphologyLookup();
        }

        public EngineNode(EngineNode parent) {
            engine = new MorphologyLookup();
            this.parent = parent;
            this.parent.parent = this;
            this.child = new EngineNode();
        }
    }

    /**
     * lookup must not be null, since it is dereferenced; the answer is the same as
     * lookup.isAvailable().
     */
    public static boolean isReadyFor(DictionaryLookup lookup) {
        return lookup.enabled ? DictionaryStore.available : true;
    }

    public static final char[] SEPARATORS_WITH_SPACE = new char[]{'\n', ' ', '-', '.', '\\', '|', '/', '[', ']', ';', ':', ','};

    public static final char[] SEPARATORS = new char[]{'\n', '.', '\\', '|', '/', '[', ']', ';', ':', ','};

    /**
     * Example: "ice-cream" counts as containing a separator only when phrases-as-words is off,
     * because space and '-' are separators only in that case.
     */
    public static boolean containsSeparator(String text) {
        boolean containsSeparator = false;
        final char[] separators = AppSettings.getInstance().isPhrasesAsWords() ? SEPARATORS : SEPARATORS_WITH_SPACE;

        for (char separator : separators) {
            if (text.indexOf(separator) != -1) {
                containsSeparator = true;
                break;
            }
        }
        return containsSeparator;
    }

    public final boolean isAvailable() {
        return enabled ? DictionaryStore.available : true;
    }

    public static boolean isLoaded(DictionaryLookup lookup) {
        return lookup.isAvailable();
    }

}
