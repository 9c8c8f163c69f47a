// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common.api;

/**
 * Names an API that a client asks for.
 */
public final class Api<O> {
}
