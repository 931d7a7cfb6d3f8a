/*
 * Adapts the 1kino.in site to StreamPageIF, offering only a cinema list and single-movie pages,
 * while the other listing, series, genre and search methods return null, false or do nothing.
 * loadCinemaList fetches the current-cinema page, loadList cuts the HTML into one
 * ResultListElement per entry, and the result is cached in cinemaList for getCinemaList. loadMovie
 * scrapes one detail page for metadata and groups its hrefs by the hoster name KuiuSingleton
 * reports, and loadStreamLink passes a chosen link through unchanged.
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.KuiuSingleton;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class einskino implements StreamPageIF {



    /**
     * Cached cinema entries: empty until loadCinemaList parses at least one entry, and replaced by
     * each new parse result rather than appended to.
     */
    List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    /**
     * Scroll position stored and returned for the caller through setListposition and
     * getListposition; nothing else in this class reads it.
     */
    private int listposition = 0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        // Always returns null, matching isSearchable reporting false for this site.
        return null;
    }

    private List<ResultListElement> loadList(String source ) {
        List<ResultListElement> list = new ArrayList<>();

        // Splitting on the entry marker leaves the page header in parts[0], so the loop starts at
        // 1; a page with three entries yields four parts and three elements.
        String parts[] = source.split("main-single");

        // fuer jeden Treffer ein Element erzeugen
        for(int i = 1 ; i < parts.length ; i++) {
            ResultListElement element = new ResultListElement();

            try {

                // Each field is cut by split-and-index: text after the section marker, then after
                // the attribute opener, up to the next quote. A missing marker makes an index [1]
                // throw, and the empty catch drops only this entry.
                String pic = parts[i].split("main-pic")[1].split("href=\"")[1].split("\"")[0];

                String link = parts[i].split("main-title")[1].split("href=\"")[1].split("\"")[0];

                // The title attribute holds the title followed by ' |' and more text; splitting on
                // the escaped pipe keeps the part before it, so 'Film | rest' becomes 'Film',
                // which is then HTML-unescaped.
                String title = parts[i].split("main-title")[1].split("title=\"")[1].split(" \\|")[0];
                title = StringEscapeUtils.unescapeHtml4(title);

                String language = parts[i].split("main-lang")[1].split("em id=\"")[1].split("\"")[0];

                element.mPic=pic;
                element.mLink=link;
                element.mTitle=title;
                element.mLanguage=language;
                // Every entry from this listing is tagged as a movie.
                element.mType="movie";

                list.add(element);

            }catch (Throwable e) {

            }
        }
        return list;
    }

    @Override
    public List<ResultListElement> getCinemaList() {
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // Fetches only while the cache is empty, so repeated calls make no request; an empty parse
        // leaves it empty, and the next call fetches again.
        if (cinemaList.size() == 0 ) {
            String source;

            // A failed fetch returns the still-empty cache instead of propagating, and loadList
            // catches its own errors, so no exception leaves this method.
            try {
                source = Utils.getSSL("https://1kino.in/aktuelle-kinofilme/");
            }catch(Throwable e){
                return cinemaList;
            }
            cinemaList = loadList(source);

        }
        return cinemaList;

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
        return null;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        // Any failure while fetching or parsing, such as a missing marker, ends in the catch,
        // which sets the result to null; callers get either a fully filled element or null.
        try {
            String source = Utils.getSSL(url);

            String pic = source.split("singlecover")[1].split("href=\"")[1].split("\"")[0];
            // Title, quality, audio quality, language and IMDb value are each found after their
            // label on the page and cut at the next closing tag or quote.
            String title = source.split("\"main\"")[1].split("single-title\">")[1].split("</div>")[0];
            String desc = source.split("upload-descr\">")[1].split("</")[0];
            String quality = source.split("Video Stream:")[1].split("ui2\">")[1].split("</div>")[0];
            String audioQuali = source.split("Audio Stream:")[1].split("ui2\">")[1].split("</div>")[0];
            String lang = source.split("Sprachen:")[1].split("<em id=\"")[1].split("\"")[0];
            String imdb = source.split("IMDb:")[1].split("_blank\">")[1].split("</a>")[0];

            res.mPic = pic;
            res.mTitle = StringEscapeUtils.unescapeHtml4(title);
            res.mLink = url;
            res.mContent = desc;
            res.mVideoQuality = quality;
            res.mAudioQuality = audioQuali;
            res.mLanguage = lang;
            res.mImdb = imdb;

            // Stream Link
            String streamLinks[] = source.split("href=\"");

            // hosterNames and hosterlinks are parallel lists: hosterlinks[k] holds every link for
            // hosterNames[k], in the order the hosters first appear.
            List<String> hosterNames = new ArrayList<>();
            HashMap<String, List<String>> Mirrors = new HashMap<>();

            List<List<String>> hosterlinks = new ArrayList<List<String>>();

            // Every href on the page is tried, and links for which getHostername returns null are
            // skipped. Links A (hoster X), B (Y), C (X) give names [X, Y] and links [[A, C], [B]].
            for( int i =1 ; i < streamLinks.length ; i++ ) {
                String stream_link = streamLinks[i].split("\"")[0];

                String hostername = KuiuSingleton.getHostername(stream_link);

                if(hostername != null) {
                    if(hosterNames.contains(hostername)) {

                        int index = hosterNames.indexOf(hostername);
                        hosterlinks.get(index).add(stream_link);

                    } else {
                        hosterNames.add(hostername);
                        hosterlinks.add(new ArrayList<String>() );

                        hosterlinks.get(hosterlinks.size()-1).add(stream_link);
                    }
                }
            }

            // The map is filled from the parallel lists; HashMap keeps no order, so mHoster
            // carries the first-seen order.
            for ( int i = 0 ; i < hosterNames.size() ; i++ ) {
                Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
            }

            res.mStream = Mirrors;
            res.mHoster = hosterNames;

        }catch (Throwable e) {
            res = null;
        }
        return res;

    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        return null;
    }

    @Override
    public boolean hasMoreMovie() {
        return false;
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
    public void resetCurrentPage() {

    }

    @Override
    public void resetCurrentGenrePage(int genreId) {

    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        return false;
    }

    @Override
    public boolean hasGenres() {
        return false;
    }

    @Override
    public boolean hasCinema() {
        // The cinema list is the only listing this site provides.
        return true;
    }

    @Override
    public boolean hasMovie() {
        return false;
    }


    @Override
    public boolean hasSeries() {
        return false;
    }

    @Override
    public String loadStreamLink(String url)
            throws IOException {
        // Hoster links collected by loadMovie are returned as they are, with no further resolving.
        return url;
    }

    @Override
    public String getType(String source) {
        return null;
    }

    @Override
    public String getName() {
        return "1Kino.in";
    }

    @Override
    public String getBaseUrl() {
        return "1kino.in";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.einskino_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.einskino;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.einskino_logo;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public int getListposition() {
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        // The caller's position is stored unchecked; any int is kept.
        listposition = pos;
    }
}
