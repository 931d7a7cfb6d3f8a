/*
 * Drives the app with KuiuStart's text commands and checks the rendered screen text after each
 * Back. Both tests call KuiuStart.start first and use the server that JobSetup starts. Each Back
 * is checked against the screen opened just before it, so the order of the actions matters.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * Back pops a detail, list, settings or search screen to the one before, and closes the
 * app on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackJobTest extends JobSetup {

    @Test
    public void backPopsAndClosesOnMain() throws Exception {
        Activity activity = KuiuStart.start();
        KuiuStart.act("tap Filme");
        KuiuStart.act("row listView 5");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("back");
        String screen = KuiuStart.screen();
        // Back from the detail screen shows the list's grid again, still with its six rows.
        assertTrue(screen, screen.contains("GridView #gridView rows: 6\n"));
        KuiuStart.act("back");
        assertMain();
        KuiuStart.act("menu settings");
        KuiuStart.act("back");
        assertMain();
        KuiuStart.act("tap Suche");
        KuiuStart.act("back");
        assertMain();
        // The activity must still be alive before the last Back, so the next check shows that Back
        // on the main screen is what finishes it.
        assertFalse(activity.isFinishing());
        KuiuStart.act("back");
        assertTrue(activity.isFinishing());
    }

    /**
     * The homepage link's text is what marks the main screen in these checks.
     */
    private static void assertMain() {
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textView3 \"Zur Homepage\"\n"));
    }

    @Test
    public void backPopsResultAndPageView() throws Exception {
        Activity activity = KuiuStart.start();
        KuiuStart.act("menu pageselect");
        KuiuStart.act("row gridViewPageSelect 6");
        KuiuStart.act("tap Nebel ueber Hamburg");
        // Back from the screen that the title opened returns to the page view, where the title is
        // still listed.
        KuiuStart.act("back");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("#movieTitle \"Nebel ueber Hamburg\""));
        KuiuStart.act("back");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("#gridViewPageSelect"));
        // page select was opened from the main screen, so Back leads there and then out
        KuiuStart.act("back");
        assertMain();
        KuiuStart.act("back");
        assertTrue(activity.isFinishing());
    }
}
