/*
 * Ordered string-keyed parameter map that writes itself either as a form string, optionally sorted
 * and URL-encoded, or as JSON object text.
 */
package com.dorbebex.common.net;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Request params in insertion order; V is the value type.
 */
public class ParameterMap<V> extends LinkedHashMap<String, V> {

    public String toFormString(boolean sort) {
        return toFormString(sort, false);
    }

    /**
     * k=v&amp;k=v with keys sorted ascending when sort is set and values URL-encoded (UTF-8) when
     * urlEncode is set; a null value is written as "".
     */
    public String toFormString(boolean sort, boolean urlEncode) {
        // Sorts a copy of the keys, so the map's own insertion order never changes.
        List<String> keys = new ArrayList<>(keySet());
        if (sort) {
            Collections.sort(keys);
        }
        StringBuilder form = new StringBuilder();
        for (String key : keys) {
            V value = get(key);
            String text = value == null ? "" : String.valueOf(value);
            try {
                // Only values are encoded; keys are written as they are. Example with {b=1, a="x
                // y"}, sort and urlEncode set: "a=x+y&b=1", since URLEncoder turns a space into
                // '+'.
                form.append(form.length() == 0 ? "" : "&").append(key).append('=')
                        .append(urlEncode ? URLEncoder.encode(text, "UTF-8") : text);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to be reached.
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }

    public String toJsonString() {
        // Delegates to org.json's JSONObject(Map), so values are converted by that constructor,
        // not by JsonParser.
        return new JSONObject(this).toString();
    }
}
