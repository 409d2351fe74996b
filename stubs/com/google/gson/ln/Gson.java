// Stand-in for the relocated Gson copy (com.google.gson.ln) that the tree names: a thin class
// handing on to the real Gson.
package com.google.gson.ln;

import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type typeOfT) {
        if (typeOfT == JsonObject.class) {
            return (T) new JsonObject(gson.fromJson(json, com.google.gson.JsonObject.class));
        }
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, (Type) classOfT);
    }
}
