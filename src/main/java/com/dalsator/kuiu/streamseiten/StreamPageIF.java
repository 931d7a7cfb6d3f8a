package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;

import java.io.IOException;
import java.util.List;

/**
 * Interface für ein Stream-Anbieter
 */
public interface StreamPageIF {

    /**
     * Durchsuche die Seite nach einem Suchbegriff
     * @param query der Suchbegriff
     * @return Liste mit ResultListElements
     * @throws IOException
     */
    public List<ResultListElement> search(String query)
            throws IOException;

    /**
     * Checke Einsendetyp über den Quelltext
     * @param source Quelltext der Seite, die gecheckt werden soll
     * @return Ergebnistyp
     */
    public String getType(String source);

    /**
     * Lade Filmdaten (Stream) für einen Film
     * @param url einsendelink
     * @return ein ResultListElement mit Hostern und Streamlinks
     * @throws IOException
     */
    public ResultListElement loadMovie(String url) throws IOException;

    /**
     * Lade Serienfolgen für eine bestimme Serie
     * @param url Seitenurl
     * @return SeriesListElement mit den Episoden
     * @throws IOException
     */
    public SeriesListElement loadSeries(String url) throws IOException;

    /**
     * Lade Serienstream für eine spezielle Folge
     * @param res SeriesListElement mit Episodenamen und Links
     * @param episode Episode, z.B. 2x5
     * @return SeriesListElement mit den Streams der Folge
     * @throws IOException
     */
    public SeriesListElement loadSeriesEpisode(SeriesListElement res,
                                               String episode) throws IOException;

    /**
     * Lade den Streamlink von der Hosterseite
     * @param hosterlink der Link auf den Streamhoster
     * @return direkter Stream
     * @throws IOException
     */
    public String loadStreamLink(String hosterlink) throws IOException;

    /**
     * Lade Kinoliste
     * @return ResultListElementen
     * @throws IOException
     */
    public List<ResultListElement> loadCinemaList()
            throws IOException;

    /**
     * Lade Filmliste
     * @return ResultListElementen
     * @throws IOException
     */
    public List<ResultListElement> loadMovieList()
            throws IOException;

    /**
     * Lade Serienliste
     * @return ResultListElementen
     * @throws IOException
     */
    public List<ResultListElement> loadSeriesList()
            throws IOException;

    /**
     * Bekomme den Seitennamen
     * @return Seitenname
     */
    public String getName();

    /**
     * Bekomme die Base-URL ohne http:// am Anfang
     * @return URL in Kleinbuchstaben
     */
    public String getBaseUrl();

    /**
     * Bekomme die Res-ID fuer das Logo
     * @return res-ID
     */
    public int getLogoRes();

    /**
     * Bekomme die Res-ID fuer die Sprache
     * @return res-ID
     */
    public int getLanguageRes();

    /**
     * Bekomme die Res-ID fuer das Icon
     * @return res-ID
     */
    public int getIconRes();

    /**
     * Bekomme die Res-ID fuer das Logobild
     * @return res-ID
     */
    public int getLogoBigRes();

    /**
     * Ist die Seite durchsuchbar?
     * @return durchsuchbar oder nicht
     */
    public boolean isSearchable();

    /**
     * Lade mehr Filme
     * @return Neue Filmliste
     * @throws IOException
     */
    public List<ResultListElement> loadMoreCinemaList()
            throws IOException;

    /**
     * Appends the next page to the movie list and returns the whole list, not just the new page.
     */
    public List<ResultListElement> loadMoreMovieList()
            throws IOException;

    /**
     * Same as above for the series list.
     */
    public List<ResultListElement> loadMoreSeriesList()
            throws IOException;

    /**
     * Hat der Anbieter mehr Filme?
     * @return mehr Filme
     */
    public boolean hasMoreCinema();

    /**
     * Tells whether loadMoreMovieList can fetch another page.
     */
    public boolean hasMoreMovie();

    public boolean hasMoreSeries();

    /**
     * Setze Page zurück.
     */
    public void resetCurrentPage();
    /**
     * Returns the cached list without fetching. It stays empty until the matching load method has
     * run.
     */
    public List<ResultListElement> getMovieList();
    public List<ResultListElement> getCinemaList();
    public List<ResultListElement> getSeriesList();
    public boolean hasCinema();
    public boolean hasMovie();
    public boolean hasSeries();
    /**
     * The genreId of the genre methods below is an index into this list, so call this first.
     */
    public List<Genre> getGenres();
    public boolean hasGenres();
    public List<ResultListElement> loadGenreList(int genreId)
            throws  IOException;
    /**
     * Tells whether loadMoreGenreList can fetch another page for this genre.
     */
    public boolean hasMoreGenre(int genreId);

    public List<ResultListElement> loadMoreGenreList(int genreId)
            throws  IOException;
    public List<ResultListElement> getGenreList(int genreId);
    /**
     * Resets this genre's page counter, so paging starts again after the first page.
     */
    public void resetCurrentGenrePage(int genreId);
    /**
     * Plain storage; the provider does not use the value itself.
     */
    public int getListposition();
    public void setListposition(int pos);
}
