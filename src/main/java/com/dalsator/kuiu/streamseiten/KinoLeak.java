/*
 * Scrapes a German movie streaming site into ResultListElement objects. It fetches pages with
 * Utils.get and cuts the HTML apart with String.split. Movie listings are paged: loadMovieList
 * fills movieList from page 1 once, loadMoreMovieList advances currentPageNumber and appends the
 * next page, and hasMoreMovie reports the flag the latest page fetch set. search reads the site's
 * live-search endpoint, and loadMovie parses one detail page into metadata plus a hoster-to-links
 * map. Cinema, series and genre features are not offered, so those methods return null, false or
 * 0.
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.KuiuSingleton;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KinoLeak implements StreamPageIF {

    /**
     * The page most recently appended to movieList; it starts at 1 because loadMovieList always
     * loads page 1.
     */
    int currentPageNumber = 1;
    boolean moreMovies = true;
    /**
     * Shared accumulator: getMovieList, loadMovieList and loadMoreMovieList all hand out this same
     * list object, so callers see later appends.
     */
    private List<ResultListElement> movieList = new ArrayList<>();

    @Override
    public String getType(String source) {
        return null;
    }

    @Override
    public void setListposition(int pos) {

    }

    @Override
    public int getListposition() {
        return 0;
    }

    /**
     * Splits the page on each genrelist div; chunk 0 is the markup before the first entry, so the
     * loop starts at 1. Per entry, the link is the first href value prefixed with the site root,
     * the picture is the first src after that href, and the title is the first title attribute. An
     * entry missing any piece throws inside the try and is dropped, so only complete entries are
     * returned and a page without entries yields an empty list.
     */
    private List<ResultListElement> loadList(String source) {

        List<ResultListElement> list = new ArrayList<>();
        ResultListElement res = null;
        String[] items = source.split("<div class=\"genrelist\">");
        for (int i = 1; i < items.length; i++) {
            res = new ResultListElement();
            try {
                res.mType = "movie";
                res.mLanguage = "german";
                res.mLink = "http://kinoleak.tv/" + items[i].split("href=\"")[1].split("\"")[0];
                res.mPic = items[i].split("href=\"")[1].split("src=\"")[1].split("\"")[0];
                res.mTitle = items[i].split("title=\"")[1].split("\"")[0];
                list.add(res);
            } catch (Throwable th) {
            }
        }
        return list;
    }

    @Override
    public List<ResultListElement> search(String query) throws IOException {

        // Encodes the query so spaces and umlauts survive in the URL, e.g. "Der Hobbit" becomes
        // "Der+Hobbit".
        query = URLEncoder.encode(query, "UTF-8");
        String source = Utils.get("http://kinoleak.tv/livesearch.php?q=" + query);
        List<ResultListElement> list = new ArrayList<>();
        ResultListElement res = null;
        // Each hit in the live-search response is a table of width 312; chunk 0 is the preamble
        // and is skipped.
        String[] items = source.split("<table width='312'");

        for (int i = 1; i < items.length; i++) {
            res = new ResultListElement();
            try {
                res.mLink = "http://kinoleak.tv/" + items[i].split("<a href='")[1].split("'")[0];
                res.mLanguage = "german";
                res.mPic = items[i].split("<img src='")[1].split("'")[0];
                // The title is the text between this exactly styled anchor opening and the next
                // </a>, so any change in the style string makes every hit fail and be dropped.
                res.mTitle = items[i].split("style='font-size:12;text-decoration: none; text-underline: none;color:#fff;'>")[1].split("</a>")[0];
                // Only links carrying site=Movies are returned; everything else is tagged series
                // and discarded.
                if (res.mLink.contains("site=Movies")) {
                    res.mType = "movie";
                    list.add(res);
                } else {
                    // series results are not listed
                    res.mType = "series";
                }
            } catch (Throwable th) {
            }
        }
        return list;

    }

    @Override
    public List<ResultListElement> getCinemaList() {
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
    public List<ResultListElement> getMovieList() {
        return movieList;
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
    public ResultListElement loadMovie(String url) throws IOException {

        // Any failure in the fetch or in the required parts (title, description, cover) reaches
        // the outer catch and makes the method return null, so callers must check for it. Video
        // quality, audio quality and IMDb are optional and default to an empty string.
        ResultListElement res = new ResultListElement();
        try {
            String source = Utils.get(url);

            String title = source.split("<h1>")[1].split("</h1>")[0];
            title = title.replace("&nbsp;", "");
            String desc = source.split("<p style=\"font-size:12px")[1].split("<span>")[1].split("</span>")[0];
            desc = desc.replace("<br />", "");
            // the cover is the last image before the element with id "Cover"
            String[] pictemp = source.split("\" id=\"Cover\"")[0].split("<img src=\"");
            // The last chunk is the cover's src value, e.g. text before the Cover id ending in
            // <img src="a.jpg"><img src="b.jpg gives b.jpg.
            String pic = pictemp[pictemp.length - 1];
            String vidQual = "";
            String audQual = "";
            String imdb = "";
            try {
                vidQual = source.split("Bild Format: ")[1].split("</a>")[0];
            } catch (Throwable th) {
            }
            try {
                audQual = source.split("Audio: ")[1].split("</a>")[0];
            } catch (Throwable th) {
            }
            try {
                imdb = source.split("IMDb: ")[1].split("</span>")[0];
            } catch (Throwable th) {
            }

            res.mAudioQuality = audQual;
            res.mVideoQuality = vidQual;
            res.mImdb = imdb;
            res.mPic = pic;
            res.mTitle = title.trim();
            res.mType = "movie";
            res.mContent = desc;
            res.mLanguage = "german";
            res.mLink = url;


            // Normalises uppercase iframe tags so a single split finds both spellings.
            source = source.replace("IFRAME SRC", "iframe src");
            String[] links = source.split("<iframe src=\"");
            String stream;
            String hostername;
            List<String> hosterNames = new ArrayList<>();
            HashMap<String, List<String>> Mirrors = new HashMap<>();
            List<List<String>> hosterlinks = new ArrayList<>();
            // group the embedded stream links by hoster
            for (int i = 1; i < links.length; i++) {
                stream = links[i].split("\"")[0];
                // Streams whose hoster the singleton does not recognise come back null and are
                // skipped.
                hostername = KuiuSingleton.getHostername(stream);
                if (hostername != null) {
                    // hosterNames and hosterlinks are parallel lists kept in order of first
                    // appearance; e.g. streams on hosters A, B, A give [A, B] and [[a1, a2],
                    // [b1]].
                    if (hosterNames.contains(hostername)) {
                        int index = hosterNames.indexOf(hostername);
                        hosterlinks.get(index).add(stream);
                    } else {
                        hosterNames.add(hostername);
                        hosterlinks.add(new ArrayList<String>());
                        hosterlinks.get(hosterlinks.size() - 1).add(stream);
                    }
                }
            }
            // The HashMap loses ordering, which is why mHoster keeps the ordered name list
            // alongside it.
            for (int i = 0; i < hosterNames.size(); i++) {
                Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
            }


            res.mStream = Mirrors;
            res.mHoster = hosterNames;
        } catch (Throwable th) {
            res = null;
        }

        return res;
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
        return null;
    }

    @Override
    public List<ResultListElement> getGenreList(int genreId) {
        return null;
    }

    @Override
    public List<ResultListElement> loadGenreList(int genreId) throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
        return null;
    }

    @Override
    public void resetCurrentGenrePage(int genreId) {

    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        return false;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        String result;

        // Fetches only when the cache is empty, so repeated calls return the cached list without
        // network access; the more-pages flag is set optimistically until loadMoreMovieList
        // checks.
        if (movieList.size() == 0) {

            result = Utils.get("http://kinoleak.tv/index.php?site=MovieList&Jahr=&page=1");
            movieList = loadList(result);
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        String result;

        // Because the counter starts at 1, the first call here requests page 2.
        currentPageNumber++;
        result = Utils.get("http://kinoleak.tv/index.php?site=MovieList&Jahr=&page=" + String.valueOf(currentPageNumber));
        // more pages exist if the page links to the following one
        if (result.contains("&page=" + String.valueOf(currentPageNumber + 1))) {
            moreMovies = true;
        } else {
            moreMovies = false;
        }
        // Appends in place without filtering duplicates, so an entry repeated across pages appears
        // twice.
        movieList.addAll(loadList(result));
        return movieList;
    }

    @Override
    public boolean hasMoreMovie() {
        return moreMovies;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        // Embedded hoster URLs from loadMovie are already direct, so they are returned unchanged.
        return url;

    }


    @Override
    public String getName() {
        return "KinoLeak.tv";
    }

    @Override
    public String getBaseUrl() {
        // A short key rather than a URL.
        return "kinoleak";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.kinoleak_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.kinoleak;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.kinoleak_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return true;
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
    public boolean hasGenres() {
        return false;
    }

    @Override
    public void resetCurrentPage() {
        // The cached list goes with the counter, so loadMovieList fetches the first page again.
        currentPageNumber = 1;
        // A new list object replaces the old one, so lists handed out earlier keep their old
        // contents.
        movieList = new ArrayList<>();
    }

}
