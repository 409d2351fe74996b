package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * Listener of one server request; all three run on the main thread.
 */
public interface IResponse<T> {
    void onStart();

    void onError(ValroVanException e);

    void onComplete(T t);
}
