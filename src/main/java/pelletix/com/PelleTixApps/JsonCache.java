package pelletix.com.PelleTixApps;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

import org.json.JSONArray;

public final class JsonCache {
    /**
     * Null until fillCache has read the feed, so callers must handle null.
     */
    static JSONArray cachedArray;
    static InputStream cachedStream;
    static String cachedData = "";

    public static JSONArray loadCachedJson() {
        return cachedArray;
    }

    /**
     * Reads the feed that ships in the assets once, and writes each entry's image into the
     * app-private directory that PelletixApps reads the images from.
     */
    static void fillCache(Context context) throws Exception {
        if (cachedArray != null) {
            return;
        }
        AssetManager assets = context.getAssets();
        cachedStream = assets.open("related_apps.json");
        cachedData = new Scanner(cachedStream, "UTF-8").useDelimiter("\\A").next();
        cachedStream.close();
        cachedArray = new JSONArray(cachedData);
        File directory = context.getDir("SurpriseEggsimageDir", Context.MODE_PRIVATE);
        for (int i = 0; i < cachedArray.length(); i++) {
            String imageName = cachedArray.getJSONObject(i).getString("ImageName");
            try (InputStream in = assets.open(imageName);
                 OutputStream out = new FileOutputStream(new File(directory, imageName))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
