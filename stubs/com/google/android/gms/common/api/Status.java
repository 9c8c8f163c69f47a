// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common.api;

/**
 * The status of a finished call. Calls to the in-memory data layer always succeed.
 */
public final class Status {
    public static final Status RESULT_SUCCESS = new Status();
}
