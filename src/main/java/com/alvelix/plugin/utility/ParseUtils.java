package com.alvelix.plugin.utility;

import com.alvelix.plugin.context.DexApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Parsing helpers. Number parsers fall back to the given default (0 without one) instead of
 * throwing.
 */
public class ParseUtils {
    private static final Random random = new Random();

    public static boolean isBlankString(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Both bounds inclusive, like Utility.getRandom.
     */
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * The key's value as text, or "" for a missing key or null object. Never throws.
     */
    public static String getStrFromJson(JSONObject obj, String key) {
        if (obj == null || key == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /**
     * A field of a JSON text, or "" when the text or field is missing.
     */
    public static String getParam(String json, String name) {
        try {
            return getStrFromJson(new JSONObject(json), name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "key=value&key2=value2" to a map; each pair splits at its first "=".
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> map = new HashMap<>();
        if (isBlankString(params)) {
            return map;
        }
        for (String pair : params.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
            }
        }
        return map;
    }

    /**
     * Reads a file of the app's files dir (where downloads are written) as UTF-8 text.
     */
    public static String getJsonString(String fileName) throws Exception {
        File file = new File(DexApplication.instance.getFilesDir(), fileName);
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Text to the hex of its UTF-8 bytes, e.g. "ab" to "6162".
     */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        if (str == null) {
            return "";
        }
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The reverse of str2HexStr; "" for null or malformed hex.
     */
    public static String hexStr2Str(String hexStr) {
        try {
            byte[] bytes = new byte[hexStr.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
