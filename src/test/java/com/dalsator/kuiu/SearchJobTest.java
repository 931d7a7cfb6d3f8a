package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.KuiuStart;

/**
 * Jobs 7 and 8: the search screen, from its button and from a shared IMDb link. Every checked
 * searchable page takes part, also those whose row in the page list was never shown, and a hit
 * opens on the screen of its kind, which the page's getType tells from the hit's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest extends JobSetup {

    @Test
    public void searchTheCheckedPages() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Suche");
        KuiuStart.act("type query casa");
        KuiuStart.act("enter query");
        KuiuStart.act("tap La casa sul lago");
        String screen = KuiuStart.screen();
        // RobinFilm's getType tells a series from its page: the mode2 screen, with its episodes
        assertTrue(screen, screen.contains("#textStreamPage \"RobinFilm\""));
        assertTrue(screen, screen.contains("#expandableListView1 rows: 4\n  AppCompatTextView #textView1 \"1×01 Episodio 1 \"\n"));
        KuiuStart.act("back");

        KuiuStart.act("type query ro");
        KuiuStart.act("enter query");
        screen = KuiuStart.screen();
        // Filmpalast.to's "Der rote Stern" and "Der eiserne Baron", RobinFilm's "Il fiume rosso"
        assertTrue(screen, screen.contains("#textView \"3 Ergebnisse für ro\"\nGridView #gridView rows: 3\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Der rote Stern\""));

        KuiuStart.act("tap searchbox");
        KuiuStart.act("scroll listViewCheckBoxes");
        KuiuStart.act("tap RobinFilm");
        KuiuStart.act("tap btnsearch");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textView \"2 Ergebnisse für ro\"\nGridView #gridView rows: 2\n"));

        KuiuStart.act("tap btnClearSearchField");
        KuiuStart.act("tap btnsearch");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#query \"\"\n"));
        assertTrue(screen, screen.contains("#textView \"2 Ergebnisse für ro\"\nGridView #gridView rows: 2\n"));
    }

    @Test
    public void searchASharedImdbLink() throws Exception {
        KuiuStart.start();
        KuiuStart.act("share Der rote Stern\\nhttp://imdb.com/title/tt0000001/");
        Activity shared = KuiuStart.front();
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#query \"Der rote Stern\"\n"));
        assertTrue(screen, screen.contains("#textView \"1 Ergebnisse für Der rote Stern\"\n"));

        assertFalse(shared.isFinishing());
        KuiuStart.act("back");
        assertTrue(shared.isFinishing());
    }

    @Test
    public void searchWithNoPageTickedLeavesNoSpinner() throws Exception {
        KuiuStart.start();
        DatabaseHandler db = KuiuSingleton.getDbHandler();
        // the database outlives a test: isChecked makes each page's row, unticked here and ticked again at the end
        for (StreamPageIF page : new KuiuPages().getAllSearchableStreampages()) {
            if (db.isChecked(page.getName())) db.setCheckedBox(page.getName(), false);
        }
        try {
            KuiuStart.act("tap Suche");
            KuiuStart.act("type query ro");
            KuiuStart.act("enter query");
            Activity activity = KuiuStart.front();
            // no page is searched, so neither the progress bar nor the orientation lock stays
            assertEquals(View.GONE, activity.findViewById(R.id.progressBarTop).getVisibility());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        } finally {
            for (StreamPageIF page : new KuiuPages().getAllSearchableStreampages()) {
                db.setCheckedBox(page.getName(), true);
            }
        }
    }

    @Test
    public void kinoxResultsAndAQueryOfTwoWords() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Suche");
        KuiuStart.act("type query Leuchtturm");
        KuiuStart.act("enter query");
        String screen = KuiuStart.screen();
        // Kinox's results follow another table, and each row (language and type icon cells) is one hit
        assertTrue(screen, screen.contains("#textView \"1 Ergebnisse für Leuchtturm\"\nGridView #gridView rows: 1\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Der Leuchtturm\""));

        KuiuStart.act("type query la corsa");
        KuiuStart.act("enter query");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textView \"1 Ergebnisse für la corsa\"\nGridView #gridView rows: 1\n"));
    }

    @Test
    public void searchOpenedAgainOverItself() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Suche");
        KuiuStart.act("drawer");
        KuiuStart.act("row left_drawer 6");
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#query \"\"\n"));
        KuiuStart.act("back");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("#textView3 \"Zur Homepage\"\n"));
    }
}
