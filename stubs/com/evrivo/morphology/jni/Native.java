package com.evrivo.morphology.jni;

import com.evrivo.morphology.MorphoForm;
import com.evrivo.wrappers.engine.JNIEngine;

import app.dictionary.Language;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import morfologik.stemming.Dictionary;
import morfologik.stemming.DictionaryLookup;
import morfologik.stemming.WordData;

/**
 * Stands in for the native morphology engine, which can't be had. It is opened on a product's base
 * and answers for the languages of the base's lists: English through the English part-of-speech
 * dictionary of LanguageTool (morfologik), other languages from what the base itself tells: the
 * headwords and the forms their articles list ({note:pl. Häuser}, {note:ging, gegangen}).
 */
public class Native {

	static final String ENGLISH_DICTIONARY = "/org/languagetool/resource/en/english.dict";
	static final String ENGLISH_SYNTHESIS = "/org/languagetool/resource/en/english_synth.dict";
	static Dictionary english;
	static Dictionary englishSynthesis;

	/** the English tags and what they name */
	static final Map<String, String> TAGS = new LinkedHashMap<>();
	static {
		TAGS.put("NN", "singular");
		TAGS.put("NNS", "plural");
		TAGS.put("VB", "infinitive");
		TAGS.put("VBP", "present tense");
		TAGS.put("VBZ", "3rd person singular");
		TAGS.put("VBD", "past tense");
		TAGS.put("VBN", "past participle");
		TAGS.put("VBG", "present participle");
		TAGS.put("JJ", "positive");
		TAGS.put("JJR", "comparative");
		TAGS.put("JJS", "superlative");
		TAGS.put("RB", "positive");
		TAGS.put("RBR", "comparative");
		TAGS.put("RBS", "superlative");
	}

	static final Pattern POS = Pattern.compile("\\{pos:([^}]*)\\}");
	static final Pattern NOTE = Pattern.compile("\\{note:([^}]*)\\}");

	boolean hasEnglish;
	/** the language of the base's first list, as the engine reports ids (byte-reversed), and its name */
	int languageId;
	String name;
	/** word form (lower case) of the other languages -> (base form, form) pairs */
	final Map<String, List<String[]>> forms = new LinkedHashMap<>();

	/** Opens the morphology of the base at offset in the file; 0 when it can be used. */
	public int open(String path, long offset, long length) {
		close();
		final JNIEngine base = new JNIEngine();
		try {
			base.open(path, offset, length);
		} catch (IOException e) {
			return 1;
		}
		name = base.getDictionaryName();
		languageId = base.getListCount() > 0 ? base.getListInfo(0).getSourceLanguage() : 0;
		for (int list = 0; list < base.getListCount(); list++) {
			if (base.getListInfo(list).getListType() != JNIEngine.eWordListType.DICTIONARY) {
				continue;
			}
			final Language language = base.getListInfo(list).getSource();
			if (language == Language.English) {
				hasEnglish = true;
				continue;
			}
			base.selectList(list);
			for (int i = 0; i < base.getWordCount(); i++) {
				readForms(base.getWord(i, 0), base.getArticleSourceAt(list, i));
			}
		}
		base.close();
		return 0;
	}

	/** the headword, and the forms the article lists: a plural, or past forms of a verb, or comparison */
	void readForms(String headword, String article) {
		add(headword, headword, "base form");
		final Matcher pos = POS.matcher(article);
		final String partOfSpeech = pos.find() ? pos.group(1).toLowerCase(Locale.ROOT) : "";
		final Matcher note = NOTE.matcher(article);
		if (!note.find()) {
			return;
		}
		final String text = note.group(1).trim();
		if (text.startsWith("pl.")) {
			add(text.substring(3).trim(), headword, "plural");
			return;
		}
		final String[] listed = text.split(",\\s*");
		final String[] names = partOfSpeech.startsWith("verb")
				? new String[]{"past tense", "past participle"} : new String[]{"comparative", "superlative"};
		for (int i = 0; i < listed.length && i < names.length; i++) {
			add(listed[i].replaceFirst("^am\\s+", "").trim(), headword, names[i]);
		}
	}

	void add(String form, String base, String name) {
		List<String[]> pairs = forms.get(form.toLowerCase(Locale.ROOT));
		if (pairs == null) {
			forms.put(form.toLowerCase(Locale.ROOT), pairs = new ArrayList<>());
		}
		pairs.add(new String[]{base, name});
	}

	public int getLanguageId() {
		return languageId;
	}

	public String getName() {
		return name;
	}

	public void close() {
		hasEnglish = false;
		forms.clear();
	}

	/** The base forms of a word form, as pairs (base form, form) one after the other, or null. */
	public String[] getBaseForms(String wordForm) {
		final List<String> result = new ArrayList<>();
		final Set<String> seen = new LinkedHashSet<>();
		if (hasEnglish) {
			for (WordData data : englishLookup(wordForm)) {
				// a tag's part after ":" tells more than the description needs (NN:U, an uncountable noun)
				final String tag = data.getTag().toString().split(":")[0];
				final String base = data.getStem().toString();
				final String name = TAGS.containsKey(tag) ? TAGS.get(tag) : tag;
				if (seen.add(base + "\t" + name)) {
					result.add(base);
					result.add(name);
				}
			}
		}
		final List<String[]> pairs = forms.get(wordForm.toLowerCase(Locale.ROOT));
		if (pairs != null) {
			for (String[] pair : pairs) {
				if (seen.add(pair[0] + "\t" + pair[1])) {
					result.add(pair[0]);
					result.add(pair[1]);
				}
			}
		}
		return result.isEmpty() ? null : result.toArray(new String[0]);
	}

	/**
	 * The forms of each base form of word: for English those the tags above name, for the other
	 * languages those the base lists. The classes are given as the native engine was given them, to
	 * make the results of.
	 */
	public <F extends MorphoForm, I extends MorphoForm.MorphoFormItem> ArrayList<F> morphoformsGetInfo(
			String word, String synt, Class<F> formClass, Class<I> itemClass) {
		final ArrayList<F> result = new ArrayList<>();
		final String[] pairs = getBaseForms(word);
		if (pairs == null) {
			return result;
		}
		final Set<String> bases = new LinkedHashSet<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			bases.add(pairs[i]);
		}
		try {
			for (String base : bases) {
				final F form = formClass.getConstructor().newInstance();
				form.baseForm = base;
				form.partOfSpeech = synt;
				for (String[] item : paradigm(base)) {
					final I formItem = itemClass.getConstructor().newInstance();
					formItem.name = item[1];
					formItem.form = item[0];
					form.items.add(formItem);
				}
				result.add(form);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}

	/** (form, name) pairs of a base form */
	List<String[]> paradigm(String base) {
		final List<String[]> result = new ArrayList<>();
		if (hasEnglish) {
			final DictionaryLookup synthesis = synthesisLookup();
			for (Map.Entry<String, String> tag : TAGS.entrySet()) {
				if (synthesis == null) {
					break;
				}
				for (WordData data : synthesis.lookup(base + "|" + tag.getKey())) {
					result.add(new String[]{data.getStem().toString(), tag.getValue()});
				}
			}
		}
		for (Map.Entry<String, List<String[]>> entry : forms.entrySet()) {
			for (String[] pair : entry.getValue()) {
				if (pair[0].equals(base) && !"base form".equals(pair[1])) {
					result.add(new String[]{entry.getKey(), pair[1]});
				}
			}
		}
		return result;
	}

	static List<WordData> englishLookup(String wordForm) {
		final List<WordData> result = new ArrayList<>();
		final DictionaryLookup lookup = englishLookup();
		if (lookup != null) {
			for (String form : new String[]{wordForm, wordForm.toLowerCase(Locale.ROOT)}) {
				for (WordData data : lookup.lookup(form)) {
					result.add(data.clone());
				}
				if (!result.isEmpty()) {
					break;
				}
			}
		}
		return result;
	}

	static synchronized DictionaryLookup englishLookup() {
		if (english == null) {
			english = read(ENGLISH_DICTIONARY);
		}
		return english == null ? null : new DictionaryLookup(english);
	}

	static synchronized DictionaryLookup synthesisLookup() {
		if (englishSynthesis == null) {
			englishSynthesis = read(ENGLISH_SYNTHESIS);
		}
		return englishSynthesis == null ? null : new DictionaryLookup(englishSynthesis);
	}

	static Dictionary read(String resource) {
		final URL url = Native.class.getResource(resource);
		try {
			return url == null ? null : Dictionary.read(url);
		} catch (IOException e) {
			return null;
		}
	}
}
