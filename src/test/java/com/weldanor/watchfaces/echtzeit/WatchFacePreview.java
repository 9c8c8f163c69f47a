/*
 * Renders one frame of the face to target/watch-face.png. It sets Robolectric's clock to today at
 * the requested time in the default zone, starts the face through WatchFaceHost on a bitmap, and
 * makes it visible, plus ambient if asked. It then runs the main looper's pending work before
 * saving the bitmap.
 */
package com.weldanor.watchfaces.echtzeit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * The start: shows the watch face on a 320 x 320 screen at the time given by -Dtime (14:13:00 when
 * not given), round unless -Dround=false, ambient with -Dambient=true, and writes the frame to a
 * PNG file whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacePreview {
    @Test
    public void preview() throws Exception {
        LocalTime time = LocalTime.parse(System.getProperty("time", "14:13:00"));
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(time)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());

        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        WatchFaceHost host = new WatchFaceHost(new Canvas(bitmap),
                !"false".equals(System.getProperty("round")));
        host.engine.onVisibilityChanged(true);
        if (Boolean.getBoolean("ambient")) {
            host.engine.onAmbientModeChanged(true);
        }
        // Runs what the engine posted to the main looper so that the bitmap holds the finished
        // frame.
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File("target/watch-face.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Watch face written to " + file);
    }
}
