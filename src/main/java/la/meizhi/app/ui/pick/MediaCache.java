/*
 * Static in-memory caches for the picker, shared across screens: one album list and per-key image
 * lists. putAlbumCache replaces the contents of a single list object that is never reassigned, so
 * getAlbumCache returns that same list every time. putImageCache, by contrast, stores the caller's
 * list itself under the key.
 */
package la.meizhi.app.ui.pick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaCache {

    private static List<AlbumEntity> sAlbumCache = new ArrayList<AlbumEntity>();
    private static Map<String, List<ImageEntity>> sImageCache = new HashMap<String, List<ImageEntity>>();

    public static List<AlbumEntity> getAlbumCache() {
        return sAlbumCache;
    }

    public static void putAlbumCache(List<AlbumEntity> list) {
        sAlbumCache.clear();
        sAlbumCache.addAll(list);
    }

    public static List<ImageEntity> getImageCache(String key) {
        return sImageCache.get(key);
    }

    public static void putImageCache(String key, List<ImageEntity> list) {
        sImageCache.put(key, list);
    }

    public static void clearAll() {
        sAlbumCache.clear();
        sImageCache.clear();
    }
}
