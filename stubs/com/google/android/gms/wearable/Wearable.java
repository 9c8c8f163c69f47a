// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * The entry points of the Wearable API.
 */
public class Wearable {
    public static final Api<Object> API = new Api<>();

    public static final DataApi DataApi = new InMemoryDataApi();
}
