package com.jalvifen.donuts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches the game as the device does: created, started, resumed, visible and focused. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<DonutWorld> controller;
    protected DonutWorld game;

    @Before
    public void launch() {
        ShadowFluxBridge.calls.clear();
        controller = Robolectric.buildActivity(DonutWorld.class).setup().windowFocusChanged(true);
        game = controller.get();
    }

    /** Runs the main looper that far ahead. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> calls() {
        return ShadowFluxBridge.calls;
    }
}
