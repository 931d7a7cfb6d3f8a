/*
 * Fetches catalogue lists, search results, titles and hoster links from a single streaming site
 * and turns them into the app's ResultListElement and SeriesListElement objects. The inner
 * Video4kAPI builds every HTTP request to one fixed endpoint. The outer class parses the replies:
 * list replies as JSON rows of HTML cells, item replies as a JSON array, and hoster replies by
 * plain string splitting. The cinema, movie and series lists are fetched once, then grown page by
 * page, so each one keeps its own page counter. Network failures yield empty strings, and parse
 * failures are caught, so most methods return empty or partly filled results instead of throwing.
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
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Video4k implements StreamPageIF {

    /**
     * Page counter for the movie list; loadMoreMovieList increments it before each request, and
     * resetCurrentPage sets it back to 1.
     */
    int currentPageNumber = 1;
    int currentCinemaPageNumber = 1;
    int currentSeriesPageNumber = 1;

    /**
     * These flags are what the hasMore* methods report; the load*List methods set them and the
     * loadMore* methods never change them.
     */
    boolean moreCinema=true;
    boolean moreMovies=true;
    boolean moreSeries=true;

    /**
     * Each list is replaced by the first load and then appended to by the matching loadMore*
     * method, so the getters return every page fetched so far.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    private List<Genre> genres = new ArrayList<>();

    /**
     * Shared request builder; every network call in this class goes through it.
     */
    Video4kAPI vid4kapi = new Video4kAPI();
    /**
     * Only stored and returned here, for the caller to keep a scroll position.
     */
    private int listposition=0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        // Stays empty if the request or the parsing fails, because every Throwable below is
        // swallowed.
        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        try{
            // An empty type and page 1 ask for the first 100 matches of the query across all
            // types.
            String source = vid4kapi.requestList("", 1, query);
            reslist = loadlist(source);
        } catch (Throwable t) {

        }
        return reslist;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        // The item id is the text after the host part of a link built by loadlist, e.g. a link
        // ending in ".to/123" gives id "123".
        String id = url.split(".to/")[1];
        String result = vid4kapi.requestItem(id);
        ResultListElement res = new ResultListElement();
        try {
            // The item reply is a JSON array whose entries are strings; only entries longer than
            // 10 characters are parsed as objects, and a later qualifying entry overwrites fields
            // set by an earlier one.
            JSONArray arr = new JSONArray(result);
            for (int i = 0; i < arr.length(); i++) {
                if (arr.getString(i).length() > 10) {
                    JSONObject mainObject = new JSONObject(arr.getString(i));
                    res.mLink = url;
                    // The cover value is given without a scheme, so "http:" is prepended to make
                    // an absolute URL when it starts with "//".
                    res.mPic = "http:"+mainObject.getString("cover");
                    res.mTitle = mainObject.getString("name");
                    // Type 0 or 1 means movie and 2 means series; any other value leaves mType
                    // unchanged.
                    switch (mainObject.getInt("type")) {
                        case 0:
                        case 1:
                            res.mType = "movie";
                            break;
                        case 2:
                            res.mType = "series";
                            break;
                    }
                    res.mContent = mainObject.getString("plot");
                    res.mImdb = mainObject.getString("rating");
                    // Language:
                    if (mainObject.getString("languages").contains("Deutsch")) {
                        // The language chosen here decides which hoster list requestHosters asks
                        // for: "german" maps to "de" and anything else to "en".
                        res.mLanguage = "german";
                    } else {
                        res.mLanguage = "english";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if the item parse failed, so hosters are still requested with whatever
        // language res holds.
        String hosterstring = vid4kapi.requestHosters(id, res.getLanguage());
        List<List<String>> hosterlinks = new ArrayList<>();
        List<String> hosterNames = new ArrayList<>();
        HashMap<String, List<String>> Mirrors = new HashMap<>();
        // Links are pulled out by splitting on the "URL":" key instead of parsing JSON; element 0
        // is the text before the first key, so the loop starts at 1, and an empty reply gives no
        // hosters.
        String[] stream_links = hosterstring.split("\"URL\":\"");
        for (int i = 1; i < stream_links.length; i++) {
            // A link ends at the next quote character, and unescapeJson then turns JSON escapes
            // such as \/ into plain characters.
            String hosterlink = stream_links[i].split("\"")[0];
            hosterlink = StringEscapeUtils.unescapeJson(hosterlink);
            String hostername = KuiuSingleton.getHostername(hosterlink);
            // Links whose hoster KuiuSingleton cannot name are dropped.
            if (hostername != null) {
                // hosterNames and hosterlinks are parallel lists with matching indexes, e.g. links
                // A (hoster X), B (Y), C (X) give names [X, Y] and links [[A, C], [B]].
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
        // The parallel lists become a name-to-links map, while mHoster keeps the names in the
        // order they first appeared, which the HashMap does not keep.
        for (int i = 0; i < hosterNames.size(); i++) {
            Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
        }
        res.mStream = Mirrors;
        res.mHoster = hosterNames;

        return res;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        SeriesListElement res = new SeriesListElement();
        String id = url.split(".to/")[1];
        String result = vid4kapi.requestItem(id);
        try {
            JSONObject mainObject;
            JSONArray arr = new JSONArray(result);
            JSONObject seasons = null;
            for (int i = 0; i < arr.length(); i++) {
                // Same entry filter and metadata parsing as loadMovie, plus the "seasons" object;
                // if no entry qualifies, seasons stays null.
                if (arr.getString(i).length() > 10) {
                    mainObject = new JSONObject(arr.getString(i));
                    res.mLink = url;
                    res.mPic = "http:"+mainObject.getString("cover");
                    res.mTitle = mainObject.getString("name");
                    switch (mainObject.getInt("type")) {
                        case 0:
                        case 1:
                            res.mType = "movie";
                            break;
                        case 2:
                            res.mType = "series";
                            break;
                    }
                    res.mContent = mainObject.getString("plot");
                    if (mainObject.getString("languages").contains("Deutsch")) {
                        res.mLanguage = "german";
                    } else {
                        res.mLanguage = "english";
                    }
                    // Each key of "seasons" is a season label, and each value is a JSON array of
                    // episode values for it.
                    seasons = mainObject.getJSONObject("seasons");
                }
            }
            // Indexes start at the first season in mSeason and its first episode; the current
            // season and episode below are read from that position.
            res.mCurrentSeasonIndex = 0;
            res.mCurrentEpisodeIndex = 0;
            res.mEpisode = new HashMap<>();
            res.mSeason = new ArrayList<>();
            // If no entry qualified, seasons is still null. The exception thrown here is caught
            // below, and res is returned with only the fields set so far.
            Iterator<String> iterator = seasons.keys();
            while (iterator.hasNext()) {
                // Episodes are stored as "season x episode" strings, e.g. key "2" with value "7"
                // gives "2x7", which loadSeriesEpisode later splits on "x".
                List<String> Episode = new ArrayList<>();
                String staffelnr = iterator.next();
                JSONArray folgenr = seasons.getJSONArray(staffelnr);
                for (int j = 0; j < folgenr.length(); j++) {
                    Episode.add(staffelnr+"x"+folgenr.getString(j));
                }
                // Inserting at index 0 reverses the key order, so the last key iterated ends up
                // first in mSeason and is the one selected by index 0.
                res.mSeason.add(0, KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + staffelnr);
                res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + staffelnr, Episode);
            }
            // For a first stored episode "3x1" this gives season 3 and episode 1; with no seasons,
            // the get on mSeason throws and is caught, leaving both unset.
            res.mCurrentSeason =  Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
            res.mCurrentEpisode =  Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
        // Episode "2x5" is formatted as "s02e05"; a string without an "x" or with non-numeric
        // parts throws out of this method.
        res.currentEpisode = "s"+String.format("%02d", Integer.valueOf(Episode.split("x")[0]))+"e"+String.format("%02d", Integer.valueOf(Episode.split("x")[1]));
        String id = res.mLink.split(".to/")[1];
        // The season and episode parts go to the server as the raw strings, without the zero
        // padding used above; the hoster parsing that follows is the same as in loadMovie.
        String hosterstring = vid4kapi.requestEpisodeHosters(id,res.mLanguage, Episode.split("x")[0], Episode.split("x")[1]);
        List<List<String>> hosterlinks = new ArrayList<>();
        List<String> hosterNames = new ArrayList<>();
        HashMap<String, List<String>> Mirrors = new HashMap<>();
        String[] stream_links = hosterstring.split("\"URL\":\"");
        for (int i = 1; i < stream_links.length; i++) {
            String hosterlink = stream_links[i].split("\"")[0];
            hosterlink = StringEscapeUtils.unescapeJson(hosterlink);
            String hostername = KuiuSingleton.getHostername(hosterlink);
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
        for (int i = 0; i < hosterNames.size(); i++) {
            Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
        }
        res.mStream = Mirrors;
        res.mHoster = hosterNames;
        return res;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        // Hoster links are already direct stream links here, so no further resolving is done.
        return url;
    }

    @Override
    public String getType(String source) {
        return null;
    }

    @Override
    public String getName() {
        return "Video4k";
    }

    @Override
    public String getBaseUrl() {
        return "video4k.to";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.video4k_logo;
    }

    @Override
    public int getLanguageRes() {
        // This source is always reported as German, whatever language each title resolves to.
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.video4k;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.video4k_logo;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    // Parses the "aaData" rows of a list response; each cell holds an HTML fragment
    private List<ResultListElement> loadlist(String result) {
        // Rows parsed before an error are kept, since the catch is outside the row loop, and a
        // reply that is not JSON gives an empty list.
        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        try {
            JSONObject mainObject = new JSONObject(result);
            JSONArray list = mainObject.getJSONArray("aaData");
            for (int i = 0; i < list.length(); i++) {
                ResultListElement res = new ResultListElement();
                JSONArray itemarr = list.getJSONArray(i);
                for (int j = 0; j < itemarr.length(); j++) {
                    String arrstring = itemarr.getString(j);
                    // The type is the image file name between "images/" and ".png", e.g.
                    // ".../images/movie.png" gives "movie".
                    if (arrstring.contains("class=\"type\"")) {
                        res.mType = arrstring.split("images/")[1].split(".png")[0];
                    } else if (arrstring.contains("rel=\"#tt")) {
                        // The link is the base host plus the characters after rel="#tt up to the
                        // next quote, so the "tt" itself is not kept; loadMovie and loadSeries
                        // later cut the id back out of this link.
                        res.mLink = "video4k.to/"+arrstring.split("rel=\"#tt")[1].split("\"")[0];
                        // The title is the text between the first "\">" in the cell and the
                        // following </span>.
                        res.mTitle = arrstring.split("\">")[1].split("</span>")[0];
                    } else if (arrstring.contains("flags/de.png")) {
                        // The German flag counts as active only when it is drawn fully opaque;
                        // rows without a flag cell leave mLanguage unset.
                        if (arrstring.contains("de.png\" style=\"opacity: 1;\"")) {
                            res.mLanguage = "german";
                        } else {
                            res.mLanguage = "english";
                        }
                    }
                }
                // Each row is added even if none of its cells matched, so an element may have no
                // fields set.
                reslist.add(res);
            }
        } catch (Throwable t) {

        }
        return reslist;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // Fetches page 1 only while the list is empty; later calls return the cached list until
        // loadMoreCinemaList grows it.
        if(cinemaList.size() ==0) {
            String result = vid4kapi.requestList("cinema", 1, "");
            cinemaList = loadlist(result);
            currentCinemaPageNumber = 1;
            // Unlike movies and series, the cinema list reports no further pages after the first
            // load.
            moreCinema = false;
        }
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMovieList()throws IOException{
        if(movieList.size() ==0) {
            String result = vid4kapi.requestList("movies", 1, "");
            movieList = loadlist(result);
            currentPageNumber = 1;
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList()  throws IOException{
        if(seriesList.size() ==0) {
            String result = vid4kapi.requestList("series", 1, "");
            seriesList = loadlist(result);
            currentSeriesPageNumber = 1;
            moreSeries = true;
        }
        return seriesList;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        // The counter is incremented before the request, so the first call after loading fetches
        // page 2.
        currentCinemaPageNumber++;
        String result = vid4kapi.requestList("cinema", currentCinemaPageNumber, "");
        cinemaList.addAll(loadlist(result));
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException{
        currentPageNumber++;
        String result = vid4kapi.requestList("movies", currentPageNumber, "");
        movieList.addAll(loadlist(result));
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList()  throws IOException{
        currentSeriesPageNumber++;
        String result = vid4kapi.requestList("series", currentSeriesPageNumber, "");
        seriesList.addAll(loadlist(result));
        return seriesList;
    }


    @Override
    public boolean hasMoreCinema() {
        return moreCinema;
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
        // Only the movie and series counters are reset; the cinema counter keeps its value.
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
        // Indexes into the list filled by getGenres, so getGenres must be called first or this
        // throws IndexOutOfBoundsException.
        return genres.get(genreId).genreList;
    }

    @Override
    public List<Genre> getGenres() {
        // Filled once on first call; each Genre holds a first-page link and a prefix that
        // loadMoreGenreList completes with a page number.
        if(genres.size() == 0) {
            genres.add(new Genre(R.string.hd, "http://www.szene-streams.com/publ/hd/13-1", "http://www.szene-streams.com/publ/hd/13-"));
            genres.add(new Genre(R.string.adventure, "http://www.szene-streams.com/publ/abenteuer/3-1", "http://www.szene-streams.com/publ/abenteuer/3-"));
            genres.add(new Genre(R.string.action, "http://www.szene-streams.com/publ/action/2-1", "http://www.szene-streams.com/publ/action/2-"));
            genres.add(new Genre(R.string.mystery, "http://www.szene-streams.com/publ/mystery/19-1", "http://www.szene-streams.com/publ/mystery/19-"));
            genres.add(new Genre(R.string.drama, "http://www.szene-streams.com/publ/drama_romantik/8-1", "http://www.szene-streams.com/publ/drama_romantik/8-"));
            genres.add(new Genre(R.string.familie, "http://www.szene-streams.com/publ/familie/11-1", "http://www.szene-streams.com/publ/familie/11-"));
            genres.add(new Genre(R.string.fantasy, "http://www.szene-streams.com/publ/scifi_fantasy/22-1", "http://www.szene-streams.com/publ/scifi_fantasy/22-"));
            genres.add(new Genre(R.string.horror, "http://www.szene-streams.com/publ/horror/14-1", "http://www.szene-streams.com/publ/horror/14-"));
            genres.add(new Genre(R.string.komoedie, "http://www.szene-streams.com/publ/komodie/16-1", "http://www.szene-streams.com/publ/komodie/16-"));
            genres.add(new Genre(R.string.krimi, "http://www.szene-streams.com/publ/thriller_crime/23-1", "http://www.szene-streams.com/publ/thriller_crime/23-"));
            genres.add(new Genre(R.string.romantik, "http://www.szene-streams.com/publ/drama_romantik/8-1", "http://www.szene-streams.com/publ/drama_romantik/8-"));
            genres.add(new Genre(R.string.scifi, "http://www.szene-streams.com/publ/scifi_fantasy/22-1", "http://www.szene-streams.com/publ/scifi_fantasy/22-"));
            genres.add(new Genre(R.string.thriller, "http://www.szene-streams.com/publ/thriller_crime/23-1", "http://www.szene-streams.com/publ/thriller_crime/23-"));
            genres.add(new Genre(R.string.animation, "http://www.szene-streams.com/publ/zeichentrick_animation/24-1", "http://www.szene-streams.com/publ/zeichentrick_animation/24-"));
            genres.add(new Genre(R.string.western, "http://www.szene-streams.com/publ/western/25-1", "http://www.szene-streams.com/publ/western/25-"));
            genres.add(new Genre(R.string.krieg, "http://www.szene-streams.com/publ/krieg/17-1", "http://www.szene-streams.com/publ/krieg/17-"));
            genres.add(new Genre(R.string.docu, "http://www.szene-streams.com/publ/dokus_shows/9-1", "http://www.szene-streams.com/publ/dokus_shows/9-"));
            genres.add(new Genre(R.string.history, "http://www.szene-streams.com/publ/geschichte/12-1", "http://www.szene-streams.com/publ/geschichte/12-"));
        }
        return genres;
    }

    @Override
    public List<ResultListElement> loadGenreList(int genreId)  throws IOException{
        // Fetches the genre's first page only while its list is empty, using a plain get without
        // the request headers.
        if(genres.get(genreId).genreList.size() == 0) {
            String result = Utils.get(genres.get(genreId).genreLink);
            genres.get(genreId).genreList.addAll(loadlist(result));
            // The page counts as having more results when it contains the raquo span, which is
            // what hasMoreGenre then reports.
            if (result.contains("<span>&raquo;</span>"))
                genres.get(genreId).moreGenre = true;
            else
                genres.get(genreId).moreGenre = false;

        }
        return genres.get(genreId).genreList;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId)  throws IOException{
        Genre curGenre = genres.get(genreId);
        // The page counter is incremented first, so the first call fetches page 2, built as the
        // genre's prefix plus "2/".
        curGenre.currentGenrePage++;
        String result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/");
        if (result.contains("<span>&raquo;</span>"))
            curGenre.moreGenre =true;
        else
            curGenre.moreGenre =false;
        curGenre.genreList.addAll(loadlist(result));
        return curGenre.genreList;
    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        return genres.get(genreId).moreGenre;
    }

    @Override
    public boolean hasGenres() {
        // Reports that this source has no genres, even though the genre methods above are
        // implemented.
        return false;
    }

    @Override
    public void resetCurrentGenrePage(int genreId) {
        genres.get(genreId).currentGenrePage = 1;
    }

    @Override
    public int getListposition() {
        return listposition;
    }

    @Override
    public void setListposition(int position) {
        listposition = position;
    }

    protected class Video4kAPI {
        /**
         * Every request method sends its name-value pairs to this one endpoint and returns the
         * reply body, or "" if an IOException occurs.
         */
        String post_url = "http://video4k.to/request"; 
                
        /**
         * The header list is flat, alternating name and value, so Host, Origin and Referer are
         * each followed by their value.
         */
        private List<String> getHeaders() {
            List<String> header = new ArrayList<String>();
            header.add("Host");
            header.add("video4k.to");
            header.add("Origin");
            header.add("http://video4k.to");
            header.add("Referer");
            header.add("http://video4k.to/");
            return header;
        }
        
        /**
         * Sends only the id under "mID"; loadMovie and loadSeries parse the reply as a JSON array.
         */
        public String requestItem(String id) {
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            data.add(new BasicNameValuePair("mID", id));
            String source = "";
            try {
                source = Utils.get(post_url, data, getHeaders());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return source;
        }

        public String requestHosters(String id, String lang) {
            // Any language other than "german" falls back to "en"; a null language would throw
            // here.
            String s = lang.equals("german") ? "de" : "en";
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            data.add(new BasicNameValuePair("mID", id));
            data.add(new BasicNameValuePair("raw", "true"));
            data.add(new BasicNameValuePair("language", s));
            String source = "";
            try {
                source = Utils.get(post_url, data, getHeaders());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return source;
        }

        public String requestEpisodeHosters(String id, String lang,  String season, String episode) {
            String s = lang.equals("german") ? "de" : "en";
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            data.add(new BasicNameValuePair("mID", id));
            data.add(new BasicNameValuePair("raw", "true"));
            data.add(new BasicNameValuePair("language", s));
            data.add(new BasicNameValuePair("season", season));
            data.add(new BasicNameValuePair("episode", episode));
            String source = "";
            try {
                source = Utils.get(post_url, data, getHeaders());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return source;
        }

        public String requestList(String type, int page, String search) {
            List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
            data.add(new BasicNameValuePair("sEcho", "1"));
            data.add(new BasicNameValuePair("iColumns", "5"));
            data.add(new BasicNameValuePair("sColumns", ""));
            // Pages are 100 rows long, so the start offset is page times 100 minus 100, e.g. page
            // 1 gives 0 and page 3 gives 200.
            data.add(new BasicNameValuePair("iDisplayStart", String.valueOf(page * 100 - 100)));
            data.add(new BasicNameValuePair("iDisplayLength", "100"));
            data.add(new BasicNameValuePair("mDataProp_0", "0"));
            data.add(new BasicNameValuePair("mDataProp_1", "1"));
            data.add(new BasicNameValuePair("mDataProp_2", "2"));
            data.add(new BasicNameValuePair("mDataProp_3", "3"));
            data.add(new BasicNameValuePair("mDataProp_4", "4"));
            // Carries the search text; the load*List methods pass "" here and search passes its
            // query.
            data.add(new BasicNameValuePair("sSearch", search));
            data.add(new BasicNameValuePair("bRegex", "false"));
            data.add(new BasicNameValuePair("sSearch_0", ""));
            data.add(new BasicNameValuePair("bRegex_0", "false"));
            data.add(new BasicNameValuePair("bSearchable_0", "true"));
            data.add(new BasicNameValuePair("sSearch_1", ""));
            data.add(new BasicNameValuePair("bRegex_1", "false"));
            data.add(new BasicNameValuePair("bSearchable_1", "true"));
            data.add(new BasicNameValuePair("sSearch_2", ""));
            data.add(new BasicNameValuePair("bRegex_2", "false"));
            data.add(new BasicNameValuePair("bSearchable_2", "true"));
            data.add(new BasicNameValuePair("sSearch_3", ""));
            data.add(new BasicNameValuePair("bRegex_3", "false"));
            data.add(new BasicNameValuePair("bSearchable_3", "true"));
            data.add(new BasicNameValuePair("sSearch_4", ""));
            data.add(new BasicNameValuePair("bRegex_4", "false"));
            data.add(new BasicNameValuePair("bSearchable_4", "true"));
            data.add(new BasicNameValuePair("iSortCol_0", "0"));
            data.add(new BasicNameValuePair("sSortDir_0", "asc"));
            data.add(new BasicNameValuePair("iSortingCols", "1"));
            data.add(new BasicNameValuePair("bSortable_0", "false"));
            data.add(new BasicNameValuePair("bSortable_1", "true"));
            data.add(new BasicNameValuePair("bSortable_2", "false"));
            data.add(new BasicNameValuePair("bSortable_3", "false"));
            data.add(new BasicNameValuePair("bSortable_4", "true"));
            // Selects the catalogue: "cinema", "movies" or "series" from the list methods, or ""
            // for a search across all types.
            data.add(new BasicNameValuePair("type", type));
            data.add(new BasicNameValuePair("filter", ""));
            String source = "";
            try {
                source = Utils.get(post_url, data, getHeaders());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return source;
        }
    }

}
