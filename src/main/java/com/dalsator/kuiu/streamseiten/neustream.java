/*
 * Adapts the neu-stream.com site to StreamPageIF with search, cinema and movie lists, paged genre
 * lists, and movie and series detail pages. Search and loadlist turn listing HTML into
 * ResultListElements; cinema and movie lists are cached in fields, while each Genre from getGenres
 * holds its own list, page counter and more-pages flag. loadMovie, or loadSeries followed by
 * loadSeriesEpisode, scrape detail pages and group stream links by the hoster name KuiuSingleton
 * reports. getGenres must run before the genre methods, because they index into the list it fills.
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class neustream implements StreamPageIF {

    /**
     * Page counters that resetCurrentPage sets back to 1.
     */
    int currentPageNumber=1;
    int currentSeriesPageNumber=1;

    boolean moreMovies=true;
    boolean moreSeries=true;

    /**
     * Caches filled by loadMovieList and loadCinemaList; getMovieList and getCinemaList return
     * them as they stand, so they stay empty until the matching load call has parsed entries.
     */
    private List<ResultListElement> movieList = new ArrayList<>();
    private List<ResultListElement> cinemaList = new ArrayList<>();
    private List<ResultListElement> seriesList = new ArrayList<>();
    /**
     * Filled once by getGenres; every genreId parameter is an index into this list, in the order
     * getGenres adds the genres.
     */
    private List<Genre> genres = new ArrayList<>();
    /**
     * Scroll position kept only for the caller through getListposition and setListposition.
     */
    private int listposition = 0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {

        List<ResultListElement> reslist = new ArrayList<>();
        // Any failure, including the fetch, ends the loop silently, so the hits parsed before it
        // are returned and no exception reaches the caller.
        try {
            // The query is URL-encoded as UTF-8 so spaces and umlauts survive in the q parameter.
            String result = Utils.get("http://neu-stream.com/search/?q=" + URLEncoder.encode(query, "UTF-8"));

            // Each hit starts with a fixed centred div followed by an anchor, so after splitting
            // on that marker every part after index 0 begins with one hit's link.
            String[] list = result.split("<div align=\"center\" style=\"padding:3px 0;\"><a href=\"");
            for (int i = 1; i < list.length; i++) {
                ResultListElement res = new ResultListElement();

                String link = list[i].split("\"")[0];
                // The title is the anchor text right after this link's closing quote and bracket;
                // bold tags around matched words are stripped.
                String title = list[i].split(link + "\">")[1].split("</a>")[0].replace("<b>", "").replace("</b>", "");
                String pic = list[i].split("src=\"")[1].split("\"")[0];
                res.mType = "movie";
                res.mLink = link;
                res.mTitle = title;
                res.mPic = pic;
                // The site is German-only, so every hit gets the same language.
                res.mLanguage = "german";

                reslist.add(res);

            }

        }catch (Throwable e) {

        }

        return  reslist;

    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        res.mLink = url;
        String title = "";
        String desc = "";
        String pic = "";



        // The fetch sits outside the try, so a network IOException propagates to the caller.
        String result = Utils.get(url);

        try {
            // Pages shorter than 1000 characters are treated as failed loads and give null.
            if (result.length() < 1000) {
                return null;
            }

            // Fields are assigned in order, so a missing marker leaves that field and the later
            // ones as empty strings; the catch keeps the element and stream links are still
            // collected.
            desc = result.split("<div style=\"text-align:jastify;\">")[1].split("</div>")[0];
            title = result.split("<div class=\"eTitle\" style=\"padding-bottom:3px;\">")[1].split("</div")[0];
            // Splitting removes the _sf/ prefix, so it is put back in front of the path taken up
            // to the next single quote.
            pic = "http://neu-stream.com/_sf/" + result.split("http://neu-stream.com/_sf/")[1].split("'")[0];

        }catch (Throwable e) {

        }

        res.mContent=desc;
        res.mTitle=title;
        res.mPic = pic;
        res.mLanguage="german";
        res.mType = "movie";

        List<List<String>> hosterlinks = new ArrayList<List<String>>();
        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

        // Each '<a href="' opens a candidate link; the text up to the next double quote is the
        // URL, trimmed of surrounding whitespace.
        String stream_links[] = result.split("<a href=\"");




        for(int i = 1; i < stream_links.length; i++) {

            int hosterlink_end = stream_links[i].indexOf("\"");

            String hosterlink =  stream_links[i].substring(0, hosterlink_end);
            hosterlink = StringUtils.trim(hosterlink);

            String hostername = KuiuSingleton.getHostername(hosterlink);

            // hosterNames and hosterlinks are parallel lists: links of one hoster collect at that
            // hoster's index in first-seen order, and only links for which getHostername returns a
            // name are kept.
            if(hostername != null) {
                if(hosterNames.contains(hostername)) {

                    int index = hosterNames.indexOf(hostername);
                    hosterlinks.get(index).add(hosterlink);

                } else {
                    hosterNames.add(hostername);
                    hosterlinks.add(new ArrayList<String>() );

                    hosterlinks.get(hosterlinks.size()-1).add(hosterlink);
                }
            }
        }


        // The map is filled from the parallel lists; mHoster keeps the first-seen hoster order
        // that the HashMap does not.
        for ( int i = 0 ; i < hosterNames.size() ; i++ ) {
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
        String content = "";
        String title = "";
        String desc = "";
        String pic = "";
        int pic_start = 0;
        int pic_end = 0;

        int title_start = 0;
        int title_end = 0;

        int desc_start = 0;
        int desc_end = 0;

        int content_start = 0;
        int content_end = 0;

        // Fetched outside any try, so an IOException reaches the caller, and a page under 1000
        // characters yields null.
        String result = Utils.get(url);

        if (result.length() < 1000) {
            res = null;
        } else {

            // The raw page is kept on the result so loadSeriesEpisode can cut episode links from
            // it without fetching again.
            res.pageSource = result;

            // Title, description and cover are cut from the block running from the id="content"
            // marker to the page's last </table>.
            content_start = result.indexOf("id=\"content\"");
            content_end = result.lastIndexOf("</table>");

            content = result.substring(content_start, content_end);
            // The title is the text between the first '>' after the first 'title' in the block and
            // the next '<'.
            title_start = content.indexOf("title");
            title_start = content.indexOf(">", title_start)+1;
            title_end = content.indexOf("<", title_start);


            title = content.substring(title_start, title_end);
            // Umlaute decodieren
            title =  StringEscapeUtils.unescapeHtml4(title);
            // Adding 8, the length of '</table>', starts the description just after the block's
            // last table; it runs to the next </div> and is trimmed and unescaped.
            desc_start = content.lastIndexOf("</table>") + 8;
            desc_end = content.indexOf("</div>", desc_start);

            desc = content.substring(desc_start, desc_end);
            desc = StringEscapeUtils.unescapeHtml4(StringUtils.trim(desc));


            pic_start = content.lastIndexOf("class=\"cover\"");
            // Adding 5 steps over 'src="' to the first URL character after the last cover class.
            pic_start = content.indexOf("src", pic_start)+5;
            pic_end = content.indexOf("\"", pic_start);
            pic =  content.substring(pic_start, pic_end);

            if(pic.substring(0,1).equals("/")) {
                pic = "http://streamit.ws" + pic;
            }
            if(!pic.contains("streamit.ws") && !pic.contains("http")){
                pic = "http://streamit.ws/"+pic;
            }


            res.mContent = desc;
            res.mTitle=title;
            res.mPic = pic;
            res.mLanguage = "german";

            // The type follows the link: a URL containing 'Serie' marks a series, any other a
            // movie.
            if(res.mLink.contains("Serie")) {
                res.mType = "Serie";
            }else {
                res.mType = "movie";
            }

            res.mCurrentSeasonIndex=0;
            res.mCurrentEpisodeIndex=0;
            res.mEpisode = new HashMap<>();
            res.mSeason = new ArrayList<>();

            // Seasons 1 to 49 and episodes 1 to 29 are probed by searching for id="sN" and
            // id="sNeM" anchors; finding id="s2e1" and id="s2e3" lists season 2 with episodes
            // ['2x1', '2x3'].
            for(int i = 1 ; i < 50 ; i++) {
                List<String> Episode = new ArrayList<>();
                int staffel_start = result.indexOf("id=\"s"+String.valueOf(i));
                if (staffel_start == -1){
                    continue;
                }
                for(int j = 1 ; j < 30 ; j++) {
                    int episode_start = result.indexOf("id=\"s"+String.valueOf(i)+"e"+String.valueOf(j));
                    if(episode_start != -1) {
                        Episode.add(String.valueOf(i)+"x"+String.valueOf(j));
                    }

                }
                // Seasons are keyed by the localized staffel string plus the number, and mSeason
                // holds the same keys in ascending order so a season index maps to its episode
                // list.
                res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+String.valueOf(i));
                res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+String.valueOf(i), Episode);
            }

            // The current season and episode come from the first episode of the first listed
            // season: '2x1' splits on x into 2 and 1.
            res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
            res.mCurrentEpisode= Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);

        }
        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {

        // Episode '3x7' is stored as 's03e07', each number zero-padded to two digits.
        res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));
        String content = "";

        // Reuses the page kept by loadSeries; only when none is stored is the series page fetched,
        // and that fetch may throw IOException.
        if(res.pageSource == null) {
            res.pageSource = Utils.get(res.mLink);
        }

        content = res.pageSource;

        if (content.length() < 1000) {
            res = null;
        } else {


            int streams_start = 0;
            int streams_end = 0;


            // Stream Links auslesen
            streams_start = content.indexOf("id=\"s"+Episode.split("x")[0]+"e"+Episode.split("x")[1]);
            // The episode's links lie between its id="sNeM" anchor, built from the unpadded
            // numbers in Episode, and the next '<br><br>'.
            streams_end = content.indexOf("<br><br>", streams_start);

            String stream_links[] = content.substring(streams_start, streams_end).split("<a href=\"");

            List<List<String>> hosterlinks = new ArrayList<List<String>>();
            List<String> hosterNames = new ArrayList<String>();
            HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();


            for(int i = 1; i < stream_links.length; i++) {

                int hosterlink_end = stream_links[i].indexOf("\"");

                String hosterlink =  stream_links[i].substring(0, hosterlink_end);
                hosterlink = StringUtils.trim(hosterlink);
                // Besides trimming, embedded CR and LF characters and any '<' are removed so only
                // the link characters reach getHostername.
                hosterlink = hosterlink.replace("\n", "").replace("\r", "").replace("<", "");

                String hostername = KuiuSingleton.getHostername(hosterlink);

                // Same grouping as in loadMovie: unrecognised links are skipped, and links of one
                // hoster collect at its index.
                if(hostername != null) {
                    if(hosterNames.contains(hostername)) {

                        int index = hosterNames.indexOf(hostername);

                        hosterlinks.get(index).add(hosterlink);

                    } else {
                        hosterNames.add(hostername);
                        hosterlinks.add(new ArrayList<String>() );

                        hosterlinks.get(hosterlinks.size()-1).add(hosterlink);
                    }
                }
            }

            // The map is filled from the parallel lists; mHoster keeps the first-seen order.
            for ( int i = 0 ; i < hosterNames.size() ; i++ ) {
                Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
            }

            res.mStream = Mirrors;
            res.mHoster = hosterNames;
        }
        return res;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        return url;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // Returns the cache when it holds entries; otherwise the fixed listing URL is fetched,
        // which may throw IOException.
        if ( cinemaList.size()>0) {
            return cinemaList;
        }

        String result = Utils.get("http://neu-stream.com/stuff/online_film/23");

        // An empty parse leaves the cache empty, so the next call fetches again.
        cinemaList = loadlist(result);
        return cinemaList;
    }


    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        // Always returns null: the cinema list is not paged here.
        return null;
    }



    @Override
    public String getName() {
        return "neu-stream.com";
    }

    @Override
    public String getBaseUrl() {
        return "neu-stream.com";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.neustream_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.neustream;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.neustream_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }


    /**
     * Each listing entry follows an entryID marker; the link is the part's first href, the title
     * the anchor text right after that link with bold tags removed, and the picture the first src.
     * A failure stops parsing and returns the entries gathered so far.
     */
    private List<ResultListElement> loadlist(String result) {

        List<ResultListElement> reslist = new ArrayList<>();
        try {

            String[] list = result.split("entryID");

            for (int i = 1; i < list.length; i++) {
                ResultListElement res = new ResultListElement();

                String link = list[i].split("href=\"")[1].split("\"")[0];
                String title = list[i].split(link + "\">")[1].split("</a>")[0].replace("<b>", "").replace("</b>", "");
                String pic = list[i].split("src=\"")[1].split("\"")[0];
                res.mType = "movie";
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
        // Fetches only while the cache is empty; later calls return the cached list.
        if ( movieList.size()==0) {
            String result = Utils.get("http://neu-stream.com/stuff/");

            movieList = loadlist(result);

            moreMovies = true;

        }
        return movieList;
    }



    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        return null;
    }

    @Override
    public boolean hasMoreCinema() {
        return false;
    }

    @Override
    public boolean hasMoreMovie() {
        return false;
    }

    @Override
    public boolean hasMoreSeries() {
        return false;
    }

    @Override
    public void resetCurrentPage() {
        // Only the counters change; cached movie and cinema lists are kept.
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
        return null;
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
        return false;
    }



    @Override
    public List<ResultListElement> getGenreList(int genreId) {
        // genreId indexes the list built by getGenres; before getGenres runs that list is empty
        // and the lookup throws IndexOutOfBoundsException.
        return genres.get(genreId).genreList;
    }


    @Override
    public List<Genre> getGenres() {
        // Built once; each Genre gets a name resource, a first-page URL ending in '-1' and a
        // prefix to which loadMoreGenreList appends the page number and a slash, so prefix
        // '.../online_film/6-' with page 2 gives '.../online_film/6-2/'.
        if ( genres.size()==0 ) {

            genres.add(new Genre(R.string.adventure,
                    "http://neu-stream.com/stuff/online_film/6-1",
                    "http://neu-stream.com/stuff/online_film/6-"
            ));
            genres.add(new Genre(R.string.action,
                    "http://neu-stream.com/stuff/online_film/1-1",
                    "http://neu-stream.com/stuff/online_film/1-"
            ));
            genres.add(new Genre(R.string.mystery,
                    "http://neu-stream.com/stuff/online_film/17-1",
                    "http://neu-stream.com/stuff/online_film/17-"
            ));
            genres.add(new Genre(R.string.drama,
                    "http://neu-stream.com/stuff/online_film/3-1",
                    "http://neu-stream.com/stuff/online_film/3-"
            ));
            genres.add(new Genre(R.string.familie,
                    "http://neu-stream.com/stuff/online_film/10-1",
                    "http://neu-stream.com/stuff/online_film/10-"
            ));
            genres.add(new Genre(R.string.fantasy,
                    "http://neu-stream.com/stuff/online_film/11-1",
                    "http://neu-stream.com/stuff/online_film/11-"
                    ));
            genres.add(new Genre(R.string.horror,
                    "http://neu-stream.com/stuff/online_film/4-1",
                    "http://neu-stream.com/stuff/online_film/4-"
            ));
            genres.add(new Genre(R.string.komoedie,
                    "http://neu-stream.com/stuff/online_film/13-1",
                    "http://neu-stream.com/stuff/online_film/13-"
            ));
            genres.add(new Genre(R.string.krimi,
                    "http://neu-stream.com/stuff/online_film/15-1",
                    "http://neu-stream.com/stuff/online_film/15-"
            ));
            genres.add(new Genre(R.string.romantik,
                    "http://neu-stream.com/stuff/online_film/18-1",
                    "http://neu-stream.com/stuff/online_film/18-"
            ));
            genres.add(new Genre(R.string.scifi,
                    "http://neu-stream.com/stuff/online_film/2-1",
                    "http://neu-stream.com/stuff/online_film/2-"
            ));
            genres.add(new Genre(R.string.thriller,
                    "http://neu-stream.com/stuff/online_film/20-1",
                    "http://neu-stream.com/stuff/online_film/20-"
            ));
            genres.add(new Genre(R.string.animation,
                    "http://neu-stream.com/stuff/online_film/21-1",
                    "http://neu-stream.com/stuff/online_film/21-"
            ));
            genres.add(new Genre(R.string.western,
                    "http://neu-stream.com/stuff/online_film/22-1",
                    "http://neu-stream.com/stuff/online_film/22-"
            ));
            genres.add(new Genre(R.string.krieg,
                    "http://neu-stream.com/stuff/online_film/14-1",
                    "http://neu-stream.com/stuff/online_film/14-"
            ));
            genres.add(new Genre(R.string.sport,
                    "http://neu-stream.com/stuff/online_film/19-1",
                    "http://neu-stream.com/stuff/online_film/19-"
            ));
            genres.add(new Genre(R.string.docu,
                    "http://neu-stream.com/stuff/online_film/9-1",
                    "http://neu-stream.com/stuff/online_film/9-"
            ));
            genres.add(new Genre(R.string.history,
                    "http://neu-stream.com/stuff/online_film/12-1",
                    "http://neu-stream.com/stuff/online_film/12-"
            ));

        }

        return genres;
    }


    @Override
    public  List<ResultListElement> loadGenreList(int genreId) throws IOException {
        // Only the first call for a genre fetches: genreLink is loaded and parsed entries
        // appended, and later calls return the cached list.
        if ( genres.get(genreId).genreList.size()==0 ) {

            String result = Utils.get(genres.get(genreId).genreLink);

            genres.get(genreId).genreList.addAll(loadlist(result));

            // The '»' pager span on the page is taken as the sign of a further page and sets
            // moreGenre.
            if(result.contains("<span>&raquo;</span>")) {
                genres.get(genreId).moreGenre=true;
            } else {
                genres.get(genreId).moreGenre=false;
            }


        }
        return genres.get(genreId).genreList;
    }

    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
        Genre curGenre = genres.get(genreId);
        // The counter advances before the URL is built, so after the first load at page 1 the
        // first call fetches page 2; parsed entries are appended, so genreList grows with each
        // call.
        curGenre.currentGenrePage++;

        String result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/");

        if(result.contains("<span>&raquo;</span>")) {
            curGenre.moreGenre=true;
        } else {
            curGenre.moreGenre=false;
        }

        curGenre.genreList.addAll(loadlist(result));

        return curGenre.genreList;
    }

    @Override
    public void resetCurrentGenrePage(int genreId){
        // Resets only the page counter; the genre's cached list and moreGenre flag stay, so
        // loadGenreList will not refetch.
        genres.get(genreId).currentGenrePage=1;
    }

    @Override
    public boolean hasMoreGenre(int genreId) {
        // Reflects the pager check of the last page fetched for this genre.
        return genres.get(genreId).moreGenre;
    }


    @Override
    public boolean hasGenres() {
        return true;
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
    public int getListposition() {
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        // The caller's position is stored unchecked; any int is kept.
        listposition = pos;
    }

    @Override
    public String getType(String source) {
        return null;
    }


}
