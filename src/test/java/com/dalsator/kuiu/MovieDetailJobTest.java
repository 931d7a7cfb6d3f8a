/*
 * Walks the movie lists to a Filmpalast.to title and checks its detail screen, then asks the main
 * activity directly for a result detail of type "unknown" and checks that a series screen comes
 * up. A second test clicks a mirror, presses Back at once, and expects PartChooser_ in front once
 * everything has settled.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * A movie tapped in a grid opens its detail screen; a result typed "unknown" (as search
 * results are) is resolved by KuiuMainActivity.loadType from the page itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailJobTest extends JobSetup {

    @Test
    public void movieDetailAndUnknownType() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        KuiuStart.act("row listView 5");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("row expandableListView1 0");
        String screen = KuiuStart.screen();
        for (String text : new String[] {"#imageStreamPage <filmpalast>", "#textStreamPage \"Filmpalast.to\"",
                "#textView1 \"Der rote Stern\"", "#imageView1 <image>",
                "#textView2 \"Eine Sternwarte im Erzgebirge,",
                "ExpandableListView #expandableListView1 rows: 2\n  AppCompatTextView #textView1 \"Openload\"\n"
                        + "  AppCompatTextView #textView1 \"Mirror 1\"\n"}) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }

        ((KuiuMainActivity) KuiuStart.front()).loadResultDetail("http://www.filmpalast.to/stream/kleine-stadt", "unknown");
        // loadResultDetail bypasses act, which settles by itself, so settle must be called here
        // before the screen is read.
        KuiuStart.settle();
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textView1 \"Kleine Stadt\""));
        // textViewEpisode belongs to the series detail screen, so s01e01 here shows the page was
        // taken as a series.
        assertTrue(screen, screen.contains("#textViewEpisode \"s01e01\""));
    }

    @Test
    public void mirrorLoadedAfterBackStillOpens() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        KuiuStart.act("row listView 3");
        KuiuStart.act("row gridView 1");
        KuiuStart.act("row expandableListView1 0");
        ExpandableListView list = KuiuStart.front().findViewById(R.id.expandableListView1);
        // Flat position 1 is the first child of the expanded group 0. The click goes straight to
        // the view, not through act, so no settle runs before Back.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // the mirror of "Ebbe und Flut" loads slowly, and Back comes first
        KuiuStart.front().onBackPressed();
        KuiuStart.settle();
        assertTrue(KuiuStart.screen(), KuiuStart.front() instanceof PartChooser_);
    }
}
