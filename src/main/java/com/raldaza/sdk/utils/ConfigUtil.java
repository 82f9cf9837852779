/*
 * Turns a JSON object string into a HashMap of key to string value, one entry per key read.
 */
package com.raldaza.sdk.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ConfigUtil {
    public static HashMap<String, String> jsonToMap(String json) {
        // Created before the try so a map, never null, is returned even when parsing fails.
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject attJS = new JSONObject(json);
            for (Iterator iterator = attJS.keys(); iterator.hasNext(); ) {
                String attName = iterator.next().toString();
                String attValue = attJS.getString(attName);
                data.put(attName, attValue);
            }

        } catch (Exception e) {
            // On any failure the error is printed and the entries added so far are returned, so
            // bad input gives a partial or empty map.
            e.printStackTrace();
        }
        return data;
    }

}
