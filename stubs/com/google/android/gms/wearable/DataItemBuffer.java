// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/**
 * The data items that a query found.
 */
public class DataItemBuffer extends AbstractDataBuffer<DataItem> {
    public DataItemBuffer(List<DataItem> items) {
        super(items);
    }
}
