/*
 * Scrapes a Polish movie site by scanning its HTML with indexOf and fixed character offsets. The
 * main listing and each genre listing are paged the same way. The first load fetches page 1 and
 * caches the result. Each load-more call increments a page counter, fetches the matching
 * strona-N.html page, appends its entries to the cached list and records whether a next link was
 * present. Genres are built on the first getGenres call, and a genre's position in that list is
 * the genreId every genre method takes. loadMovie reads one detail page and gathers every direct
 * stream URL under the single hoster key "Play".
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Myfilmyonline implements StreamPageIF {

    /**
     * Last main listing page fetched; loadMoreMovieList increments it before building the URL.
     */
    int currentPageNumber = 1;
    /**
     * Set from the presence of a next link on the last fetched page and reported by hasMoreMovie.
     */
    boolean moreMovies = true;
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    private List<Genre> genres = new ArrayList<Genre>();
    /**
     * Stored by setListposition and returned unchanged by getListposition; nothing else here reads
     * it.
     */
    private int listposition = 0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        return null;
    }

    @Override
    public String getType(String source) {
        return null;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        return null;
    }

    @Override
    public boolean hasMoreCinema() {
        return false;
    }

    @Override
    public List<ResultListElement> getCinemaList() {
        return null;
    }

    private List<ResultListElement> loadList(String source, int Flags) {
        List<ResultListElement> list = new ArrayList<ResultListElement>();
        int link_start;
        int link_end;
        int title_start;
        int title_end;
        int pic_start;
        int pic_end;
        int item_start = 0;

        // Each pass finds the next item marker from item_start and reads link, title and picture
        // after it; the loop ends when no marker is left, so a page without items gives an empty
        // list.
        while (true) {
            ResultListElement res = new ResultListElement();

            item_start = source.indexOf("film-main round", item_start);
            if (item_start == -1) {
                break;
            }

            // The +6 skips href=" so the value starts at the first character inside the quotes;
            // links and pictures are site-relative and get the site root prefixed.
            link_start = source.indexOf("href", item_start) + 6;
            link_end = source.indexOf("\"", link_start);
            String link = "http://www.myfilmyonline.pl/" + source.substring(link_start, link_end);

            // The title is the text between the first > after the link and the next <; for example
            // href="a.html">Title< gives Title.
            title_start = source.indexOf(">", link_end) + 1;
            title_end = source.indexOf("<", title_start);
            String title = source.substring(title_start, title_end);

            // The +5 skips src="; the search starts after the link, so the picture is the first
            // src that follows it.
            pic_start = source.indexOf("src", link_end) + 5;
            pic_end = source.indexOf("\"", pic_start);
            String pic = "http://www.myfilmyonline.pl/" + source.substring(pic_start, pic_end);

            String type = "Movie";

            // Moving 10 characters past the marker's start is enough for the next indexOf to skip
            // this occurrence, since the 15-character marker cannot match again at or before that
            // point.
            item_start += 10;

            res.mLink = link;
            res.mTitle = title.trim();
            res.mPic = pic;
            res.mType = type;
            res.mLanguage = "polski";

            list.add(res);
        }
        return list;
    }

    @Override
    public List<ResultListElement> getMovieList() {
        return movieList;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        String source = Utils.get(url);
        int title_start;
        int title_end;
        int desc_start;
        int desc_end;
        int pic_start;
        int pic_end;

        // The +16 passes itemprop="name" (15 characters) plus one more, then +9 skips content=" so
        // title_start lands on the value's first character; the description below uses the same
        // pattern with +23.
        title_start = source.indexOf("itemprop=\"name\"") + 16;
        title_start = source.indexOf("content", title_start)+9;
        title_end = source.indexOf("\"", title_start);
        String title = source.substring(title_start, title_end);

        desc_start = source.indexOf("itemprop=\"description\"") + 23;
        desc_start = source.indexOf("content", desc_start)+9;
        desc_end = source.indexOf("\"", desc_start);
        String desc = source.substring(desc_start, desc_end);

        // The thumbnail is the first href after the thumbnailUrl property, made absolute with the
        // site root.
        pic_start = source.indexOf("itemprop=\"thumbnailUrl\"");
        pic_start = source.indexOf("href", pic_start) + 6;
        pic_end = source.indexOf("\"", pic_start);
        String pic = "http://www.myfilmyonline.pl/" + source.substring(pic_start, pic_end);

        res.mPic = pic;

        res.mTitle = title.trim();
        res.mType = "movie";
        res.mContent = desc;
        res.mLanguage = "polish";
        res.mLink = url;

        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
        int hoster_start = 0;
        while (true) {

            List<String> mirrorlinks = new ArrayList<String>();

            // Each stream is a quoted URL after url: ' in the page. Restarting the search at the
            // found http position moves past the current match, so the loop always advances and
            // ends when indexOf returns -1.
            hoster_start = source.indexOf("url: 'http:", hoster_start);
            if (hoster_start == -1) break;
            hoster_start = source.indexOf("http", hoster_start);
            int hoster_end = source.indexOf("'", hoster_start);
            String hoster = "direct:"+source.substring(hoster_start, hoster_end);
            mirrorlinks.add(hoster);

            // Every link is stored under the key "Play": the first entry adds the key, later ones
            // join its list as further mirrors.
            String hostername = "Play";

            if (hosterNames.contains(hostername)) {
                Mirrors.get(hostername).add(hoster);
            } else {
                Mirrors.put(hostername, mirrorlinks);
                hosterNames.add(hostername);
            }
        }

        // With no stream URLs on the page, both the map and the name list stay empty.
        res.mStream = Mirrors;
        res.mHoster = hosterNames;

        return res;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {

        // Only the first call fetches page 1; later calls return the cached list.
        if (movieList.size() == 0) {
            String result;
            result = Utils.get("http://www.myfilmyonline.pl/strona-1.html");

            movieList = loadList(result, 65535);
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        String result;
        // Incremented before the request, so the first call fetches strona-2.html.
        currentPageNumber++;

        result = Utils.get("http://www.myfilmyonline.pl/strona-" + String.valueOf(currentPageNumber) + ".html");

        // The next-page flag follows the presence of class="next" on the page just fetched.
        if (result.contains("class=\"next\"")) moreMovies = true;
        else moreMovies = false;

        movieList.addAll(loadList(result, 65535));
        return movieList;
    }

    @Override
    public boolean hasMoreMovie() {
        return moreMovies;
    }

    @Override
    public List<ResultListElement> getSeriesList() {
        return null;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        return null;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
        return null;
    }

    @Override
    public boolean hasMoreSeries() {
        return false;
    }

    @Override
    public List<Genre> getGenres() {
        // Built once. The order of the adds fixes each genre's genreId, so reordering them changes
        // which entry every genre method reads. Each Genre gets its first-page URL and a prefix to
        // which the page number and .html are appended.
        if (genres.size() == 0) {
            genres.add(new Genre(R.string.adventure, "http://www.myfilmyonline.pl/filmy-online/24-przygodowy-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/24-przygodowy-strona-"));
            genres.add(new Genre(R.string.action, "http://www.myfilmyonline.pl/filmy-online/1-akcja-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/1-akcja-strona-"));
            genres.add(new Genre(R.string.biographie, "http://www.myfilmyonline.pl/filmy-online/4-biograficzny-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/4-biograficzny-strona-"));
            genres.add(new Genre(R.string.drama, "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-"));
            genres.add(new Genre(R.string.familie, "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-"));
            genres.add(new Genre(R.string.fantasy, "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-"));
            genres.add(new Genre(R.string.horror, "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-"));
            genres.add(new Genre(R.string.komoedie, "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/6-dramat-strona-"));
            genres.add(new Genre(R.string.krimi, "http://www.myfilmyonline.pl/filmy-online/19-kryminal-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/19-kryminal-strona-"));
            genres.add(new Genre(R.string.romantik, "http://www.myfilmyonline.pl/filmy-online/19-kryminal-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/19-kryminal-strona-"));
            genres.add(new Genre(R.string.scifi, "http://www.myfilmyonline.pl/filmy-online/26-sci-fi-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/26-sci-fi-strona-"));
            genres.add(new Genre(R.string.thriller, "http://www.myfilmyonline.pl/filmy-online/28-thriller-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/28-thriller-strona-"));
            genres.add(new Genre(R.string.animation, "http://www.myfilmyonline.pl/filmy-online/2-animacja-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/2-animacja-strona-"));
            genres.add(new Genre(R.string.western, "http://www.myfilmyonline.pl/filmy-online/29-western-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/29-western-strona-"));
            genres.add(new Genre(R.string.krieg, "http://www.myfilmyonline.pl/filmy-online/29-western-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/29-western-strona-"));
            genres.add(new Genre(R.string.sport, "http://www.myfilmyonline.pl/filmy-online/27-sportowy-strona-1.html", "http://www.myfilmyonline.pl/filmy-online/27-sportowy-strona-"));
        }
        return genres;
    }

    @Override
    public List<ResultListElement> loadGenreList(int genreId) throws IOException {
        // Requires getGenres to have filled the list first, otherwise get throws
        // IndexOutOfBoundsException. The genre's first page is fetched only while its cached list
        // is empty, and moreGenre is then set to true without checking for a next link.
        if (genres.get(genreId).genreList.size() == 0) {
            String result;

            result = Utils.get(genres.get(genreId).genreLink);

            genres.get(genreId).genreList.addAll(loadList(result, 65535));
            genres.get(genreId).moreGenre = true;
        }
        return genres.get(genreId).genreList;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
        Genre curGenre = genres.get(genreId);
        String result;
        // The counter advances before the fetch: from 1 it becomes 2, and the URL is moreGenreLink
        // + "2.html".
        curGenre.currentGenrePage++;

        result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + ".html");

        // As in the main listing, the flag follows class="next" on the page just fetched and is
        // read by hasMoreGenre.
        if (result.contains("class=\"next\"")) curGenre.moreGenre = true;
        else curGenre.moreGenre = false;

        curGenre.genreList.addAll(loadList(result, 65535));

        return curGenre.genreList;
    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        // Like the other genre methods, this throws IndexOutOfBoundsException for an id outside
        // the list built by getGenres.
        return genres.get(genreId).moreGenre;
    }

    @Override
    public boolean hasGenres() {
        return true;
    }

    @Override
    public List<ResultListElement> getGenreList(int genreId) {
        return genres.get(genreId).genreList;
    }

    @Override
    public void resetCurrentGenrePage(int genreId) {
        // Only the page counter is reset; the genre's cached list and moreGenre flag keep their
        // values, so the next load-more call fetches page 2 and appends to the existing entries.
        genres.get(genreId).currentGenrePage = 1;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        // Stream links gathered by loadMovie are passed on unchanged.
        return url;
    }

    @Override
    public String getName() {
        return "MyFilmyOnline.pl";
    }

    @Override
    public String getBaseUrl() {
        return "myfilmyonline";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.myfilmyonline_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.polski;
    }

    @Override
    public int getIconRes() {
        return R.drawable.myfilmyonline;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.myfilmyonline_logo;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean hasCinema() {
        return false;
    }

    @Override
    public boolean hasMovie() {
        return true;
    }

    @Override
    public boolean hasSeries() {
        return false;
    }

    @Override
    public void resetCurrentPage() {

    }

    @Override
    public int getListposition() {
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        listposition = pos;
    }
}
