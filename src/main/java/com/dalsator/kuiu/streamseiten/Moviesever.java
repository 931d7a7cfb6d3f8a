/*
 * Scrapes one German movie site into ResultListElement objects by splitting fetched HTML on fixed
 * marker strings. loadMovieList fetches the front page once and caches it in movieList.
 * loadMoreMovieList advances currentPageNumber, appends the next page and updates moreMovies,
 * which hasMoreMovie reports. loadMovie fetches a detail page plus any linked mirror pages,
 * resolves each embedded player link and groups the links by hoster name. Only movies are
 * supported: the search, cinema, series and genre calls return null, false or nothing.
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

public class Moviesever implements StreamPageIF {

    /**
     * Number of the last listing page fetched; loadMoreMovieList increments it before building the
     * URL, and resetCurrentPage sets it back to 1.
     */
    int currentPageNumber = 1;
    /**
     * Whether the last fetched listing page showed a next-page marker; read by hasMoreMovie.
     */
    boolean moreMovies = true;
    /**
     * After the first load, getMovieList and both load methods return this same list object, so
     * appends are visible to earlier callers.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();

    private List<ResultListElement> loadList(String source) {
        List<ResultListElement> list = new ArrayList<ResultListElement>();
        // Chunk 0 is the text before the first marker and is skipped, so each later chunk holds
        // one entry; a chunk lacking href, src or alt makes the [1] index throw
        // ArrayIndexOutOfBoundsException, which aborts the whole parse.
        String[] elements = source.split("moviefilm");
        for (int i = 1; i < elements.length; i++) {
            ResultListElement res = new ResultListElement();
            // Each field is the first attribute value of its kind within the chunk, cut at its
            // closing quote.
            String link = elements[i].split("href=\"")[1].split("\"")[0];
            String pic = elements[i].split("src=\"")[1].split("\"")[0];
            String lang;
            try {
                // A chunk containing class="f-de" yields "de"; when no such class exists the [1]
                // index throws and the language falls back to "unknown".
                lang = elements[i].split("class=\"f-")[1].split("\"")[0];
            } catch (Throwable t) {
                lang = "unknown";
            }
            String title = elements[i].split("alt=\"")[1].split("\"")[0];

            // Titles come from the alt attribute, so entities such as &amp; are decoded before
            // display.
            title = StringEscapeUtils.unescapeHtml4(title);

            String type = "movieHD";

            res.mLink = link;
            res.mPic = pic;
            res.mLanguage = lang;
            res.mTitle = title;
            res.mType = type;

            list.add(res);
        }
        return list;
    }

    @Override
    public List<ResultListElement> search(String query) throws IOException {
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
    public List<ResultListElement> getCinemaList() {
        return null;
    }

    @Override
    public List<ResultListElement> getMovieList() {
        return movieList;
    }

    @Override
    public ResultListElement loadMovie(String url) throws IOException {
        ResultListElement res = new ResultListElement();
        // Every later split indexes [1], so a detail page missing any required marker throws
        // instead of producing a partial result.
        String source = Utils.getWithCharset(url,"UTF-8");
        String title;
        String pic;
        String desc;

        // Picture and title are both the first src and alt values after the first filmaltiimg
        // marker.
        pic = source.split("filmaltiimg")[1].split("src=\"")[1].split("\"")[0];
        // Description is the text up to the first closing div after the konuozet div; empty
        // paragraphs are dropped before trimming and entity decoding.
        desc = source.split("<div class=\"konuozet\">")[1].split("</div>")[0];
        desc = desc.replace("<p></p>", "").trim();

        desc = StringEscapeUtils.unescapeHtml4(desc);
        title = source.split("filmaltiimg")[1].split("alt=\"")[1].split("\"")[0];

        res.mPic = pic;
        try {
            // Rating is optional: text such as 7.5 before the closing paragraph becomes "7.5/10",
            // and a missing marker leaves mImdb unset.
            res.mImdb = source.split("<span>IMDB</span>: ")[1].split("</p>")[0] + "/10";
        } catch (Throwable t) {}
        res.mTitle = title.trim();
        res.mTitle = StringEscapeUtils.unescapeHtml4(res.mTitle);
        res.mType = "movie";
        res.mContent = desc;
        res.mLanguage = "german";
        res.mLink = url;

        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

        // Pages to scan for a player iframe: the detail page itself first, then each further
        // mirror page.
        List<String> mirrorsource = new ArrayList<String>();
        mirrorsource.add(source);
        // Mirror page links lie between the keremiya_part and filmicerik markers; splitting on the
        // site root and cutting at the next quote gives each relative path, which is re-prefixed
        // and fetched.
        String mirrlinks = source.split("keremiya_part")[1].split("filmicerik")[0];
        String[] mirrlinksarray = mirrlinks.split("http://moviesever.com/");
        for (int i = 1; i < mirrlinksarray.length; i++) {
            mirrorsource.add(Utils.get("http://moviesever.com/" + mirrlinksarray[i].split("\"")[0]));
        }

        for (String mirrorPage : mirrorsource) {
            List<String> mirrorlinks = new ArrayList<String>();
            // Only the first iframe on each page is used.
            String link = mirrorPage.split("<iframe src=\"")[1].split("\"")[0];

            // Links to this player host are resolved to a file address: the last path segment is
            // URL-encoded (a space becomes +), the player page is fetched with the movie page as
            // Referer, and the value after file:" is taken.
            if (link.contains("vkpass.com")) {
                int link2_start = link.lastIndexOf("/") + 1;

                String link2 = link.substring(link2_start);
                link2 = URLEncoder.encode(link2, "UTF-8");
                link = link.substring(0, link2_start) + link2;

                List<String> headers = new ArrayList<>();
                headers.add("Referer");
                headers.add(url);
                headers.add("Host");
                headers.add("vkpass.com");

                link = Utils.get(link, null, headers).split("file:\"")[1].split("\"")[0];
            }

            mirrorlinks.add(link);

            // Links whose hoster name comes back null are dropped.
            String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));

            if (hostername != null) {
                // Each map entry holds a one-element list; a later mirror on an already seen
                // hoster replaces the earlier link, while hosterNames keeps first-seen order
                // without duplicates.
                Mirrors.put(hostername, mirrorlinks);
                if (!hosterNames.contains(hostername)){
                    hosterNames.add(hostername);
                }
            }

        }

        res.mStream = Mirrors;
        res.mHoster = hosterNames;

        return res;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        // The front page is fetched only while the list is empty, so repeated calls return the
        // cached list without network access.
        if (movieList.size() == 0) {
            String result = Utils.getWithCharset("http://moviesever.com/","UTF-8");
            movieList = loadList(result);
            moreMovies = true;
        }
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        // Incremented before the request, so the first call after loading the front page fetches
        // /page/2/.
        currentPageNumber++;
        String result = Utils.getWithCharset("http://moviesever.com/page/" + String.valueOf(currentPageNumber) + "/","UTF-8");
        // More pages are reported only while the fetched page contains the nextpostslink marker.
        if (result.contains("nextpostslink")) moreMovies = true;
        else moreMovies = false;
        movieList.addAll(loadList(result));
        return movieList;
    }

    @Override
    public boolean hasMoreMovie() {
        return moreMovies;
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
    public String loadStreamLink(String url) throws IOException {
        return url;
    }

    @Override
    public String getName() {
        return "MoviesEver";
    }

    @Override
    public String getBaseUrl() {
        return "moviesever.com";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.moviesever_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.moviesever;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.moviesever_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return false;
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
    public void resetCurrentPage() {
        currentPageNumber = 1;
    }

    @Override
    public int getListposition() {
        return 0;
    }

    @Override
    public void setListposition(int pos) {

    }

    @Override
    public String getType(String source) { return null; }
}
