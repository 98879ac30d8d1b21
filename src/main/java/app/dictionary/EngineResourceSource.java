/*
 * Serves pictures stored in a dictionary engine as input streams. getStream parses a resource path
 * into a key, and loadMetadata looks up the key's word in the key's list and reads that word's
 * picture index. loadWordPicture then fetches the picture bytes. Steps that move the engine's
 * current list or word run inside synchronized(engine), which is the same lock loadWordPicture
 * takes. open has to build and open the engine over a region of a file before any lookup. SVG or
 * XML pictures go through Dictionary.renderPicture, and the key is marked converted.
 */
package app.dictionary;

import android.text.TextUtils;

import com.torvibex.container.Utils;
import com.evrivo.core.Dictionary;
import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class EngineResourceSource implements ResourceSource {
    public final JNIEngine engine;

    /**
     * resource_path is accepted but not kept; only the engine is stored.
     */
    public EngineResourceSource(final JNIEngine engine, final String resource_path) {
        this.engine = engine;
    }

    public static EngineResourceSource open(final String preferred_resource, final File path, final long offset, final long length) {
        final JNIEngine engine = new JNIEngine();
        try {
            engine.open(path.getAbsolutePath(), offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new EngineResourceSource(engine, preferred_resource);
    }

    @Override
    public InputStream getStream(String resource_path) {
        byte[] array = loadMetadata(TMetadataExtKey.parse(resource_path));
        if (array != null) {
            return new ByteArrayInputStream(array);
        }
        return null;
    }

    @Override
    public String getMimeType() {
        return "image/jpg";
    }

    @Override
    public boolean hasIndex() {
        return false;
    }

    public final byte[] loadWordPicture(int index) {
        // Holds the same lock as loadMetadata, so the native read does not interleave with another
        // thread's list selection.
        synchronized (engine) {
            return engine.nativeEngine.getWordPicture(engine.getHandle(), index, -1);
        }
    }

    public byte[] loadMetadata(TMetadataExtKey key) {
        int resIndex;
        synchronized (engine) {
            // List selection, cursor reset and search form one sequence under the lock. The
            // picture index read further down depends on the current word that findWord leaves
            // behind.
            engine.selectList(key.listIndex);

            engine.setCurrentWordIndex(-1);
            int overall_count = engine.findWord(key.word);

            // A negative result from findWord means no match, so no picture is returned.
            if(overall_count < 0) return null;

            final int subword = engine.getVariantIndex(0);

            // A variant index of -1 means no variant is available at the found position, so there
            // is nothing to compare.
            if(subword == -1) {
                return null;
            }
            final String header = engine.getWord(overall_count, subword);
            // The header at the found position must equal the key's word exactly (TextUtils.equals
            // also treats two nulls as equal). Without this check a near match would return
            // another word's picture.
            if(!TextUtils.equals(key.word, header)) {
                return null;
            }

            // Get picture index
            resIndex = engine.nativeEngine.getCurrentWordPictureIndex(engine.getHandle());
            // A negative picture index means the word has no picture.
            if(resIndex < 0) {
                return null;
            }
        }

        // The picture is read in a second locked call. resIndex was already captured, so the
        // lookup does not depend on the current word any more.
        final byte[] array = loadWordPicture(resIndex);
        if(Utils.isSvgOrXml(array)) {
            key.markConverted();
            return Dictionary.renderPicture(array, 0, 0);
        } else {
            return array;
        }
    }
}
