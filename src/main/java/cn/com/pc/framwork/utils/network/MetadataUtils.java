package cn.com.pc.framwork.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the JSON block a page carries between the START and END markers. */
public class MetadataUtils {

    private static final String START = "/*@_HTML_META_START_";
    private static final String END = "_HTML_META_END_@*/";

    public static class Metadata {
        private final JSONObject json;

        Metadata(JSONObject json) {
            this.json = json;
        }

        /** The value under key (a JSONObject for an object), or null. */
        public Object get(String key) {
            return json.opt(key);
        }

        public String getString(String key, String defValue) {
            return json.optString(key, defValue);
        }
    }

    /** The page's metadata, or null when the page has none or it is not a JSON object. */
    public static Metadata praseHtml(String html) {
        int start = html == null ? -1 : html.indexOf(START);
        int end = start < 0 ? -1 : html.indexOf(END, start);
        if (end < 0) {
            return null;
        }
        try {
            return new Metadata(new JSONObject(html.substring(start + START.length(), end).trim()));
        } catch (JSONException e) {
            return null;
        }
    }
}
