/*
 * Turns the feed array held by JsonCache into RelatedAppInfo objects and caches them in static
 * lists. getRelatedApps parses only on first use, then on each call returns a new copy of the
 * cache and also stores that copy in relatedApps.
 */
package pelletix.com.PelleTixApps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RelatedAppsLoader {
    public static List<RelatedAppInfo> relatedApps;
    public static ArrayList<RelatedAppInfo> cachedApps;
    private static boolean isLoaded = false;

    public static List<RelatedAppInfo> getRelatedApps() {
        List<RelatedAppInfo> userApps = new ArrayList<>();
        // Once cachedApps is non-null it is never rebuilt, even when it is empty because JsonCache
        // had not been filled yet.
        if (cachedApps == null) {
            cachedApps = loadRelatedApps();
        }
        for (RelatedAppInfo r : cachedApps) {
            userApps.add(r);
        }
        relatedApps = userApps;
        return userApps;
    }

    private static ArrayList<RelatedAppInfo> loadRelatedApps() {
        if (cachedApps == null || cachedApps.size() == 0) {
            cachedApps = new ArrayList<>();
            ErrorLogger.logError();
            JSONArray jsonArray = JsonCache.loadCachedJson();
            if (jsonArray == null) {
                return cachedApps;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry is parsed on its own; one with a missing key or a non-numeric value
                // is skipped and the rest still load.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RelatedAppInfo app = new RelatedAppInfo();
                    app.googlePlayUrl = jsonObject.getString("GooglePlayURL");
                    app.imageName = jsonObject.getString("ImageName");
                    app.id = jsonObject.getInt("ID");
                    // A flag counts as true only when it equals 1, so a value of 2 reads as false.
                    app.isNative = jsonObject.getInt("IsNative") == 1;
                    app.isFacebookNative = jsonObject.getInt("IsFacebookNative") == 1;
                    app.allocation = jsonObject.getInt("Allocation");
                    app.adType = jsonObject.getInt("AdType");
                    cachedApps.add(app);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ErrorLogger.logError();
                }
            }
        }
        return cachedApps;
    }

}
