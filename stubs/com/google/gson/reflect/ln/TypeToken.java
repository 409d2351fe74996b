// Stand-in for the relocated Gson copy (com.google.gson.reflect.ln): reads the generic type from
// the anonymous subclass, as the real TypeToken refuses subclasses of another class.
package com.google.gson.reflect.ln;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
