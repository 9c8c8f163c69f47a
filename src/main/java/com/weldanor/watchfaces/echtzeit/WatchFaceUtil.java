/*
 * Keeps the watch face's default colours and reads and writes one data layer item at a fixed path,
 * whose DataMap carries the four colour ints. fetchConfigDataMap builds a wear: URI for that path,
 * asks the DataApi for matching items and passes the last item's DataMap, or an empty one, to the
 * callback. putConfigDataItem writes a whole DataMap to the same path. Both work through a
 * GoogleApiClient that the caller supplies.
 */
package com.weldanor.watchfaces.echtzeit;

import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The default colors and the config data item that holds the colors chosen for the watch face.
 */
public final class WatchFaceUtil {
    /**
     * The path of the config data item. Its DataMap holds the int keys BACKGROUND_COLOR,
     * HOURS_COLOR, MINUTES_COLOR and SECONDS_COLOR.
     */
    static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";

    /**
     * Each color is both the default interactive color and the ambient color. Light text on a
     * black background.
     */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND = Color.BLACK;
    /**
     * The hour and minute digits share white, and the seconds colour uses light grey instead.
     */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS = Color.WHITE;
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS = Color.WHITE;
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS = Color.LTGRAY;

    /**
     * Receives the config DataMap, which is empty when no config data item exists yet.
     */
    public interface FetchConfigDataMapCallback {
        /**
         * config is never null, because fetchConfigDataMap starts from an empty DataMap and only
         * ever replaces it.
         */
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Fetches the config data item and hands its DataMap to the callback.
     */
    public static void fetchConfigDataMap(GoogleApiClient client,
            final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(
                new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        DataMap config = new DataMap();
                        // When several items match, the loop keeps the DataMap of the last one.
                        // When none match, config stays the empty map made above.
                        for (DataItem dataItem : dataItems) {
                            config = DataMapItem.fromDataItem(dataItem).getDataMap();
                        }
                        // The DataMap has already been taken out of the buffer, so the callback
                        // runs only after the buffer is closed.
                        dataItems.close();
                        callback.onConfigDataMapFetched(config);
                    }
                });
    }

    /**
     * Writes the given DataMap as the config data item.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        // The request gets newConfig's keys and no others from this call. The PendingResult of
        // putDataItem is dropped, so the method returns without waiting for the write.
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    /**
     * The constructor is private and empty, so no instance can be made from outside and every
     * member is reached statically.
     */
    private WatchFaceUtil() {
    }
}
