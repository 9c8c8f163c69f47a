// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common;

/**
 * The outcome of a failed connection. The in-memory data layer never fails to connect.
 */
public final class ConnectionResult {
}
