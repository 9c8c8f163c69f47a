// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A data item: its path in the data layer and its bytes.
 */
public interface DataItem {
    Uri getUri();

    byte[] getData();
}
