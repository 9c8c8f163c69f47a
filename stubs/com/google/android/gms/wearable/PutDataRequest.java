// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A data item to be put: its path and its bytes.
 */
public class PutDataRequest {
    private final Uri mUri;
    private final byte[] mData;

    PutDataRequest(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
