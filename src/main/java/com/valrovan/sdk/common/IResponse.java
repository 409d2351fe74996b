/*
 * Callbacks of an asynchronous request: start, parsed reply, or failure.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

public interface IResponse<T> {
    void onStart();

    void onComplete(T response);

    void onError(ValroVanFusionException e);
}
