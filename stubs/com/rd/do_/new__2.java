package com.rd.do_;

import com.rd.do_.for_.for_.int_;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the entry of the AE engine's internal template parser (the engine maker's code, not
 * in this build). It reads the project's AE template package (README, "AE template packages"): a
 * zip with config.json at its root or in one top folder, giving width, height (px), duration (s),
 * frameRate and layers [{"name","type":"image|video|text","start","end"}] (s). Image and video
 * layers become image layers of the composition, each showing the image named after the layer, of
 * the composition's size; text layers are not image layers and are left out.
 */
public class new__2 {
    private static final String CONFIG = "config.json";
    private static final String TYPE_TEXT = "text";

    private final int__2 composition;

    private new__2(int__2 composition) {
        this.composition = composition;
    }

    /**
     * Parses a template package. The stream is read up to its config.json and left open.
     *
     * @param stream the package (zip)
     * @param unused AEFragmentUtils passes null; the stand-in takes nothing from it
     */
    public static new__2 This(InputStream stream, Object unused) {
        int__2 composition = null;
        try {
            String config = readConfig(new ZipInputStream(stream));
            if (config != null) {
                composition = build(new JSONObject(config));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return new new__2(composition);
    }

    /**
     * @return the composition, null when the stream is not a template package
     */
    public int__2 This() {
        return composition;
    }

    private static String readConfig(ZipInputStream zip) throws IOException {
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            int slash = name.indexOf('/');
            // config.json at the root, or in one top folder
            String inFolder = slash < 0 ? name : name.substring(slash + 1);
            if (!entry.isDirectory() && CONFIG.equals(inFolder)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static int__2 build(JSONObject config) throws JSONException {
        float frameRate = config.optInt("frameRate", 30);
        int width = config.optInt("width");
        int height = config.optInt("height");
        int__2 composition = new int__2(width, height, frameRate,
                (float) config.getDouble("duration") * frameRate);
        JSONArray layers = config.optJSONArray("layers");
        if (layers != null) {
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                if (TYPE_TEXT.equals(layer.optString("type"))) {
                    continue;
                }
                String name = layer.optString("name");
                composition.From().add(new int_(composition, int_.do_.IMAGE, name, name,
                        (float) layer.optDouble("start", 0) * frameRate,
                        (float) layer.optDouble("end", 0) * frameRate));
                composition.V().put(name, new byte_(width, height));
            }
        }
        return composition;
    }
}
