/*
 * Drives the app from the main screen through the series list to a RobinFilm series and checks the
 * printed screen for the page's logo and name, the title, the start of the description, and an
 * episode row with its Openload mirror under it.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * A series of a "mode2" site (RobinFilm) opens SeriesDetailMode2Fragment, with the
 * episodes as groups and their mirrors, by hoster name, as children.
 */
@RunWith(RobolectricTestRunner.class)
public class Mode2SeriesDetailJobTest extends JobSetup {

    @Test
    public void episodesAsGroupsWithMirrors() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Serien");
        KuiuStart.act("row listView 8");
        KuiuStart.act("row gridView 0");
        // Clicking group 0 expands it, which puts its mirror row, Openload, right under the
        // episode row in the printed rows.
        KuiuStart.act("row expandableListView1 0");
        String screen = KuiuStart.screen();
        for (String text : new String[] {"#imageStreamPage <robinfilm>", "#textStreamPage \"RobinFilm\"",
                "#textView1 \"La casa sul lago\"", "#textView2 \"Una serie su una casa sul lago",
                "#expandableListView1 rows: 5\n  AppCompatTextView #textView1 \"1×01 Episodio 1 \"\n"
                        + "  AppCompatTextView #textView1 \"Openload\"\n"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}
