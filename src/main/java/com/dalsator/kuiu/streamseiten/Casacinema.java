/*
 * Scrapes an Italian streaming site through three kinds of page. loadlist turns listing pages into
 * elements, one per movie box. These lists are cached in fields, and the loadMore methods extend
 * them one page at a time, setting the has-more flags by whether the page contains
 * "nextpostslink". loadMovie collects every href and src link whose hoster
 * KuiuSingleton.getHostername recognises and groups them by hoster. loadSeries reads the episode
 * paragraphs into three index-aligned mode2 lists. Parse failures are swallowed: loadlist keeps
 * the boxes read so far, loadMovie returns null and loadSeries returns a partly filled element.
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

public class Casacinema implements StreamPageIF{

    /**
     * Cinema, movie and series paging each keep their own page counter and "more" flag.
     */
    int currentPageNumber = 1;
    /**
     * All three counters start at 1, the page that load*List fetches, so the first loadMore call
     * asks for page 2. resetCurrentPage leaves them unchanged.
     */
    int currentCinemaPageNumber = 1;
    int currentSeriesPageNumber = 1;
    /**
     * These start true so that more pages are offered before any loadMore call has checked.
     */
    boolean moreCinema = true;
    boolean moreMovies = true;
    boolean moreSeries = true;

    //Einstellung der Webseite
    private String box_beginn = "<div class=\"box-single-movies\">";
    /**
     * The markers are applied in order, each keeping the text after it, so the src is taken after
     * the first "<img width" in the box. The SERIE_*_BEGINN arrays below are walked the same way.
     */
    private String[] box_bild_beginn = new String[]{"<img width","src=\""};
    private String box_bild_ende = "\"";
    private String box_link_beginn = "href=\"";
    private String box_link_ende = "\"";
    private String box_titel_beginn = "title=\"";
    private String box_titel_ende = "\"";
    private String box_typ_beginn = "<div class=\"title-category\">";
    private String box_typ_ende = "</div>";
    /**
     * A category containing this text makes the element "mode2", and any other category makes it
     * "movie".
     */
    private String box_typ_serie = "Serie Tv";

    //Serie Beschreibung Kuiu
    String[] SERIE_BESCHREIBUNG_BEGINN = new String[] {"class=\"row content-post\"","<p>"};
    String SERIE_BESCHREIBUNG_ENDE = "<a";
    //Serie Bild Kuiu
    String[] SERIE_BILD_BEGINN = new String[] {"<div class=\"row content-post\"","src=\""};
    String SERIE_BILD_ENDE = "\"";
    //Serie Titel Kuiu
    String[] SERIE_TITEL_BEGINN = new String[] {"<h1 class=\"post-title\">"};
    String SERIE_TITEL_ENDE = "</h1>";

    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();

    private int listposition = 0;

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        String url = "http://casa-cinema.net/?s=";
        // The query is URL-encoded as UTF-8. Results are typed "unknown" unless their box has a
        // category div.
        String source = Utils.get(url + URLEncoder.encode(query, "UTF-8"));

        return loadlist(source, "unknown");
    }

    @Override
    public String getType(String source) {
        // "erie" matches both "Serie" and "serie". Any page containing it is handled as a series.
        return (source.contains("erie")) ? "mode2" : "movie";
    }

    /**
     * Returns one element per box after box_beginn. defaultType is the type used when a box has no
     * category div.
     */
    private List<ResultListElement> loadlist(String source, String defaultType) {
        List<ResultListElement> list = new ArrayList<ResultListElement>();

        try {
            // Piece 0 is the page text before the first box. Because the try wraps the whole loop,
            // one malformed box stops parsing, and only the boxes before it are returned.
            String[] boxes = source.split(box_beginn);
            for (int i=1;i<boxes.length;++i) {
                ResultListElement element = new ResultListElement();

                // The link is the box's first href and the title its first title attribute. Only
                // the title is HTML-unescaped.
                String link = boxes[i].split(box_link_beginn)[1].split(box_link_ende)[0];
                String title = boxes[i].split(box_titel_beginn)[1].split(box_titel_ende)[0];
                String pic = boxes[i];
                for (int k=0;k<box_bild_beginn.length;++k) {
                    pic = pic.split(box_bild_beginn[k])[1];
                }
                pic = pic.split(box_bild_ende)[0];

                element.mTitle = StringEscapeUtils.unescapeHtml4(title);
                element.mLink = link;
                element.mPic = pic;
                element.mLanguage = "italiano";
                element.mType = defaultType;

                // The category div overrides defaultType, so "unknown" from search remains only on
                // boxes without one.
                if (boxes[i].contains(box_typ_beginn)) {
                    element.mType = boxes[i].split(box_typ_beginn)[1].split(box_typ_ende)[0];
                    if (element.mType.contains(box_typ_serie)) {
                        element.mType = "mode2";
                    } else {
                        element.mType = "movie";
                    }
                }

                list.add(element);
            }

        } catch (Throwable e) {
        }

        return list;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = null ;
        try {
            res = new ResultListElement();

            String source = Utils.get(url);

            // 23 is the length of <h1 class="post-title">, so the title starts right after that
            // tag.
            int title_start = source.indexOf("<h1 class=\"post-title\">") +23;
            int title_end = source.indexOf("</h1>", title_start);
            String title = source.substring(title_start, title_end);

            // The +5 skips src=" after the first "src" that follows the title. The picture is then
            // the text up to the next quote.
            int pic_start = source.indexOf("src",title_end) + 5;
            int pic_end = source.indexOf("\"",pic_start);
            String pic = source.substring(pic_start,pic_end);

            // The +3 skips "<p>", and the description runs to the next "<".
            int desc_start = source.indexOf("<p>",pic_end) + 3;
            int desc_end = source.indexOf("<",desc_start);
            String desc = source.substring(desc_start,desc_end);
            desc = StringEscapeUtils.unescapeHtml4(desc);

            res.mTitle = StringEscapeUtils.unescapeHtml4(title);
            res.mPic = pic;
            res.mContent = desc;
            res.mLink = url;
            res.mType = "movie";
            res.mLanguage = "italiano";

            // These are parallel lists grouped by hoster in first-seen order, as in the href and
            // src passes below.
            List<List<String>> hosterlinks = new ArrayList<List<String>>();
            List<String> hosterNames = new ArrayList<String>();
            HashMap<String, List<String>> mirrors = new HashMap<String, List<String>>();

            // From here on, single quotes become double quotes, so both quoting styles split on
            // href=". The markers are matched ignoring case; the links keep their case.
            source = source.replace("'","\"");
            String[] stream_links = source.split("(?i)href=\"");
            for (int i=1;i<stream_links.length;++i) {
                // If a link has no closing quote, indexOf gives -1 and substring throws, so the
                // method returns null.
                int hosterlink_end = stream_links[i].indexOf("\"");
                String hosterlink = stream_links[i].substring(0, hosterlink_end);
                hosterlink = StringUtils.trim(hosterlink);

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

            // This second pass reads src attributes, such as embedded frames, with the same
            // grouping. There is no duplicate check, so a URL found both as href and as src
            // appears twice in its hoster's list.
            String[] srcLinks = source.split("(?i)src=\"");
            for (int i=1;i<srcLinks.length;++i) {
                int hosterlink_end = srcLinks[i].indexOf("\"");
                String hosterlink = srcLinks[i].substring(0, hosterlink_end);
                hosterlink = StringUtils.trim(hosterlink);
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
                mirrors.put(hosterNames.get(i), hosterlinks.get(i));
            }

            res.mStream = mirrors;
            res.mHoster = hosterNames;

        } catch (Throwable e) {
            res = null;
        }

        return res;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        SeriesListElement res = new SeriesListElement();
        res.mLink = url;

        // The fetch is outside the try, so an IOException from it still reaches the caller. Only
        // parse errors are swallowed.
        String source = Utils.get(url);
        String temp = source;

        try {

            //Loading Beschreibung
            for (int i = 0; i < SERIE_BESCHREIBUNG_BEGINN.length; ++i) {
                temp = temp.split(SERIE_BESCHREIBUNG_BEGINN[i])[1];
            }
            // The description is the raw text up to the first "<a". It is not unescaped and may
            // still contain tags.
            temp = temp.split(SERIE_BESCHREIBUNG_ENDE)[0];
            res.mContent = temp;

            //Loading Titel
            temp = source;
            for (int i = 0; i < SERIE_TITEL_BEGINN.length; ++i) {
                temp = temp.split(SERIE_TITEL_BEGINN[i])[1];
            }
            temp = temp.split(SERIE_TITEL_ENDE)[0];
            res.mTitle = temp;

            //Loading Bild
            temp = source;
            for (int i = 0; i < SERIE_BILD_BEGINN.length; ++i) {
                temp = temp.split(SERIE_BILD_BEGINN[i])[1];
            }
            temp = temp.split(SERIE_BILD_ENDE)[0];
            res.mPic = temp;

            //Laguage
            res.mLanguage = "italiano";

            //Typ
            res.mType = "movie";

            //**************Hosterlist Laden***************//

            // SPLITTING STREAM LINKS FROM HERE !!!
            source = source.substring(source.indexOf("<p><strong>"));

            // The stream section starts at the first "<p><strong>" and ends before the first
            // "<br>". "<br />" does not match "<br>", so it is turned into "<p>" and acts as
            // another episode separator. If "<p><strong>" is absent, substring(-1) throws and the
            // mode2 lists are never assigned.
            source = source.split("<br>")[0];
            source = source.replace("<br />", "<p>");

            // The section starts with "<p>", so piece 0 is empty and the loop starts at 1.
            String[] streams = source.split("<p>");

            List<String> mode2EpisodeList = new ArrayList<String>();
            List<List<String>> mode2MirrorList = new ArrayList<List<String>>();
            List<List<String>> mode2MirrorNamesList = new ArrayList<List<String>>();
            List<List<String>> hosterLinks = new ArrayList<List<String>>();
            List<String> hosterNames = new ArrayList<String>();

            for (int i=1;i<streams.length;++i) {
                if (streams[i].contains("<a href=\"")) {
                    String episodename = getEpisodeName(streams[i]);

                    List<String> MirrorList = new ArrayList<String>();
                    List<String> MirrorNamesList = new ArrayList<String>();


                    // Links are kept one per anchor, without grouping by hoster. Anchors whose
                    // hoster is unknown are dropped.
                    String[] streammirrors = streams[i].split("<a href=\"");
                    for (int j=1;j<streammirrors.length;++j) {

                        String hosterlink = streammirrors[j].split("\"")[0];
                        String hostername = KuiuSingleton.getHostername(hosterlink);

                        if (hostername != null) {
                            MirrorNamesList.add(hostername);
                            MirrorList.add(hosterlink);
                        }
                    }

                    // An episode is kept only when it has a name and at least one known hoster. So
                    // index i of the three mode2 lists always refers to the same episode, and
                    // inside it MirrorNamesList[j] names MirrorList[j].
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
        } catch (Throwable e) {
        }

        return res;
    }

    /**
     * Unescaping and then escaping again makes a raw × and "&times;" both read "&times;", and
     * turns tags into &lt; and &gt;. The name runs from the last tag end before × to the next tag
     * start after it. For example, "<strong>1&times;01 Pilot</strong>" gives "1×01 Pilot". Returns
     * null when there is no ×.
     */
    private String getEpisodeName(String stream) {
        String escaped = StringEscapeUtils.escapeHtml4(StringEscapeUtils.unescapeHtml4(stream));
        int x_index = escaped.indexOf("&times;");
        String name;
        if (x_index == -1) {
            name = null;
        } else {
            int index_begin = escaped.lastIndexOf("&gt;",x_index);
            if (index_begin == -1) {
                index_begin = 0;
            } else {
                // The +4 skips "&gt;". With no tag before ×, the name starts at the beginning of
                // the piece.
                index_begin += 4;
            }
            // If no tag follows ×, indexOf gives -1 and substring throws, which ends the parsing
            // in loadSeries.
            int index_end = escaped.indexOf("&lt;",x_index);
            name = StringEscapeUtils.unescapeHtml4(escaped.substring(index_begin,index_end));
        }
        return name;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String episode) throws IOException {
        // Episodes of this site carry their links in the mode2 lists from loadSeries, so this
        // returns nothing.
        return null;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        // Hoster links are stored already usable, so the url is returned unchanged.
        return url;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // The cache is filled only while it is empty. If loadMoreCinemaList runs first, its page
        // is appended here and page 1 is never fetched, so call loadCinemaList before
        // loadMoreCinemaList. The same holds for movies and series.
        if(cinemaList.size()==0)
        {
            String source = Utils.get("http://casa-cinema.net/news_film/");
            cinemaList = loadlist(source, "movie");
        }
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        if(movieList.size()==0)
        {
            String source = Utils.get("http://casa-cinema.net/");
            movieList = loadlist(source, "movie");
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        if(seriesList.size()==0)
        {
            String source = Utils.get("http://casa-cinema.net/genere/serie-tv");
            seriesList = loadlist(source, "mode2");
        }
        return seriesList;
    }

    @Override
    public String getName() {
        return "Casa Cinema";
    }

    @Override
    public String getBaseUrl() {
        return "casa-cinema";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.casacinema_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.italiano;
    }

    @Override
    public int getIconRes() {
        return R.drawable.casacinema;
    }

    @Override
    public int getLogoBigRes() { return R.drawable.casacinema_logo; }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        // The counter is raised before the fetch, so successive calls fetch pages 2, 3 and so on.
        // The new boxes are appended to the same list object that getCinemaList returns.
        ++currentCinemaPageNumber;
        String url = "http://casa-cinema.net/news_film/page/" + currentCinemaPageNumber;
        String result = Utils.get(url);

        if(result.contains("nextpostslink"))
        {
            moreCinema = true;
        }
        else
        {
            moreCinema = false;
        }

        cinemaList.addAll(loadlist(result, "movie"));
        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        // Same paging as loadMoreCinemaList, over the site's main listing.
        ++currentPageNumber;
        String url = "http://casa-cinema.net/page/" + currentPageNumber;
        String result = Utils.get(url);

        if(result.contains("nextpostslink"))
        {
            moreMovies = true;
        }
        else
        {
            moreMovies = false;
        }

        movieList.addAll(loadlist(result, "movie"));
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
        // Same paging as loadMoreCinemaList, over the series genre. New boxes get "mode2" when
        // they have no category.
        ++currentSeriesPageNumber;
        String url = "http://casa-cinema.net/genere/serie-tv/page/" + currentSeriesPageNumber;
        String result = Utils.get(url);

        if(result.contains("nextpostslink"))
        {
            moreSeries = true;
        }
        else
        {
            moreSeries = false;
        }

        seriesList.addAll(loadlist(result, "mode2"));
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
    public boolean hasGenres() {
        return false;
    }

    @Override
    public int getListposition() {
        // Returns whatever position setListposition last stored, 0 at first. Nothing else in this
        // class reads it.
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        listposition = pos;
    }
}
