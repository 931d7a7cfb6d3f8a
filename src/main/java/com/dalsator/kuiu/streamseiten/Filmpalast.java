/*
 * Scrapes one German streaming site's HTML for the app's catalogue: search, home-page slider,
 * movie, series and genre lists, plus detail pages for movies and series episodes. Every page is
 * fetched as a string and cut apart with split, indexOf and fixed marker offsets, so a change in
 * the site's markup breaks parsing directly. List pages share loadList, and paged lists are cached
 * in fields that the loadMore methods append to and resetCurrentPage clears. A series is read in
 * two calls: loadSeries builds the season and episode tables and an episode-to-page map, and
 * loadSeriesEpisode then looks up that page and collects its hoster links.
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.KuiuSingleton;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Filmpalast implements StreamPageIF{

    /**
     * Page counters start at 1 because the first page comes from the unpaged list URL, and each
     * loadMore call increments its counter before fetching, so its first call asks for page 2.
     */
    int currentMoviePageNumber = 1;
    int currentSeriesPageNumber = 1;
    /**
     * Each flag becomes false when a fetched page lacks the next-page marker, and it is set back
     * to true whenever the first page is fetched again.
     */
    boolean moreMovies = true;
    boolean moreSeries = true;
    private List<ResultListElement> movieList = new ArrayList<>();
    private List<ResultListElement> cinemaList = new ArrayList<>();
    private List<ResultListElement> seriesList = new ArrayList<>();
    private List<Genre> genres = new ArrayList<Genre>();
    /**
     * Holds only what setListposition stores, for callers to read back; nothing else in this class
     * uses it.
     */
    private int listposition = 0;

    @Override
    public String getType(String source) {
        // A page counts as a series when its source contains the season navigation marker; any
        // other page is treated as a movie.
        String type;
        if (source.contains("staffel-nav"))
            type = "series";
        else
            type = "movie";
        return type;
    }

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        //special character are allowed in search
        String querystring = URLEncoder.encode(query,"UTF-8");
        // Results come back typed "unknown", because a search mixes movies and series and getType
        // can tell them apart only once a detail page is loaded.
        String source = Utils.getWithCharset("http://www.filmpalast.to/search/title/" + querystring, "UTF-8");
        return loadList(source, "unknown");
    }

    private List<ResultListElement> loadList(String source, String type) {
        // An empty list is returned when the page has no item marker, since split then yields a
        // single piece and the loop body never runs.
        List<ResultListElement> list = new ArrayList<>();
        //parsing
        String[] items = source.split("glowliste");

        // Index 0 holds the text before the first item marker, so parsing starts at 1; each later
        // piece is one item.
        for (int i = 1; i < items.length; i++){
            ResultListElement res = new ResultListElement();
            // Only the first href and first title attribute in each piece are used, so their order
            // within an item's markup matters; a piece missing either makes the [1] index throw.
            String link = items[i].split("href=\"")[1].split("\"")[0];
            String title = items[i].split("title=\"")[1].split("\"")[0];
            // The image src is searched only after the title attribute, which skips any src that
            // comes before it in the item, and is then made absolute with the site root.
            String pic = "http://www.filmpalast.to/" + items[i].split("title=\"")[1].split("src=\"")[1].split("\"")[0];
            res.mLink = link;
            res.mTitle = title.trim();
            res.mPic = pic;
            res.mType = type;
            res.mLanguage = "german";

            list.add(res);
        }
        return list;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {

        //normal http connection
        ResultListElement res = new ResultListElement();
        String source = Utils.getWithCharset(url, "UTF-8");
        int title_start;
        int title_end;
        int desc_start;
        int desc_end;
        int pic_start;
        int pic_end;
        int hoster_start;
        int hoster_end;
        String hoster;
        String pic;
        String desc;
        String title;

        //parsing
        title_start = source.indexOf("itemprop=\"name\">") + 16;
        title_end = source.indexOf("<", title_start);
        title = source.substring(title_start,title_end);

        // 23 is the length of the description marker; like the title, the text ends at the next
        // '<'.
        desc_start = source.indexOf("itemprop=\"description\">") + 23;
        desc_end = source.indexOf("<", desc_start);
        desc = source.substring(desc_start,desc_end);

        pic_start = source.indexOf("itemprop=\"image\"");
        // The first src after the image marker is used, and 5 skips the characters src=" to reach
        // the path.
        pic_start = source.indexOf("src", pic_start) + 5;
        pic_end = source.indexOf("\"", pic_start);
        pic = "http://www.filmpalast.to/" + source.substring(pic_start,pic_end);

        // getting info (title, pic, description, link)
        res.mPic = pic;
        res.mTitle = title.trim();
        res.mType = "movie";
        res.mContent = desc;
        res.mLanguage = "german";
        res.mLink = url;

        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
        hoster_start = 0;
        // Each stream-title marker yields one hoster link. The next search starts just past the
        // consumed href, which keeps the loop moving, and it ends when no marker is left.
        while (true) {
            List<String> mirrorlinks = new ArrayList<String>();
            hoster_start = source.indexOf("streamEpisodeTitle", hoster_start);
            if (hoster_start == -1)
                break;
            // 6 skips href=" so the substring is the bare link up to its closing quote.
            hoster_start = source.indexOf("href", hoster_start) + 6;
            hoster_end = source.indexOf("\"", hoster_start);
            hoster = source.substring(hoster_start, hoster_end);
            mirrorlinks.add(hoster);
            // Links whose hoster KuiuSingleton.getHostername does not recognise (returns null) are
            // dropped. A hoster that appears twice overwrites its map entry but is listed twice in
            // hosterNames.
            String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));
            if (hostername != null) {
                // Each map value is a one-element list holding that hoster's link.
                Mirrors.put(hostername, mirrorlinks);
                hosterNames.add(hostername);
            }
        }
        res.mStream = Mirrors;
        res.mHoster = hosterNames;


        return res;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        //normal http connection
        String source;
        int hoster_start;
        int hoster_end;
        int pic_start;
        int pic_end;
        String pic;
        String desc;
        int desc_start;
        int desc_end;
        String title;
        int title_start;
        int title_end;
        SeriesListElement res = new SeriesListElement();
        source = Utils.getWithCharset(url, "UTF-8");

        //parsing
        title_start = source.indexOf("itemprop=\"name\">") + 16;
        title_end = source.indexOf("<", title_start);
        title = source.substring(title_start,title_end);

        desc_start = source.indexOf("itemprop=\"description\">") + 23;
        desc_end = source.indexOf("<", desc_start);
        desc = source.substring(desc_start,desc_end);

        pic_start = source.indexOf("itemprop=\"image\"");
        pic_start = source.indexOf("src", pic_start) + 5;
        pic_end = source.indexOf("\"", pic_start);
        pic = "http://www.filmpalast.to/" + source.substring(pic_start,pic_end);

        // getting info
        res.mPic = pic;
        res.mTitle = title.trim();
        res.mType = "series";
        res.mContent = desc;
        res.mLanguage = "german";
        res.mLink = url;
        // init some stuff
        res.mEpisode = new HashMap<String, List<String>>();
        res.mSeason = new ArrayList<String>();
        res.mEpisodeLinks = new HashMap<String, String>();

        // scrapping episode names and links
        hoster_start = 0;
        hoster_end = 0;
        // Both markers must be present, since substring throws on -1; the rest of the method sees
        // only the stream list between them.
        int s_start = source.indexOf("grap-stream-list");
        int s_end = source.indexOf("detailComments", s_start);
        source = source.substring(s_start,s_end);
        // scrapping episode names (sTTeOO)
        // generating names (TTxOO)
        for (int i = 1; i < 30; i++){
            try {
                if (source.contains("s" + String.format("%02d", i) + "e")){
                    List<String> Episode = new ArrayList<String>();
                    for (int j = 1; j < 30; j++){
                        int episode_start = source.indexOf("-s" + String.format("%02d", i) + "e" + String.format("%02d", j));
                        if (episode_start != -1)
                            Episode.add(String.valueOf(i) + "x" + String.valueOf(j));
                    }
                    if (Episode.size() > 0){
                        // The season label is the localised season word plus the number, and the
                        // same string keys mEpisode, so mSeason and mEpisode stay in step.
                        res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " +  String.valueOf(i));
                        res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + String.valueOf(i), Episode);
                    }
                }
            } catch (Throwable t) {
                // Any error, for example a missing context or resource, stops probing further
                // seasons but keeps those found so far.
                t.printStackTrace();
                break;
            }
        }

        // scrapping episode links (sTTeOO)
        while (true) {
            hoster_start = source.indexOf("staffStreamsDetails", hoster_start);
            if (hoster_start == -1)
                break;
            // getting link
            hoster_start = source.indexOf("href", hoster_start) + 6;
            hoster_end = source.indexOf("\"", hoster_start);
            // The link normally runs to the closing quote. When the first dash after the link's
            // start sits within five characters of that quote, the link is cut at the dash
            // instead, so the six characters before the end are still the sTTeOO code.
            int hoster_end2 = source.indexOf("-", hoster_start);
            if (hoster_end - hoster_end2 <= 5) hoster_end = hoster_end2;
            String episodelink = source.substring(hoster_start, hoster_end);
            // The code is parsed into plain numbers: "s01e02" gives "01" and "02", Integer.valueOf
            // turns them into 1 and 2, and the key becomes "1x2", the same format
            // loadSeriesEpisode looks up.
            String seasonepisode = source.substring(hoster_end - 6, hoster_end);
            String season = String.valueOf(Integer.valueOf(seasonepisode.substring(1,3)));
            String episodenr = String.valueOf(Integer.valueOf(seasonepisode.substring(4,6)));
            res.mEpisodeLinks.put(season + "x" + episodenr, episodelink);
            // The next marker search restarts at the episode code, before the link's end.
            hoster_start = hoster_end - 6;
        }

        // setting season + episode number
        res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
        res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);

        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String episode) throws IOException {
        String source;
        int hoster_start;
        int hoster_end;
        String hoster;
        // scrapping links
        res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(episode.split("x")[1]));
        // The episode page comes from the map that loadSeries filled, so loadSeries must run first
        // on the same res and the label must use its unpadded key format.
        source = Utils.getWithCharset(res.mEpisodeLinks.get(episode), "UTF-8");
        List<String> hosterNames = new ArrayList<>();
        HashMap<String, List<String>> Mirrors = new HashMap<>();

        hoster_start = 0;
        // The same hoster scan as in loadMovie, now on the episode page, and the result replaces
        // the stream and hoster fields on res.
        while (true) {
            List<String> mirrorlinks = new ArrayList<String>();
            hoster_start = source.indexOf("streamEpisodeTitle", hoster_start);
            if (hoster_start == -1)
                break;
            hoster_start = source.indexOf("href", hoster_start) + 6;
            hoster_end = source.indexOf("\"", hoster_start);
            hoster = source.substring(hoster_start, hoster_end);
            mirrorlinks.add(hoster);
            String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));
            if (hostername != null) {
                Mirrors.put(hostername, mirrorlinks);
                hosterNames.add(hostername);
            }
        }
        res.mStream = Mirrors;
        res.mHoster = hosterNames;
        return res;
    }

    @Override
    public String loadStreamLink(String link) throws IOException {
        // Hoster links scraped from the detail pages are already final, so they are passed through
        // unchanged.
        return link;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        List<ResultListElement> reslist = new ArrayList<>();
        //normal http connection
        String result = Utils.getWithCharset("http://www.filmpalast.to/", "UTF-8");
        //parsing
        String[] items = result.split("<li class=\"slider-li\"");
        for (int i = 1; i < items.length; i++) {
            ResultListElement res = new ResultListElement();
            res.mTitle = items[i].split("title=\"")[1].split("\"")[0];
            res.mLink = items[i].split("href=\"")[1].split("\"")[0];
            // Unlike loadList, no slash is inserted between the site root and the src value.
            res.mPic = "http://www.filmpalast.to" + items[i].split("src=\"")[1].split("\"")[0];
            res.mLanguage = "german";
            // Every slider entry must carry the year label, or the [1] index throws.
            res.mYear = items[i].split("Jahr: <b>")[1].split("</b>")[0];
            res.mType = "movie";

            reslist.add(res);
        }

        return reslist;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        String result;
        // The first page is fetched only while the cached list is empty, so repeated calls return
        // the same list until resetCurrentPage replaces it.
        if (movieList.size() == 0) {
            //normal http connection
            result = Utils.getWithCharset("http://www.filmpalast.to/movies/new", "UTF-8");
            // Entries are typed "Movie" here, while loadMovie and the cinema list use "movie".
            movieList = loadList(result, "Movie");
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        String result;
        if (seriesList.size() == 0) {
            //normal http connection
            result = Utils.getWithCharset("http://www.filmpalast.to/serien/view", "UTF-8");
            seriesList = loadList(result, "Series");
            moreSeries = true;
        }
        return seriesList;
    }

    @Override
    public String getName() {
        return "Filmpalast.to";
    }

    @Override
    public String getBaseUrl() {
        return "filmpalast.to";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.filmpalast_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.filmpalast;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.filmpalast_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        String result;
        currentMoviePageNumber++;
        //normal http connection
        result = Utils.getWithCharset("http://www.filmpalast.to/movies/new/page/" + String.valueOf(currentMoviePageNumber) + "/", "UTF-8");
        // The next-page link (HTML-escaped as it appears in the source) decides whether another
        // page can be loaded.
        if (result.contains("vorw&auml;rts&nbsp;+"))
            moreMovies  = true;
        else
            moreMovies = false;

        // Items are appended to the cached list, and that same list object is returned.
        movieList.addAll(loadList(result, "Movie"));

        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws UnsupportedEncodingException, IOException {
        String result;
        currentSeriesPageNumber++;
        //normal http connection
        result = Utils.getWithCharset("http://www.filmpalast.to/serien/view/page/" + String.valueOf(currentSeriesPageNumber) + "/", "UTF-8");
        // The same next-page test as for movies.
        if (result.contains("vorw&auml;rts&nbsp;+"))
            moreSeries  = true;
        else
            moreSeries = false;

        seriesList.addAll(loadList(result, "Series"));

        return seriesList;
    }

    @Override
    public boolean hasMoreCinema() {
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
        // The cached lists go with the counters, so the next load fetches the first page again.
        currentMoviePageNumber = 1;
        currentSeriesPageNumber = 1;
        movieList = new ArrayList<>();
        seriesList = new ArrayList<>();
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
    public List<Genre> getGenres() {
        if (genres.size() == 0) {
            // Built once on first call; each genre's position in this list is the genreId that the
            // genre methods take, so this must run before them. The first URL loads page one, and
            // the second is the base that a page number and slash are appended to.
            genres.add(new Genre(R.string.adventure, "http://www.filmpalast.to/search/genre/Abenteuer", "http://www.filmpalast.to/search/genre/Abenteuer/"));
            genres.add(new Genre(R.string.action, "http://www.filmpalast.to/search/genre/Action", "http://www.filmpalast.to/search/genre/Action/"));
            genres.add(new Genre(R.string.biographie, "http://www.filmpalast.to/search/genre/Biographie", "http://www.filmpalast.to/search/genre/Biographie/"));
            genres.add(new Genre(R.string.drama, "http://www.filmpalast.to/search/genre/Drama", "http://www.filmpalast.to/search/genre/Drama/"));
            genres.add(new Genre(R.string.familie, "http://www.filmpalast.to/search/genre/Familie", "http://www.filmpalast.to/search/genre/Familie/"));
            genres.add(new Genre(R.string.fantasy, "http://www.filmpalast.to/search/genre/Fantasy", "http://www.filmpalast.to/search/genre/Fantasy/"));
            genres.add(new Genre(R.string.horror, "http://www.filmpalast.to/search/genre/Horror", "http://www.filmpalast.to/search/genre/Horror/"));
            genres.add(new Genre(R.string.komoedie, "http://www.filmpalast.to/search/genre/Comedy", "http://www.filmpalast.to/search/genre/Comedy/"));
            genres.add(new Genre(R.string.krimi, "http://www.filmpalast.to/search/genre/Crime", "http://www.filmpalast.to/search/genre/Crime/"));
            genres.add(new Genre(R.string.romantik, "http://www.filmpalast.to/search/genre/Romanze", "http://www.filmpalast.to/search/genre/Romanze/"));
            genres.add(new Genre(R.string.scifi, "http://www.filmpalast.to/search/genre/Sci-Fi", "http://www.filmpalast.to/search/genre/Sci-Fi/"));
            genres.add(new Genre(R.string.thriller, "http://www.filmpalast.to/search/genre/Thriller", "http://www.filmpalast.to/search/genre/Thriller/"));
            genres.add(new Genre(R.string.animation, "http://www.filmpalast.to/search/genre/Animation", "http://www.filmpalast.to/search/genre/Animation/"));
            genres.add(new Genre(R.string.western, "http://www.filmpalast.to/search/genre/Western", "http://www.filmpalast.to/search/genre/Western/"));
            genres.add(new Genre(R.string.krieg, "http://www.filmpalast.to/search/genre/Krieg", "http://www.filmpalast.to/search/genre/Krieg/"));
            genres.add(new Genre(R.string.sport, "http://www.filmpalast.to/search/genre/Sport", "http://www.filmpalast.to/search/genre/Sport/"));
        }
        return genres;
    }

    @Override
    public List<ResultListElement> loadGenreList(int genreId) throws IOException {
        // The first page is fetched only while the genre's list is empty, using Utils.get rather
        // than the UTF-8 fetch used elsewhere.
        if (genres.get(genreId).genreList.size() == 0){
            String result = Utils.get(genres.get(genreId).genreLink);
            genres.get(genreId).genreList.addAll(loadList(result, "Movie"));
            genres.get(genreId).moreGenre = true;
        }
        return genres.get(genreId).genreList;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
            Genre curGenre = genres.get(genreId);
            // The counter rises before the fetch, so from its reset value of 1 the first call
            // loads page 2, and its URL is the second genre URL followed by "2/".
            curGenre.currentGenrePage++;
            String result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/");

            if (result.contains("vorw&auml;rts&nbsp;+"))
                curGenre.moreGenre  = true;
            else
                curGenre.moreGenre = false;

            // New items are appended to the genre's cached list, which is what getGenreList
            // returns.
            curGenre.genreList.addAll(loadList(result, "Movie"));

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
    public List<ResultListElement> getGenreList(int genreId) {
        return genres.get(genreId).genreList;
    }

    @Override
    public void resetCurrentGenrePage(int genreId) {
        // Only the page counter is reset; the cached genreList stays, so loadGenreList will not
        // refetch while it is non-empty.
        genres.get(genreId).currentGenrePage = 1;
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
