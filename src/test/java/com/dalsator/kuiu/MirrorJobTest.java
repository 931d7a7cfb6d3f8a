/*
 * Each test starts on the main screen, opens the movie or series list and uses openFirstMirror to
 * pick a site, a title, and a hoster group and mirror. The test then checks the result screen's
 * text and the intents in KuiuStart.intentsLeft. An index into intentsLeft counts every intent
 * sent since start, so the second play in a test is read at index 1. Back steps leave the result
 * and detail screens before the next site is picked.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * Jobs 13 and 14: a mirror picked on a detail screen goes through the site's loadStreamLink to
 * Linkfetcher_, which plays or downloads the hoster's video file or shows an error text; a Kinox
 * mirror of several parts goes through PartChooser_ first.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorJobTest extends JobSetup {

    @Test
    public void mirrorPlaysAndDownloads() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        openFirstMirror(5, 0);
        String screen = KuiuStart.screen();
        // Once the hoster returns a file, the result screen shows the title, the hoster's name and
        // both buttons.
        assertTrue(screen, screen.contains("#textView1 \"Der rote Stern\"\nTextView #textView2 \"Openload\"\n"
                + "Button #buttonPlay \"Abspielen\"\nButton #buttonDownload \"Herunterladen\"\n"));
        KuiuStart.act("tap buttonPlay");
        assertEquals("android.intent.action.VIEW data=http://openload.co/stream/der-rote-stern.mp4 type=video/*",
                KuiuStart.describe(KuiuStart.intentsLeft.get(0)));

        KuiuStart.act("back");
        // Two Backs leave the result and detail screens before the series list is opened.
        KuiuStart.act("back");
        KuiuStart.act("tap Serien");
        openFirstMirror(6, 0);
        KuiuStart.act("tap buttonDownload");
        screen = KuiuStart.screen();
        // Openload gives no file extension, so the file is named after the episode alone.
        assertTrue(screen, screen.contains("download: Kleine Stadt - s01e01 <- http://openload.co/stream/kleine-stadt-s01e01.mp4 -> "));
        // The file is saved in the Download directory under that name.
        assertTrue(screen, screen.contains("/Download/Kleine Stadt - s01e01\n"));

        KuiuStart.act("back");
        openFirstMirror(8, 0);
        KuiuStart.act("tap buttonPlay");
        // This is the second play in the test, so its intent sits at index 1.
        assertEquals("android.intent.action.VIEW data=http://openload.co/stream/la-casa-sul-lago-1x01.mp4 type=video/*",
                KuiuStart.describe(KuiuStart.intentsLeft.get(1)));
    }

    @Test
    public void unknownHosterAndMissingFileShowErrors() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        openFirstMirror(5, 5);
        String screen = KuiuStart.screen();
        // When the hoster returns no video file, the hoster line shows the error text in place of
        // a hoster name.
        assertTrue(screen, screen.contains("#textView1 \"Das gruene Licht\"\nTextView #textView2 \"Videodatei nicht gefunden\"\n"));

        KuiuStart.act("back");
        KuiuStart.act("back");
        KuiuStart.act("row listView 3");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("row expandableListView1 0");
        // The second mirror of the first group has a link that no supported hoster matches, so the
        // error text is shown and there is no play button.
        KuiuStart.act("row expandableListView1 0 1");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textView1 \"Der Leuchtturm\"\nTextView #textView2 \"Kein unterstützter Hoster für diesen Link\"\n"));
        assertTrue(screen, !screen.contains("buttonPlay"));
    }

    @Test
    public void partChooserHandsThePartToLinkfetcher() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        openFirstMirror(3, 0);
        String screen = KuiuStart.screen();
        // A mirror of several parts lists them as Part 0 and Part 1 before any hoster is asked.
        assertTrue(screen, screen.contains("ListView #listView1 rows: 2\n  TextView #textView1 \"Part 0\"\n  TextView #textView1 \"Part 1\"\n"));
        KuiuStart.act("row listView1 1");
        KuiuStart.act("tap buttonPlay");
        // Choosing Part 1 gives the second part's file, the one ending in -2.
        assertEquals("android.intent.action.VIEW data=http://openload.co/stream/der_leuchtturm-2.mp4 type=video/*",
                KuiuStart.describe(KuiuStart.intentsLeft.get(0)));
    }

    @Test
    public void robinfilmLinkKeepsItsCase() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        openFirstMirror(11, 2);
        KuiuStart.act("tap buttonPlay");
        // The capital N in the file name comes through unchanged, so no step between the site and
        // the player lowercases the link.
        assertEquals("android.intent.action.VIEW data=http://openload.co/stream/il-vento-di-Napoli.mp4 type=video/*",
                KuiuStart.describe(KuiuStart.intentsLeft.get(0)));
    }

    @Test
    public void partPageWithoutLinkTellsAndStays() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        openFirstMirror(3, 1);
        // the part pages of "Ebbe und Flut" are not found
        KuiuStart.act("row listView1 0");
        String screen = KuiuStart.screen();
        // Because the part page yields no link, the part list stays on screen and a toast is shown
        // instead of moving on.
        assertTrue(screen, screen.contains("TextView #textView1 \"Part 0\"\n"));
        assertTrue(screen, screen.contains("toast: Videodatei nicht gefunden\n"));
    }

    /** Picks a site in the side menu, a title in its grid, and the title's first hoster and mirror. */
    private static void openFirstMirror(int site, int title) throws Exception {
        // The site is a row of the list on the current screen and the title a row of the grid;
        // rows 0 and 0 0 of the expandable list pick the first group and its first child.
        KuiuStart.act("row listView " + site);
        KuiuStart.act("row gridView " + title);
        KuiuStart.act("row expandableListView1 0");
        KuiuStart.act("row expandableListView1 0 0");
    }
}
