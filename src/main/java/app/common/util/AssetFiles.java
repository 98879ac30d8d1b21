package app.common.util;

import android.content.Context;

import com.torvibex.container.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class AssetFiles {

    public static final HashMap<String, String[]> assetListCache = new HashMap<String, String[]>(10);

    /**
     * Copies an asset to a file and returns true only when a full copy was written. It returns
     * false if the file already exists and forceCopy is off, or if the copy fails.
     */
    public static boolean copyAsset(Context context, String from, File to, boolean forceCopy) {
        if (!forceCopy && to.exists()) {
            return false;
        }
        if (forceCopy && to.exists()) {
            to.delete();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(from));
            out = new BufferedOutputStream(new FileOutputStream(to));
            byte[] buf = new byte[8192];
            int l;
            while ( (l = in.read(buf)) != -1 )
                out.write(buf, 0, l);
            // Closing here flushes the buffered output before success is reported. The close in
            // finally then has nothing left to flush.
            out.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed copy removes the partial file, so a later call without forceCopy does not
            // mistake it for an existing copy.
            to.delete();
            return false;
        } finally {
            Utils.closeQuietly(in);
            Utils.closeQuietly(out);
        }
    }

    /**
     * Looks up a file in an assets directory; an ".mp3" entry also matches the same name ending in ".sdc".
     * @param assetPath assets directory to look in
     * @param targetFile file name to search
     * @return asset path of existing resource, null if not found
     */
    public static String findAssetPath(Context context, String assetPath, String targetFile) {
        for (String subdir: AssetFiles.listAssets(context, assetPath)) {
            String subtype = subdir.toLowerCase();
            if (subtype.endsWith(".mp3")) {
                // Example: "Word.MP3" compares as "word.sdc", so target "word.sdc" returns
                // "assetPath/Word.MP3" with the listed name's own case.
                subtype = subtype.substring(0, subtype.length() - 4) + ".sdc";
            }
            if (subtype.equalsIgnoreCase(targetFile)) {
                // Files at the top of the assets have no folder to prefix.
                return assetPath.isEmpty() ? subdir : assetPath + "/" + subdir;
            }
        }
        return null;
    }

    public static String[] listAssets(Context context, String assetPath) {
        if (assetListCache.containsKey(assetPath)) {
            return assetListCache.get(assetPath);
        }
        String[] assets;
        try {
            assets = context.getAssets().list(assetPath);
            // Only successful listings are cached. A path whose listing throws is retried on every
            // call and yields an empty array each time.
            assetListCache.put(assetPath, assets);
        } catch (Exception e) {
            e.printStackTrace();
            assets = new String[0];
        }
        return assets;
    }

}
