package com.quadania.mobileappsdk.http.httpservice.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Fills the callback's bean type from a JSON body. The bean also keeps the raw body and, as
 * errorCode, the status the body carries in "code" (the HTTP status when it has none).
 */
public class ZTHttpBeanParser extends ZTHttpBaseParser<ZTHttpBaseBean> {

    private final Type mType;

    public ZTHttpBeanParser(Type type) {
        mType = type;
    }

    @Override
    public ZTHttpBaseBean parse(Response response) {
        try {
            String body = response.body().string();
            JsonElement json = JsonParser.parseString(body);
            if (!json.isJsonObject()) {
                return null;
            }
            ZTHttpBaseBean bean = new Gson().fromJson(json, mType);
            JsonObject object = json.getAsJsonObject();
            bean.errorCode = object.has("code") && object.get("code").isJsonPrimitive()
                    && object.get("code").getAsJsonPrimitive().isNumber()
                    ? object.get("code").getAsInt() : response.code();
            bean.errorMsg = response.message();
            bean.rawResponse = body;
            return bean;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
