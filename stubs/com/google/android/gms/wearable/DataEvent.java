// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

/**
 * A change to a data item: changed or deleted.
 */
public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
