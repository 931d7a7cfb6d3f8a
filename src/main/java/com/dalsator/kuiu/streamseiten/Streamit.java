/*
 * Scrapes a German streaming index site into ResultListElement and SeriesListElement objects by
 * fetching pages with Utils.get and cutting the HTML apart at fixed text markers. All listing
 * pages (search, cinema, movies, series, genres) go through loadlist, which turns each "divA"
 * block into one entry. The first page of each list is fetched once and cached in a field, and
 * each loadMore method raises that list's page counter and appends the next page to the same list.
 * loadMovie and loadSeriesEpisode both group the page's hoster links by hoster name.
 * loadSeriesEpisode reuses the page source stored by loadSeries, and the genre methods index into
 * the list that getGenres builds, so getGenres must run first.
 */
package com.dalsator.kuiu.streamseiten;

import android.util.Base64;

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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class Streamit implements StreamPageIF {

    /**
     * Page counters start at 1 because page 1 comes from loadMovieList and loadSeriesList; each
     * loadMore call increments before fetching, so the first loadMore call requests page 2.
     */
    int currentPageNumber = 1;
    int currentSeriesPageNumber = 1;
    /**
     * These flags are read by hasMoreMovie and hasMoreSeries and updated by the loadMore methods.
     */
    boolean moreMovies = true;
    boolean moreSeries = true;
    boolean moreCinema = true;
    /**
     * An empty cached list means "not loaded yet", so a first page that yields no entries is
     * fetched again on every call.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();

    private List<Genre> genres = new ArrayList<Genre>();
    private int currentCinemaPageNumber = 1;
    private int listposition = 0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        // Any Throwable from the fetch or the parse is swallowed, so the caller gets an empty list
        // rather than an exception.
        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        try {
            // The query is URL-encoded as UTF-8 so that spaces and umlauts survive in the query
            // string.
            String result = Utils.get("http://streamit.ws/suche.php?s=" + URLEncoder.encode(query, "UTF-8"), null, null);
            reslist = loadlist(result);
        } catch (Throwable e) {
        }

        return reslist;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        res.mLink = url;
        String content = "";
        String vidQual = "";
        String audQual = "";
        String imdb = "";
        String title = "";
        String desc = "";
        String pic = "";
        String result = "";
        try {

            result = Utils.get(url, null, null);
            // A response shorter than 1000 characters is treated as no detail page, and null is
            // returned instead of a half-filled element.
            if (result.length() < 1000) {
                return null;
            }
            // Every lookup below searches only from the content marker onward. If the marker is
            // missing, indexOf returns -1, substring throws, and the catch leaves title, desc and
            // pic empty.
            int content_start = result.indexOf("id=\"content\"");
            int content_end = result.length();
            content = result.substring(content_start, content_end);
            // The +7 skips the five letters of title plus =" so that the start lands on the value;
            // for example, title="Foo" yields Foo.
            int title_start = content.indexOf("title") + 7;
            int title_end = content.indexOf("\"", title_start);
            title = content.substring(title_start, title_end);
            title = StringEscapeUtils.unescapeHtml4(title);
            // The +8 start only anchors the search for the next <br>. The start is then moved just
            // past the last </div> before that <br> (+6 is the length of </div>), so desc is the
            // text between that closing div and the <br>.
            int desc_start = content.indexOf("<div id=\"cleaner\">") + 8;
            int desc_end = content.indexOf("<br>", desc_start);
            desc_start = content.lastIndexOf("</div>", desc_end) + 6;

            desc = content.substring(desc_start, desc_end);
            desc = StringUtils.trim(desc);
            desc = StringEscapeUtils.unescapeHtml4(desc);
            int pic_start = content.lastIndexOf("class=\"cover\"");

            // The +5 skips src=" so that pic_start points at the first character of the image
            // path.
            pic_start = content.indexOf("src", pic_start) + 5;
            int pic_end = content.indexOf("\"", pic_start);

            pic = content.substring(pic_start, pic_end);
            // A path that begins with "/" gets the host prepended. An empty pic makes substring
            // throw, which the catch absorbs.
            if (pic.substring(0, 1).equals("/")) {
                pic = "http://streamit.ws" + pic;
            }

        } catch (Throwable e) {
        }

        // Each optional field has its own try, so a missing marker empties only that field and the
        // others are kept.
        try

        {
            // The video quality is the label of the first mirror button: the second ">"-separated
            // piece after the class marker, cut at </button>.
            vidQual = content.split("class=\"mirrorbutton")[1].split(">")[1].split("</button>")[0];
        } catch (Throwable e) {
        }
        try {
            audQual = content.split("Ton:")[1].split("<b>")[1].split("</b>")[0];
        } catch (Throwable e) {
        }
        try {
            imdb = content.split("IMDB Bewertung:")[1].split("\">")[1].split("</span>")[0];
        } catch (Throwable e) {
        }
        res.mContent = desc;
        res.mTitle = title;
        res.mPic = pic;
        res.mLanguage = "german";
        // The check is case-sensitive against "Serie"; loadlist instead tests lowercase "serie"
        // and writes "Series".
        if (res.mLink.contains("Serie")) {
            res.mType = "Serie";
        } else {
            res.mType = "movie";
        }
        res.mAudioQuality = audQual;
        res.mVideoQuality = vidQual;
        res.mImdb = imdb;

        List<List<String>> hosterlinks = new ArrayList<List<String>>();
        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
        // The whole page is split on anchors, not just the content part. Links for which
        // getHostername returns null are dropped.
        String[] stream_links = result.split("<a href=\"");

        for (int i = 1; i < stream_links.length; i++)

        {
            String hosterlink = stream_links[i].split("\"")[0];
            hosterlink = StringUtils.trim(hosterlink);
            // mirror links carry the real hoster URL base64-encoded in the m parameter
            if (hosterlink.contains("mirror.php")) {
                // Everything after the first "m=" is Base64-decoded, and the bytes are read as
                // UTF-8.
                byte[] tmp = Base64.decode(hosterlink.split("m=")[1], Base64.DEFAULT);
                hosterlink = new String(tmp, "UTF-8");
            }
            String hostername = KuiuSingleton.getHostername(hosterlink);
            if (hostername != null) {
                // hosterNames and hosterlinks are parallel lists kept in first-seen order. For
                // example, links A (host x), B (host y), C (host x) give names [x, y] and links
                // [[A, C], [B]].
                if (hosterNames.contains(hostername)) {
                    int index = hosterNames.indexOf(hostername);
                    hosterlinks.get(index).add(hosterlink);
                } else {
                    hosterNames.add(hostername);
                    hosterlinks.add(new ArrayList<String>());
                    hosterlinks.get(hosterlinks.size() - 1).add(hosterlink);
                }
            }

        }

        // The HashMap loses that order, so mHoster keeps the ordered names alongside it.
        for (int i = 0; i < hosterNames.size(); i++)

        {
            Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
        }

        res.mStream = Mirrors;
        res.mHoster = hosterNames;
        return res;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        SeriesListElement res = new SeriesListElement();
        res.mLink = url;
        // Unlike loadMovie, this method has no catch, so a missing marker in the split chains
        // below throws ArrayIndexOutOfBoundsException to the caller.
        String result = Utils.get(url, null, null);
        if (result.length() < 1000) {
            res = null;
        } else {
            // The source is stored so that loadSeriesEpisode can reuse it without a second fetch.
            res.pageSource = result;

            String title = result.split("rel=\"bookmark\" title=\"")[1].split("\"")[0];
            String desc = result.split("<div id=\"cleaner\">&nbsp;</div><div id=\"cleaner\">&nbsp;</div>")[1]
                    .split("<br><br>")[0];
            desc = StringEscapeUtils.unescapeHtml4(StringUtils.trim(desc));

            String pic = "http://www.streamit.ws"
                    + result.split("<div class=\"cover\"> <img src=\"")[1].split("\"")[0];

            res.mContent = desc;
            res.mTitle = title;
            res.mPic = pic;
            res.mLanguage = "german";
            res.mType = "Serie";
            res.mCurrentSeasonIndex = 0;
            res.mCurrentEpisodeIndex = 0;
            // Each piece after id="s starts with an id such as 1e3 followed by a quote. Splitting
            // that id on "e" gives season "1" and episode "3".
            String[] epis = result.split("class=\"episode\" id=\"s");
            res.mEpisode = new HashMap<String, List<String>>();
            res.mSeason = new ArrayList<String>();
            List<List<String>> Episode = new ArrayList<List<String>>(99);
            for (int i = 1; i < epis.length; i++) {
                String ep = epis[i].split("\"")[0];
                String season = ep.split("e")[0];
                String episode = ep.split("e")[1];
                // The season label is the localized staffel string plus the number; a new episode
                // list is opened only the first time a label appears.
                if (!res.mSeason.contains(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season)) {
                    res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " "
                            + season);
                    Episode.add(new ArrayList<String>());

                }
                // Episode lists are indexed by season number minus one. This relies on seasons
                // first appearing in ascending order from 1 with no gaps; for example, s1 then s2
                // use indices 0 and 1.
                Episode.get(Integer.valueOf(season) - 1).add(season + "x" + episode);

            }
            // Season labels are paired with episode lists by their shared insertion index.
            for (int i = 0; i < res.mSeason.size(); i++) {
                res.mEpisode.put(res.mSeason.get(i), Episode.get(i));
            }
            // The current season and episode start at the first entry of the first season, parsed
            // back from its "SxE" string; for example, "1x3" gives season 1 and episode 3.
            res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex))
                    .get(res.mCurrentEpisodeIndex).split("x")[0]);
            res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex))
                    .get(res.mCurrentEpisodeIndex).split("x")[1]);
        }
        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
        // Episode has the form "SxE", and both parts are zero-padded here; for example, "1x3"
        // becomes "s01e03".
        res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));
        // pageSource is normally set by loadSeries; otherwise the series page is fetched here once
        // and kept.
        if (res.pageSource == null) {
            res.pageSource = Utils.get(res.mLink, null, null);
        }
        String result = res.pageSource;
        if (result.length() < 1000) {
            res = null;
        } else {

            // val is left unpadded, so "1x3" becomes "s1e3", matching the id format that
            // loadSeries parses.
            String val = "s" + Episode.split("x")[0] + "e" + Episode.split("x")[1];
            // The IMDB id comes from a script variable on the series page and is sent together
            // with val to the episode loader.
            String imdb = result.split("var IMDB = '")[1].split("'")[0];
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("val", val));
            nameValuePairs.add(new BasicNameValuePair("IMDB", imdb));
            // Headers are a flat list of alternating names and values: Host, then the site host,
            // then Referer, then the series link.
            List<String> headers = new ArrayList<>();
            headers.add("Host");
            headers.add("streamit.ws");
            headers.add("Referer");
            headers.add(res.mLink);
            result = Utils.get("http://streamit.ws/lade_episode.php", nameValuePairs, headers);
            String[] stream_links = result.split("<a href=\"");
            List<List<String>> hosterlinks = new ArrayList<List<String>>();
            List<String> hosterNames = new ArrayList<String>();
            HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
            for (int i = 1; i < stream_links.length; i++)

            {
                // A piece with no closing quote makes indexOf return -1, and substring then throws
                // out of this method.
                int hosterlink_end = stream_links[i].indexOf("\"");
                String hosterlink = stream_links[i].substring(0, hosterlink_end);

                hosterlink = StringUtils.trim(hosterlink);
                // Line breaks and "<" left inside the href are stripped before the mirror check
                // and the hoster lookup.
                hosterlink = hosterlink.replace("\n", "").replace("\r", "").replace("<", "");
                if (hosterlink.contains("mirror.php")) {
                    byte[] tmp = Base64.decode(hosterlink.split("m=")[1], Base64.DEFAULT);
                    hosterlink = new String(tmp, "UTF-8");

                }
                String hostername = KuiuSingleton.getHostername(hosterlink);
                // Lowercasing happens after getHostername, so the lookup sees the original casing
                // while the stored links are lowercase.
                hosterlink = StringUtils.lowerCase(hosterlink);
                if (hostername != null) {

                    if (hosterNames.contains(hostername)) {
                        int index = hosterNames.indexOf(hostername);
                        hosterlinks.get(index).add(hosterlink);
                    } else {
                        hosterNames.add(hostername);
                        hosterlinks.add(new ArrayList<String>());
                        hosterlinks.get(hosterlinks.size() - 1).add(hosterlink);

                    }
                }

            }
            for (int i = 0; i < hosterNames.size(); i++)

            {
                Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
            }
            res.mStream = Mirrors;
            res.mHoster = hosterNames;
        }
        return res;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        // Nothing is fetched here: the URL is only stripped of carriage returns and lowercased.
        return StringUtils.lowerCase(url.replace("\r", ""));
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // The list is fetched only while empty. moreCinema becomes true when the page lacks the
        // current-Next marker.
        if (cinemaList.size() == 0) {
            String result = Utils.get("https://streamit.ws/kino", null, null);
            cinemaList = loadlist(result);
            if (!result.contains("<a class='current'>Next</a>")) {
                moreCinema = true;
            } else {
                moreCinema = false;
            }
        }
        return cinemaList;
    }

    @Override
    public String getType(String source) {

        // Returns null for every source.
        return null;
    }

    /**
     * Each "divA" block yields one entry from its first href, its first title attribute and its
     * data-src attribute. The catch wraps the whole loop, so a block with a missing marker ends
     * parsing but keeps the entries already added.
     */
    private List<ResultListElement> loadlist(String result) {
        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        try {
            String list[] = result.split("<div id=\"divA\">");

            for (int i = 1; i < list.length; i++) {
                ResultListElement res = new ResultListElement();
                String link = "http://streamit.ws" + list[i].split("<a href=\"")[1].split("\"")[0];

                String title = list[i].split("title=\"")[1].split("\"")[0];

                String pic = list[i].split("data-src=\"")[1].split("\"")[0];
                if (!pic.contains("http://")) {
                    pic = "http://streamit.ws" + pic;
                }
                if (link.contains("serie")) {
                    res.mType = "Series";
                } else {
                    res.mType = "movie";
                }

                // A fixed image URL in the block appends "HD" to the type, giving "movieHD" or
                // "SeriesHD".
                if (list[i].contains("http://i49.tinypic.com/vrwr55.png")) {
                    res.mType += "HD";
                }
                res.mLink = link;
                res.mTitle = title;
                res.mPic = pic;
                res.mLanguage = "german";
                reslist.add(res);
            }
        } catch (Throwable e) {
        }
        return reslist;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {

        if (movieList.size() == 0) {
            String result = Utils.get("https://streamit.ws/film", null, null);
            movieList = loadlist(result);
            // moreMovies is set to true after the first page whatever that page contains.
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        if (seriesList.size() == 0) {
            String result = Utils.get("http://streamit.ws/serie", null, null);
            seriesList = loadlist(result);
            moreSeries = true;
        }

        return seriesList;
    }

    @Override
    public String getName() {

        return "StreamIt";
    }

    @Override
    public String getBaseUrl() {

        return "streamit.ws";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.streamit_logo;

    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {

        return R.drawable.streamit;
    }

    @Override
    public int getLogoBigRes() {

        return R.drawable.streamit_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        // The flag stays true only if it was already true and the page lacks the marker. Once it
        // is false, no loadMore call sets it true again.
        currentCinemaPageNumber++;
        String result = Utils.get("http://streamit.ws/kino?page=" + String.valueOf(currentCinemaPageNumber), null,
                null);
        if (!result.contains("<a class='current'>Next</a>") && moreCinema) {
            moreCinema = true;
        } else {
            moreCinema = false;
        }
        // Entries are appended to the cached list, and that same list instance is returned.
        cinemaList.addAll(loadlist(result));
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        currentPageNumber++;
        String result = Utils.get("http://streamit.ws/film?page=" + String.valueOf(currentPageNumber), null, null);
        if (!result.contains("<a class='current'>Next</a>") && moreMovies) {
            moreMovies = true;
        } else {
            moreMovies = false;
        }
        movieList.addAll(loadlist(result));
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
        currentSeriesPageNumber++;
        String result = Utils.get("http://streamit.ws/serie?page=" + String.valueOf(currentSeriesPageNumber), null,
                null);
        if (!result.contains("<a class='current'>Next</a>") && moreSeries) {
            moreSeries = true;
        } else {
            moreSeries = false;
        }
        seriesList.addAll(loadlist(result));
        return seriesList;
    }

    @Override
    public boolean hasMoreCinema() {

        // Returns false no matter what moreCinema holds.
        return false;
    }

    @Override
    public boolean hasMoreMovie() {

        return moreMovies;
    }

    @Override
    public boolean hasMoreSeries() {

        return moreSeries;
    }

    @Override
    public void resetCurrentPage() {
        // Only the movie and series counters are reset; the cinema counter and all cached lists
        // stay as they are.
        currentPageNumber = 1;
        currentSeriesPageNumber = 1;
    }

    @Override
    public List<ResultListElement> getMovieList() {
        return movieList;
    }

    @Override
    public List<ResultListElement> getCinemaList() {
        return cinemaList;
    }

    @Override
    public List<ResultListElement> getSeriesList() {
        return seriesList;
    }

    @Override
    public boolean hasCinema() {

        return true;
    }

    @Override
    public boolean hasMovie() {

        return true;
    }

    @Override
    public boolean hasSeries() {
        return true;
    }

    @Override
    public List<ResultListElement> getGenreList(int genreId) {
        // genreId is an index into the list built by getGenres; before that call the list is empty
        // and get throws.
        return genres.get(genreId).genreList;
    }

    @Override
    public List<Genre> getGenres() {
        // The list is built only once, and insertion order defines the genre ids: id 0 is the HD
        // list and the rest are category pages. Each Genre gets a first-page link and a prefix to
        // which a page number is appended.
        if (genres.size() == 0) {
            genres.add(new Genre(R.string.hd, "http://streamit.ws/filmhd", "http://streamit.ws/filmhd?page="));

            genres.add(new Genre(R.string.adventure, "http://streamit.ws/film?cat=2", "http://streamit.ws/film?cat=2&page="));
            genres.add(new Genre(R.string.action, "http://streamit.ws/film?cat=1", "http://streamit.ws/film?cat=1&page="));
            genres.add(new Genre(R.string.mystery, "http://streamit.ws/film?cat=17", "http://streamit.ws/film?cat=17&page="));
            genres.add(new Genre(R.string.drama, "http://streamit.ws/film?cat=8", "http://streamit.ws/film?cat=8&page="));
            genres.add(new Genre(R.string.familie, "http://streamit.ws/film?cat=9", "http://streamit.ws/film?cat=9&page="));
            genres.add(new Genre(R.string.fantasy, "http://streamit.ws/film?cat=10", "http://streamit.ws/film?cat=10&page="));
            genres.add(new Genre(R.string.horror, "http://streamit.ws/film?cat=14", "http://streamit.ws/film?cat=14&page="));
            genres.add(new Genre(R.string.komoedie, "http://streamit.ws/film?cat=5", "http://streamit.ws/film?cat=5&page="));
            genres.add(new Genre(R.string.krimi, "http://streamit.ws/film?cat=6", "http://streamit.ws/film?cat=6&page="));
            genres.add(new Genre(R.string.romantik, "http://streamit.ws/film?cat=20", "http://streamit.ws/film?cat=20&page="));
            genres.add(new Genre(R.string.scifi, "http://streamit.ws/film?cat=21", "http://streamit.ws/film?cat=21&page="));
            genres.add(new Genre(R.string.thriller, "http://streamit.ws/film?cat=24", "http://streamit.ws/film?cat=24&page="));

            genres.add(new Genre(R.string.animation, "http://streamit.ws/film?cat=3", "http://streamit.ws/film?cat=3&page="));
            genres.add(new Genre(R.string.western, "http://streamit.ws/film?cat=26", "http://streamit.ws/film?cat=26&page="));
            genres.add(new Genre(R.string.krieg, "http://streamit.ws/film?cat=25", "http://streamit.ws/film?cat=25&page="));
            genres.add(new Genre(R.string.sport, "http://streamit.ws/film?cat=22", "http://streamit.ws/film?cat=22&page="));
            genres.add(new Genre(R.string.docu, "http://streamit.ws/film?cat=7", "http://streamit.ws/film?cat=7&page="));

            genres.add(new Genre(R.string.history, "http://streamit.ws/film?cat=13", "http://streamit.ws/film?cat=13&page="));
        }
        return genres;
    }

    @Override
    public List<ResultListElement> loadGenreList(int genreId) throws IOException {
        // The first page is fetched only while this genre's list is empty, and moreGenre is set
        // from the same marker test as the cinema list.
        if (genres.get(genreId).genreList.size() == 0) {
            String result = Utils.get(genres.get(genreId).genreLink, null, null);
            genres.get(genreId).genreList.addAll(loadlist(result));
            if (!result.contains("<a class='current'>Next</a>")) {
                genres.get(genreId).moreGenre = true;
            } else {
                genres.get(genreId).moreGenre = false;
            }
        }
        return genres.get(genreId).genreList;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
        Genre curGenre = genres.get(genreId);
        curGenre.currentGenrePage++;

        // The page number is appended to the prefix with a trailing "/", so page 2 requests the
        // prefix plus "2/". Here the more-flag uses the "next page-numbers" marker instead.
        String result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/", null,
                null);
        if (result.contains("next page-numbers")) {
            curGenre.moreGenre = true;
        } else {
            curGenre.moreGenre = false;
        }
        curGenre.genreList.addAll(loadlist(result));
        return curGenre.genreList;
    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        return genres.get(genreId).moreGenre;
    }

    @Override
    public boolean hasGenres() {
        return true;
    }

    @Override
    public void resetCurrentGenrePage(int genreId) {
        // Only the page counter is reset and the entries stay, so the next loadMoreGenreList
        // requests page 2 again and appends it to the existing list.
        genres.get(genreId).currentGenrePage = 1;
    }

    @Override
    public int getListposition() {
        // The list position is only stored and returned here; nothing in this class reads it.
        return this.listposition;

    }

    @Override
    public void setListposition(int pos) {
        this.listposition = pos;


    }
}
