/*
 * Stand-in for the Facebook SDK's callback manager (sign-in and share service, not rebuilt). Each
 * screen registers a handler under its own request code. RESULT_OK is a success, RESULT_CANCELED a
 * cancel, and any other result, or one carrying EXTRA_ERROR, an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, Dispatch<?>> handlers = new HashMap<>();

    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Result<T> result) {
        handlers.put(requestCode, new Dispatch<>(callback, result));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Dispatch<?> dispatch = handlers.get(requestCode);
        if (dispatch == null) {
            return false;
        }
        dispatch.deliver(resultCode, data);
        return true;
    }

    /** Turns a successful result's data into what onSuccess takes; null when the data lacks it. */
    public interface Result<T> {
        T from(Intent data);
    }

    private static final class Dispatch<T> {
        private final FacebookCallback<T> callback;
        private final Result<T> result;

        Dispatch(FacebookCallback<T> callback, Result<T> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error == null && resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            T value = error == null && resultCode == Activity.RESULT_OK ? result.from(data) : null;
            if (value == null) {
                callback.onError(new FacebookException(error == null ? "result " + resultCode : error));
            } else {
                callback.onSuccess(value);
            }
        }
    }
}
