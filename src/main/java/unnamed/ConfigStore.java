package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The server config: the encrypted file that the import paths write, or else the plain default
 * config shipped in assets. Each getter reads it as it is stored at the time of the call.
 */
public class ConfigStore {
    public static final String KEY = "config-key";
    private static final String DEFAULT_ASSET = "config.json";

    private final Context context;

    public ConfigStore(Context context) {
        this.context = context;
    }

    private static JSONObject load(Context context) {
        // The same file name that the import paths of SocksHttpMainActivity write.
        File file = new File(context.getFilesDir(), BitStringEncoder.encode(2764002742359548568L));
        try (InputStream in = new FileInputStream(file)) {
            return new JSONObject(CryptoUtils.decrypt(KEY, read(in)));
        } catch (Exception e) {
            // No readable imported config: the default one.
        }
        try (InputStream in = context.getAssets().open(DEFAULT_ASSET)) {
            return new JSONObject(read(in));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The whole stream as UTF-8 text.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public String getId() {
        return load(context).optString("id");
    }

    public String getDescription() {
        return load(context).optString("description");
    }

    public JSONArray getPrimaryItems() {
        return load(context).optJSONArray("primary");
    }

    public JSONArray getSecondaryItems() {
        return load(context).optJSONArray("secondary");
    }

    /**
     * An imported config fits only when its id is the current one.
     */
    public boolean verify(String foundId, String id) {
        return id.equals(foundId);
    }
}
