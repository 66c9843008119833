/*
 * Turns maps into flat string forms: a URL query string, and a single-level map whose dotted keys
 * spell the path to each leaf of nested maps and lists.
 */
package com.aldarex.ifp.integration.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * URL-encoded name=value pairs joined by "&amp;"; entries with a null value are left out.
     */
    public static String toQueryParams(Map<String, Object> map, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator is added only once a pair has been written, so skipped null entries
            // leave no stray "&"; an empty or all-null map gives an empty string.
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys and values are both form-encoded in the given charset, so "a b&c" becomes
            // "a+b%26c"; a value is written through its toString().
            builder.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue().toString(), charset));
        }
        return builder.toString();
    }

    /**
     * Nested maps and lists become dotted keys: {a={b=1}, c=[x, y]} gives a.b=1, c.0=x, c.1=y.
     */
    public static Map<String, Object> flattenMap(Map<String, Object> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        flatten("", map, result);
        return result;
    }

    private static void flatten(String key, Object value, Map<String, Object> result) {
        String prefix = key.isEmpty() ? "" : key + ".";
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                flatten(prefix + entry.getKey(), entry.getValue(), result);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                flatten(prefix + i, list.get(i), result);
            }
        } else {
            // Leaves, null included, are stored under their full path, while an empty nested map
            // or list adds nothing. A later leaf with the same dotted key overwrites the earlier
            // one: {"a.b"=1, a={b=2}} gives a.b=2.
            result.put(key, value);
        }
    }
}
