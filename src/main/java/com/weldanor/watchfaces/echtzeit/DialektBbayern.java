/*
 * Renders a watch face that spells the current time as phrases taken from three string tables,
 * drawn as up to three centered lines, with the locale-formatted clock time and date in small
 * text. Engine owns all state: mTime is refreshed at each draw, a Handler invalidates on 30-second
 * boundaries while visible and interactive, and onTimeTick redraws in ambient mode. Colors arrive
 * as int entries of a config DataMap, read through a GoogleApiClient once it connects and again on
 * each data change. They are stored as interactive colors and pushed into the paints unless
 * ambient mode is active. onDraw draws through mHourFont and mMinuteFont, which only
 * onApplyWindowInsets assigns.
 */
package com.weldanor.watchfaces.echtzeit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.text.Format;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Watch face service whose only job here is to hand out Engine instances; each engine keeps its
 * own paints, timer, receiver and API client.
 */
public class DialektBbayern extends CanvasWatchFaceService {
    private static final String TAG = "DialektBbayern";

    /**
     * The hour paints switch between these two faces: bold normally, and plain when
     * onPropertiesChanged reports burn-in protection.
     */
    private static final Typeface BOLD_TYPEFACE =
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface NORMAL_TYPEFACE =
            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    /**
     * Update rate in milliseconds for interactive mode.
     */
    private static final long NORMAL_UPDATE_RATE_MS = 30000;

    /**
     * Update rate in milliseconds for mute mode.
     */
    private static final long MUTE_UPDATE_RATE_MS = 30000;

    /**
     * Nothing is cached, so each engine the framework asks for starts with fresh state.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * One object receives both the drawing callbacks (visibility, ambient, interruption filter,
     * peek card) and the Wearable data and GoogleApiClient connection callbacks, so config changes
     * can update paints directly.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements
            DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        /**
         * The only message code the handler acts on; removeMessages with this code cancels any
         * pending tick.
         */
        static final int MSG_UPDATE_TIME = 0;

        static final int BORDER_WIDTH_PX = 5;

        final Rect mCardBounds = new Rect();
        final Paint mPeekCard = new Paint();

        /**
         * Period of the interactive redraw timer. handleMessage aligns each tick to a multiple of
         * this value, so a change only takes effect once the timer restarts through
         * setInteractiveUpdateRateMs.
         */
        long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;

        /* Handler to update the time periodically in interactive mode. */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each tick redraws and, if the engine is still visible and interactive, schedules
                // the next one at the next whole multiple of the rate in epoch time. Example with
                // 30000 ms: at 1,000,045,000 ms the remainder is 25,000, so the delay is 5,000 ms
                // and the next tick lands on 1,000,050,000.
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable("DialektBbayern", Log.VERBOSE)) {
                            Log.v("DialektBbayern", "updating time");
                        }
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = mInteractiveUpdateRateMs
                                    - (timeMs % mInteractiveUpdateRateMs);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Alpha applied to the text paints: full when not muted, 100 of 255 while the interruption
         * filter is NONE. The background paint is never dimmed.
         */
        static final int NORMAL_ALPHA = 255;
        static final int MUTE_ALPHA = 100;

        Paint mBackgroundPaint;
        Paint mHourPaint;
        Paint mHourSmallPaint;
        /**
         * Word tables indexed by the minute and hour lookups below. Their indices are hard-coded
         * there, so reordering or shortening an array changes or breaks the displayed phrase.
         * Index 0 in both minute tables is the empty string used when a line carries no words.
         */
        private String[] mMinutenLine0 = { "", "fünf", "zehn", "vor", "hoiba", "noch"};
        private String[] mMinutenLine1 = { "", "punkt", "fünf", "zehn", "viatl", "vor", "hoiba", "noch", "dreiviatl", "glei", "kurz"};
        /**
         * Indexed by the 24-hour value 0 to 23, plus one from getStundeString. The twelve words
         * repeat, so index 0 and index 12 hold the same word, as do 1 and 13.
         */
        private String[] mStunden = { "zweife", "oans", "zwoa", "drei", "viere", "fünfe", "sexe", "sieme", "achte", "neine", "zene", "eife", "zweife", "oans", "zwoa", "drei", "viere", "fünfe", "sexe", "sieme", "achte", "neine", "zene", "eife" };
        Paint mSecondPaint;

        Paint mTimeDateFont;

        Paint mMinutePaint;
        Paint mMinuteSmallPaint;

        Paint mMinuteFont;
        Paint mHourFont;

        /**
         * Refreshed at the start of every onDraw and reset to the new zone by the receiver and
         * onVisibilityChanged; the word lookups read its hour, minute and second fields.
         */
        Time mTime;
        /**
         * Last applied mute state; onInterruptionFilterChanged compares against it so alphas are
         * rewritten only on a real change.
         */
        boolean mMute;

        /**
         * Colors used while interactive. They start at the same defaults used in ambient mode and
         * are replaced by config values; ambient mode always draws the fixed defaults instead.
         */
        int mInteractiveBackgroundColor =
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND;
        int mInteractiveHourDigitsColor =
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS;
        int mInteractiveMinuteDigitsColor =
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS;
        int mInteractiveSecondDigitsColor =
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS;

        /**
         * Built here but connected only while the face is visible; results arrive through this
         * engine's onConnected, onConnectionSuspended and onConnectionFailed.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(DialektBbayern.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        float mYTop;

        /**
         * Whether the display supports fewer bits for each color in ambient mode. When true, we
         * disable anti-aliasing in ambient mode.
         */
        boolean mLowBitAmbient;

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onCreate");
            }
            super.onCreate(holder);

            // System UI time is turned off because onDraw draws the clock time itself; the status
            // bar and hotword indicator are centered along the top edge.
            setWatchFaceStyle(new WatchFaceStyle.Builder(DialektBbayern.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setShowUnreadCountIndicator(true)
                    .setStatusBarGravity(Gravity.TOP | Gravity.CENTER)
                    .setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER)
                    .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE)
                    .build());

            Resources resources = DialektBbayern.this.getResources();
            mYTop = resources.getDimension(R.dimen.digital_y_top);

            // Paints start with the current interactive colors. Text sizes and alignment are set
            // later in onApplyWindowInsets, and ambient colors in onAmbientModeChanged.
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(mInteractiveBackgroundColor);
            mHourPaint = createTextPaint(mInteractiveHourDigitsColor, BOLD_TYPEFACE);
            mHourSmallPaint = createTextPaint(mInteractiveHourDigitsColor, BOLD_TYPEFACE);
            mMinutePaint = createTextPaint(mInteractiveMinuteDigitsColor);
            mMinuteSmallPaint = createTextPaint(mInteractiveMinuteDigitsColor);
            mSecondPaint = createTextPaint(mInteractiveSecondDigitsColor);
            mTime = new Time();
        }

        @Override
        public void onDestroy() {
            // Drops any pending tick so the handler does not invalidate an engine that is being
            // torn down.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        private Paint createTextPaint(int defaultInteractiveColor) {
            return createTextPaint(defaultInteractiveColor, NORMAL_TYPEFACE);
        }

        /**
         * Every text paint starts anti-aliased; only onAmbientModeChanged on low-bit displays
         * turns it off.
         */
        private Paint createTextPaint(int defaultInteractiveColor, Typeface typeface) {
            Paint paint = new Paint();
            paint.setColor(defaultInteractiveColor);
            paint.setTypeface(typeface);
            paint.setAntiAlias(true);
            return paint;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onVisibilityChanged: " + visible);
            }
            super.onVisibilityChanged(visible);

            // Becoming visible connects the client, whose onConnected then adds the data listener
            // and loads config. Hiding removes that listener and disconnects, but only when the
            // connection had completed.
            if (visible) {
                mGoogleApiClient.connect();

                registerReceiver();

                // Update time zone in case it changed while we weren't visible.
                mTime.clear(TimeZone.getDefault().getID());
                // The zone receiver is off while hidden, so the zone is re-read from the default
                // before setting the time.
                mTime.setToNow();
            } else {
                unregisterReceiver();

                if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }


            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        /**
         * Resets mTime to the zone carried in the broadcast extra and refreshes it, so the next
         * draw uses the new local hour.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra(Intent.EXTRA_TIMEZONE));
                mTime.setToNow();
            }
        };
        /**
         * Tracks registration so register and unregister each happen once per visibility cycle;
         * unregistering a receiver that is not registered throws IllegalArgumentException.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            DialektBbayern.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            DialektBbayern.this.unregisterReceiver(mTimeZoneReceiver);
        }

        @Override // WatchFaceService.Engine
        public void onApplyWindowInsets(WindowInsets insets) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onApplyWindowInsets: "
                        + (insets.isRound() ? "round" : "square"));
            }
            super.onApplyWindowInsets(insets);

            Resources resources = DialektBbayern.this.getResources();
            boolean isRound = insets.isRound();
            // Round screens use the full-size paints and square screens the small ones; onDraw
            // draws only through mHourFont and mMinuteFont, so it depends on this having run
            // first.
            mHourFont = (isRound)?  mHourPaint: mHourSmallPaint;
            mMinuteFont = (isRound)?  mMinutePaint: mMinuteSmallPaint;
            float am_pm_size = resources.getDimension(R.dimen.dimen_am_pm_size);
            float textSize = resources.getDimension(R.dimen.dimen_text_size);
            float textSizeSmall = resources.getDimension(R.dimen.dimen_text_size_small);

            // On round screens every drawn line is moved up 5 px, and square screens get no shift.
            // Example: on a round screen timeY becomes 60 instead of 65.
            roundPeekCardOffset = isRound ? 5 : 0 ;

            // All paints are center-aligned, so onDraw passes the horizontal center as x. The time
            // and date text uses mSecondPaint at the am/pm size.
            mHourPaint.setTextSize(textSize);
            mHourPaint.setTextAlign(Paint.Align.CENTER);
            mHourSmallPaint.setTextSize(textSizeSmall);
            mHourSmallPaint.setTextAlign(Paint.Align.CENTER);
            mMinutePaint.setTextSize(textSize);
            mMinutePaint.setTextAlign(Paint.Align.CENTER);
            mMinuteSmallPaint.setTextSize(textSizeSmall);
            mMinuteSmallPaint.setTextAlign(Paint.Align.CENTER);
            mSecondPaint.setTextSize(am_pm_size);
            mSecondPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override // WatchFaceService.Engine
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

            // With burn-in protection the hour paints drop to the normal weight; the minute and
            // second paints are already normal.
            boolean burnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);

            mHourPaint.setTypeface(burnInProtection ? NORMAL_TYPEFACE : BOLD_TYPEFACE);
            mHourSmallPaint.setTypeface(burnInProtection ? NORMAL_TYPEFACE : BOLD_TYPEFACE);

            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);

            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onPropertiesChanged: burn-in protection = " + burnInProtection
                        + ", low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override // WatchFaceService.Engine
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onTimeTick: ambient = " + isInAmbientMode());
            }
            // In ambient mode the handler timer is stopped, so this per-minute callback is what
            // keeps the face current.
            invalidate();
        }

        @Override // WatchFaceService.Engine
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onAmbientModeChanged: " + inAmbientMode);
            }

            // Each paint gets the fixed ambient default while ambient and its stored interactive
            // color otherwise, so config colors received during ambient mode take effect here on
            // return.
            adjustPaintColorToCurrentMode(mBackgroundPaint, mInteractiveBackgroundColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
            adjustPaintColorToCurrentMode(mHourPaint, mInteractiveHourDigitsColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS);
            adjustPaintColorToCurrentMode(mHourSmallPaint, mInteractiveHourDigitsColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS);
            adjustPaintColorToCurrentMode(mMinutePaint, mInteractiveMinuteDigitsColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS);
            adjustPaintColorToCurrentMode(mMinuteSmallPaint, mInteractiveMinuteDigitsColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS);
            adjustPaintColorToCurrentMode(mSecondPaint, mInteractiveSecondDigitsColor,
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS);

            // Anti-aliasing is toggled only on low-bit displays; elsewhere it stays on in both
            // modes. The background paint is left untouched.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mHourPaint.setAntiAlias(antiAlias);
                mHourSmallPaint.setAntiAlias(antiAlias);
                mMinutePaint.setAntiAlias(antiAlias);
                mMinuteSmallPaint.setAntiAlias(antiAlias);
                mSecondPaint.setAntiAlias(antiAlias);
            }
            invalidate();

            // Whether the timer should be running depends on whether we're in ambient mode (as well
            // as whether we're visible), so we may need to start or stop the timer.
            updateTimer();
        }

        private void adjustPaintColorToCurrentMode(Paint paint, int interactiveColor,
                                                   int ambientColor) {
            paint.setColor(isInAmbientMode() ? ambientColor : interactiveColor);
        }

        @Override // WatchFaceService.Engine
        public void onInterruptionFilterChanged(int interruptionFilter) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onInterruptionFilterChanged: " + interruptionFilter);
            }
            super.onInterruptionFilterChanged(interruptionFilter);

            // Only the NONE filter counts as mute; every other filter is treated as unmuted.
            boolean inMuteMode = interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE;

            setInteractiveUpdateRateMs(MUTE_UPDATE_RATE_MS);

            // Alpha is reapplied only when the mute state flips, and the background keeps full
            // alpha.
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                int alpha = inMuteMode ? MUTE_ALPHA : NORMAL_ALPHA;
                mHourPaint.setAlpha(alpha);
                mHourSmallPaint.setAlpha(alpha);
                mMinutePaint.setAlpha(alpha);
                mMinuteSmallPaint.setAlpha(alpha);
                mSecondPaint.setAlpha(alpha);
                invalidate();
            }
        }

        /**
         * An equal rate returns at once. A new rate restarts the timer only if it should be
         * running; otherwise the next updateTimer call picks it up.
         */
        public void setInteractiveUpdateRateMs(long updateRateMs) {
            if (updateRateMs == mInteractiveUpdateRateMs) {
                return;
            }
            mInteractiveUpdateRateMs = updateRateMs;

            // Stop and restart the timer so the new update rate takes effect immediately.
            if (shouldTimerBeRunning()) {
                updateTimer();
            }
        }

        /**
         * While ambient, the paint keeps its ambient color and only the stored field changes;
         * onAmbientModeChanged applies the field on return to interactive. The null check skips
         * paints not yet created.
         */
        private void updatePaintIfInteractive(Paint paint, int interactiveColor) {
            if (!isInAmbientMode() && paint != null) {
                paint.setColor(interactiveColor);
            }
        }

        /**
         * Each setter stores the color before touching the paint, so the value survives ambient
         * mode even when the paint is not updated now.
         */
        private void setInteractiveBackgroundColor(int color) {
            mInteractiveBackgroundColor = color;
            updatePaintIfInteractive(mBackgroundPaint, color);
        }

        private void setInteractiveHourDigitsColor(int color) {
            mInteractiveHourDigitsColor = color;
            updatePaintIfInteractive(mHourPaint, color);
            updatePaintIfInteractive(mHourSmallPaint, color);
        }

        private void setInteractiveMinuteDigitsColor(int color) {
            mInteractiveMinuteDigitsColor = color;
            updatePaintIfInteractive(mMinutePaint, color);
            updatePaintIfInteractive(mMinuteSmallPaint, color);
        }

        private void setInteractiveSecondDigitsColor(int color) {
            mInteractiveSecondDigitsColor = color;
            updatePaintIfInteractive(mSecondPaint, color);
        }

        private String timeString(int hours, int minutes) {
            // Zero-padded 24-hour text, for example 07:05 for hours 7 and minutes 5.
            return String.format("%02d:%02d", hours, minutes);
        }

        private String dateString(int day, int month, int year) {
            // month is taken as 0-based, so 0 prints as 01; the year width of 2 is a minimum and
            // does not shorten a four-digit year.
            return String.format("%02d.%02d.%2d", day, month+1, year);
        }

        /**
         * Returns how many word lines the phrase needs and also stores it in nLines. Each test
         * means at or past M minutes 30 seconds, so the time is rounded to the nearest minute
         * before a band is chosen, and tests run from the latest band down. Example: 12:17:40
         * fails the 59, 42, 32 and 27 tests and passes the 17 test, giving 3; 12:17:10 falls to
         * the 2 test, giving 2; 12:00:10 gives 1, the hour alone.
         */
        private float getnLines(int minute, int second) {
            if (minute == 59 && second >= 30 || minute > 59) {
                return nLines = 1;
            } else if (minute == 42 && second >= 30 || minute > 42) {
                return nLines = 2;
            } else if (minute == 32 && second >= 30 || minute > 32) {
                return nLines = 3;

            } else if (minute == 27 && second >= 30 || minute > 27) {
                return nLines = 2;
            } else if (minute == 17 && second >= 30 || minute > 17) {
                return nLines = 3;
            } else if (minute == 2 && second >= 30 || minute > 2) {
                return nLines = 2;
            } else if (minute == 0 && second >= 30 || minute > 0) {
                return nLines = 2;
            } else if (minute == 0 && second < 30 ) {
                return nLines = 1;
            } else {
                return nLines = 0;
            }
        }

        /**
         * Text for the top line, which onDraw shows only when getnLines returns 3. It is non-empty
         * from 17:30 to 42:29 past the hour except 27:30 to 32:29: index 2 from 17:30, 1 from
         * 22:30, 0 from 27:30, 1 from 32:30, 2 from 37:30. Example: minute 35 fails the tests down
         * to 37 and passes the 32 test, returning index 1.
         */
        private String getMinuten0Strings(int minute, int second) {
            if (minute == 59 && second >= 30 || minute > 59) {
                return mMinutenLine0[0];
            } else if (minute == 57 && second >= 30 || minute > 57) {
                return mMinutenLine0[0];
            } else if (minute == 52 && second >= 30 || minute > 52) {
                return mMinutenLine0[0];
            } else if (minute == 47 && second >= 30 || minute > 47) {
                return mMinutenLine0[0];
            } else if (minute == 42 && second >= 30 || minute > 42) {
                return mMinutenLine0[0];

            } else if (minute == 37 && second >= 30 || minute > 37) {
                return mMinutenLine0[2];
            } else if (minute == 32 && second >= 30 || minute > 32) {
                return mMinutenLine0[1];
            } else if (minute == 27 && second >= 30 || minute > 27) {
                return mMinutenLine0[0];


            } else if (minute == 22 && second >= 30 || minute > 22) {
                return mMinutenLine0[1];
            } else if (minute == 17 && second >= 30 || minute > 17) {
                return mMinutenLine0[2];
            } else if (minute == 12 && second >= 30 || minute > 12) {
                return mMinutenLine0[0];
            } else if (minute == 7 && second >= 30 || minute > 7) {
                return mMinutenLine0[0];
            } else if (minute == 2 && second >= 30 || minute > 2) {
                return mMinutenLine0[0];


            } else if (minute == 0 && second >= 30 || minute > 0) {
                return mMinutenLine0[0];
            } else if (minute == 0 && second < 30 ) {
                return mMinutenLine0[0];
            } else return "error";
        }

        /**
         * Text for the middle line, either one table entry or two joined by a single space. Its
         * bands match getMinuten0Strings, so both lines describe the same rounded minute. From
         * 59:30 and before 0:30 it returns the empty entry, matching the single hour line from
         * getnLines. Example: minute 10 fails the 12 test, passes the 7 test and yields entries 3
         * and 7 joined by a space.
         */
        private String getMinuten1Strings(int minute, int second) {
            if (minute == 59 && second >= 30 || minute > 59) {
                return mMinutenLine1[0];
            } else if (minute == 57 && second >= 30 || minute > 57) {
                return mMinutenLine1[9];
            } else if (minute == 52 && second >= 30 || minute > 52) {
                return String.format("%s %s", mMinutenLine1[2], mMinutenLine1[5]);
            } else if (minute == 47 && second >= 30 || minute > 47) {
                return String.format("%s %s", mMinutenLine1[3], mMinutenLine1[5]);
            } else if (minute == 42 && second >= 30 || minute > 42) {
                return mMinutenLine1[8];

            } else if (minute == 37 && second >= 30 || minute > 37) {
                return String.format("%s %s", mMinutenLine1[7], mMinutenLine1[6]);
            } else if (minute == 32 && second >= 30 || minute > 32) {
                return String.format("%s %s", mMinutenLine1[7], mMinutenLine1[6]);
            } else if (minute == 27 && second >= 30 || minute > 27) {
                return mMinutenLine1[6];


            } else if (minute == 22 && second >= 30 || minute > 22) {
                return String.format("%s %s", mMinutenLine1[5], mMinutenLine1[6]);
            } else if (minute == 17 && second >= 30 || minute > 17) {
                return String.format("%s %s", mMinutenLine1[5], mMinutenLine1[6]);
            } else if (minute == 12 && second >= 30 || minute > 12) {
                return mMinutenLine1[4];
            } else if (minute == 7 && second >= 30 || minute > 7) {
                return String.format("%s %s", mMinutenLine1[3], mMinutenLine1[7]);
            } else if (minute == 2 && second >= 30 || minute > 2) {
                return String.format("%s %s", mMinutenLine1[2], mMinutenLine1[7]);


            } else if (minute == 0 && second >= 30 || minute > 0) {
                return String.format("%s %s", mMinutenLine1[10], mMinutenLine1[7]);
            } else if (minute == 0 && second < 30 ) {
                return mMinutenLine1[0];
            } else return "error";
        }

        /**
         * From minute 12, second 30 onward the phrase names the following hour. For example, 14:13
         * uses mStunden[15] and 23:20 wraps to mStunden[0]. hour must be 0–23, because other
         * values index outside the 24-entry table.
         */
        private String getStundeString(int hour, int minute, int second) {
            if (hour==23 && (minute ==12 && second >= 30 || minute > 12)) {
                return mStunden[0];
            } else if (hour<23 && (minute == 12 && second >= 30 || minute > 12)) {
                return mStunden[hour+1];
            } else return mStunden[hour];
        }

        /**
         * Layout values rewritten on each draw or insets change. A y of -50 puts a line's baseline
         * above the canvas, so that line is not visible.
         */
        float nLines, line0Y, line1Y, line2Y, centerX, roundPeekCardOffset;

        @Override
        public void onPeekCardPositionUpdate(Rect bounds) {
            super.onPeekCardPositionUpdate(bounds);
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onPeekCardPositionUpdate: " + bounds);
            }
            // Stores new bounds and redraws only when the card actually moved, so identical
            // updates cost no frame.
            if (!bounds.equals(mCardBounds)) {
                mCardBounds.set(bounds);
                invalidate();
            }
        }


        float timeY, dateY;
        @Override // WatchFaceService.Engine
        public void onDraw(Canvas canvas, Rect bounds) {
            // One time snapshot is taken per frame, so the three word lookups agree on the same
            // hour, minute and second.
            mTime.setToNow();

            canvas.drawRect(0, 0, bounds.width(), bounds.height(), mBackgroundPaint);
            // Any peek card whose top edge is not 0 counts as visible; this chooses between the
            // separate and the merged time/date layout.
            boolean isPeekCardVisible = (getPeekCardPosition().top != 0);

            timeY = 65 - roundPeekCardOffset;
            // With no peek card the date sits 36 px above the bottom edge (284 on a 320 px
            // screen). With a card showing, time and date are merged into one line at timeY
            // instead.
            dateY = (isPeekCardVisible == false)
                    ? (bounds.height() - 36)
                    : (timeY +24);

            // Time and date text uses the second-digit paint, so the SECONDS_COLOR config value
            // and the mute alpha govern it.
            mTimeDateFont = mSecondPaint;

            // Integer division happens before the float conversion; an odd width such as 321 gives
            // 160.
            centerX = canvas.getWidth()/2;

            // getnLines is recomputed for each branch test, but every call sees the same mTime
            // fields and returns the same count. Example: on a 320 by 320 round screen the three
            // lines sit at 125, 180 and 235.
            if (getnLines(mTime.minute,mTime.second) == 3) {
                // Screens at least 320 px wide get slightly different spacing; the vertical center
                // still comes from the height.
                line0Y =  (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) - 30 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) - 27 - roundPeekCardOffset);
                line1Y = (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) + 25 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) + 25 - roundPeekCardOffset);
                line2Y = (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) + 80 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) + 77 - roundPeekCardOffset);
            } else if (getnLines(mTime.minute,mTime.second)==2) {
                // The unused top line goes to -50, off the top edge. On a 320 px round screen the
                // two remaining lines land at 153 and 207.
                line0Y = -50;
                line1Y = (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) - 2 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) + 1 - roundPeekCardOffset);
                line2Y = (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) + 52 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) + 49 - roundPeekCardOffset);
            } else if (getnLines(mTime.minute,mTime.second)==1) {
                // Only the hour line stays on screen; on a 320 px round screen its baseline is at
                // 180.
                line0Y = -50;
                line2Y = (bounds.width() >= 320 )
                        ?((bounds.height() / 2f) + 25 - roundPeekCardOffset)
                        : ((bounds.height() / 2f) + 25 - roundPeekCardOffset);
                line1Y = -50;
            } else {
                // A count of 0 hides all three lines.
                line0Y = -50;
                line2Y = -50;
                line1Y = -50;
            }

            // All three lines are drawn every frame; hidden ones rely on their -50 baseline or on
            // an empty string.
            canvas.drawText(getMinuten0Strings(mTime.minute,mTime.second),centerX,line0Y,mMinuteFont);

            canvas.drawText(getMinuten1Strings(mTime.minute,mTime.second),centerX,line1Y,mMinuteFont);

            canvas.drawText(getStundeString(mTime.hour,mTime.minute,mTime.second),centerX,line2Y,mHourFont);

            // The small clock and date come from a fresh Calendar and the device's locale and
            // 12/24-hour setting, not from mTime, so they are read a moment after the word lines.
            Calendar cal = Calendar.getInstance();
            Format dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            Format timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
            String date_full = dateFormat.format(cal.getTime());
            String time_full = timeFormat.format(cal.getTime());

            if (isPeekCardVisible == false) {
                canvas.drawText(date_full, canvas.getWidth() / 2, dateY, mTimeDateFont);
                canvas.drawText(time_full, canvas.getWidth() / 2, timeY, mTimeDateFont);
            } else {
                canvas.drawText(time_full + " - " + date_full, canvas.getWidth() / 2, timeY, mTimeDateFont);
            }

            }

        /**
         * Always cancels the pending tick first, so repeated calls never leave two chains running;
         * a new chain starts immediately with one message and handleMessage keeps it aligned.
         */
        private void updateTimer() {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "updateTimer");
            }
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Runs from onConnected: missing keys get defaults, the completed map is written back as
         * the config item, and the UI is updated from it.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            // If the DataItem hasn't been created yet or some keys are missing,
                            // use the default values.
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            WatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            addIntKeyIfMissing(config, "BACKGROUND_COLOR",
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND);
            addIntKeyIfMissing(config, "HOURS_COLOR",
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS);
            addIntKeyIfMissing(config, "MINUTES_COLOR",
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS);
            addIntKeyIfMissing(config, "SECONDS_COLOR",
                    WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS);
        }

        /**
         * Existing values are kept; only absent keys are filled, so a map that already holds all
         * four keys is unchanged.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int color) {
            if (!config.containsKey(key)) {
                config.putInt(key, color);
            }
        }

        /**
         * Only changed items at PATH_WITH_FEATURE are applied; deletions and other paths are
         * skipped. The buffer is closed in finally even if applying a config throws.
         */
        @Override // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals(
                            WatchFaceUtil.PATH_WITH_FEATURE)) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                dataEvents.close();
            }
        }

        /**
         * Reads every key as an int color and invalidates once at the end, only if at least one
         * key was recognized.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                int color = config.getInt(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + Integer.toHexString(color));
                }
                if (updateUiForKey(configKey, color)) {
                    uiUpdated = true;
                }
            }
            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * Updates the color of a UI item according to the given {@code configKey}. Does nothing if
         * {@code configKey} isn't recognized.
         *
         * @return whether UI has been updated
         */
        private boolean updateUiForKey(String configKey, int color) {
            // Key names must match those filled in by setDefaultValuesForMissingConfigKeys; any
            // other key only logs a warning and returns false.
            if (configKey.equals("BACKGROUND_COLOR")) {
                setInteractiveBackgroundColor(color);
            } else if (configKey.equals("HOURS_COLOR")) {
                setInteractiveHourDigitsColor(color);
            } else if (configKey.equals("MINUTES_COLOR")) {
                setInteractiveMinuteDigitsColor(color);
            } else if (configKey.equals("SECONDS_COLOR")) {
                setInteractiveSecondDigitsColor(color);
            } else {
                Log.w(TAG, "Ignoring unknown config key: " + configKey);
                return false;
            }
            return true;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onConnected: " + connectionHint);
            }
            // The listener is registered before the startup fetch; onVisibilityChanged removes it
            // again when the face is hidden.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onConnectionSuspended: " + cause);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable("DialektBbayern", Log.DEBUG)) {
                Log.d("DialektBbayern", "onConnectionFailed: " + result);
            }
        }
    }
}
