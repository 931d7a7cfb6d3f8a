/*
 * Opens a Filmpalast.to series and checks its detail screen, then steps through episodes with the
 * next and previous buttons and reopens the series to see the last episode restored. Another test
 * loads a Kinox series directly and checks how its first episode is labelled. A third makes an
 * episode's page fail, both by stepping and from the season list, and expects the previous episode
 * to stay shown with an error text and the screen orientation unlocked.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.dalsator.kuiu.streamseiten.Kinox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * A series shows its seasons, the first episode's mirrors and the next/previous buttons;
 * the last watched episode is stored and shown again when the series is reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailJobTest extends JobSetup {

    @Test
    public void episodesStepAndResume() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Serien");
        KuiuStart.act("row listView 6");
        KuiuStart.act("row gridView 0");
        String screen = KuiuStart.screen();
        for (String text : new String[] {"#textStreamPage \"Filmpalast.to\"", "#textView1 \"Kleine Stadt\"",
                "#textViewEpisode \"s01e01\"", "#ImageButton2 <ic_media_next>",
                "#expandableListViewEpisodes rows: 2\n  AppCompatTextView #textView1 \"Staffel 1\"\n",
                "#expandableListView1 rows: 1\n  AppCompatTextView #textView1 \"Openload\"\n"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        // No previous button on the first episode; print skips views that are not shown, so
        // ImageButton1 must be missing from the text.
        assertFalse(screen, screen.contains("#ImageButton1"));

        // Season 1 has three episodes, so the third step goes on to season 2.
        for (String episode : new String[] {"s01e02", "s01e03", "s02e01"}) {
            KuiuStart.act("tap ImageButton2");
            screen = KuiuStart.screen();
            assertTrue(screen, screen.contains("#textViewEpisode \"" + episode + "\""));
        }
        // Back from s02e01 crosses the season boundary the other way, to the last episode of
        // season 1.
        KuiuStart.act("tap ImageButton1");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewEpisode \"s01e03\""));

        KuiuStart.act("back");
        // Reopening the same grid row restores s01e03, the last one shown, and with it the
        // previous button, since it is no longer the first episode.
        KuiuStart.act("row gridView 0");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewEpisode \"s01e03\""));
        assertTrue(screen, screen.contains("#ImageButton1 <ic_media_previous>"));
    }

    @Test
    public void kinoxSeriesLabelsItsFirstEpisode() throws Exception {
        KuiuStart.start();
        SeriesListElement serie = new Kinox().loadSeries("http://www.kinox.tv/Stream/Die_Hallig.html");
        assertEquals("1x01", serie.currentEpisode);
    }

    @Test
    public void droppedEpisodeShowsAnError() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Serien");
        KuiuStart.act("row listView 6");
        KuiuStart.act("row gridView 1");
        // the page of "Die Wache am Rhein" s01e04 drops the connection
        for (int i = 0; i < 3; i++) {
            // Three steps from s01e01 reach s01e04, whose page fails, so s01e03 must remain.
            KuiuStart.act("tap ImageButton2");
        }
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewEpisode \"s01e03\""));
        assertTrue(screen, screen.contains("#textViewError \"Fehler beim laden\""));

        KuiuStart.act("back");
        KuiuStart.act("row gridView 1");
        KuiuStart.act("row expandableListViewEpisodes 0");
        // Group 0, season 1, was expanded by the line before; child 3 is its fourth episode,
        // s01e04.
        KuiuStart.act("row expandableListViewEpisodes 0 3");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewEpisode \"s01e03\""));
        assertTrue(screen, screen.contains("#textViewError \"Fehler beim laden\""));
        // After the failed load the orientation must be unspecified again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, KuiuStart.front().getRequestedOrientation());
    }
}
