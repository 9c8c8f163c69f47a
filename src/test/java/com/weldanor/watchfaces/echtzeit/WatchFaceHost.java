/*
 * Plays the host for DialektBbayern: the constructor creates the service through Robolectric,
 * takes its engine and hands this object to onCreate as the surface. It then applies round or
 * square insets and an empty properties Bundle, in that order. Locking the surface always returns
 * the one canvas given and posting does nothing, so every frame lands on that canvas and its
 * bitmap.
 */
package com.weldanor.watchfaces.echtzeit;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.robolectric.Robolectric;

/**
 * Does the host's part under Robolectric: starts DialektBbayern, creates its engine on a surface
 * that hands out the given canvas, and applies a round or square screen.
 */
final class WatchFaceHost implements SurfaceHolder {
    final WatchFaceService.Engine engine;
    private final Canvas mCanvas;

    WatchFaceHost(Canvas canvas, boolean round) {
        mCanvas = canvas;
        WallpaperService service = Robolectric.setupService(DialektBbayern.class);
        // The cast holds only while DialektBbayern's onCreateEngine returns a
        // WatchFaceService.Engine.
        engine = (WatchFaceService.Engine) service.onCreateEngine();
        engine.onCreate(this);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        // An empty Bundle reports neither low-bit ambient nor burn-in protection.
        engine.onPropertiesChanged(new Bundle());
    }

    @Override
    public Canvas lockCanvas() {
        return mCanvas;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return mCanvas;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        // Sizes the frame from the canvas, so the engine's bounds match the bitmap, for example 0,
        // 0, 320, 320.
        return new Rect(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
