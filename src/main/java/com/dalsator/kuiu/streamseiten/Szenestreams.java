/*
 * Scrapes the szene-streams.com HTML pages into result lists, movie detail entries and per-episode
 * hoster maps for StreamPageIF. Movie, cinema and genre lists are fetched when first requested and
 * cached, then extended by the loadMore methods. Those methods advance a page counter and set a
 * "more" flag from whether the fetched page contains the pager's "<span>&raquo;</span>" arrow.
 * List pages all go through loadlist. The series loaders keep the fetched page on the
 * SeriesListElement, so loadSeriesEpisode reuses it instead of fetching again.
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
import org.apache.http.message.BasicNameValuePair;

public class Szenestreams implements StreamPageIF {
    /**
     * Counters start at 1 because the initial load methods fetch page one; each loadMore method
     * increments first, so its first call asks for page 2, and resetCurrentPage puts them back to
     * 1.
     */
    int currentPageNumber = 1;
    int currentCinemaPageNumber = 1;
    int currentSeriesPageNumber = 1;
    /**
     * The flags start true and are reset by each loadMore call from the presence of the pager
     * arrow on the page it just fetched.
     */
    boolean moreCinema = true;
    boolean moreMovies = true;
    boolean moreSeries = true;
    /**
     * The load methods return these same list objects and loadMore appends to them, so a caller
     * holding a returned list sees later pages appear in it.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    /**
     * Filled only by getGenres; the genre methods index into this list, so calling them before
     * getGenres leaves the list empty and get throws IndexOutOfBoundsException.
     */
    private List<Genre> genres = new ArrayList<Genre>();
    /**
     * Only stored and handed back through the getter and setter; nothing else in this class reads
     * it.
     */
    private int listposition = 0;
	
	@Override
	public List<ResultListElement> search(String term) throws IOException {

		// The catch below takes every Throwable, IOException included, so a network or parse
		// failure here ends as an empty or partial list rather than an exception.
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		try
		{
		//1. Suchfilter
		URLEncoder.encode(term, "UTF-8");
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// The search is a form POST of the term as "query" plus a fixed "a"=2 field, and the reply
		// is read with the same parser as the list pages.
		nameValuePairs.add(new BasicNameValuePair("query", term));
		nameValuePairs.add(new BasicNameValuePair("a", "2"));

		String source = Utils.postData("http://www.szene-streams.com/publ/", nameValuePairs);
		reslist = loadlist(source);
		}
		catch(Throwable e)
		{
			// on failure the results gathered so far are returned
		}
		return reslist;
		
	}

    @Override
    public ResultListElement loadMovie(String link) throws IOException {
    	ResultListElement res = new ResultListElement();
        res.mLink = link;
        String title = "";
        String desc = "";
        String pic = "";
        // This fetch is outside the try, so a network IOException reaches the caller, while
        // parsing errors below only leave fields empty.
        String result = Utils.get(link);
        try
        {
        // Anything under 1000 characters is taken as not being a detail page, so an error page of,
        // say, 500 characters returns null.
        if (result.length() < 1000) {
        	return null;
		}
        
        // All three fields come from the text after the first "MessWrapsNews" marker. They share
        // one try, so if the description split fails, pic and title also stay "".
        desc = result.split("MessWrapsNews")[1].split("<p><b>")[1].split("</b></p>")[0]; 
        pic = result.split("MessWrapsNews")[1].split("src=\"")[1].split("\"")[0].trim();
        title = result.split("MessWrapsNews")[1].split("<b>")[1].split(" - ONLINE SCHAUEN")[0];
        }
        catch(Throwable e)
        {
        	// missing details keep their empty defaults
        }
        res.mContent = desc;
        res.mTitle = title;
        res.mPic = pic;
        res.mLanguage = "german";
        res.mType = "movie";
        List<List<String>> hosterlinks = new ArrayList<List<String>>();
        List<String> hosterNames = new ArrayList<String>();
        HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
        // Anchors with target _blank are collected across the whole page. Element 0 holds the text
        // before the first anchor, so the loop starts at 1, and each link runs up to the next
        // quote.
        String[] stream_links = result.split("<a target=\"_blank\" href=\"");
        for (int i = 1;i<stream_links.length ;i++) {

			// Zum nächsten passenden gehen
			int hosterlink_end = stream_links[i].indexOf("\"");
			String hosterlink = stream_links[i].substring(0, hosterlink_end);
			hosterlink = StringUtils.trim(hosterlink);
			// A null hostername drops the link. hosterNames and hosterlinks are parallel lists:
			// links a(x), b(y), c(x) give names [x, y] and links [[a, c], [b]].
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
        // The HashMap has no order, so mHoster is what keeps the hosters in order of first
        // appearance.
        for (int i = 0; i < hosterNames.size(); i++) {
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
        res.mStream = Mirrors;
        res.mHoster = hosterNames;
        
        return res;
       }

    @Override
    public SeriesListElement loadSeries(String link) throws IOException {
    	SeriesListElement res = new SeriesListElement();
    	res.mLink = link;
        String result = Utils.get(link);
        if (result.length() < 1000) {
        	res = null;
		}
        else
        {
        res.pageSource = result;
        // The content block runs from the content id marker to the page's last "</table>". If the
        // marker is missing, indexOf gives -1 and substring throws.
        int content_start = result.indexOf("id=\"content\"");
        int content_end = result.lastIndexOf("</table>");
            
        String content = result.substring(content_start, content_end);
        	
        // The title is the text of the tag that follows the first occurrence of "title", cut at
        // the next "<" and HTML-unescaped.
        int title_start = content.indexOf("title");
        title_start = content.indexOf(">", title_start) + 1;
        int title_end = content.indexOf("<", title_start);
        String title = content.substring(title_start, title_end);
        title = StringEscapeUtils.unescapeHtml4(title);
        
        // Content already stops before the page's last "</table>", so this finds the one before
        // it. Adding 8, the length of "</table>", starts the description right after that tag and
        // ends it at the next "</div>".
        int desc_start = content.lastIndexOf("</table>") + 8;
        int desc_end = content.indexOf("</div>", desc_start);
        String desc = content.substring(desc_start, desc_end);
        
        desc = StringEscapeUtils.unescapeHtml4(StringUtils.trim(desc));
        
        int pic_start = content.lastIndexOf("class=\"cover\"");
        // Adding 5 skips the characters src=" so pic_start lands on the first character of the
        // URL.
        pic_start = content.indexOf("src", pic_start) + 5;
        int pic_end = content.indexOf("\"", pic_start);
        String pic = content.substring(pic_start, pic_end);
        if (pic.substring(0, 1).equals("/")) {
			pic = "http://streamit.ws" + pic;
		}
        if (! pic.contains("streamit.ws") && ! pic.contains("http")) {
			pic = "http://streamit.ws/" + pic;
		}
        
        res.mContent = desc;
        res.mTitle = title;
        res.mPic = pic;
        res.mLanguage = "german";
        // The type depends only on the link text: a link containing "Serie" is a series, anything
        // else is treated as a movie.
        if (res.mLink.contains("Serie")) {
			res.mType = "Serie";
		} else {
			res.mType = "movie";
		}
        res.mCurrentSeasonIndex = 0;
		res.mCurrentEpisodeIndex = 0;
		
		// Herausfinden wie viele Staffeln und wie viel Folgen vorhanden sind
		res.mEpisode = new HashMap<String, List<String>>();
		res.mSeason = new ArrayList<String>();
		// Seasons 1 to 49 and episodes 1 to 29 are probed by searching the raw page for id="s<i>
		// and id="s<i>e<j>. Each episode found is stored as "<season>x<episode>", for example
		// "2x5".
		for (int i = 1; i < 50; i++) {
			List<String> Episode = new ArrayList<String>();
			// Zum nächsten Staffelstart gehen
			int staffel_start = result.indexOf("id=\"s"+String.valueOf(i));
			if (staffel_start != -1) {
				for (int j = 1; j < 30; j++) {
					// Zum nächsten Folgenstart gehen
					int episode_start = result.indexOf("id=\"s"+String.valueOf(i)+"e"+String.valueOf(j));
					if (episode_start != -1) {
						Episode.add(String.valueOf(i) + "x"
								+ String.valueOf(j));						
					}

				}
				// The localized season word plus the number, for example "<staffel> 2", is both
				// the season entry and the key for that season's episode list, so the two must be
				// built identically.
				res.mSeason.add(KuiuSingleton.context.getResources()
						.getString(R.string.staffel)
						+ " " + String.valueOf(i));
				res.mEpisode.put(KuiuSingleton.context.getResources()
						.getString(R.string.staffel)
						+ " " + String.valueOf(i), Episode);
			}

		}

		// The current season and episode are taken from the first episode of the first season
		// found, so "1x1" gives 1 and 1. With no season, or an empty first season, the get calls
		// throw.
		res.mCurrentSeason = Integer.valueOf(res.mEpisode
				.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(
						res.mCurrentEpisodeIndex).split("x")[0]);
		res.mCurrentEpisode = Integer.valueOf(res.mEpisode
				.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(
						res.mCurrentEpisodeIndex).split("x")[1]);

        }
        return res;
    }

    @Override
    public SeriesListElement loadSeriesEpisode(SeriesListElement res,
                                               String episode) throws IOException {

        // Episode "3x7" is stored as "s03e07", with both numbers zero-padded to two digits.
        res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(episode.split("x")[1]));

        // The page cached by loadSeries is reused; only an element without it triggers a new fetch
        // of mLink.
        if (res.pageSource == null) {
            res.pageSource = Utils.get(res.mLink);
        }
        String content = res.pageSource;
        
        if (content.length() < 1000) {
        	res = null;
		}
        else
        {
	           
        // The id is searched unpadded ("3x7" looks for id="s3e7). The episode's stream block ends
        // at the next "<br><br>", and links inside it are plain anchors.
        int streams_start = content.indexOf("id=\"s"+episode.split("x")[0]+"e"+episode.split("x")[1]);
        int streams_end = content.indexOf("<br><br>", streams_start);
        String[] stream_links = content.substring(streams_start, streams_end).split("<a href=\"");
        List<List<String>> hosterlinks = new ArrayList<List<String>>();
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
        for (int i = 1;i<stream_links.length ;i++) {

			// Zum nächsten passenden gehen
        	int hosterlink_end = stream_links[i].indexOf("\"");
			String hosterlink = stream_links[i].substring(0, hosterlink_end);
			hosterlink = StringUtils.trim(hosterlink);
			// Line breaks and "<" characters that the split can leave inside an href are removed
			// before the hoster is looked up.
			hosterlink = hosterlink.replace("\n", "").replace("\r", "").replace("<", "");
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
        }
        return res;
    }

    @Override
    public String loadStreamLink(String stream) throws IOException {

        // The scraped links are already hoster URLs, so no further resolving happens here.
        return stream;
    }
    
    @Override
    public List<ResultListElement> loadCinemaList() throws IOException {
        // A non-empty cached list is returned without a network call. The first fetch sets
        // moreCinema to true without checking for the pager arrow.
        if (cinemaList.size() > 0) {
            return cinemaList;
        }

        String result = Utils.get("http://www.szene-streams.com/publ/aktuelle_kinofilme/1");
        moreCinema = true;
        cinemaList = loadlist(result);

        return cinemaList;
    }

    @Override
    public String getType(String source) {

        return null;
    }

    private List<ResultListElement> loadlist(String result) {

        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        try
        {
        // Each element after the first begins right after an ImgWrapNews anchor's href. The value
        // up to the next quote goes into mPic, the alt attribute into mTitle, and the href
        // following the entryLink anchor into mLink.
        String[] list = result.split("<div class=\"ImgWrapNews\"><a href=\"");
        for (int i = 1; i < list.length; i++) {
        	ResultListElement res = new ResultListElement();
            String pic = list[i].split("\"")[0];
            String title = list[i].split("alt=\"")[1].split("\"")[0];
            String link = list[i].split("<a class=\"newstitl entryLink\"")[1].split("href=\"")[1].split("\"")[0];
            res.mType = "movie";
            res.mLink = link;
            res.mTitle = title;
            res.mPic = pic;
            res.mLanguage = "german";
            reslist.add(res);
        }
        }
        catch(Throwable e)
        {
        	// stop at the first entry that cannot be parsed
        }

        return reslist;
    }

    @Override
    public List<ResultListElement> loadMovieList() throws IOException {
        // Only an empty cache triggers the fetch of the front list page, so repeated calls return
        // the same list without network traffic.
        if (movieList.size() == 0) {
        	String result = Utils.get("http://www.szene-streams.com/publ/");
            movieList = loadlist(result);
            moreMovies = true;
		}
       

        return movieList;
    }

    @Override
    public List<ResultListElement> loadSeriesList() throws IOException {
        
		return null;
    }

    @Override
    public String getName() {
        return "szene-streams";
    }

    @Override
    public String getBaseUrl() {
        return "szene-streams.com";
    }

    @Override
    public int getLogoRes() {
        return R.drawable.szenestreams_logo;
    }

    @Override
    public int getLanguageRes() {
        return R.drawable.german;
    }

    @Override
    public int getIconRes() {
        return R.drawable.szenestreams;
    }

    @Override
    public int getLogoBigRes() {
        return R.drawable.szenestreams_logo_big;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {

        currentCinemaPageNumber++;
        // For example, after the first page, currentCinemaPageNumber 2 requests the path ending in
        // "1-2".
        String result = Utils.get("http://www.szene-streams.com/publ/aktuelle_kinofilme/1-" + String.valueOf(currentCinemaPageNumber));
        // The pager shows this arrow span only when a further page exists, so its absence ends the
        // paging for this list.
        if (result.contains("<span>&raquo;</span>")) {
            moreCinema = true;
        } else {
            moreCinema = false;
        }

        cinemaList.addAll(loadlist(result));

        return cinemaList;
    }

    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {

        currentPageNumber++;
        // Later movie pages use a "?page" query followed by the number, so the first call here
        // requests "?page2".
        String result = Utils.get("http://www.szene-streams.com/publ/?page" + String.valueOf(currentPageNumber));
        if (result.contains("<span>&raquo;</span>")) {
            moreMovies = true;
        } else {
            moreMovies = false;
        }
        movieList.addAll(loadlist(result));
        return movieList;
    }

    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
       
        return null;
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
        return false;
    }

    @Override
    public void resetCurrentPage() {
        // Only the counters are reset; the cached lists keep their entries and the more flags keep
        // their values.
        currentPageNumber = 1;
        currentCinemaPageNumber = 1;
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
	public List<ResultListElement> getGenreList(int genre){
		return genres.get(genre).genreList;
	}
	@Override
	public List<Genre> getGenres() {
		// Built only once. A genre's position in this list is the int that the other genre methods
		// take, so index 0 is HD and index 4 is drama. Several entries share URLs, such as drama
		// and romance, or sci-fi and fantasy. Each entry gets a URL ending in "-1" and a prefix
		// ending in "-" for later page numbers.
		if (genres.size() == 0) {
			genres.add(new Genre(R.string.hd, 
					"http://www.szene-streams.com/publ/hd/13-1",
					"http://www.szene-streams.com/publ/hd/13-"));
			genres.add(new Genre(R.string.adventure, 
					"http://www.szene-streams.com/publ/abenteuer/3-1",
					"http://www.szene-streams.com/publ/abenteuer/3-"));
			genres.add(new Genre(R.string.action, 
					"http://www.szene-streams.com/publ/action/2-1",
					"http://www.szene-streams.com/publ/action/2-"));
			genres.add(new Genre(R.string.mystery, 
					"http://www.szene-streams.com/publ/mystery/19-1",
					"http://www.szene-streams.com/publ/mystery/19-"));
			genres.add(new Genre(R.string.drama, 
					"http://www.szene-streams.com/publ/drama_romantik/8-1",
					"http://www.szene-streams.com/publ/drama_romantik/8-"));
			genres.add(new Genre(R.string.familie, 
					"http://www.szene-streams.com/publ/familie/11-1",
					"http://www.szene-streams.com/publ/familie/11-"));
			genres.add(new Genre(R.string.fantasy, 
					"http://www.szene-streams.com/publ/scifi_fantasy/22-1",
					"http://www.szene-streams.com/publ/scifi_fantasy/22-"));
			genres.add(new Genre(R.string.horror, 
					"http://www.szene-streams.com/publ/horror/14-1",
					"http://www.szene-streams.com/publ/horror/14-"));
			genres.add(new Genre(R.string.komoedie, 
					"http://www.szene-streams.com/publ/komodie/16-1",
					"http://www.szene-streams.com/publ/komodie/16-"));
			genres.add(new Genre(R.string.krimi, 
					"http://www.szene-streams.com/publ/thriller_crime/23-1",
					"http://www.szene-streams.com/publ/thriller_crime/23-"));
			genres.add(new Genre(R.string.romantik, 
					"http://www.szene-streams.com/publ/drama_romantik/8-1",
					"http://www.szene-streams.com/publ/drama_romantik/8-"));
			genres.add(new Genre(R.string.scifi, 
					"http://www.szene-streams.com/publ/scifi_fantasy/22-1",
					"http://www.szene-streams.com/publ/scifi_fantasy/22-"));
			genres.add(new Genre(R.string.thriller, 
					"http://www.szene-streams.com/publ/thriller_crime/23-1",
					"http://www.szene-streams.com/publ/thriller_crime/23-"));
			genres.add(new Genre(R.string.animation, 
					"http://www.szene-streams.com/publ/zeichentrick_animation/24-1",
					"http://www.szene-streams.com/publ/zeichentrick_animation/24-"));
			genres.add(new Genre(R.string.western, 
					"http://www.szene-streams.com/publ/western/25-1",
					"http://www.szene-streams.com/publ/western/25-"));
			genres.add(new Genre(R.string.krieg, 
					"http://www.szene-streams.com/publ/krieg/17-1",
					"http://www.szene-streams.com/publ/krieg/17-"));
			genres.add(new Genre(R.string.docu, 
					"http://www.szene-streams.com/publ/dokus_shows/9-1",
					"http://www.szene-streams.com/publ/dokus_shows/9-"));
			genres.add(new Genre(R.string.history, 
					"http://www.szene-streams.com/publ/geschichte/12-1",
					"http://www.szene-streams.com/publ/geschichte/12-"));

		}

		return genres;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genre) throws IOException {
		// The first page is fetched only while the genre's list is empty; later calls return the
		// cached entries unchanged.
		if (genres.get(genre).genreList.size() == 0) {
			String result = Utils.get(genres.get(genre).genreLink);
			genres.get(genre).genreList.addAll(loadlist(result));
			if (result.contains("<span>&raquo;</span>")) {
				genres.get(genre).moreGenre = true;
	        } else {
	        	genres.get(genre).moreGenre = false;
	        }
		}
		
		return genres.get(genre).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genre)
			throws IOException {
		Genre curGenre = genres.get(genre);
		curGenre.currentGenrePage++;
		// The page number and a trailing slash are appended to the prefix, so page 2 of HD
		// requests ".../hd/13-2/".
		String result = Utils.get(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/");
		if (result.contains("<span>&raquo;</span>")) {
        	curGenre.moreGenre = true;
        } else {
        	curGenre.moreGenre = false;
        }
		curGenre.genreList.addAll(loadlist(result));
		
		return curGenre.genreList;
	}

	@Override
	public boolean hasMoreGenre(int genre) {
		
		return genres.get(genre).moreGenre;
	}

	@Override
	public boolean hasGenres() {
		return true;
	}

	@Override
	public void resetCurrentGenrePage(int genre) {
		// Only the page counter is reset; the genre's list and its more flag are kept.
		genres.get(genre).currentGenrePage = 1;
		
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
