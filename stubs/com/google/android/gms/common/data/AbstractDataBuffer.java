// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A buffer of entries that is closed once read.
 */
public abstract class AbstractDataBuffer<T> implements Iterable<T> {
    private final List<T> mEntries;

    protected AbstractDataBuffer(List<T> entries) {
        mEntries = new ArrayList<>(entries);
    }

    @Override
    public Iterator<T> iterator() {
        return mEntries.iterator();
    }

    public final void close() {
        mEntries.clear();
    }
}
