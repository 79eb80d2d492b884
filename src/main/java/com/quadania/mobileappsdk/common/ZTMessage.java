package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result for the game: errcode plus the JSON handed to IZTListener.onFinished.
 */
public class ZTMessage {

    public int errcode;
    private final JSONObject mJson = new JSONObject();

    public void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        return mJson;
    }
}
