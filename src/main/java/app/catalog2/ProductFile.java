/*
 * Describes one downloadable catalog file read from its JSON entry, with a subclass per FileType
 * that adds type-specific fields and overrides the folder and language lookups. The base
 * constructor fills the common fields. getFileName names the copy kept on storage from the code
 * and version, while getSdcFileName with getFolder locates the bundled copy among the app's assets
 * through the static helpers. The language getters throw unless a subclass overrides them, so
 * callers must only ask types that supply them.
 */
package app.catalog2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import app.AppSettings;
import app.catalog.StorageVolumes;
import app.common.util.AssetFiles;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ProductFile implements Serializable {

	public enum FileType {
		DICT, PICT, SOUND, WORDFORM, GAME, MORPHO, PENREADER;
	}

	public static class DictFile extends ProductFile {

		public final String toLanguage;
		public final String fromLanguage;

		public DictFile(Product product, JSONObject data, boolean demo,
						ProductEntryBuilder builder) {
			super(data, FileType.DICT, demo, null);
			this.toLanguage = data.optString("to_lang");
			this.fromLanguage = data.optString("from_lang");
		}

		@Override
		public String getFolder() {
			// Full dictionaries live under "full"; demo ones use the base "demo" folder.
			return !this.demo ? "full" : super.getFolder();
		}

		@Override
		public String getFromLanguage() {
			return this.fromLanguage;
		}

		@Override
		public String getToLanguage() {
			return this.toLanguage;
		}
	}

	public static class GameFile extends ProductFile {

		public final String toLanguage;

		public GameFile(JSONObject data, ProductEntryBuilder builder) {
			super(data, FileType.GAME, false, null);
			this.toLanguage = data.optString("to_lang");
		}

		@Override
		public String getLanguage() {
			return this.toLanguage;
		}
	}

	public static class MorphoFile extends ProductFile {

		public final String language;

		public MorphoFile(JSONObject data, ProductEntryBuilder builder) {
			super(data, FileType.MORPHO, false, null);
			this.language = data.optString("lang");
		}

		@Override
		public String getFolder() {
			return "morpho";
		}

		@Override
		public String getLanguage() {
			return this.language;
		}
	}

	public static class PenreaderFile extends ProductFile {

		public final String key;
		public final String fileName;
		public final boolean inAssets;

		public PenreaderFile(String key, JSONObject data,
							 ProductEntryBuilder builder) {
			super(data, FileType.PENREADER, false, null);
			this.key = key;
			this.fileName = data.optString("file_name");
			this.inAssets = data.optBoolean("in_assets", false);
		}

		@Override
		public String getFileName() {
			return this.fileName;
		}

		@Override
		public String getFolder() {
			// A bundled penreader file sits at the asset root; otherwise the folder is null.
			return this.inAssets ? "" : null;
		}

		@Override
		public String getLanguage() {
			return this.key;
		}
	}

	public static class PictFile extends ProductFile {

		public PictFile(JSONObject data, boolean demo, ProductEntryBuilder builder) {
			super(data, FileType.PICT, demo, null);
		}
	}

	public static class SoundFile extends ProductFile {

		/**
		 * langCode is transient and dropped once resolved, while resolvedPath is serialized, so a
		 * deserialized file keeps any path already resolved.
		 */
		public transient String langCode;
		public String resolvedPath;

		public SoundFile(JSONObject data, boolean demo, ProductEntryBuilder builder) {
			super(data, FileType.SOUND, demo, null);
			this.langCode = data.optString("lang");
		}

		@Override
		public String getLanguage() {
			// Resolves the path from the language and product code on the first call and caches
			// it.
			if (this.resolvedPath == null) {
				this.resolvedPath = AppSettings.getInstance()
						.resolveSoundPath(langCode, productCode);
				this.langCode = null;
			}
			return this.resolvedPath;

		}
	}

	public static class WordformFile extends ProductFile {

		public final String toLanguage;

		public WordformFile(Product product, JSONObject data,
							ProductEntryBuilder builder) {
			super(data, FileType.WORDFORM, false, null);
			this.toLanguage = data.optString("to_lang");
		}

		@Override
		public String getFolder() {
			return "full";
		}

		@Override
		public String getLanguage() {
			return this.toLanguage;
		}
	}

	/**
	 * Locates the asset from the folder and the code-based name and opens it only to read its
	 * length. An unknown length (-1) is reported as 0, and any failure becomes an
	 * IllegalStateException.
	 */
	public static long getFileSize(Context ctx, ProductFile file) {
		try {
			String filename = AssetFiles.findAssetPath(ctx, file.getFolder(), file.getSdcFileName());
			AssetFileDescriptor fd = ctx.getAssets().openFd(
					filename);
			long size = fd.getLength();
			fd.close();
			return size == -1 ? 0 : size;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Uses the same lookup as getFileSize but returns where the file's data starts inside the
	 * packaged file that holds it.
	 */
	public static long getStartOffset(Context ctx, ProductFile file) {
		try {
			AssetFileDescriptor fd = ctx.getAssets().openFd(
					AssetFiles.findAssetPath(ctx, file.getFolder(), file.getSdcFileName()));
			long offset = fd.getStartOffset();
			fd.close();
			return offset;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public final FileType fileType;
	public final boolean demo;
	public final String productCode;
	public final String url;
	public final long size;
	public final String version;
	/** not needed for the product to work (an extra sound, say) */
	public final boolean optional;


	/**
	 * Treats a null asset path as absent; nothing is opened.
	 */
	public static boolean existsInAssets(Context ctx, ProductFile file) {
		String filename = AssetFiles.findAssetPath(ctx, file.getFolder(), file.getSdcFileName());
		return filename != null;
	}

	public ProductFile(JSONObject data, FileType fileType, boolean demo,
					   ProductEntryBuilder builder) {
		// prc_id wins over sdc_id, and with neither, productCode is null. url falls back to
		// short_url and then to an empty string, and an absent size reads as 0.
		this.productCode = data.optString("prc_id", data.optString("sdc_id", null));
		this.url = data.optString("url", data.optString("short_url"));
		this.size = data.optLong("size");
		this.version = data.optString("version");
		this.optional = data.optBoolean("optional");
		this.fileType = fileType;
		this.demo = demo;
	}

	/**
	 * Compares the expected size with what is on storage under getFileName. File.length gives 0
	 * for a missing file, so a file not yet downloaded reports its full size. Example: size 1000
	 * with 400 bytes written gives 600.
	 */
	public long getMissingBytes(StorageVolumes.StorageVolume storage) {
		return this.size - new File(storage.path, getFileName()).length();
	}

	/**
	 * Example: code abc with version 3 gives abc_3.sdc, or abc_3_demo.sdc for a demo. The asset
	 * lookups use getSdcFileName instead, which has no version.
	 */
	public String getFileName() {
		if (this.demo) {
			return String.format(Locale.US, "%s_%s_demo.sdc", productCode, this.version);
		}
		return String.format(Locale.US, "%s_%s.sdc", productCode, this.version);
	}

	/**
	 * True if any given type matches; calling it with no types gives false.
	 */
	public boolean isOfType(FileType... types) {
		for (FileType fileType : types) {
			if (this.fileType == fileType) {
				return true;
			}
		}
		return false;
	}

	public String getFolder() {
		return this.demo ? "demo" : "";
	}

	public String getLanguage() {
		throw new IllegalArgumentException();
	}

	public String getFromLanguage() {
		throw new IllegalArgumentException();
	}

	public String getToLanguage() {
		throw new IllegalArgumentException();
	}

	public String getSdcFileName() {
		return productCode + ".sdc";
	}
}
