/*
 * Wraps a single fastjson parse of a server reply and reads its status flag and its data object.
 */
package com.zennolin.shop.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析服务器返回：{"status":true|false,"data":{...}}
 */
public class JsonParseUtils {
    private final JSONObject object;

    private JsonParseUtils(String json) {
        object = JSON.parseObject(json);
    }

    public static JsonParseUtils getInstance(String json) {
        return new JsonParseUtils(json);
    }

    public JSONObject getObject() {
        return object;
    }

    public boolean parseStatus() {
        // getBooleanValue yields false when status is absent.
        return object.getBooleanValue("status");
    }

    public JSONObject parseData() {
        return object.getJSONObject("data");
    }
}
