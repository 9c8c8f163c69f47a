/*
 * Runs DialektBbayern under Robolectric through WatchFaceHost on a bitmap canvas that records
 * every drawText call, then checks the texts, positions and paints of the last frame. The canvas's
 * drawRect marks a new frame: it counts the frame, clears the recorded texts and keeps the rect
 * paint's colour as the background. Each test sets Robolectric's clock in UTC, calls the engine's
 * callbacks in the order a host would, and reads the result. Colour tests write the config item
 * through a second client that shares the in-memory data layer with the watch face. show must run
 * first in every test, because it creates mEngine and sets mSize.
 */
package com.weldanor.watchfaces.echtzeit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;
import android.text.format.DateFormat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Drives the watch face as the host does and reads what each frame draws: texts 0 and 1 are the
 * minute lines, 2 the hour, then the date and the numeric time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Instrumented, the watch face reads System.currentTimeMillis from Robolectric's clock.
@Config(instrumentedPackages = "com.weldanor.watchfaces.echtzeit")
public class DialektBbayernTest {
    /** A text of the last frame, with its paint as it was when drawn. */
    private static final class Text {
        final String mText;
        final float mX;
        final float mY;
        final Paint mPaint;

        Text(String text, float x, float y, Paint paint) {
            mText = text;
            mX = x;
            mY = y;
            mPaint = paint;
        }
    }

    private final List<Text> mTexts = new ArrayList<>();
    /**
     * Counts drawRect calls, which the tests treat as one per frame. Comparing the count before
     * and after a step tells whether that step drew.
     */
    private int mFrames;
    /**
     * Paint colour of the last drawRect, read as the frame's background colour.
     */
    private int mBackgroundColor;
    /**
     * Side of the square surface. assertText expects every text centred at mSize / 2, for example
     * 160 on a 320 screen.
     */
    private int mSize;
    private WatchFaceService.Engine mEngine;
    /**
     * Built on the same application as the watch face, so its writes reach the watch face's own
     * client through the shared in-memory layer.
     */
    private GoogleApiClient mOtherClient;

    @Before
    public void setUp() {
        // UTC here matches setTime, which converts with ZoneOffset.UTC, so a test that asks for
        // 14:20:00 gets a face showing 14:20 unless the test changes the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        mOtherClient = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API)
                .build();
        // The stub connects at once, so writes through this client work right after setUp.
        mOtherClient.connect();
    }

    /** Starts the watch face on a square surface at the given time and makes it visible. */
    private void show(int size, boolean round, String time) {
        mSize = size;
        setTime(time);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Only drawRect and drawText are overridden. Every other draw call still paints the
        // bitmap.
        mEngine = new WatchFaceHost(new Canvas(bitmap) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                mFrames++;
                // Clearing here leaves mTexts with only the latest frame's texts, so indexes 0 to
                // 4 always refer to that frame.
                mTexts.clear();
                mBackgroundColor = paint.getColor();
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The Paint is copied when the text is drawn, so later changes the face makes to
                // its shared paints do not alter what was recorded.
                mTexts.add(new Text(text, x, y, new Paint(paint)));
            }
        }, round).engine;
        // Until this call, the stub's isVisible answers false.
        mEngine.onVisibilityChanged(true);
    }

    private static void setTime(String time) {
        // The day is fixed and only the time part varies. For example, drawAt("14:45:00") after
        // show at "14:20:00" moves the clock 25 minutes forward.
        LocalDateTime dateTime = LocalDateTime.parse("2026-12-16T" + time);
        SystemClock.setCurrentTimeMillis(dateTime.toInstant(ZoneOffset.UTC).toEpochMilli());
    }

    private void drawAt(String time) {
        setTime(time);
        // onTimeTick draws exactly one frame, as the burn-in test counts, so each drawAt leaves
        // that frame in mTexts.
        mEngine.onTimeTick();
    }

    private void assertText(int index, String text, float y) {
        Text drawn = mTexts.get(index);
        assertEquals(text, drawn.mText);
        // A delta of 0 requires an exact match. On a round 320 screen, three lines are expected at
        // 125, 180 and 235, which are 55 apart.
        assertEquals(y, drawn.mY, 0f);
        assertEquals(mSize / 2f, drawn.mX, 0f);
    }

    /**
     * Text 1 rather than 0 carries the minute colour, and the date text at index 3 carries the
     * second colour.
     */
    private void assertColours(int background, int hour, int minute, int second) {
        assertEquals(background, mBackgroundColor);
        assertEquals(minute, mTexts.get(1).mPaint.getColor());
        assertEquals(hour, mTexts.get(2).mPaint.getColor());
        assertEquals(second, mTexts.get(3).mPaint.getColor());
    }

    private void assertDefaultColours() {
        assertColours(WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS);
    }

    /**
     * Checks every text of the last frame, including the empty minute lines. With no texts
     * recorded, nothing is checked.
     */
    private void assertEveryText(boolean antiAlias, int alpha) {
        for (Text text : mTexts) {
            assertEquals(antiAlias, text.mPaint.isAntiAlias());
            assertEquals(alpha, text.mPaint.getAlpha());
        }
    }

    /**
     * Builds a complete colour config. The write-back test compares it by toString with what the
     * face stored.
     */
    private static DataMap config(int background, int hour, int minute, int second) {
        DataMap config = new DataMap();
        config.putInt("BACKGROUND_COLOR", background);
        config.putInt("HOURS_COLOR", hour);
        config.putInt("MINUTES_COLOR", minute);
        config.putInt("SECONDS_COLOR", second);
        return config;
    }

    /** Draws a frame and gives the numeric time and date of the real clock at that moment. */
    private String[] drawWithRealClock() {
        String[] timeAndDate;
        // Repeats until the real clock formats the same time and date before and after the frame.
        // This keeps a minute or day change during onTimeTick from making the expected strings
        // differ from the drawn ones.
        do {
            timeAndDate = realTimeAndDate();
            mEngine.onTimeTick();
        } while (!Arrays.equals(timeAndDate, realTimeAndDate()));
        return timeAndDate;
    }

    private static String[] realTimeAndDate() {
        Context context = RuntimeEnvironment.getApplication();
        Date now = new Date();
        // These strings must equal the drawn texts exactly, so the face and this helper must use
        // the same context formats.
        return new String[] {
                DateFormat.getTimeFormat(context).format(now),
                DateFormat.getDateFormat(context).format(now)};
    }

    @Test
    public void dialectPhraseTakesThreeTwoOrOneLines() {
        show(320, true, "14:20:00");
        mEngine.onTimeTick();
        // At 14:20 the phrase fills all three lines: 125, 180 and 235 on a round 320 screen.
        assertText(0, "zehn", 125);
        assertText(1, "vor hoiba", 180);
        assertText(2, "drei", 235);

        drawAt("14:45:00");
        // With two lines, the unused first line is still drawn, as an empty text at y -50 (off
        // screen). The two used lines move to 153 and 207.
        assertText(0, "", -50);
        assertText(1, "dreiviatl", 153);
        assertText(2, "drei", 207);

        drawAt("15:00:00");
        assertText(0, "", -50);
        assertText(1, "", -50);
        // On the full hour only the hour remains, on the middle line at 180.
        assertText(2, "drei", 180);
    }

    @Test
    public void phraseRoundsAtSecond30AndNamesTheNextHourFrom1230() {
        show(320, true, "14:12:29");
        mEngine.onTimeTick();
        // 14:12:29 rounds down to 14:10, so the phrase still names the current hour.
        assertText(1, "zehn noch", 153);
        assertText(2, "zwoa", 207);

        // One second later the time rounds up to 14:15, and that phrase names the next hour, drei.
        drawAt("14:12:30");
        assertText(1, "viatl", 153);
        assertText(2, "drei", 207);

        drawAt("14:17:29");
        assertText(0, "", -50);
        drawAt("14:17:30");
        assertText(0, "zehn", 125);

        drawAt("23:20:00");
        // At 23:20 the named hour is the one after 23, drawn as zweife on the third line.
        assertText(2, "zweife", 235);
    }

    @Test
    public void screensNarrowerThan320PlaceTheLinesCloser() {
        show(300, false, "14:20:00");
        mEngine.onTimeTick();
        // On a 300 screen the lines are 52 apart (123, 175, 227) instead of 55. The two-line
        // positions become 151 and 199.
        assertText(0, "zehn", 123);
        assertText(1, "vor hoiba", 175);
        assertText(2, "drei", 227);

        drawAt("14:45:00");
        assertText(1, "dreiviatl", 151);
        assertText(2, "drei", 199);
    }

    @Test
    public void numericTimeAndDateAreApartAndMergedWhileAPeekCardShows() {
        show(320, true, "14:20:00");
        String[] timeAndDate = drawWithRealClock();
        // Apart, the date sits at y 284 and the numeric time at y 60.
        assertText(3, timeAndDate[1], 284);
        assertText(4, timeAndDate[0], 60);

        // A card covering y 200 to 320 makes the face join time and date as "time - date" in a
        // single text at y 60, so only four texts remain.
        mEngine.onPeekCardPositionUpdate(new Rect(0, 200, 320, 320));
        timeAndDate = drawWithRealClock();
        assertEquals(4, mTexts.size());
        assertText(3, timeAndDate[0] + " - " + timeAndDate[1], 60);
    }

    @Test
    public void squareScreensUseTheSmallTextAndNoLift() {
        show(320, false, "14:20:00");
        mEngine.onTimeTick();
        // Square insets give text size 36, the hour line at 240 and the time at 65. Round insets
        // give size 42 and both positions 5 px higher, at 235 and 60.
        assertText(2, "drei", 240);
        // Reads the drawn text back so that only its x and y are checked.
        assertText(4, mTexts.get(4).mText, 65);
        assertEquals(36f, mTexts.get(1).mPaint.getTextSize(), 0f);
        assertEquals(36f, mTexts.get(2).mPaint.getTextSize(), 0f);

        // show builds a new engine and replaces mEngine and mSize.
        show(320, true, "14:20:00");
        mEngine.onTimeTick();
        assertText(2, "drei", 235);
        assertText(4, mTexts.get(4).mText, 60);
        assertEquals(42f, mTexts.get(1).mPaint.getTextSize(), 0f);
        assertEquals(42f, mTexts.get(2).mPaint.getTextSize(), 0f);
    }

    @Test
    public void ambientModeUsesAmbientColoursAndLowBitAmbientTurnsOffAntiAliasing() {
        show(320, true, "14:20:00");
        // The colours reach the engine at once through the shared layer, but ambient mode still
        // draws in the defaults.
        WatchFaceUtil.putConfigDataItem(mOtherClient,
                config(Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW));

        // No tick follows, so the checks pass only if the ambient change itself draws a frame.
        mEngine.onAmbientModeChanged(true);
        assertDefaultColours();
        // Without low-bit ambient, ambient texts stay anti-aliased and fully opaque.
        assertEveryText(true, 255);
        mEngine.onAmbientModeChanged(false);
        assertColours(Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW);

        Bundle lowBitAmbient = new Bundle();
        lowBitAmbient.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        mEngine.onPropertiesChanged(lowBitAmbient);
        mEngine.onAmbientModeChanged(true);
        // Low-bit ambient turns anti-aliasing off only while ambient. It is back on after leaving
        // ambient mode.
        assertEveryText(false, 255);
        mEngine.onAmbientModeChanged(false);
        assertEveryText(true, 255);
    }

    @Test
    public void burnInProtectionDrawsTheHourInNormalWeightAndATimeTickRedraws() {
        show(320, true, "14:20:00");
        Bundle burnInProtection = new Bundle();
        burnInProtection.putBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, true);
        mEngine.onPropertiesChanged(burnInProtection);
        int frames = mFrames;
        mEngine.onTimeTick();
        assertEquals(frames + 1, mFrames);
        // With burn-in protection, the hour line is drawn in a non-bold typeface. The empty Bundle
        // below turns protection off again, so the next tick draws it bold.
        assertFalse(mTexts.get(2).mPaint.getTypeface().isBold());

        mEngine.onPropertiesChanged(new Bundle());
        mEngine.onTimeTick();
        assertTrue(mTexts.get(2).mPaint.getTypeface().isBold());
    }

    @Test
    public void muteDrawsTheTextAtAlpha100UntilUnmuted() {
        show(320, true, "14:20:00");
        // No tick is called, so the alpha checks pass only if the filter change redraws. The NONE
        // filter lowers every text to alpha 100, and ALL restores 255.
        mEngine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertEveryText(true, 100);
        mEngine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertEveryText(true, 255);
    }

    @Test
    public void refreshRunsEvery30SecondsOnTheClockOnlyWhileVisibleAndInteractive() {
        show(320, true, "14:20:12");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs work already due, so the frame count starts after any frame the start posted.
        looper.idle();
        int frames = mFrames;
        // Started at 14:20:12, the next refresh falls on 14:20:30. Seventeen seconds (to :29) draw
        // nothing, one more second draws a frame, and after that one frame comes every 30 s.
        looper.idleFor(Duration.ofSeconds(17));
        assertEquals(frames, mFrames);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(frames + 1, mFrames);
        looper.idleFor(Duration.ofSeconds(30));
        assertEquals(frames + 2, mFrames);

        mEngine.onAmbientModeChanged(true);
        frames = mFrames;
        // In ambient mode the timer gives no frames for two minutes.
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(frames, mFrames);
        mEngine.onAmbientModeChanged(false);
        // Leaving ambient mode restarts the timer. Idling first clears what is due now, so the
        // next 30 s give exactly one frame.
        looper.idle();
        frames = mFrames;
        looper.idleFor(Duration.ofSeconds(30));
        assertEquals(frames + 1, mFrames);

        mEngine.onVisibilityChanged(false);
        frames = mFrames;
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(frames, mFrames);

        mEngine.onVisibilityChanged(true);
        // onDestroy while visible must also stop the timer.
        mEngine.onDestroy();
        frames = mFrames;
        looper.idleFor(Duration.ofMinutes(2));
        assertEquals(frames, mFrames);
    }

    @Test
    public void timeZoneChangeMovesThePhraseToTheNewZone() {
        show(320, true, "14:20:00");
        Intent timeZoneChanged = new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                .putExtra(Intent.EXTRA_TIMEZONE, "Europe/Berlin");
        // The receiver runs only once the main looper idles. On the fixed day 14:20 UTC is 15:20
        // in Berlin, so the phrase names the hour after 15.
        RuntimeEnvironment.getApplication().sendBroadcast(timeZoneChanged);
        shadowOf(Looper.getMainLooper()).idle();
        mEngine.onTimeTick();
        assertText(2, "viere", 235);
    }

    @Test
    public void colourConfigurationIsCompletedWrittenBackAndFollowed() {
        DataMap hoursOnly = new DataMap();
        hoursOnly.putInt("HOURS_COLOR", Color.RED);
        // Written before the engine exists, so the face finds a config with only HOURS_COLOR when
        // it starts.
        WatchFaceUtil.putConfigDataItem(mOtherClient, hoursOnly);

        show(320, true, "14:20:00");
        assertColours(WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND, Color.RED,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS);
        final DataMap[] stored = new DataMap[1];
        WatchFaceUtil.fetchConfigDataMap(mOtherClient, config -> stored[0] = config);
        // The item read back holds all four keys, so the face completed the missing colours with
        // the defaults and wrote them back.
        assertEquals(config(WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND, Color.RED,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS,
                WatchFaceUtil.COLOR_VALUE_DEFAULT_AND_AMBIENT_SECOND_DIGITS).toString(),
                stored[0].toString());

        WatchFaceUtil.putConfigDataItem(mOtherClient,
                config(Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA));
        // No tick follows, so the new colours must come from a redraw triggered by the data change
        // itself.
        assertColours(Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA);
    }

    @Test
    public void otherPathsDeletionsUnknownKeysAndChangesWhileInvisibleAreIgnored() {
        show(320, true, "14:20:00");
        int frames = mFrames;
        PutDataMapRequest otherPath = PutDataMapRequest.create("/watch_face_config/Other");
        otherPath.getDataMap().putAll(config(Color.RED, Color.RED, Color.RED, Color.RED));
        Wearable.DataApi.putDataItem(mOtherClient, otherPath.asPutDataRequest());

        DataMap unknownKey = new DataMap();
        unknownKey.putInt("HANDS_COLOR", Color.RED);
        WatchFaceUtil.putConfigDataItem(mOtherClient, unknownKey);

        // This hand-made item lies at the config path and holds a full red config, so only the
        // event type can make the engine pass it over.
        final DataItem deleted = new DataItem() {
            @Override
            public Uri getUri() {
                return Uri.parse("wear:/watch_face_config/Digital");
            }

            @Override
            public byte[] getData() {
                return config(Color.RED, Color.RED, Color.RED, Color.RED).toByteArray();
            }
        };
        DataEvent deletion = new DataEvent() {
            @Override
            public int getType() {
                return TYPE_DELETED;
            }

            @Override
            public DataItem getDataItem() {
                return deleted;
            }
        };
        ((DataApi.DataListener) mEngine).onDataChanged(
                new DataEventBuffer(Collections.singletonList(deletion)));
        // None of the three changes drew a frame: a write at another path, a write whose only key
        // is unknown, and a deletion delivered straight to the engine.
        assertEquals(frames, mFrames);

        mEngine.onVisibilityChanged(false);
        WatchFaceUtil.putConfigDataItem(mOtherClient,
                config(Color.RED, Color.RED, Color.RED, Color.RED));
        assertEquals(frames, mFrames);
        mEngine.onTimeTick();
        // The red config written while invisible is not shown even after a tick.
        assertDefaultColours();
    }

    @Test
    public void colourChangeInAmbientModeIsShownOnLeavingAmbient() {
        show(320, true, "14:20:00");
        mEngine.onAmbientModeChanged(true);
        WatchFaceUtil.putConfigDataItem(mOtherClient,
                config(Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW));
        // The write draws nothing new while ambient, because ambient uses the default colours.
        assertDefaultColours();
        mEngine.onAmbientModeChanged(false);
        assertColours(Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW);
    }
}
