/*
 * Each test starts the main screen and reads the intents the app sent from KuiuStart.intentsLeft.
 * Where an action should change nothing, the screen text from before the action is compared with
 * the text after it.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * Jobs 17, 20 and 21: the downloads menu item, the homepage link and the video ad button of the
 * main screen, and the cast controls against a cast device that is never there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainExtrasJobTest extends JobSetup {

    @Test
    public void downloadsMenuOpensTheDownloadList() throws Exception {
        KuiuStart.start();
        KuiuStart.act("menu download");
        assertEquals("android.intent.action.VIEW_DOWNLOADS", KuiuStart.describe(KuiuStart.intentsLeft.get(0)));
    }

    @Test
    public void homepageLinkAndVideoAd() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap textView3");
        // The homepage link sends a VIEW intent for the homepage URL.
        assertEquals("android.intent.action.VIEW data=http://homepage.example", KuiuStart.describe(KuiuStart.intentsLeft.get(0)));
        String screen = KuiuStart.screen();
        KuiuStart.act("tap videoad");
        // Tapping the video ad changes neither the screen nor the count of sent intents, which
        // stays at the one from the homepage link.
        assertEquals(screen, KuiuStart.screen());
        assertEquals(1, KuiuStart.intentsLeft.size());
    }

    @Test
    public void castControlsBreakNothing() throws Exception {
        Activity activity = KuiuStart.start();
        String screen = KuiuStart.screen();
        assertFalse(screen, screen.contains("Übertragen"));
        // No cast device is ever found, so the mini controller stays gone and no "Übertragen"
        // entry is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.miniController1).getVisibility());
        KuiuStart.act("menu media_route_menu_item");
        // Volume keys are handled while no cast session exists; the screen must match the one from
        // before, and the main activity must stay in front.
        KuiuStart.act("key VOLUME_UP");
        KuiuStart.act("key VOLUME_DOWN");
        assertEquals(screen, KuiuStart.screen());
        assertTrue(KuiuStart.front() == activity && !activity.isFinishing());
    }
}
