/*
 * Holds one entry of the related-apps feed; RelatedAppsLoader fills its package-visible fields
 * from the matching JSON keys.
 */
package pelletix.com.PelleTixApps;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public final class RelatedAppInfo {
    private AssetManager assetManager = null;
    public String title = null;
    int adType;
    double allocation;
    String googlePlayUrl;
    int id;
    String imageName;
    boolean isFacebookNative;
    boolean isNative;
    private List<String> pendingNames = new ArrayList<>();
}
