// Stand-in for the relocated Gson copy (com.google.gson.ln): wraps a real Gson element.
package com.google.gson.ln;

public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    static JsonElement wrap(com.google.gson.JsonElement e) {
        if (e == null) {
            return null;
        }
        return e.isJsonObject() ? new JsonObject(e.getAsJsonObject()) : new JsonElement(e);
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public String getAsString() {
        return element.getAsString();
    }

    public long getAsLong() {
        return element.getAsLong();
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
