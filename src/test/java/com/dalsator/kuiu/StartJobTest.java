/*
 * Starts the app as the launcher would and checks that KuiuMainActivity_ is in front, showing its
 * title, the main menu entries, the video ad view and a version text starting 1.1.3, and that the
 * drawer, once opened, has seven rows, one with the search icon.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * KuiuApp and the launcher KuiuMainActivity_ come up as Android starts them and show the
 * main screen and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends JobSetup {

    @Test
    public void startShowsMainScreenAndDrawer() throws Exception {
        Activity activity = KuiuStart.start();
        assertTrue(activity instanceof KuiuMainActivity_);
        String screen = KuiuStart.screen();
        for (String text : new String[] {"== Kuiu", "\"Kino\"", "\"Filme\"", "\"Serien\"", "\"Genres\"",
                "\"Favoriten\"", "\"Suche\"", "#videoad", "#textViewVersion \"1.1.3"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        KuiuStart.act("drawer");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("ListView #left_drawer rows: 7"));
        assertTrue(screen, screen.contains("<ic_menu_search>"));
    }
}
