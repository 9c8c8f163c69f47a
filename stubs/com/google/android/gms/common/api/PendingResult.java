// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common.api;

/**
 * The result of a call to the data layer. The in-memory data layer has the result at once, so the
 * callback is called as soon as it is set.
 */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
