package com.lorretia.zmzjz.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the JSON request bodies: a key list, then the values in the same order.
 */
public class LoadDataPostJsonObject {

    private static final LoadDataPostJsonObject INSTANCE = new LoadDataPostJsonObject();

    public static LoadDataPostJsonObject getInstance() {
        return INSTANCE;
    }

    public List<String> GetStringToList(String... keys) {
        return new ArrayList<>(Arrays.asList(keys));
    }

    /**
     * Pairs keys.get(i) with values[i]; surplus keys or values are left out.
     */
    public JSONObject GetStringJsonObj(List<String> keys, Object... values) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keys.size() && i < values.length; i++) {
            json.put(keys.get(i), values[i]);
        }
        return json;
    }
}
