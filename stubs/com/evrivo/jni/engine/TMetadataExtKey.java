package com.evrivo.jni.engine;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the key the native engine gave to a resource of an article (a picture): the
 * dictionary and list it belongs to and the headword it is stored under. Its name, by which the
 * page asks for it, is "dictionary-list-word" with the word's UTF-8 bytes in hex, and ends in
 * "-c" once the resource was converted to a bitmap.
 */
public class TMetadataExtKey {

	public final int dictId;
	public final int listIndex;
	public final String word;
	public boolean converted;

	public TMetadataExtKey(int dictId, int listIndex, String word) {
		this.dictId = dictId;
		this.listIndex = listIndex;
		this.word = word;
	}

	/** the key of a name; IllegalArgumentException for a name of no key */
	public static TMetadataExtKey parse(String name) {
		final String[] parts = name.split("-");
		if (parts.length < 3 || parts[2].length() % 2 != 0) {
			throw new IllegalArgumentException("not a resource name: " + name);
		}
		final byte[] bytes = new byte[parts[2].length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(parts[2].substring(2 * i, 2 * i + 2), 16);
		}
		final TMetadataExtKey key = new TMetadataExtKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				new String(bytes, StandardCharsets.UTF_8));
		key.converted = parts.length > 3 && "c".equals(parts[3]);
		return key;
	}

	public void markConverted() {
		converted = true;
	}
}
