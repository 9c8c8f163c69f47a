// A plain stand-in for the Wear OS watch face framework, the host's API that runs a watch face.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * A watch face service whose engine draws each frame on a Canvas.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {
    public class Engine extends WatchFaceService.Engine {
        private SurfaceHolder mSurfaceHolder;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mSurfaceHolder = holder;
        }

        /**
         * Draws a frame now on the canvas of the SurfaceHolder handed to onCreate.
         */
        public void invalidate() {
            // Draws at once in this stub, while the library's invalidate only schedules a draw for
            // a later frame.
            Canvas canvas = mSurfaceHolder.lockCanvas();
            try {
                onDraw(canvas, mSurfaceHolder.getSurfaceFrame());
            } finally {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
