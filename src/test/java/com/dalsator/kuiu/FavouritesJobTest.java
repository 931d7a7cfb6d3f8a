package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * The star on a grid item and on the detail screens stores a favourite; the favourites
 * grid lists them by title and reopens each on the screen of its kind; un-starring removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest extends JobSetup {

    @Test
    public void starListReopenAndRemove() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Serien");
        KuiuStart.act("row listView 8");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("tap star");
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#star [x] \"Favorit\""));
        assertTrue(screen, screen.contains("toast: Zu Favoriten hinzugefügt"));
        KuiuStart.act("back");
        KuiuStart.act("row listView 6");
        KuiuStart.act("tap star");
        KuiuStart.act("back");
        KuiuStart.act("tap Filme");
        KuiuStart.act("row listView 5");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("tap star");
        KuiuStart.act("back");
        KuiuStart.act("back");

        KuiuStart.act("tap Favoriten");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("GridView #gridView rows: 3\n"));
        assertTrue(screen, screen.indexOf("\"Der rote Stern\"") < screen.indexOf("\"Kleine Stadt\"")
                && screen.indexOf("\"Kleine Stadt\"") < screen.indexOf("\"La casa sul lago\""));
        // The movie screen, the series screen with its episode, and the mode2 screen with
        // episodes as groups.
        String[][] kinds = {{"\"Der rote Stern\"", "#textView2 \"Eine Sternwarte"},
                {"\"Kleine Stadt\"", "#textViewEpisode \"s01e01\""},
                {"\"La casa sul lago\"", "#textView1 \"1×01 Episodio 1 \""}};
        for (int i = 0; i < kinds.length; i++) {
            KuiuStart.act("row gridView " + i);
            screen = KuiuStart.screen();
            assertTrue(screen, screen.contains("#textView1 " + kinds[i][0]) && screen.contains(kinds[i][1]));
            assertTrue(screen, screen.contains("#star [x] \"Favorit\""));
            if (i < 2) {
                KuiuStart.act("back");
            }
        }
        KuiuStart.act("tap star");
        assertTrue(KuiuStart.screen().contains("toast: Aus Favoriten entfernt"));
        KuiuStart.act("back");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("GridView #gridView rows: 2\n"));
        assertTrue(screen, !screen.contains("La casa sul lago"));
    }
}
