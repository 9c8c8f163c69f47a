// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common.api;

/**
 * Receives the result of a call.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
