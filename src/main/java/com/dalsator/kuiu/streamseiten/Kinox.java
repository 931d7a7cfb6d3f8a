/*
 * Scrapes the site's HTML pages by finding marker substrings with indexOf or split and cutting out
 * the text between them into ResultListElement and SeriesListElement objects. A search runs from
 * search through loadKinoxList to parseKinoxResultList, which reads the result table row by row
 * and then hands the rows to addCoverPictures. addCoverPictures fetches the same URL again and
 * copies cover picture URLs onto rows whose links match. loadMovie and loadSeries turn a detail
 * page into hoster names and mirror URL lists, and loadSeriesEpisode depends on the episodeLink
 * that loadSeries stores. The cinema, movie and series overview lists are cached in fields after
 * the first successful load.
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

/**
 * Instances keep the cached lists and the list position between calls, so a cache lives exactly as
 * long as this object.
 */
public class Kinox implements StreamPageIF {

    /**
     * An empty list means "not loaded yet". A page that parses to zero rows is therefore fetched
     * again on every loadMovieList call.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    /**
     * Replaced only when the cinema page has at least 1000 characters. Otherwise it stays empty
     * and the next call fetches again.
     */
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    /**
     * Only stored and returned through setListposition and getListposition. Nothing in this class
     * reads it for its own work.
     */
    private int listposition = 0;



    @Override
    public List<ResultListElement> search(String query) throws IOException {

        // The query is URL-encoded as UTF-8, so for example "der pate" is sent as "der+pate" and
        // umlauts become percent escapes.
        String listurl = "http://kinox.tv/Search.html?q="
                + URLEncoder.encode(query, "UTF-8");

        return loadKinoxList(listurl);
    }

    /**
     * Delegates straight to parseKinoxResultList. Being protected, a subclass can override it to
     * change how result lists are loaded.
     */
    protected List<ResultListElement> loadKinoxList(String listurl) throws IOException {

        return parseKinoxResultList(listurl);
    }






    /**
     * Fetches listurl again through Utils.getKinoxCover and walks every headline block on that
     * page. From each block only the link and picture are used: when the link appears in templist,
     * the element at the same index in list gets that picture. This relies on templist.get(i)
     * equalling list.get(i).mLink. The given list is changed in place and returned.
     */
    protected List<ResultListElement> addCoverPictures(String listurl,List<ResultListElement> list,List<String> templist) throws IOException {

        String result = Utils.getKinoxCover(listurl, 0);


        int title_start = 0;
        while (true) {
            // When no marker is left, indexOf gives -1, and -1 + 19 = 18, which the check below
            // treats as the end. Otherwise, for a marker at index 500, title_start becomes 519,
            // and the next search starts there, past the marker just found.
            title_start = result.indexOf("Headlne\"><a title=\"", title_start) + 19;
            if (title_start == 18) {
                break;
            }
            int title_end = result.indexOf("\"", title_start);
            // The link is the next quoted attribute value after the title's closing quote. The +1
            // steps over that value's opening quote.
            int link_start = result.indexOf("\"", title_end + 1) + 1;
            int link_end = result.indexOf("\"", link_start);
            // The +5 skips "src" plus the two characters that follow it.
            int pic_start = result.indexOf("src", link_end) + 5;
            int pic_end = result.indexOf("\"", pic_start);
            // Searched from title_start rather than from the picture position. The +12 skips
            // "Descriptor" (10 characters) and two more.
            int content_start = result.indexOf("Descriptor", title_start) + 12;
            int content_end = result.indexOf("</div>", content_start);
            int language_start = result.indexOf("src=", content_end) + 5;
            int language_end = result.indexOf("\"", language_start);


            ResultListElement film = new ResultListElement();
            film.mPic = "http://www.kinox.tv" + result.substring(pic_start, pic_end);
            film.mTitle = result.substring(title_start, title_end);
            film.mLink = "http://www.kinox.tv" + result.substring(link_start, link_end);
            film.mContent = result.substring(content_start, content_end);
            film.mLanguage = "http://www.kinox.tv" + result.substring(language_start, language_end);

            // indexOf gives the first match, so when two rows share a link, only the earlier row
            // receives the picture.
            if (templist.contains(film.mLink)) {
                int position = templist.indexOf(film.mLink);
                list.get(position).mPic = film.mPic;
            }


        }

        return list;
    }

    /**
     * Uses the same headline scan as addCoverPictures, but keeps every block as a new element
     * tagged with the given type. Unlike loadCinemaList there is no minimum page length, so a
     * short page simply yields an empty list.
     */
    protected List<ResultListElement> parseCineList(String listurl, String type) throws IOException {

        List<ResultListElement> tempcineList = new ArrayList<ResultListElement>();
        String result = Utils.getKinoxCover(listurl, 0);

        int title_start = 0;
        while (true) {
            title_start = result.indexOf("Headlne\"><a title=\"", title_start) + 19;
            if (title_start == 18) {
                break;
            }
            int title_end = result.indexOf("\"", title_start);
            int link_start = result.indexOf("\"", title_end + 1) + 1;
            int link_end = result.indexOf("\"", link_start);
            int pic_start = result.indexOf("src", link_end) + 5;
            int pic_end = result.indexOf("\"", pic_start);
            int content_start = result.indexOf("Descriptor", title_start) + 12;
            int content_end = result.indexOf("</div>", content_start);
            int language_start = result.indexOf("src=", content_end) + 5;
            int language_end = result.indexOf("\"", language_start);


            ResultListElement film = new ResultListElement();
            film.mPic = "http://www.kinox.tv" + result.substring(pic_start, pic_end);
            film.mTitle = result.substring(title_start, title_end);
            film.mLink = "http://www.kinox.tv" + result.substring(link_start, link_end);
            film.mContent = result.substring(content_start, content_end);
            film.mLanguage = "http://www.kinox.tv" + result.substring(language_start, language_end);
            film.mType = type;
            tempcineList.add(film);


        }

        return tempcineList;
    }

    /**
     * Fetches with Utils.getKinoxList, narrows the text to the result table and then reads
     * language icon, type, link, title and year for each row, advancing through the text in that
     * order.
     */
    private List<ResultListElement> parseKinoxResultList(String listurl)
            throws IOException {
        List<ResultListElement> list = new ArrayList<ResultListElement>();
        List<String> templist = new ArrayList<String>();
        String result = Utils.getKinoxList(listurl, 0);

        // Without the icon marker the whole page is kept. The loop below then finds no row on its
        // first pass, and an empty list still goes on to addCoverPictures.
        int result_start = result.indexOf("<td class=\"Icon\">");
        int result_end = result.indexOf("</table", result_start);
        // Bereich einen MedienListe extrahieren
        if (result_start != -1) {
            result = result.substring(result_start, result_end);
        }
        int language_start = 0;
        while (true) {
            ResultListElement res = new ResultListElement();
            // Sprache

            language_start = result.indexOf("<td class=\"Icon\">", language_start);
            if (language_start == -1) {
                break;
            }

            // The +5 skips the five characters of src=" so that language holds only the icon path.
            language_start = result.indexOf("src=", language_start) + 5;
            int language_end = result.indexOf("\"", language_start);
            String language = result.substring(language_start, language_end);
            res.mLanguage = "http://kinox.tv" + language;
            // The icon path is matched by substring. An icon that matches none of the branches
            // leaves mLanguageRes as it was.
            if (language.contains("1.png")) {
                res.mLanguageRes = R.drawable.german;
            } else if (language.contains("2.png")) {
                res.mLanguageRes = R.drawable.english;
            } else if (language.contains("15.png")) {
                res.mLanguageRes = R.drawable.englishgerman;
            } else if (language.contains("11.png")) {
                res.mLanguageRes = R.drawable.italiano;
            }

            // Type
            int type_start = result.indexOf("<td class=\"Icon\">", language_end);
            type_start = result.indexOf("title=", type_start) + 7;
            int type_end = result.indexOf("\"", type_start);
            String type = result.substring(type_start, type_end);
            res.mType = type;
            // As with the language, a type word that matches no branch leaves mTypeRes as it was.
            if (type.contains("movie")) {
                res.mTypeRes = R.drawable.movie;
            } else if (type.contains("serie")) {
                res.mTypeRes = R.drawable.series;
            } else if (type.contains("documentation")) {
                res.mTypeRes = R.drawable.documentation;
            } else if (type.contains("cinema")) {
                res.mTypeRes = R.drawable.cinema;
            }

            // Link
            int link_start = result.indexOf("<td class=\"Title\">", type_end);
            link_start = result.indexOf("href=", link_start) + 6;
            int link_end = result.indexOf("\"", link_start);
            String link = result.substring(link_start, link_end);
            res.mLink = "http://www.kinox.tv" + link;

            // Only recorded here. The row is still parsed in full so that language_start moves
            // past it before the row is dropped.
            boolean valid = !link.contains("streamdb.net");

            // Titel
            int title_start = result.indexOf(">", link_end) + 1;
            int title_end = result.indexOf("<", title_start);
            String title = result.substring(title_start, title_end);
            res.mTitle = title;

            // Jahr
            int year_start = result.indexOf("Year", title_end) + 6;
            int year_end = result.indexOf("<", year_start);
            String year = result.substring(year_start, year_end);
            res.mYear = year;
            // The next row's language cell comes after this row's title.
            language_start = title_end;

            // The element and its link are added together, or both are skipped. This keeps
            // templist index-aligned with the list for addCoverPictures. Rows whose link
            // contains "streamdb.net" are left out of both.
            if (valid) {
                list.add(res);
                templist.add(res.mLink);
            }


        }
        return (addCoverPictures(listurl, list, templist));
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        String result = Utils.get(url, null, null);
        if (result.length() >= 1000) {
            int start_mirror = 0;
            List<String> hosterNames = new ArrayList<String>();
            HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

            while (result.indexOf("MirBtnA", start_mirror) != -1) {

                // The +7 is the length of "MirBtnA", so the next search starts after the marker
                // just handled.
                start_mirror = result.indexOf("MirBtnA", start_mirror) + 7;
                if (start_mirror == -1) {
                    break;
                }
                // Link zum Mirror holen
                int mirrors_start = result.indexOf("rel=", start_mirror) + 5;
                int mirrors_end = result.indexOf("\"", mirrors_start);
                // Name des Hosters
                int hostername_start = result.indexOf("Named", start_mirror) + 7;
                int hostername_end = result.indexOf("</div>", hostername_start);
                // Anzahl der Mirror
                int start_count = result.indexOf("Mirror</b>", hostername_start) + 10;
                int mirrorcount_start = result.indexOf("/", start_count) + 1;
                int mirrorcount_end = result.indexOf("<br", mirrorcount_start);

                String mirror = result.substring(mirrors_start, mirrors_end);


                // The "&amp;Mirror" suffix is cut before unescaping so that "&Mirror=1" up to
                // "&Mirror=N" can be appended below.
                mirrors_end = mirror.indexOf("&amp;Mirror");
                if (mirrors_end != -1) {
                    mirror = mirror.substring(0, mirrors_end);
                }
                mirror = StringEscapeUtils.unescapeHtml4(mirror);

                String hostername = result.substring(hostername_start,
                        hostername_end);
                int mirrorcount = Integer.parseInt(result.substring(
                        mirrorcount_start, mirrorcount_end));

                // Only hosters known to KuiuSingleton are kept, and the registry's own name
                // replaces the page's name when one is returned. A second block with the same name
                // replaces the map entry but adds another hosterNames item.
                if (KuiuSingleton.existsStreamHosterByName(hostername)) {
                    if (KuiuSingleton.getStreamHosterByName(hostername) != null) {
                        hostername = KuiuSingleton.getStreamHosterByName(hostername).getName();
                    }
                    // Temporärer Hostername
                    hosterNames.add(hostername);

                    List<String> mirrorlinks = new ArrayList<String>();
                    // The URLs are numbered from 1. With mirrorcount 3 this yields three URLs
                    // ending in &Mirror=1, &Mirror=2 and &Mirror=3.
                    for (int i = 1; i <= mirrorcount; i++) {
                        mirrorlinks.add("http://kinox.tv/aGET/Mirror/" + mirror
                                + "&Mirror=" + String.valueOf(i));
                    }
                    Mirrors.put(hostername, mirrorlinks);
                }

            }

            res.mStream = Mirrors;
            res.mHoster = hosterNames;

            // Titel
            int title_start = result.indexOf("<h1><span style=\"display: inline-block\">") + 40;
            int title_end = result.indexOf("</span>", title_start);
            res.mTitle = result.substring(title_start, title_end);

            // Sprache
            int lang_start = result.indexOf("alt=\"language\"") + 20;
            int lang_end = result.indexOf("\"", lang_start);
            res.mLanguage = result.substring(lang_start, lang_end);

            // Type
            res.mType = "Serie";
            // Content
            int content_start = result.indexOf("Descriptore") + 13;
            int content_end = result.indexOf("</div>", content_start);
            res.mContent = result.substring(content_start, content_end);

            // Bild
            int pic_start = result.indexOf("Grahpics");
            pic_start = result.indexOf("src", pic_start) + 5;
            int pic_end = result.indexOf("\"", pic_start);

            if (res.mPic == null) {
                res.mPic = "http://kinox.tv"
                        + result.substring(pic_start, pic_end);
            }

            // Imdb Wertung
            try {
                // Takes the text after the rating label up to " /", so "7.5 / 10" becomes
                // "7.5/10". Without the label, indexing [1] throws, the throw is caught, and mImdb
                // is left unchanged.
                res.mImdb = result.split("class=\"IMDBRatingLabel\">")[1].split(" /")[0] + "/10";
            } catch (Throwable ignore) {
                // Keine Wertung
            }

            res.mLink = url;

            return res;
        }
        return null;
    }

    /**
     * Methode zum Laden von Serien Infos
     *
     * @param url der Serienseite
     * @return Serie Objekt mit allen Infos
     * @throws IOException Exception
     */
    @Override
    public SeriesListElement loadSeries(String url) throws IOException {

        SeriesListElement res = new SeriesListElement();
        String result = Utils.get(url, null, null);

        if (result.length() < 1000) {
            res = null;
        } else {
            res.mLink = url;
            res.mCurrentSeasonIndex = 0;
            res.mCurrentEpisodeIndex = 0;
            res.mEpisode = new HashMap<String, List<String>>();
            res.mSeason = new ArrayList<String>();
            // Staffel
            String[] seasons = result.split("<select")[1].split("<option");

            for (int i = 1; i < seasons.length; i++) {
                List<String> Episode = new ArrayList<String>();
                // The option value is the season number and rel is a comma list of episode
                // numbers. For value "2" and rel "1,2,3" this gives "2x1", "2x2" and "2x3".
                String season = seasons[i].split("value=\"")[1].split("\"")[0];
                String[] EpisodenListe = seasons[i].split("rel=\"")[1].split("\"")[0].split(",");
                for (String eplist : EpisodenListe) {
                    Episode.add(season + "x" + eplist);
                }
                // The same localized label is used as the map key and as the mSeason entry, so
                // each mSeason item looks up its episodes in mEpisode.
                res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season, Episode);
                res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season);
            }


            // Content
            res.mContent = result.split("<div class=\"Descriptore\">")[1].split("</div>")[0];

            // Titel
            int title_start = result
                    .indexOf("<h1><span style=\"display: inline-block\">") + 40;
            int title_end = result.indexOf("</span>", title_start);
            res.mTitle = result.substring(title_start, title_end);

            // Sprache
            int lang_start = result.indexOf("alt=\"language\"") + 20;
            int lang_end = result.indexOf("\"", lang_start);
            res.mLanguage = result.substring(lang_start, lang_end);

            // Type
            res.mType = "Serie";

            // Bild
            res.mPic = "http://kinox.tv"
                    + result.split("<div class=\"Grahpics\">")[1].split("<img src=\"")[1].split("\"")[0];

            // Link zum Episoden laden
            res.episodeLink = "http://kinox.tv/aGET/MirrorByEpisode/" + result.split("id=\"SeasonSelection\"")[1].split("rel=\"")[1].split("\"")[0];

            // Reads the first episode of the first season, since both indices were set to 0 above.
            // A page with no season options makes these lookups throw.
            res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
            res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);

            // Pads the episode to two digits, so the entry "1x3" gives "1x03".
            res.currentEpisode = String.valueOf(res.mCurrentSeason)
                    + "x"
                    + String.format("%02d",
                    res.mCurrentEpisode);


        }
        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
        res.currentEpisode = "s" + String.format("%02d",
                Integer.valueOf(Episode.split("x")[0])) + "e"
                + String.format("%02d",
                Integer.valueOf(Episode.split("x")[1]));
        res.mHoster = new ArrayList<String>();
        res.mStream = new HashMap<String, List<String>>();

        String result = Utils.get(res.episodeLink + "&Season=" + Episode.split("x")[0] + "&Episode=" + Episode.split("x")[1], null, null);
        if (result != null) {
            // The whole response is unescaped before splitting, so "&amp;Mirror" becomes "&Mirror"
            // and the cut below can find it.
            String[] hoster = StringEscapeUtils.unescapeHtml4(result)
                    .split("<li id=\"Hoster_");
            // Index 0 of the split is the text before the first hoster item and is skipped.
            for (int i = 1; i < hoster.length; i++) {
                List<String> mirrorlinks = new ArrayList<String>();
                // A block containing ": 1/1" has a single mirror, and its rel value is used as is,
                // with season and episode appended.
                int singleMirror = hoster[i].indexOf(": 1/1");
                String hostername = hoster[i].split("<div class=\"Named\">")[1].split("</div>")[0];
                if (singleMirror != -1) {
                    if (KuiuSingleton.existsStreamHosterByName(hostername)) {
                        mirrorlinks.add("http://kinox.tv/aGET/Mirror/"
                                + hoster[i].split("rel=\"")[1].split("\"")[0] + "&Season=" + Episode.split("x")[0] + "&Episode=" + Episode.split("x")[1]);
                        if (KuiuSingleton.getStreamHosterByName(hostername) != null) {
                            hostername = KuiuSingleton.getStreamHosterByName(hostername).getName();
                        }
                        res.mHoster.add(hostername);
                    }
                } else {
                    if (KuiuSingleton.existsStreamHosterByName(hostername)) {

                        // The count is the number after the '/' in the mirror line, so
                        // "<b>Mirror</b>: 1/4<br" gives 4.
                        int count = Integer.parseInt(hoster[i].split("<b>Mirror</b>: ")[1].split("/")[1].split("<br")[0]);

                        String link = "http://kinox.tv/aGET/Mirror/"
                                + hoster[i].split("rel=\"")[1].split("\"")[0];
                        // Everything from "&Mirror" on is cut off so that numbered mirrors can be
                        // appended. With count 2, the URLs end in &Mirror=1 and &Mirror=2, each
                        // followed by season and episode.
                        link = link.substring(0, link.indexOf("&Mirror"));
                        if (KuiuSingleton.getStreamHosterByName(hostername) != null) {
                            hostername = KuiuSingleton.getStreamHosterByName(hostername).getName();
                        }
                        res.mHoster.add(hostername);
                        for (int j = 1; j < count + 1; j++) {
                            mirrorlinks.add(link + "&Mirror=" + String.valueOf(j)
                                    + "&Season=" + Episode.split("x")[0] + "&Episode=" + Episode.split("x")[1]);
                        }
                    }
                }

                // Runs for every hoster block. An unknown hoster is stored with an empty list
                // under its page name, while mHoster lists only known hosters.
                res.mStream.put(hostername, mirrorlinks);
            }
        }


        return res;
    }

    @Override
    public String loadStreamLink(String url) throws IOException {
        String result = Utils.get(url);
        result = StringEscapeUtils.unescapeJson(result);
        if (!result.contains("Partime")) {
            try {
                result = "http://" + result.split("http://")[1].split("\"")[0];

            } catch (Exception e) {
                result = "";
            }

        }
        return result;
    }

    @Override
    public String getType(String source) {
        return null;
    }

    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {

        if (cinemaList.size() > 0) {
            return cinemaList;
        } else {


            String result = Utils.getWithCharset("http://kinox.tv/Cine-Films.html", "UTF-8");


            if (result.length() >= 1000) {
                List<ResultListElement> tempcineList = new ArrayList<ResultListElement>();
                int title_start = 0;
                while (true) {
                    title_start = result.indexOf("Headlne\"><a title=\"", title_start) + 19;
                    if (title_start == 18) {
                        break;
                    }
                    int title_end = result.indexOf("\"", title_start);
                    int link_start = result.indexOf("\"", title_end + 1) + 1;
                    int link_end = result.indexOf("\"", link_start);
                    int pic_start = result.indexOf("src", link_end) + 5;
                    int pic_end = result.indexOf("\"", pic_start);
                    int content_start = result.indexOf("Descriptor", title_start) + 12;
                    int content_end = result.indexOf("</div>", content_start);
                    int language_start = result.indexOf("src=", content_end) + 5;
                    int language_end = result.indexOf("\"", language_start);


                    ResultListElement film = new ResultListElement();
                    film.mPic = "http://www.kinox.tv" + result.substring(pic_start, pic_end);
                    film.mTitle = result.substring(title_start, title_end);
                    film.mLink = "http://www.kinox.tv" + result.substring(link_start, link_end);
                    film.mContent = result.substring(content_start, content_end);
                    film.mLanguage = "http://www.kinox.tv" + result.substring(language_start, language_end);

                    // The type here holds an icon URL, whereas parseCineList stores a plain word
                    // such as "movie".
                    film.mType = "http://kinox.tv/cs/themes/default/types/cinema.png";
                    tempcineList.add(film);


                }

                cinemaList = tempcineList;
            } else {

                return null;
            }
            return cinemaList;
        }
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        // Lazily loaded, and reloaded whenever the cached list is empty.
        if (movieList.size() == 0) {
            movieList = parseCineList("http://kinox.tv/Popular-Movies.html", "movie");

        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        // Same caching rule as loadMovieList, but for the series page.
        if (seriesList.size() == 0) {
            seriesList = parseCineList("http://kinox.tv/Latest-Series.html", "series");

        }
        return seriesList;
    }

    @Override
    public String getName() {
        return "kinox.tv";
    }

    @Override
    public String getBaseUrl() {
        // Returns a short key rather than an address.
        return "kinox";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.kinox_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.kinox;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.kinox_logo_big;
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
        return null;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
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
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        listposition = pos;
    }
}
