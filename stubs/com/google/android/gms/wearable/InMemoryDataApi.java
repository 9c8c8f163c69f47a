// Stands in for Google Play services' Wearable data layer: an in-memory replacement in this process.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one data layer for each application: its data items by path and its listeners. A put
 * stores the item and gives every listener one changed event for it.
 */
final class InMemoryDataApi implements DataApi {
    private static final Map<Context, Layer> sLayers = new HashMap<>();

    private static final class Layer {
        final Map<String, DataItem> mItems = new HashMap<>();
        final List<DataListener> mListeners = new ArrayList<>();
    }

    private static Layer layerOf(GoogleApiClient client) {
        return sLayers.computeIfAbsent(client.getContext().getApplicationContext(),
                context -> new Layer());
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client,
            PutDataRequest request) {
        final Uri uri = request.getUri();
        final byte[] data = request.getData();
        final DataItem item = new DataItem() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public byte[] getData() {
                return data;
            }
        };
        Layer layer = layerOf(client);
        layer.mItems.put(uri.getPath(), item);
        DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        for (DataListener listener : new ArrayList<>(layer.mListeners)) {
            // Each listener is called at once on the caller's thread, before putDataItem returns;
            // Play services delivers data events asynchronously.
            listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
        }
        return new PendingResult<DataItemResult>(() -> item);
    }

    @Override
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        // Looks items up by path alone, so the URI's host is ignored and at most one item comes
        // back.
        DataItem item = layerOf(client).mItems.get(uri.getPath());
        return new PendingResult<>(new DataItemBuffer(item == null
                ? Collections.<DataItem>emptyList() : Collections.singletonList(item)));
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        layerOf(client).mListeners.add(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        layerOf(client).mListeners.remove(listener);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
