// A plain stand-in for the Wear OS watch face framework, the host's API that runs a watch face.
package android.support.wearable.watchface;

import android.app.Service;

/**
 * How the host shows its own elements over the watch face. The stand-in host shows none, so the
 * style holds nothing.
 */
public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            return this;
        }

        public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
            return this;
        }

        public Builder setAmbientPeekMode(int ambientPeekMode) {
            return this;
        }

        /**
         * Returns an empty style and drops every setter's value, unlike the library's builder,
         * which keeps them in the style.
         */
        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
