package pelletix.com.PelleTixApps;

import java.io.InputStream;

import org.json.JSONArray;

public final class JsonCache {
    /**
     * Nothing shown assigns this, so callers must handle null.
     */
    static JSONArray cachedArray;
    static InputStream cachedStream;
    static String cachedData = "";

    public static JSONArray loadCachedJson() {
        return cachedArray;
    }
}
