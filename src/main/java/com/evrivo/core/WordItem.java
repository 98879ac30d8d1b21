/*
 * Holds one word-list entry as a mutable set of public fields, with getters and setters that
 * return the item so calls can be chained. Position fields start at -1 for unset, and some getters
 * fall back when a value is unset (getSourceListIndex, getTarget). The marked, selected,
 * highlighted and favourite flags are stored in the ItemSettings object the item holds. copy()
 * makes a deep copy by serializing the item and reading it back, and copyWith builds on it. equals
 * and hashCode look only at the word and at the index fields.
 */
package com.evrivo.core;

import app.dictionary.Direction;
import app.dictionary.ItemSettings;

import com.evrivo.wrappers.engine.JNIEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * One entry of a word list as the application handles it: where it stands in the base (list,
 * index, path), what it shows (headword and the entry's other fields) and how it is to be shown.
 * Setters return the item, so items are built in one chain.
 */
public class WordItem implements Serializable {

	/**
	 * copy() writes and reads the item within the same running class, so this value matters only
	 * for bytes kept across runs; changing it makes such bytes fail to load with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = 2L;

	/** Gives another item for an item, e.g. one with a highlight. */
	public interface Mapper {
		/**
		 * Nothing here requires the result to be a new item, so an implementation may change and
		 * return the source itself.
		 */
		WordItem mapItem(WordItem source);
	}

	/** A folder of favourites or history: a named item that holds others. */
	public static class FolderItem extends WordItem {
		/**
		 * Each Serializable class carries its own serialVersionUID, so this one is separate from
		 * the parent's.
		 */
		public static final long serialVersionUID = 1L;

		/**
		 * Only the word and the folder flag are set, and index stays -1, so isValid returns false
		 * for every folder built this way.
		 */
		public FolderItem(String name) {
			setWord(name);
			setFolder(true);
		}
	}

	// where the item stands
	public int index = -1;
	public int listIndex = -1;
	/**
	 * Stays -1 for items that aren't search results; getSourceListIndex then falls back to
	 * listIndex.
	 */
	public int sourceListIndex = -1;
	public int targetIndex = -1;
	/**
	 * It has no setter here, and it takes part in equals but not in hashCode.
	 */
	public int globalIndex = -1;
	public int articleIndex = -1;
	public int dictionaryId = -1;
	public int subIndex = -1;
	public int referenceIndex = -1;
	public int pictureId = -1;
	/**
	 * hasSound tests this index rather than the sounds list, so the default -1 means no sound even
	 * when sounds holds entries.
	 */
	public int soundIndex = -1;
	/**
	 * Unlike the index fields, these two default to 0, so an unset value can't be told apart from
	 * 0.
	 */
	public int languageId;
	public int sourceType;
	/**
	 * getPath and getChildIndices return these live lists, so changing them changes this item; a
	 * copy() gets its own lists.
	 */
	public LinkedList<Integer> path = new LinkedList<>();
	public List<Integer> childIndices = new ArrayList<>();
	/**
	 * isSearchResult compares this against REGULAR_SEARCH, so with this default a new item counts
	 * as a word-list row.
	 */
	public JNIEngine.eWordListType listType = JNIEngine.eWordListType.DICTIONARY;
	public Direction direction;
	public boolean linked;
	/**
	 * These three have no setters here and stay -1 unless assigned directly.
	 */
	public int linkedDictionaryId = -1;
	public int linkedIndex = -1;
	public int linkedListIndex = -1;
	/** the item a reference opens */
	public WordItem target;

	// what it shows
	public String word;
	/** the entry's fields by column (headword, transcription, translation) */
	public String[] fields = new String[0];
	/**
	 * These text fields start as null, and their getters return null until a setter or a direct
	 * assignment sets them.
	 */
	public String secondaryText;
	public String transcription;
	public String partOfSpeech;
	public String label;
	public String note;
	public String prefix;
	public String suffix;
	public String variant;
	public String phrase;
	public String subtitle;
	public String header;
	public String marker;
	public String pathText;
	public String extras;
	/**
	 * Unlike path and childIndices, these three collections start as null, so callers must check
	 * for null before using them.
	 */
	public List<String> examples;
	public List<Dictionary.Sound> sounds;
	public HashSet<String> tags;

	// a query the item stands for
	public String query;
	public int searchType;
	public int recognized;

	// highlights
	public String highlight;
	public String highlightData;
	public String anchor;
	public HashSet<String> highlightWords;

	// what the item is
	public boolean folder;
	/**
	 * selectable, saveable and hasArticle start true, unlike the other flags in this group.
	 */
	public boolean selectable = true;
	public boolean hasHierarchy;
	public boolean locked;
	public boolean soundRestricted;
	public boolean blocksLocked;
	public boolean reference;
	public boolean externalReference;
	public boolean hiddenReference;
	public boolean custom;
	public boolean special;
	public boolean plainText;
	public boolean simple;
	public boolean placeholder;
	public boolean hidden;
	public boolean handled;
	public boolean loadMore;
	public boolean stored;
	public boolean standalone;
	public boolean free;
	public boolean found;
	public boolean saveable = true;
	public boolean filtered;
	public boolean usesDictFunction;
	public boolean hasArticle = true;
	public boolean hasImage;
	public boolean hasMorphology;
	public boolean hasSwitchBlocks;
	public boolean hasHideBlocks;
	public boolean hasGrammarInfo;
	public boolean hasNoIcon;
	public boolean swipeDisabled;

	// how the article is shown
	public boolean mergeText = true;
	public boolean rawMode;
	public boolean crossRefs = true;
	public boolean cardMode;
	public boolean compact;
	public boolean quizMode;
	public boolean showBackSide = true;
	public boolean showImages = true;
	public boolean showLinks = true;
	public boolean showMorphology = true;
	public boolean showSound = true;
	public boolean wordformsVisible = true;
	public boolean forExport;
	public boolean quizCard;
	public boolean skipHistory;
	public boolean skipSave;
	/**
	 * Each item gets its own ItemSettings, but setSettings stores the object it is given, so two
	 * items given one object share their marked, selected, highlighted and favourite flags; after
	 * setSettings(null), those setters throw NullPointerException.
	 */
	public ItemSettings settings = new ItemSettings();

	/** An item that names a word, its index and its place. */
	public static boolean isValid(WordItem item) {
		// For example, an item with word "run" and index 5 is valid, while one with index -1 or an
		// empty word is not.
		return item != null && item.index >= 0 && item.word != null && !item.word.isEmpty();
	}

	// ---- place ----

	public int getIndex() {
		return index;
	}

	public WordItem setIndex(int index) {
		this.index = index;
		return this;
	}

	public int getListIndex() {
		return listIndex;
	}

	public WordItem setListIndex(int listIndex) {
		this.listIndex = listIndex;
		return this;
	}

	/** the list the entry comes from: for a search result, the list searched */
	public int getSourceListIndex() {
		// With sourceListIndex -1 and listIndex 3 this returns 3; with sourceListIndex 0 it
		// returns 0, because 0 counts as set.
		return sourceListIndex >= 0 ? sourceListIndex : listIndex;
	}

	public WordItem setSourceListIndex(int sourceListIndex) {
		this.sourceListIndex = sourceListIndex;
		return this;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	public WordItem setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
		return this;
	}

	public int getGlobalIndex() {
		return globalIndex;
	}

	public int getArticleIndex() {
		return articleIndex;
	}

	public WordItem setArticleIndex(int articleIndex) {
		this.articleIndex = articleIndex;
		return this;
	}

	public int getDictionaryId() {
		return dictionaryId;
	}

	public WordItem setDictionaryId(int dictionaryId) {
		this.dictionaryId = dictionaryId;
		return this;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public WordItem setSubIndex(int subIndex) {
		this.subIndex = subIndex;
		return this;
	}

	public int getReferenceIndex() {
		return referenceIndex;
	}

	public WordItem setReferenceIndex(int referenceIndex) {
		this.referenceIndex = referenceIndex;
		return this;
	}

	public int getPictureId() {
		return pictureId;
	}

	public int getSoundIndex() {
		return soundIndex;
	}

	public int getLanguageId() {
		return languageId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public LinkedList<Integer> getPath() {
		return path;
	}

	public List<Integer> getChildIndices() {
		return childIndices;
	}

	public JNIEngine.eWordListType getListType() {
		return listType;
	}

	public WordItem setListType(JNIEngine.eWordListType listType) {
		this.listType = listType;
		return this;
	}

	public Direction getDirection() {
		return direction;
	}

	public WordItem setDirection(Direction direction) {
		this.direction = direction;
		return this;
	}

	public boolean isLinked() {
		return linked;
	}

	public WordItem setLinked(boolean linked) {
		this.linked = linked;
		return this;
	}

	public int getLinkedDictionaryId() {
		return linkedDictionaryId;
	}

	public int getLinkedIndex() {
		return linkedIndex;
	}

	public int getLinkedListIndex() {
		return linkedListIndex;
	}

	/** the item a reference opens; any other item opens itself */
	public WordItem getTarget() {
		return target != null ? target : this;
	}

	// ---- text ----

	public String getWord() {
		return word;
	}

	public WordItem setWord(String word) {
		this.word = word;
		return this;
	}

	/** the entry's field in a column, or null */
	public String getField(int column) {
		// A negative column or one past the end gives null instead of throwing, so callers can
		// probe any column.
		return column >= 0 && column < fields.length ? fields[column] : null;
	}

	public WordItem setFields(String[] fields) {
		// The array is cloned, so changing the caller's array afterwards doesn't change the item;
		// a null argument throws NullPointerException.
		this.fields = fields.clone();
		return this;
	}

	/** how many styled parts a field has to show: the field whole, or none when it is empty */
	public int getPartCount(int column) {
		final String field = getField(column);
		// A null field and an empty one both give 0, so a caller that loops over parts shows
		// nothing for either.
		return field == null || field.isEmpty() ? 0 : 1;
	}

	public String getPartText(int column, int part) {
		// The part number is ignored, because a field has at most one part (see getPartCount),
		// which is the whole field.
		return getField(column);
	}

	/** the style of a part: the headword's for the first column, the translation's for the others */
	public int getPartStyle(int column, int part) {
		// Only the column decides the style: column 0 gets the headword style and every other
		// column the translation style, whatever the part.
		return column == 0 ? Dictionary.STYLE_HEADWORD : Dictionary.STYLE_TRANSLATION;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public WordItem setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
		return this;
	}

	public String getTranscription() {
		return transcription;
	}

	public WordItem setTranscription(String transcription) {
		this.transcription = transcription;
		return this;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	public WordItem setPartOfSpeech(String partOfSpeech) {
		this.partOfSpeech = partOfSpeech;
		return this;
	}

	public String getLabel() {
		return label;
	}

	public WordItem setLabel(String label) {
		this.label = label;
		return this;
	}

	public String getNote() {
		return note;
	}

	public WordItem setNote(String note) {
		this.note = note;
		return this;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public boolean hasVariant() {
		// An empty variant counts as none, the same as null.
		return variant != null && !variant.isEmpty();
	}

	public String getVariant() {
		return variant;
	}

	public String getPhrase() {
		return phrase;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getHeader() {
		return header;
	}

	public String getMarker() {
		return marker;
	}

	public String getPathText() {
		return pathText;
	}

	public WordItem setExtras(String extras) {
		this.extras = extras;
		return this;
	}

	public String getExtras() {
		return extras;
	}

	public WordItem copyWith(String extras) {
		// The copy takes the new extras and the original keeps its own, unlike setExtras, which
		// changes this item.
		return copy().setExtras(extras);
	}

	public List<String> getExamples() {
		return examples;
	}

	public List<Dictionary.Sound> getSounds() {
		return sounds;
	}

	public WordItem setTags(HashSet<String> tags) {
		this.tags = tags;
		return this;
	}

	public WordItem setQuery(String query) {
		this.query = query;
		return this;
	}

	public String getQuery() {
		return query;
	}

	public WordItem setSearchType(int searchType) {
		this.searchType = searchType;
		return this;
	}

	public WordItem setRecognized(int recognized) {
		this.recognized = recognized;
		return this;
	}

	// ---- highlights ----

	public String getHighlight() {
		return highlight;
	}

	public WordItem setHighlight(String highlight) {
		this.highlight = highlight;
		return this;
	}

	/** Sets the highlight on the item itself, as the with* setters do; callers copy first where they need to. */
	public WordItem withHighlight(String highlight) {
		return setHighlight(highlight);
	}

	public WordItem withAnchor(String anchor) {
		this.anchor = anchor;
		return this;
	}

	/** the stored highlights of the article, as JSON */
	public String getHighlightData() {
		return highlightData;
	}

	public HashSet<String> getHighlightWords() {
		return highlightWords;
	}

	// ---- what the item is ----

	public boolean isFolder() {
		return folder;
	}

	public WordItem setFolder(boolean folder) {
		this.folder = folder;
		return this;
	}

	public WordItem setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	/** a phrase: a headword of several words */
	public boolean isPhrase() {
		// The word is trimmed first, so "take off" gives 4 > 0 and is a phrase, while " run "
		// becomes "run" and is not; only the space character counts, not tabs.
		return word != null && word.trim().indexOf(' ') > 0;
	}

	/** the key the item is kept by: its list and index */
	public String getKey() {
		// For listIndex 3 and index 12 the key is "3/12"; an item with neither set gives "-1/-1",
		// and globalIndex plays no part.
		return listIndex + "/" + index;
	}

	public boolean hasHierarchy() {
		return hasHierarchy;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isSoundRestricted() {
		return soundRestricted;
	}

	public boolean isBlocksLocked() {
		return blocksLocked;
	}

	public boolean isReference() {
		return reference;
	}

	public boolean isExternalReference() {
		return externalReference;
	}

	public boolean isHiddenReference() {
		return hiddenReference;
	}

	public boolean isCustom() {
		return custom;
	}

	public boolean isSpecial() {
		return special;
	}

	public boolean isPlainText() {
		return plainText;
	}

	public boolean isSimple() {
		return simple;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isHandled() {
		return handled;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public boolean isStored() {
		return stored;
	}

	public boolean isStandalone() {
		return standalone;
	}

	public boolean isFree() {
		return free;
	}

	public WordItem setFound(boolean found) {
		this.found = found;
		return this;
	}

	public WordItem setSaveable(boolean saveable) {
		this.saveable = saveable;
		return this;
	}

	public boolean usesDictFunction() {
		return usesDictFunction;
	}

	public boolean hasArticle() {
		return hasArticle;
	}

	public boolean hasSound() {
		return soundIndex >= 0;
	}

	public boolean hasImage() {
		return hasImage;
	}

	public boolean hasMorphology() {
		return hasMorphology;
	}

	public boolean hasSwitchBlocks() {
		return hasSwitchBlocks;
	}

	public boolean hasHideBlocks() {
		return hasHideBlocks;
	}

	public boolean hasGrammarInfo() {
		return hasGrammarInfo;
	}

	public boolean hasExtraInfo() {
		// Only column 3 is checked, and an empty string there counts as present, unlike in
		// getPartCount.
		return getField(3) != null;
	}

	public boolean hasNoIcon() {
		return hasNoIcon;
	}

	/** the article can't be left for its neighbours by swiping */
	public boolean isSwipeDisabled() {
		return swipeDisabled;
	}

	// ---- how the article is shown ----

	public boolean isMergeText() {
		return mergeText;
	}

	public boolean isRawMode() {
		return rawMode;
	}

	public boolean allowsCrossRefs() {
		return crossRefs && showLinks;
	}

	public WordItem setCardMode(boolean cardMode) {
		this.cardMode = cardMode;
		return this;
	}

	public WordItem setCompact(boolean compact) {
		this.compact = compact;
		return this;
	}

	public WordItem setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
		return this;
	}

	public WordItem setShowBackSide(boolean showBackSide) {
		this.showBackSide = showBackSide;
		return this;
	}

	public WordItem setShowImages(boolean showImages) {
		this.showImages = showImages;
		return this;
	}

	public WordItem setShowLinks(boolean showLinks) {
		this.showLinks = showLinks;
		return this;
	}

	public WordItem setShowMorphology(boolean showMorphology) {
		this.showMorphology = showMorphology;
		return this;
	}

	public WordItem setShowSound(boolean showSound) {
		this.showSound = showSound;
		return this;
	}

	public WordItem setWordformsVisible(boolean wordformsVisible) {
		this.wordformsVisible = wordformsVisible;
		return this;
	}

	public ItemSettings getSettings() {
		return settings;
	}

	public WordItem setSettings(ItemSettings settings) {
		this.settings = settings;
		return this;
	}

	public WordItem setMarked(boolean marked) {
		// This writes into the ItemSettings object, so it reaches every item that shares that
		// object.
		settings.marked = marked;
		return this;
	}

	public WordItem setSelected(boolean selected) {
		settings.selected = selected;
		return this;
	}

	public WordItem setHighlighted(boolean highlighted) {
		settings.highlighted = highlighted;
		return this;
	}

	/** A copy through serialization, so the copy shares nothing with this item. */
	public WordItem copy() {
		// Everything the item reaches, target included, is copied through the stream, and each
		// field's class must be Serializable; readObject returns the runtime class, so copying a
		// FolderItem gives a FolderItem.
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The try block closes the ObjectOutputStream before toByteArray runs, which flushes
			// its buffered data into bytes; reading any earlier could give an incomplete stream.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(this);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (WordItem) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			// NotSerializableException is an IOException, so a field that can't be serialized ends
			// up here as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WordItem)) {
			return false;
		}
		final WordItem other = (WordItem) obj;
		// Only the three indices and the word are compared, so two items that differ only in
		// highlight, flags or settings are equal.
		return index == other.index && listIndex == other.listIndex && globalIndex == other.globalIndex
				&& (word == null ? other.word == null : word.equals(other.word));
	}

	@Override
	public int hashCode() {
		// globalIndex is left out, which still agrees with equals, because equal items have the
		// same word, index and listIndex; with word null and both indices -1 the hash is (0*31 -
		// 1)*31 - 1 = -32.
		return ((word == null ? 0 : word.hashCode()) * 31 + index) * 31 + listIndex;
	}

	@Override
	public String toString() {
		// The word is returned as it is, so this gives null for an item without a word.
		return word;
	}

	/** whether the item is a row of a search's results rather than of a word list */
	public boolean isSearchResult() {
		return listType == JNIEngine.eWordListType.REGULAR_SEARCH;
	}

	/** marks the item as one of the favourites, or not */
	public WordItem setFavourite(boolean favourite) {
		// Like setMarked, this writes into the ItemSettings object, which may be shared with other
		// items.
		getSettings().inFavorites = favourite;
		return this;
	}
}
