// Stand-in for the Facebook SDK's CallbackManager (Facebook's servers are not here): hands each activity result to
// the callback registered for its request code. A result that is not RESULT_OK or has no data is a
// cancel; an "error" extra is an error; otherwise the result is made from the Intent's extras.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, Function<Intent, Boolean>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> result) {
        callbacks.put(requestCode, data -> {
            if (data == null) {
                callback.onCancel();
            } else if (data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(result.apply(data));
            }
            return true;
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Function<Intent, Boolean> callback = callbacks.get(requestCode);
        return callback != null && callback.apply(resultCode == Activity.RESULT_OK ? data : null);
    }
}
