/*
 * Returns a new copy of the map sorted by key; a null key makes TreeMap throw.
 */
package com.priledor.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<String, Object>(map);
    }
}
