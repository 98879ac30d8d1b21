// Stand-in for the handwriting recogniser's native core (the PenReader native library, which can't
// be had). A plain recogniser of its own, English only: every stroke is one letter, the one whose
// written shape (a small table of pen paths, one or more variants a letter) lies nearest to the
// stroke once both are resampled to the same number of points and scaled into a unit square.
// Among the letters nearly as near as the nearest, the host's word list (PrefixListManager's
// listener) picks the first that some word continues with. The text a recognition gives is the
// left context (the prefix word) followed by the pane's letters; the copybook's calls answer from
// the same table, and the variants a user marks are kept in the files folder crInit is given.
package com.cyrilor.PenNative;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeFunctionsHolder {

    /**
     * The letters and their variants, each a pen path in unit steps: 0 east, 1 south-east, 2 south,
     * 3 south-west, 4 west, 5 north-west, 6 north, 7 north-east (y grows downwards).
     */
    static final String[][] SHAPES = {
            {"a", "443210766222", "4321062"},
            {"b", "22222266601234"},
            {"c", "4432100"},
            {"d", "443210766666222222"},
            {"e", "0006544322100"},
            {"f", "443222222"},
            {"g", "44321076622222344"},
            {"h", "222222666701222"},
            {"i", "7222"},
            {"j", "2222345"},
            {"k", "2222226667733111"},
            {"l", "222222"},
            {"m", "22660122660122"},
            {"n", "22660122"},
            {"o", "43210765", "01234567"},
            {"p", "22222266666601234"},
            {"q", "443210766222227"},
            {"r", "22266670"},
            {"s", "443101344"},
            {"t", "2222210"},
            {"u", "2221076662222"},
            {"v", "11117777"},
            {"w", "11771177"},
            {"x", "111166663333"},
            {"y", "117733333", "2210766223344"},
            {"z", "000033330000"},
    };
    static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};
    /** a path's length in a variant's units when the copybook draws it */
    static final int UNIT = 10;
    /** the points a stroke and a shape are compared on */
    static final int POINTS = 32;
    /** letters up to this much farther than the nearest one may be chosen by the word list */
    static final double STEER_RANGE = 1.5;
    static final String USAGE_FILE = "penreader_variants.txt";

    /** one writing pane: the main pad's (0) and the preview's (1) */
    static class Pane {
        final List<float[][]> strokes = new ArrayList<>();
        String prefix = "";
        String suffix = "";
        /** the prefix before the last accumulation, or null */
        String revert;
        volatile boolean stopped;
    }

    static final Pane[] panes = {new Pane(), new Pane()};
    static boolean languageActive;
    static char[] separators = {' '};
    static File usageFile;
    /** per letter, which of its variants recognition uses (all when the letter is absent) */
    static final Map<Character, boolean[]> usage = new HashMap<>();

    public static synchronized int crInit(String dataPath, String filesDir, long offset, long length,
                                          String[] langOut, int[] langIdOut, short inst) {
        pane(inst).strokes.clear();
        if (langOut != null && langOut.length > 0) {
            langOut[0] = "English";
        }
        if (langIdOut != null && langIdOut.length > 0) {
            langIdOut[0] = HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode();
        }
        if (filesDir != null) {
            usageFile = new File(filesDir, USAGE_FILE);
            loadUsage();
        }
        return 0;
    }

    /**
     * Selects the language and its word data: active when the language is English and its data
     * file can be read; 0 then, -1 otherwise.
     */
    public static synchronized int crSetActiveCharSets(char[] languages, char[] dictPath, long offset, long length,
                                                       char[] separatorChars, char[] spaceChars, int charSetLimit) {
        boolean english = false;
        for (char language : languages) {
            english |= language == HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode();
        }
        languageActive = english && dictPath != null && new File(text(dictPath)).isFile();
        final StringBuilder all = new StringBuilder();
        if (separatorChars != null) all.append(separatorChars);
        if (spaceChars != null) all.append(spaceChars);
        separators = all.toString().toCharArray();
        return languageActive ? 0 : -1;
    }

    /** s[j] holds the points x0, y0, x1, y1 ... and then the times of the first and the last one */
    public static synchronized int crAddStroke(long[][] s, int count, int paneWidth, int paneHeight,
                                               short paneContent, short inst) {
        final Pane pane = pane(inst);
        for (int j = 0; j < count; j++) {
            final int points = (s[j].length - 2) / 2;
            final float[][] stroke = new float[points][2];
            for (int k = 0; k < points; k++) {
                stroke[k][0] = s[j][2 * k];
                stroke[k][1] = s[j][2 * k + 1];
            }
            pane.strokes.add(stroke);
        }
        return pane.strokes.size();
    }

    /**
     * Writes the prefix word and the pane's letters into text, 0-terminated, and returns the number
     * of letters. On the main pane the result becomes the next prefix (the pane's strokes go into
     * it), unless its strokes stay on the pane to be read again: pane content 1, 2 or 4 with a prompt
     * and no word accumulator.
     */
    public static int crRecognize(char[] text, MegaGraphResult graph, Object recognizeData, int mode, int flags,
                                  RecognizeParameters params, short inst) {
        final Pane pane = pane(inst);
        final List<float[][]> strokes;
        final String prefix;
        synchronized (NativeFunctionsHolder.class) {
            pane.stopped = false;
            strokes = new ArrayList<>(pane.strokes);
            prefix = pane.prefix;
        }
        final IPenreaderInput listener = PrefixListManager.active != null ? PrefixListManager.active.listener : null;
        final boolean steer = listener != null && (params.use_dict != 0 || params.use_dict_function != 0);
        final StringBuilder letters = new StringBuilder();
        String word = lastWord(prefix);
        if (languageActive) {
            for (float[][] stroke : strokes) {
                if (pane.stopped) {
                    break;
                }
                final char letter = classify(stroke, word, steer ? listener : null);
                if (letter != 0) {
                    letters.append(letter);
                    word += letter;
                }
            }
            if (steer) {
                listener.informListBegsEnd();
            }
        }
        final String result = prefix + letters;
        synchronized (NativeFunctionsHolder.class) {
            final boolean strokesStay = (params.pane_content == 1 || params.pane_content == 2 || params.pane_content == 4)
                    && params.use_prompt != 0 && params.use_word_accumulator == 0;
            if (inst == 0 && !strokesStay && !pane.stopped) {
                pane.revert = pane.prefix;
                pane.prefix = result;
                pane.strokes.removeAll(strokes);
            }
        }
        final int n = Math.min(result.length(), text.length - 1);
        result.getChars(0, n, text, 0);
        text[n] = 0;
        return letters.length();
    }

    /** baselines unknown, no shift and no slope: the preview draws the strokes as written */
    public static synchronized void GetPreviewStrokesParameters(PreviewCorrections corrections, short inst) {
        final int count = pane(inst).strokes.size();
        if (corrections.addx == null) {
            corrections.addx = new int[count];
            corrections.addy = new int[count];
            corrections.tg = new float[count];
        }
        corrections.blyp = 0;
        corrections.blyd = 0;
        corrections.baselines_undefined = true;
    }

    public static synchronized int crClearPane(short inst) {
        pane(inst).strokes.clear();
        return 0;
    }

    public static void crStopRecognition(short inst) {
        pane(inst).stopped = true;
    }

    /** the stand-in has no slow start to skip */
    public static void crQuickCore() {
    }

    /** takes back the main pane's last accumulation */
    public static synchronized void crMakeRevertAccumulation() {
        final Pane pane = panes[0];
        if (pane.revert != null) {
            pane.prefix = pane.revert;
            pane.revert = null;
        }
    }

    public static synchronized char[] crGetBestSuffix() {
        return panes[0].suffix.toCharArray();
    }

    public static synchronized int crSetPrefixWord(char[] buffer, short mergeMode, short spaceRestrictions, short flags) {
        panes[0].prefix = text(buffer);
        panes[0].revert = null;
        return 0;
    }

    public static synchronized int crSetSuffixWord(char[] buffer) {
        panes[0].suffix = text(buffer);
        return 0;
    }

    public static synchronized int crAddLastSymbolToWordBegs(char symbol, short keepBest) {
        panes[0].prefix += symbol;
        return 0;
    }

    /** writes the strokes as text, one a line */
    public static void crDumpPane(long[][] strokes, String path) {
        try (Writer out = new FileWriter(path)) {
            for (long[] stroke : strokes) {
                final StringBuilder line = new StringBuilder();
                for (long value : stroke) {
                    line.append(line.length() > 0 ? " " : "").append(value);
                }
                out.write(line.append('\n').toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** the letters of the language (kind 1); with no buffer only their number */
    public static int crGetCharset(int kind, int language, char[] buffer) {
        if (language != HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode()) {
            return 0;
        }
        if (buffer != null) {
            for (int i = 0; i < SHAPES.length && i < buffer.length; i++) {
                buffer[i] = SHAPES[i][0].charAt(0);
            }
        }
        return SHAPES.length;
    }

    public static synchronized void GetVariantsTrajectories(VariantTrajectoriesContainer out, char letter, int language) {
        final String[] shape = language == HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode() ? shapeOf(letter) : null;
        if (shape == null) {
            out.vtrs = new VariantTrajectory[0];
            return;
        }
        final boolean[] used = usage.get(letter);
        out.vtrs = new VariantTrajectory[shape.length - 1];
        for (int v = 0; v < out.vtrs.length; v++) {
            final float[][] path = trace(shape[v + 1]);
            final VariantTrajectory trajectory = new VariantTrajectory();
            trajectory.index = v;
            trajectory.x = new int[path.length];
            trajectory.y = new int[path.length];
            for (int i = 0; i < path.length; i++) {
                trajectory.x[i] = (int) path[i][0] * UNIT;
                trajectory.y[i] = (int) path[i][1] * UNIT;
            }
            trajectory.used = used == null || used[v];
            out.vtrs[v] = trajectory;
        }
    }

    /** recognition uses just the given variants of the letter from now on */
    public static synchronized void SetVariantsUsage(byte[] indexes, char letter, int language) {
        final String[] shape = shapeOf(letter);
        if (shape == null || language != HardcodedConstants$crmLanguage.crmLanguageEnglish.getCode()) {
            return;
        }
        final boolean[] used = new boolean[shape.length - 1];
        for (byte index : indexes) {
            if (index >= 0 && index < used.length) {
                used[index] = true;
            }
        }
        usage.put(letter, used);
        saveUsage();
    }

    // ---- the recogniser

    static Pane pane(short inst) {
        return panes[inst == 1 ? 1 : 0];
    }

    static String text(char[] buffer) {
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) n++;
        return new String(buffer, 0, n);
    }

    static String[] shapeOf(char letter) {
        for (String[] shape : SHAPES) {
            if (shape[0].charAt(0) == letter) return shape;
        }
        return null;
    }

    /** the part of the text after its last separator */
    static String lastWord(String text) {
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char separator : separators) {
                if (text.charAt(i) == separator) start = i + 1;
            }
        }
        return text.substring(start);
    }

    /**
     * The letter of the nearest used variant; with a listener, the first letter within STEER_RANGE
     * of the nearest that a word continues the word with. 0 for a stroke without length.
     */
    static char classify(float[][] stroke, String word, IPenreaderInput listener) {
        final float[] written = normalize(stroke);
        if (written == null) {
            return 0;
        }
        final List<Character> letters = new ArrayList<>();
        final List<Double> distances = new ArrayList<>();
        synchronized (NativeFunctionsHolder.class) {
            for (String[] shape : SHAPES) {
                final char letter = shape[0].charAt(0);
                final boolean[] used = usage.get(letter);
                double nearest = Double.MAX_VALUE;
                for (int v = 1; v < shape.length; v++) {
                    if (used == null || used[v - 1]) {
                        nearest = Math.min(nearest, distance(written, normalize(trace(shape[v]))));
                    }
                }
                if (nearest == Double.MAX_VALUE) {
                    continue;
                }
                int at = 0;
                while (at < distances.size() && distances.get(at) <= nearest) at++;
                letters.add(at, letter);
                distances.add(at, nearest);
            }
        }
        if (letters.isEmpty()) {
            return 0;
        }
        if (listener != null) {
            for (int i = 0; i < letters.size() && distances.get(i) <= distances.get(0) * STEER_RANGE; i++) {
                if (listener.hasWordsStartingWith(word + letters.get(i), false) != 0) {
                    return letters.get(i);
                }
            }
        }
        return letters.get(0);
    }

    static float[][] trace(String steps) {
        final float[][] path = new float[steps.length() + 1][2];
        for (int i = 0; i < steps.length(); i++) {
            final int d = steps.charAt(i) - '0';
            path[i + 1][0] = path[i][0] + DX[d];
            path[i + 1][1] = path[i][1] + DY[d];
        }
        return path;
    }

    /**
     * POINTS points at equal distances along the path, moved and scaled (the same in x and y) so
     * that the larger side of their box spans 0 to 1; null for a path without length.
     */
    static float[] normalize(float[][] path) {
        double length = 0;
        for (int i = 1; i < path.length; i++) {
            length += Math.hypot(path[i][0] - path[i - 1][0], path[i][1] - path[i - 1][1]);
        }
        if (length == 0) {
            return null;
        }
        final float[] out = new float[POINTS * 2];
        final double step = length / (POINTS - 1);
        float x = path[0][0], y = path[0][1];
        out[0] = x;
        out[1] = y;
        double walked = 0;
        int next = 1;
        for (int k = 1; k < POINTS; ) {
            if (next >= path.length) {
                out[2 * k] = path[path.length - 1][0];
                out[2 * k + 1] = path[path.length - 1][1];
                k++;
                continue;
            }
            final double d = Math.hypot(path[next][0] - x, path[next][1] - y);
            if (d > 0 && walked + d >= step) {
                final double t = (step - walked) / d;
                x = (float) (x + t * (path[next][0] - x));
                y = (float) (y + t * (path[next][1] - y));
                out[2 * k] = x;
                out[2 * k + 1] = y;
                k++;
                walked = 0;
            } else {
                walked += d;
                x = path[next][0];
                y = path[next][1];
                next++;
            }
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int k = 0; k < POINTS; k++) {
            minX = Math.min(minX, out[2 * k]);
            maxX = Math.max(maxX, out[2 * k]);
            minY = Math.min(minY, out[2 * k + 1]);
            maxY = Math.max(maxY, out[2 * k + 1]);
        }
        final float side = Math.max(maxX - minX, maxY - minY);
        for (int k = 0; k < POINTS; k++) {
            out[2 * k] = (out[2 * k] - minX) / side;
            out[2 * k + 1] = (out[2 * k + 1] - minY) / side;
        }
        return out;
    }

    /** the mean distance of corresponding points */
    static double distance(float[] a, float[] b) {
        double sum = 0;
        for (int k = 0; k < POINTS; k++) {
            sum += Math.hypot(a[2 * k] - b[2 * k], a[2 * k + 1] - b[2 * k + 1]);
        }
        return sum / POINTS;
    }

    // ---- the marked variants, one line a letter: the letter, then 1 or 0 for each variant

    static void loadUsage() {
        usage.clear();
        if (!usageFile.isFile()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(usageFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.length() < 2) continue;
                final boolean[] used = new boolean[line.length() - 1];
                for (int i = 1; i < line.length(); i++) {
                    used[i - 1] = line.charAt(i) == '1';
                }
                usage.put(line.charAt(0), used);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void saveUsage() {
        if (usageFile == null) {
            return;
        }
        final StringBuilder text = new StringBuilder();
        for (Map.Entry<Character, boolean[]> entry : usage.entrySet()) {
            text.append(entry.getKey());
            for (boolean used : entry.getValue()) {
                text.append(used ? '1' : '0');
            }
            text.append('\n');
        }
        try {
            Files.write(usageFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
