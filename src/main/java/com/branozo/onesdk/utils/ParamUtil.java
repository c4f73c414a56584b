/*
 * Joins a map into a query-style string and splits such a string back into an ordered map, with no
 * URL encoding in either direction.
 */
package com.branozo.onesdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts between a map and a "k1=v1&k2=v2" string.
 */
public class ParamUtil {

    public static String toParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order, and an empty map gives "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Splits at the first '=' of each pair; a pair without '=' maps to "".
     */
    public static Map<String, String> toMap(String params) {
        // LinkedHashMap keeps the pairs in input order; a repeated key keeps its last value.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        for (String pair : params.split("&")) {
            // Empty pairs, from "&&" or a trailing '&', are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                // Example: "a=1=2" maps a to "1=2", and "=x" maps the empty key to "x".
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
