/*
 * JUnit makes a new instance for each test, so each test gets its own KuiuPages, and additions to
 * StreamPages in one test do not reach another.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The page lookups, first match in registry order.
 */
public class KuiuPagesTest {

    private final KuiuPages pages = new KuiuPages();

    @Test
    public void urlLookupsLowercaseAndTakeTheFirstBaseUrl() {
        assertEquals("Filmpalast.to", pages.getStreamPageByUrl("http://www.FILMPALAST.to/stream/x").getName());
        // Any part of the URL can match: kinox.tv wins over the filmpalast host because it is
        // found first.
        assertEquals("kinox.tv", pages.getStreamPageByUrl("http://www.filmpalast.to/stream/kinox-x").getName());
        assertEquals("RobinFilm", pages.getStreamPageByUrl("http://www.robinfilms.me/x/").getName());
        assertNull(pages.getStreamPageByUrl("http://unknown.example/"));
    }

    @Test
    public void getStreamPageSearchesOnlyTheCheckedPages() {
        // getStreamPage looks only in StreamPages, which starts without Filmpalast.to; after the
        // page is added, the same URL resolves.
        assertNull(pages.getStreamPage("http://www.filmpalast.to/stream/x"));
        pages.StreamPages.add(pages.getStreamPageByUrl("http://www.filmpalast.to/"));
        assertEquals("Filmpalast.to", pages.getStreamPage("http://www.filmpalast.to/stream/x").getName());
    }

    @Test
    public void getStreamPageByNameMatchesContainedNamesCaseSensitively() {
        // A page is found when the given text contains its name, as RobinFilm is contained in
        // "RobinFilm (it)".
        assertEquals("RobinFilm", pages.getStreamPageByName("RobinFilm (it)").getName());
        assertNull(pages.getStreamPageByName("robinfilm"));
    }
}
