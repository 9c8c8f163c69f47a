// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

/**
 * The events handed to a listener.
 */
public class DataEventBuffer extends AbstractDataBuffer<DataEvent> {
    public DataEventBuffer(List<DataEvent> events) {
        super(events);
    }
}
