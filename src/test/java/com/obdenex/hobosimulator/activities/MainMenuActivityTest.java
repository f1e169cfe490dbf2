package com.obdenex.hobosimulator.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void freshInstallStartsOnMainMenuWithGlobalStateLoadedAndStartupCounted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();

        assertTrue(menu.findViewById(R.id.main_menu_btn_play).isShown());
        assertNotNull(GlobalObject.getInstance());
        assertEquals(1, ApplicationStorage.getNumberOfStartups(app));
    }
}
