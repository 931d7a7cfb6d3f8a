package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dalsator.kuiu.streamseiten.Filmpalast;
import com.dalsator.kuiu.streamseiten.Robinfilm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.KuiuStart;

/**
 * Jobs 3 to 6: the cinema, movie, series and genre lists. The side menu lists the checked pages
 * that offer the list; choosing Filmpalast.to shows the stand-in's titles. The screen is short, so
 * the first page of movies does not reach the end of the grid until the user scrolls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h360dp")
public class ListsJobTest extends JobSetup {

    /** Opens a list from the main screen, opens its side menu and chooses Filmpalast.to. */
    private static String openFilmpalast(String button, int pages, int filmpalast) throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap " + button);
        KuiuStart.act("tap imageView3");
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("ListView #listView rows: " + pages));
        KuiuStart.act("row listView " + filmpalast);
        return KuiuStart.screen();
    }

    private static String pic(int pos) {
        GridView grid = KuiuStart.front().findViewById(R.id.gridView);
        return ((ResultListElement) grid.getItemAtPosition(pos)).mPic;
    }

    @Test
    public void cinema() throws Exception {
        String screen = openFilmpalast("Kino", 11, 5);
        assertTrue(screen, screen.contains("<filmpalast_logo>\nGridView #gridView rows: 3\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Der rote Stern\"\n"
                + "  AppCompatImageView #langPic <german>\n  AppCompatImageView #typePic <movie>\n"
                + "  AppCompatImageView #hosterPic <filmpalast>\n  AppCompatTextView #textYear \"2014\""));
        assertEquals("http://www.filmpalast.to/files/movies/der-rote-stern.jpg", pic(0));
    }

    @Test
    public void moviesLoadTheNextPageAtTheEnd() throws Exception {
        String screen = openFilmpalast("Filme", 18, 5);
        assertTrue(screen, screen.contains("GridView #gridView rows: 4\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Der rote Stern\"\n"
                + "  AppCompatImageView #langPic <german>\n  AppCompatImageView #typePic <movie>"));
        KuiuStart.act("scroll gridView");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("GridView #gridView rows: 6\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Das gruene Licht\""));
        assertEquals("http://www.filmpalast.to/files/movies/das-gruene-licht.jpg", pic(5));
    }

    @Test
    public void series() throws Exception {
        String screen = openFilmpalast("Serien", 13, 6);
        assertTrue(screen, screen.contains("GridView #gridView rows: 2\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Kleine Stadt\"\n"
                + "  AppCompatImageView #langPic <german>\n  AppCompatImageView #typePic <series>"));
        assertEquals("http://www.filmpalast.to/files/movies/kleine-stadt.jpg", pic(0));
    }

    @Test
    public void genres() throws Exception {
        String screen = openFilmpalast("Genres", 9, 3);
        assertTrue(screen, screen.contains("Button \"Abenteuer\"\n"));
        assertTrue(screen, screen.contains("GridView #gridView rows: 1\n"));
        KuiuStart.act("tap Drama");
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("GridView #gridView rows: 2\n"));
        assertTrue(screen, screen.contains("#movieTitle \"Der rote Stern\""));
        assertTrue(screen, screen.contains("#movieTitle \"Die letzte Faehre\""));
    }

    @Test
    public void robinfilmMoviesPageOnAfterTheSeriesEnd() throws Exception {
        Robinfilm page = new Robinfilm();
        page.loadMovieList();
        page.loadSeriesList();
        page.loadMoreSeriesList();
        // the series list's last page says nothing of the movies' second page
        assertTrue(page.hasMoreMovie());
        assertEquals(5, page.loadMoreMovieList().size());
    }

    @Test
    public void filmpalastReloadStartsFromTheFirstPage() throws Exception {
        Filmpalast page = new Filmpalast();
        page.loadMovieList();
        page.loadMoreMovieList();
        // a refresh resets the pages and loads again; page 2 then comes once, not twice
        page.resetCurrentPage();
        page.loadMovieList();
        assertEquals(6, page.loadMoreMovieList().size());
    }

    @Test
    public void rowWithoutYearShowsNone() throws Exception {
        openFilmpalast("Kino", 11, 5);
        KuiuStart.act("tap imageView3");
        KuiuStart.act("row listView 3");
        // Kinox's list gives no year; its row is one the Filmpalast titles used before
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#movieTitle \"Der Leuchtturm\""));
        assertTrue(screen, !screen.contains("#textYear"));
    }
}
