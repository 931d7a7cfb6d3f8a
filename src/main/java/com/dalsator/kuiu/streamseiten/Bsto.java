/*
 * Scrapes series data from the bs.to website by fetching HTML pages and cutting values out between
 * fixed text markers. loadSeriesList fetches the alphabetical index once and caches its entries in
 * seriesList, and search filters that cache by title. loadSeries fetches a series page and then
 * one page per season, building season labels, episode keys of the form "season x number" and the
 * link for each key. loadSeriesEpisode takes one of those keys, fetches the episode page and
 * groups its hoster links by hoster name, and loadStreamLink pulls the final link from a hoster
 * page. Every cut uses split()[1], so a marker missing from the page throws
 * ArrayIndexOutOfBoundsException.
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

import org.apache.commons.lang3.StringUtils;

public class Bsto implements StreamPageIF {

    /**
     * Cache filled only by loadSeriesList. Until that method runs, getSeriesList returns this
     * empty list.
     */
    List<ResultListElement> seriesList = new ArrayList<ResultListElement>();

    @Override
    public List<ResultListElement> search(String query) throws IOException {
        // The first search triggers the network fetch of the whole index, and later searches reuse
        // the cache. containsIgnoreCase matches every title for an empty query and none for a null
        // query.
        List<ResultListElement> searchlist = loadSeriesList();
        List<ResultListElement> resultList = new ArrayList<ResultListElement>();
        for (int i = 0; i < searchlist.size(); i++) {
            if (StringUtils.containsIgnoreCase(searchlist.get(i).mTitle, query)) {
                resultList.add(searchlist.get(i));
            }
        }
        return resultList;
    }

    @Override
    public String getType(String source) {
        return null;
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
        return null;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        return null;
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
        return seriesList;
    }

    @Override
    public SeriesListElement loadSeries(String url) throws IOException {
        SeriesListElement res = new SeriesListElement();

        // The page picture is the src of the first <img src=" on the page, with "http:" put in
        // front of it.
        String source = Utils.get(url, null, null);

        //Bild
        res.mPic = "http:" + source.split("<img src=\"")[1].split("\"")[0];

        //Titel
        res.mTitle = source.split("<h2>")[1].split("<small>")[0].trim();

        //Typ
        res.mType = "series";

        //Beschreibung
        res.mContent = source.split("<strong>Beschreibung</strong>")[1].split("<p>")[1].split("</p>")[0];

        //Sprache
        res.mLanguage = "german";

        //Link
        res.mLink = url;

        //Hashmap, StaffelList für Layout, HahMap für StaffelLinkMapping
        res.mEpisode = new HashMap<String, List<String>>();
        res.mSeason = new ArrayList<String>();
        res.mEpisodeLinks = new HashMap<String, String>();

        List<String> folgenlist = new ArrayList<String>();

        //Staffellist bauen

        String staffeln = source.split("<ul class=\"pages\">")[1].split("</ul>")[0];
        String[] staffelArray = staffeln.split("<a href=\"");

        // Index 0 is the text before the first link, and the last link in the pages list is left
        // out. For example, a prefix plus three links gives i = 1 and 2, so two seasons are read.
        for (int i = 1; i < staffelArray.length - 1; i++) {
            String season = staffelArray[i].split("\">")[1].split("</a>")[0];
            String staffellink = staffelArray[i].split("\"")[0];
            res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season);

            //FolgenListe bauen
            String[] folgen = Utils.get("http://bs.to/" + staffellink, null, null).split("<td><a href=\"");

            List<String> episodes = new ArrayList<String>();

            for (int j = 1; j < folgen.length; j++) {
                // The episode number is the text after "season/" up to the next "-" in the link.
                // For example, season "2" and a link ".../2/5-Title" give "5" and the key "2x5".
                String episodenr = folgen[j].split(season + "/")[1].split("-")[0];
                episodes.add(season + "x" + episodenr);
                String episodelink = "http://bs.to/" + folgen[j].split("\"")[0];
                // loadSeriesEpisode looks up episode pages by this same "2x5"-style key.
                res.mEpisodeLinks.put(season + "x" + episodenr, episodelink);
            }
            res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season, episodes);
        }

        //mCurrentSeason, mCurrentEpisode setzen
        res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
        res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);

        return res;

    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res, String episode) throws IOException {

        // For example, "2x5" becomes "s02e05". Numbers of 100 or more keep all their digits.
        res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(episode.split("x")[1]));

        // The hoster list is the part between the ul with width 230px and the next </ul>, split
        // into <li pieces. Piece 0 comes before the first item and is skipped by the loop.
        String[] hoster = Utils.get(res.mEpisodeLinks.get(episode), null, null).split("<ul style=\"width: 230px;\">")[1].split("</ul>")[0].split("<li");

        List<List<String>> hosterlinks = new ArrayList<List<String>>();
        List<String> hosterNames = new ArrayList<String>();

        for (int i = 1; i < hoster.length; i++) {

            // The hoster name is the word after class="icon. Entries whose name KuiuSingleton does
            // not know are dropped.
            String hostername = hoster[i].split("class=\"icon ")[1].split("\"")[0];

            if (KuiuSingleton.existsStreamHosterByName(hostername)) {

                String hosterlink = "http://bs.to/" + hoster[i].split("href=\"")[1].split("\"")[0];
                // hosterNames and hosterlinks are parallel lists, in the order each name was first
                // seen. For example, items A, B, A give names [A, B] and links [[a1, a2], [b1]].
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

        HashMap<String, List<String>> mirrors = new HashMap<String, List<String>>();

        // mirrors has no order, so mHoster keeps the first-seen order of the hosters.
        for (int i = 0; i < hosterNames.size(); i++) {
            mirrors.put(hosterNames.get(i), hosterlinks.get(i));
        }

        res.mStream = mirrors;
        res.mHoster = hosterNames;

        return res;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {

        // The page is fetched only while the cache is empty. If the index parses to no entries,
        // every call fetches it again.
        if (seriesList.size() == 0) { //Nur wenn SeriesList leer ist...

            String[] links = Utils.get("http://bs.to/serie-alphabet", null, null).split("<ul id='series-alphabet-list'>")[1].split("</ul>")[0].split("<li><a href=\"");

            for (int i = 1; i < links.length; i++) {
                ResultListElement res = new ResultListElement();
                // The link is the text before the first quote and the title is the text between ">
                // and </a>. The title is stored without unescaping HTML entities, and mPic stays
                // empty.
                res.mLink = "http://bs.to/" + links[i].split("\"")[0];
                res.mTitle = links[i].split("\">")[1].split("</a>")[0];
                res.mType = "series";
                res.mPic = "";
                res.mLanguage = "german";
                seriesList.add(res);
            }
        }

        return seriesList;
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
    public String loadStreamLink(String url) throws IOException {
        // Returns the first href after the first occurrence of "video_actions" in the page.
        return Utils.get(url, null, null).split("video_actions")[1].split("href=\"")[1].split("\"")[0];
    }

    @Override
    public String getName() {
        return "Burning Series";
    }

    @Override
    public String getBaseUrl() {
        return "bs.to";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.bs_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.bs;
    }

    @Override
    public int getLogoBigRes() {
        // Returns 0, which Android never uses as a resource id, so no big logo is given.
        return 0;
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
        return false;
    }

    @Override
    public boolean hasSeries() {
        return true;
    }

    @Override
    public boolean hasGenres() {
        return false;
    }

    @Override
    public int getListposition() {
        // Always 0, because setListposition stores nothing.
        return 0;
    }

    @Override
    public void setListposition(int pos) {

    }
}
