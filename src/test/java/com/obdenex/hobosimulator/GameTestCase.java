package com.obdenex.hobosimulator;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.obdenex.hobosimulator.model.gamestate.GameObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs on a fresh install: the app is created anew by Robolectric, and the game's
 * singleton, which outlives one test, is dropped so that it loads from this install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

    protected Application app;

    @Before
    public void freshInstall() throws Exception {
        for (String name : new String[]{"sInstance", "sContext"}) {
            Field field = GameObject.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
