package com.torritra.activity;

import android.content.Intent;

import com.torritra.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsIntro() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(IntroductionActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
