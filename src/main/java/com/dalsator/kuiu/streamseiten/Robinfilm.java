/*
 * Scrapes an Italian streaming site's HTML pages into the app's result and series objects by plain
 * string searching, and tags every entry as italiano. The cinema, movie, series and genre lists
 * are fetched once, cached in fields, and grown page by page by the loadMore methods, whose
 * counters and "more" flags the has and reset methods read or rewind. loadlist turns any listing
 * page into entries. loadMovie gathers hoster links per host from a film page, and loadSeries
 * splits a series page into episodes with their mirrors. getGenres must run before any genre
 * method, since those index into the list it fills.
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Anbindung Filme von Robinfilm
 */
public class Robinfilm implements StreamPageIF {
    /**
     * One page counter each for cinema, movie and series paging. Each loadMore call advances its
     * counter before fetching, so the first call gets page 2.
     */
    int currentPageNumber = 1;
    int currentCinemaPageNumber = 1;
    int currentSeriesPageNumber = 1;
    /**
     * One "more pages" flag each for the three lists.
     */
    boolean moreCinema = true;
    boolean moreMovies = true;
    boolean moreSeries = true;
    /**
     * Cached lists shared by the load, loadMore and get methods; loadMore appends to the same
     * object, so a caller holding the list sees it grow.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    /**
     * Marker chains for loadSeries: the page is split at each start marker in order, keeping the
     * part after it, then cut at the end marker. For the image, the text after <img
     * class="alignleft, then after src=", runs to the next quote.
     */
    String[] SERIE_BESCHREIBUNG_BEGINN = {"<meta name=\"description\" itemprop=\"description\" content="+ "\""};
    String SERIE_BESCHREIBUNG_ENDE = "\"";
    String[] SERIE_BILD_BEGINN = {"<img class=\"alignleft","src=\""};
    String SERIE_BILD_ENDE = "\"";
    String[] SERIE_TITEL_BEGINN = {"<h1 class=\"post-title\">"};
    String SERIE_TITEL_ENDE = "</h1>";
    /**
     * Filled once by getGenres; a genre's id is its index here.
     */
    private List<Genre> genres = new ArrayList<Genre>();
    /**
     * Only stored and returned here.
     */
    private int listposition = 0;

    public List<ResultListElement> search(String query) throws IOException {
        // The query is URL-encoded as UTF-8, so "la casa" is sent as ?s=la+casa.
        String source = Utils.get("http://www.robinfilms.me/?s="+URLEncoder.encode(query, "UTF-8"), null, null);
        return loadlist(source, "unknown");
    }

    public String getType(String source) {
        // The caller hands in the page's source: a page that links to the series category counts
        // as a series.
        if (source.contains("http://www.robinfilms.me/category/serie-tv"))
            return "mode2";
        else
            return "movie";
    }

    /**
     * Scans a listing page for each "film_container" marker and reads, in order after it, the
     * first href, title and src values. Each search starts where the previous one ended, so the
     * next marker search begins after this entry's href. The loop stops when no marker remains,
     * and a page without markers gives an empty list.
     */
    private List<ResultListElement> loadlist(String source, String type) {
        List<ResultListElement> list = new ArrayList<ResultListElement>();
        int title_start = 0;
        int title_end = 0;
        int link_start = 0;
        int link_end = 0;
        String title;
        String link;
        String pic;
        int pic_start = 0;
        int pic_end = 0;
        while (true) {
            ResultListElement res = new ResultListElement();
            link_start = source.indexOf("film_container", link_start);
            if (link_start == -1)
                break;

            // Plus 6 skips href=" (six characters) and the value runs to the next quote; likewise
            // title adds 7 for title=" and src adds 5 for src=".
            link_start = source.indexOf("href=",link_start) + 6;
            link_end = source.indexOf("\"", link_start);
            link = source.substring(link_start, link_end);

            title_start = source.indexOf("title", link_end) + 7;
            title_end = source.indexOf("\"", title_start);
            title = source.substring(title_start, title_end);

            pic_start = source.indexOf("src", title_end) + 5;
            pic_end = source.indexOf("\"", pic_start);
            pic = source.substring(pic_start, pic_end);

            // Only the title is HTML-unescaped; link and picture are used as found.
            res.mTitle = StringEscapeUtils.unescapeHtml4(title);
            res.mLink = link;
            res.mPic = pic;
            res.mLanguage = "italiano";
            res.mType = type;
            list.add(res);
        }

        return list;
    }

    /**
     * Lade Filmdaten (Stream) fuer einen Film
     * @param url einsendelink
     * @return ein ResultListElement mit Hostern und Streamlinks
     * @throws IOException
     */
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        String source = Utils.get(url);
        // Plus 23 is the length of <h1 class="post-title">, so the title starts right after it and
        // runs to the first closing anchor tag.
        int title_start = source.indexOf("<h1 class=\"post-title\">")+23;
        int title_end = source.indexOf("</a>",title_start);
        String title = source.substring(title_start, title_end);


        // Picture and description come from the first full-size left-aligned image: the src value
        // inside it, and the text after the tag's /> up to </p>. Without that image, split gives
        // one element and [1] throws, which passes to the caller.
        String pic = source.split("class=\"alignleft size-full wp-image")[1].split("src=\"")[1].split("\"")[0];
        String desc = source.split("class=\"alignleft size-full wp-image")[1].split("/>")[1].split("</p>")[0];


        res.mTitle = StringEscapeUtils.unescapeHtml4(title);
        res.mPic = pic;
        res.mContent = desc;
        res.mLink = url;
        res.mType = "movie";
        res.mLanguage = "italiano";
        // Links are looked for only between the title and the comments block.
        int links_end = source.indexOf("id=\"comments\"");
        int link_start;
        int link_end = 0;
        int index;
        int i;
        String link;
        String hostername;
        List<String> hosterNames = new ArrayList<String>();
        // hosterNames and hosterlinks are parallel: entry i of hosterlinks holds every link for
        // host i, in the order found, and both are joined into Mirrors at the end.
        HashMap<String,List<String>> Mirrors = new HashMap<String,List<String>>();
        List<List<String>> hosterlinks = new ArrayList<List<String>>();

        // Lowercasing makes the src and href matches case-insensitive; the links are taken from
        // the unchanged text, so they keep their case.
        String links = source.substring(title_start, links_end);
        source = StringUtils.lowerCase(links);
        link_start = 0;

        // The first pass takes every src value, the second every href value; both add to the same
        // per-host lists, so a host's src links come before its href links.
        while (true) {
            link_start = source.indexOf("src=", link_start);
            link_start+=5;
            // indexOf gives -1 when nothing is left, and -1 plus 5 is 4, so 4 means no further
            // match. The next search starts past this match, so the loop keeps moving forward.
            if (link_start == 4) {
                //No more Links, break
                break;
            }
            link_end = source.indexOf("\"",link_start);
            // Positions found in the lowercased copy are read from links, so the URL keeps its
            // original case.
            link = links.substring(link_start,link_end);
            hostername = KuiuSingleton.getHostername(link);
            // A null host name drops the link and moves on to the next match.
            if (hostername == null)
                //Link to unknown Host or no link found
                continue;
            if (hosterNames.contains(hostername)) {
                //found other mirror
                index = hosterNames.indexOf(hostername);
                hosterlinks.get(index).add(link);
            } else {
                //found new host
                hosterNames.add(hostername);
                hosterlinks.add(new ArrayList<String>());
                hosterlinks.get(hosterlinks.size()-1).add(link);
            }
        }
        link_start = 0;
        while (true) {
            link_start = source.indexOf("href", link_start);
            link_start+=6;
            // Here -1 plus 6 is 5, the 6 skipping href=".
            if (link_start == 5) {
                //No more Links, break
                break;
            }
            link_end = source.indexOf("\"",link_start);
            link = links.substring(link_start,link_end);
            hostername = KuiuSingleton.getHostername(link);
            if (hostername == null)
                //Link to unknown Host or no link found
                continue;
            if (hosterNames.contains(hostername)) {
                //found other mirror
                index = hosterNames.indexOf(hostername);
                hosterlinks.get(index).add(link);
            } else {
                //found new host
                hosterNames.add(hostername);
                hosterlinks.add(new ArrayList<String>());
                hosterlinks.get(hosterlinks.size()-1).add(link);
            }
        }
        // The map ties each host to its links, while mHoster keeps the hosts in order of first
        // discovery, which a HashMap does not.
        for (i=0;i<hosterNames.size();i++) {
            Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
        }
        res.mStream = Mirrors;
        res.mHoster = hosterNames;
        return res;
    }

    /**
     * Lade Serienfolgen fuer eine bestimme Serie
     * @param url Seitenurl
     * @return SeriesListElement mit den Episoden
     * @throws IOException
     */
    public SeriesListElement loadSeries(String url) throws IOException {
        // Title, description and image are cut out by the marker chains, then episodes from the
        // text after the first <p><strong>.
        SeriesListElement res = new SeriesListElement();
        res.mLink = url;
        String source = Utils.get(url);

        String temp  = source;


        // Any failure in here, such as a missing marker, is swallowed, and the element is returned
        // with only the fields set before it; mLink is set in every case.
        try {
          for (int i = 0; i < SERIE_BESCHREIBUNG_BEGINN.length; i++) {
        	  temp = temp.split(SERIE_BESCHREIBUNG_BEGINN[i])[1];
          }
          temp = temp.split(SERIE_BESCHREIBUNG_ENDE)[0];
          res.mContent = temp;
          temp  = source;
          for (int i = 0; i < SERIE_TITEL_BEGINN.length; i++) {
        	  temp = temp.split(SERIE_TITEL_BEGINN[i])[1];
          }
          temp = temp.split(SERIE_TITEL_ENDE)[0];
          res.mTitle = temp;
          temp  = source;
          for (int i = 0; i < SERIE_BILD_BEGINN.length; i++) {
        	  temp = temp.split(SERIE_BILD_BEGINN[i])[1];
          }
          temp = temp.split(SERIE_BILD_ENDE)[0];
          res.mPic = temp;

          res.mLanguage = "italiano";
          res.mType = "mode2";
          // Example: "<p><strong>Stagione 1</strong><br/>1×01 <a href=" becomes the chunks "",
          // "<strong>Stagione 1</strong>" and "1×01 <a href="; the first is the empty text before
          // the leading <p>, so the loop starts at 1.
          source = source.substring(source.indexOf("<p><strong>"));
          source = source.replace("<br/>", "<p>");
          String[] streams = source.split("<p>");

          List<String> mode2EpisodeList = new ArrayList<String>();
          List<List<String>> mode2MirrorList = new ArrayList<List<String>>();
          List<List<String>> mode2MirrorNamesList = new ArrayList<List<String>>();
          List<String> MirrorList;
          List<String> MirrorNamesList;
          String[] streammirrors;
          String hosterlink;
          String episodename;

          String hostername;

          // Only chunks with an anchor count. An episode is kept only with a name and at least one
          // known mirror, so entry k of the three mode2 lists belongs to the same episode.
          for (int i = 1; i < streams.length; i++) {
            if (streams[i].contains("<a href=\"")) {
              episodename = getEpisodeName(streams[i]);
              MirrorList = new ArrayList<String>();
              MirrorNamesList = new ArrayList<String>();
              // Element 0 is the text before the first anchor, so j starts at 1. Each href value
              // up to its quote is one mirror; MirrorNamesList and MirrorList stay parallel, and
              // one host may appear more than once.
              streammirrors = streams[i].split("<a href=\"");
              for (int j = 1; j < streammirrors.length; j++) {
                hosterlink = streammirrors[j].split("\"")[0];
                hostername = KuiuSingleton.getHostername(hosterlink);
                if (hostername != null) {
                  MirrorNamesList.add(hostername);
                  MirrorList.add(hosterlink);
                }
              }
              if (MirrorList.size() > 0 && episodename != null) {
                mode2EpisodeList.add(episodename);
                mode2MirrorList.add(MirrorList);
                mode2MirrorNamesList.add(MirrorNamesList);
              }
            }
          }

          res.mode2EpisodeList = mode2EpisodeList;
          res.mode2MirrorList = mode2MirrorList;
          res.mode2MirrorNamesList = mode2MirrorNamesList;

        } catch (Throwable t) {
        }
        return res;
    }

    /**
     * Unescaping then escaping again writes the times sign as &times;, whether the page used the
     * entity or the literal character. Tags become &lt; and &gt;. Example: <b>1&times;01 Pilot</b>
     * gives 1×01 Pilot.
     */
    private String getEpisodeName(String stream) {
        stream = StringEscapeUtils.unescapeHtml4(stream);
        String episode = null;
        String escaped = StringEscapeUtils.escapeHtml4(stream);
        // No times sign means no name, and loadSeries then skips the chunk.
        int x_index = escaped.indexOf("&times;");
        if (x_index == -1) {
            episode = null;
        } else {
            int index_begin = escaped.lastIndexOf("&gt;", x_index);
            if (index_begin == -1) {
                index_begin = 0;
            } else {
                // Plus 4 skips &gt;. With no tag before the times sign, the name starts at the
                // beginning of the chunk.
                index_begin+=4;
            }
            // The name ends at the next tag after the times sign. With no tag after it, indexOf
            // gives -1 and substring throws, which loadSeries' catch turns into an early return
            // without the episode lists.
            int index_end = escaped.indexOf("&lt;", x_index);
            episode = StringEscapeUtils.unescapeHtml4(escaped.substring(index_begin,index_end));
        }
        return episode;
    }
    public SeriesListElement loadSeriesEpisode(SeriesListElement res,
                                               String episode) throws IOException {
        return null;
    }
    /**
     * The hoster link is returned unchanged as the stream link.
     */
    public String loadStreamLink(String url) throws IOException
    { return url;
    }

    /**
     * Fetched only while the cached list is empty, so a page yielding no entries is fetched again
     * on the next call.
     */
    public List<ResultListElement> loadCinemaList() throws IOException {
        if (cinemaList.size() == 0) {
            String source = Utils.get("http://www.robinfilm.co/category/cinema");
            cinemaList = loadlist(source, "movie");
        }
        return cinemaList;
    }

    public List<ResultListElement> loadMovieList() throws IOException {
        if (movieList.size() == 0) {
            String source = Utils.get("http://www.robinfilm.co/category/film");
            movieList = loadlist(source, "movie");
            moreMovies = true;
        }
        return movieList;
    }

    public List<ResultListElement> loadSeriesList() throws UnsupportedEncodingException,
            IOException {
        if (seriesList.size() == 0) {
            String source = Utils.get("http://www.robinfilms.me/category/serie-tv");
            seriesList = loadlist(source, "mode2");
            moreSeries = true;
        }
        return seriesList;
    }

    public String getName() {
        return "RobinFilm";
    }
    public String getBaseUrl() {
        return "robinfilm";
    }
    public int getLogoRes() {
        return R.drawable.robinfilm_logo;
    }
    public int getLanguageRes() {
        return R.drawable.italiano;
    }
    public int getIconRes() {
        return R.drawable.robinfilm;
    }
    public int getLogoBigRes() {
        return R.drawable.robinfilm_logo;
    }
    public boolean isSearchable() {
        return true;
    }
    public List<ResultListElement> loadMoreCinemaList()
            throws IOException {
        // The counter rises before the fetch, so after resetCurrentPage the next call loads page
        // 2. Whether more pages remain depends only on the fetched page containing
        // "nextpostslink".
        currentCinemaPageNumber++;
        String result = Utils.get("http://www.robinfilm.co/category/cinema/page/"+String.valueOf(currentCinemaPageNumber));
        if (result.contains("nextpostslink")) {
            moreCinema = true;
        } else {
            moreCinema = false;
        }
        cinemaList.addAll(loadlist(result, "Movie"));
        return cinemaList;
    }
    public List<ResultListElement> loadMoreMovieList()
            throws IOException {
        currentPageNumber++;
        // Movie paging uses the site's root page list, not the film category.
        String result = Utils.get("http://www.robinfilm.co/page/"+String.valueOf(currentPageNumber));
        if (result.contains("nextpostslink")) {
            moreMovies = true;
        } else {
            moreMovies = false;
        }
        movieList.addAll(loadlist(result, "Movie"));
        return movieList;
    }
    public List<ResultListElement> loadMoreSeriesList()
            throws IOException {
        currentSeriesPageNumber++;
        String result = Utils.get("http://www.robinfilms.me/category/serie-tv/page/"+String.valueOf(currentSeriesPageNumber));
        if (result.contains("nextpostslink")) {
            moreSeries = true;
        } else {
            moreSeries = false;
        }
        seriesList.addAll(loadlist(result, "mode2"));
        return seriesList;
    }
    public boolean hasMoreCinema() {
        return moreCinema;
    }
    public boolean hasMoreMovie() {
        return moreMovies;
    }
    public boolean hasMoreSeries() {
        return moreSeries;
    }
    /**
     * Rewinds the three page counters only; cached lists and "more" flags keep their values.
     */
    public void resetCurrentPage() { currentPageNumber = 1;
        currentCinemaPageNumber = 1;
        currentSeriesPageNumber = 1;
    }
    public List<ResultListElement> getMovieList() {
        return movieList;
    }
    public List<ResultListElement> getCinemaList() {
        return cinemaList;
    }
    public List<ResultListElement> getSeriesList() {
        return seriesList;
    }

    public boolean hasCinema() {
        return true;
    }
    public boolean hasMovie() {
        return true;
    }
    public boolean hasSeries() {
        return true;
    }
    public boolean hasGenres() { return true; }
    /**
     * Built once; ids follow this order, so 0 is adventure and 7 is animation. Each Genre gets its
     * first page link and a paging prefix that loadMoreGenreList completes with the page number.
     */
    public List<Genre> getGenres() {
        if (genres.size() == 0) {
            genres.add(new Genre(R.string.adventure,
                    "http://www.robinfilm.co/category/avventura",
                    "http://www.robinfilm.co/category/avventura/page/"));
            genres.add(new Genre(R.string.action,
                    "http://www.robinfilm.co/category/azione",
                    "http://www.robinfilm.co/category/azione/page/"));
            genres.add(new Genre(R.string.drama,
                    "http://www.robinfilm.co/category/drammatico",
                    "http://www.robinfilm.co/category/drammatico/page/"));
            genres.add(new Genre(R.string.horror,
                    "http://www.robinfilm.co/category/horror",
                    "http://www.robinfilm.co/category/horror/page/"));
            genres.add(new Genre(R.string.komoedie,
                    "http://www.robinfilm.co/category/commedia",
                    "http://www.robinfilm.co/category/commedia/page/"));
            genres.add(new Genre(R.string.scifi,
                    "http://www.robinfilm.co/category/fantascienza",
                    "http://www.robinfilm.co/category/fantascienza/page/"));
            genres.add(new Genre(R.string.thriller,
                    "http://www.robinfilm.co/category/thriller",
                    "http://www.robinfilm.co/category/thriller/page/"));
            genres.add(new Genre(R.string.animation,
                    "http://www.robinfilm.co/category/animazione",
                    "http://www.robinfilm.co/category/animazione/page/"));
        }
        return genres;
    }

    public List<ResultListElement> loadGenreList(int genreId)
            throws IOException {
        // genreId indexes the list from getGenres, so getGenres must have run first or get throws.
        // Each genre is loaded once, like the other lists.
        if (genres.get(genreId).genreList.size() == 0) {
            String result = Utils.get(genres.get(genreId).genreLink);
            genres.get(genreId).genreList.addAll(loadlist(result, "Movie"));
            genres.get(genreId).moreGenre = true;
        }
        return genres.get(genreId).genreList;

    }


    public List<ResultListElement> loadMoreGenreList(int genreId)
            throws IOException {
        Genre curGenre = genres.get(genreId);
        // Example: with currentGenrePage at 1, the call fetches the prefix plus "2", as in
        // .../category/horror/page/2.
        curGenre.currentGenrePage++;
        String result = Utils.get(curGenre.moreGenreLink +
                String.valueOf(curGenre.currentGenrePage));
        if (result.contains("nextpostslink")) {
            curGenre.moreGenre = true;
        } else {
            curGenre.moreGenre = false;
        }
        curGenre.genreList.addAll(loadlist(result, "Movie"));
        return curGenre.genreList;
    }
    public boolean hasMoreGenre(int genreId) {
        return genres.get(genreId).moreGenre;
    }
    public List<ResultListElement> getGenreList(int genreId) {
        return genres.get(genreId).genreList;
    }
    public void resetCurrentGenrePage(int genreId) {
        // The next loadMoreGenreList then fetches page 2; the genre's cached list is kept.
        genres.get(genreId).currentGenrePage = 1;
    }
    public int getListposition() { return listposition; }
    public void setListposition(int pos) {listposition = pos;}
}
