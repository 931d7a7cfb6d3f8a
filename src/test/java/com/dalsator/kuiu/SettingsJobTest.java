/*
 * Opens settings, checks that the first row, MyKino, is ticked and shows its logo, language flag
 * and feature icons, then unticks it. After Back, MyKino must be missing both from the page list
 * under the movies screen and from the checkbox list of the search screen.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * The settings list every registered page with its logo, flag, feature icons and a
 * checkbox; unticking a page takes it out of the lists and of the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends JobSetup {

    @Test
    public void untickedPageLeavesListsAndSearch() throws Exception {
        KuiuStart.start();
        KuiuStart.act("menu settings");
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("ListView #listView1 rows: 19\n"
                + "  AppCompatCheckBox #checkBox [x] \n"
                + "  AppCompatImageView #imageViewLogo <mykino_logo>\n"
                + "  AppCompatImageView #imageViewLanguage <german>\n"
                + "  AppCompatImageView #imageViewCinema <ic_menu_cinema>\n"
                + "  AppCompatImageView #imageViewMovie <ic_menu_movies>\n"
                + "  AppCompatImageView #imageViewSeries <ic_menu_series>\n"
                + "  AppCompatImageView #imageViewGenre <ic_menu_docus>\n"
                + "  AppCompatImageView #imageViewSearch <ic_menu_search>\n"));
        // find walks the view tree depth first and returns the first shown match, which is the
        // checkbox of the first row, MyKino.
        KuiuStart.act("tap checkBox");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("AppCompatCheckBox #checkBox [ ] \n  AppCompatImageView #imageViewLogo <mykino_logo>"));
        KuiuStart.act("back");

        KuiuStart.act("tap Filme");
        KuiuStart.act("tap imageView3");
        screen = KuiuStart.screen();
        // streamit now leads the list, where MyKino led it in settings, and the list has 17 rows.
        assertTrue(screen, screen.contains("ListView #listView rows: 17\n  AppCompatImageView #imageViewLogo <streamit_logo>"));
        assertTrue(screen, !screen.contains("mykino"));
        KuiuStart.act("back");

        KuiuStart.act("tap Suche");
        ListView pages = KuiuStart.front().findViewById(R.id.listViewCheckBoxes);
        // Each item of the search checkbox list is a StreamPageIF, so its name can be compared
        // directly.
        for (int i = 0; i < pages.getCount(); i++) {
            assertTrue(!"MyKino".equals(((StreamPageIF) pages.getItemAtPosition(i)).getName()));
        }
        // Without this check, an empty list would pass the loop above.
        assertTrue(pages.getCount() > 0);
    }
}
