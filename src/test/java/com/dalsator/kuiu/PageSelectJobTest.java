package com.dalsator.kuiu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * The action bar item "Seiten" opens the page select grid; a page's logo opens its page
 * view, whose tabs show that page's lists, and a title there opens its detail. Back leads to the
 * page view and then to page select.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSelectJobTest extends JobSetup {

    @Test
    public void pageViewTabsShowThePagesLists() throws Exception {
        KuiuStart.start();
        KuiuStart.act("menu pageselect");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("<filmpalast_logo_big>"));
        KuiuStart.act("row gridViewPageSelect 6");
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("\"Der rote Stern\"") && !screen.contains("\"Der eiserne Baron\""));
        KuiuStart.act("tap Movies");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("\"Der eiserne Baron\""));
        KuiuStart.act("tap TV Shows");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("\"Kleine Stadt\"") && !screen.contains("\"Der rote Stern\""));
        KuiuStart.act("tap Search");
        KuiuStart.act("tap Cinema");
        KuiuStart.act("tap Nebel ueber Hamburg");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("#textView2 \"Im Hafennebel"));
        KuiuStart.act("back");
        assertTrue(KuiuStart.screen(), KuiuStart.screen().contains("\"Der rote Stern\""));
        KuiuStart.act("back");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#gridViewPageSelect"));
        assertFalse(screen, screen.contains("\"Cinema\""));
    }
}
