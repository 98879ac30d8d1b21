/*
 * Turns one file entry of a product's JSON into ProductFile objects and appends them to the shared
 * entries list, acting as a JsonEntryVisitor called once per key. Each key selects a file type
 * and, where it applies, the demo flag. Most keys yield one file, while the penreader key yields
 * one file per nested key.
 */
package app.catalog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ProductEntryBuilder implements JsonEntryVisitor {

	public final List entries;
	public final Product product;

	public ProductEntryBuilder(List entries, Product prod) {
		this.entries = entries;
		this.product = prod;
	}

	/**
	 * The single-file cases pass the sub-object straight to a constructor that reads fields from
	 * it, so those keys must map to a JSON object. An unrecognised key throws
	 * IllegalArgumentException before anything is added.
	 */
	@Override
	public void visit(String key, JSONObject data) {
		List<ProductFile> list;
		switch (key) {
			case "dict":
				list = Collections.singletonList(new ProductFile.DictFile(product, data.optJSONObject(key), false, null));
				break;
			case "demo_dict":
				list = Collections.singletonList(new ProductFile.DictFile(product, data.optJSONObject(key), true, null));
				break;
			case "pict":
				list = Collections.singletonList(new ProductFile.PictFile(data.optJSONObject(key), false, null));
				break;
			case "demo_pict":
				list = Collections.singletonList(new ProductFile.PictFile(data.optJSONObject(key), true, null));
				break;
			case "sound_1":
			case "sound_2":
			case "sound_3":
			case "sound_4":
				list = Collections.singletonList(new ProductFile.SoundFile(data.optJSONObject(key), false, null));
				break;
			case "demo_sound_1":
			case "demo_sound_2":
			case "demo_sound_3":
			case "demo_sound_4":
				list = Collections.singletonList(new ProductFile.SoundFile(data.optJSONObject(key), true, null));
				break;
			case "wordform_1":
			case "wordform_2":
				list = Collections.singletonList(new ProductFile.WordformFile(product, data.optJSONObject(key), null));
				break;
			case "game_1":
			case "game_2":
			case "game_3":
			case "game_4":
			case "game_5":
			case "game_6":
				list = Collections.singletonList(new ProductFile.GameFile(data.optJSONObject(key), null));
				break;
			case "morpho_1":
			case "morpho_2":
			case "morpho_3":
			case "morpho_4":
			case "morpho_5":
				list = Collections.singletonList(new ProductFile.MorphoFile(data.optJSONObject(key), null));
				break;
			case "penreader":
				JSONObject penMap = data.optJSONObject(key);
				ArrayList<ProductFile> dfList = new ArrayList<>();
				// A missing penreader object adds no files. Each nested key becomes that file's
				// language.
				if (penMap != null) {
					for (Iterator iter = penMap.keys(); iter.hasNext(); ) {
						String penKey = (String) iter.next();
						dfList.add(new ProductFile.PenreaderFile(penKey, penMap.optJSONObject(penKey), null));
					}
				}
				list = dfList;
				break;
			default:
				throw new IllegalArgumentException();
		}

		entries.addAll(list);
	}
}
