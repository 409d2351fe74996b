// Stand-in for the relocated Gson copy (com.google.gson.ln): wraps a real Gson object.
package com.google.gson.ln;

public class JsonObject extends JsonElement {
    public JsonObject() {
        this(new com.google.gson.JsonObject());
    }

    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    private com.google.gson.JsonObject object() {
        return (com.google.gson.JsonObject) element;
    }

    public JsonElement get(String memberName) {
        return wrap(object().get(memberName));
    }

    public boolean has(String memberName) {
        return object().has(memberName);
    }

    public void addProperty(String property, String value) {
        object().addProperty(property, value);
    }

    public void addProperty(String property, Number value) {
        object().addProperty(property, value);
    }

    public void addProperty(String property, Boolean value) {
        object().addProperty(property, value);
    }
}
