/*
 * Scrapes streaming-site HTML into ResultListElement and SeriesListElement objects for the
 * StreamPageIF interface. Movie list pages are fetched through Utils and cut into entries by
 * loadList, which loadMovieList, loadMoreMovieList and the genre loaders share; results are cached
 * in instance lists and in each Genre's genreList, so later calls append or return the cache
 * instead of refetching. loadMovie and loadSeriesEpisode group stream URLs by the hoster name
 * KuiuSingleton.getHostername gives, skipping URLs it returns null for. loadSeries must run before
 * loadSeriesEpisode, which reads the news id and episode value stored in mEpisodeLinks, and
 * getGenres must run before any genre method, since genreId indexes that list.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class LeStream implements StreamPageIF {

	/**
	 * Number of the last movie list page fetched; loadMoreMovieList increments it before fetching,
	 * so after loadMovieList has loaded page 1 the first "more" call requests page 2.
	 */
	int currentPageNumber = 1;
	/**
	 * Single flag answered by hasMoreCinema, hasMoreMovie and hasMoreSeries alike; loadMovieList
	 * sets it true and loadMoreMovieList sets it from the page's pagination marker.
	 */
	boolean moreMovies = true;

	/**
	 * Movie cache: filled on the first loadMovieList and extended in place by loadMoreMovieList;
	 * getMovieList hands out this same list object.
	 */
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();

	private List<Genre> genres = new ArrayList<Genre>();
	
	/**
	 * Scroll position kept for the caller; only the getter and setter touch it.
	 */
	private int listposition = 0;


	@Override
	public String getType(String source) {
		// Every source is reported as a movie; the source text is not inspected.
		return "movie";
	}

	@Override
	public List<ResultListElement> search(String query) throws IOException {
		// The query is URL-encoded once here, before it becomes the story parameter.
		String querystring = URLEncoder.encode(query, "UTF-8");
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("do", "search"));
		nameValuePairs.add(new BasicNameValuePair("subaction", "search"));
		nameValuePairs.add(new BasicNameValuePair("story", querystring));
		nameValuePairs.add(new BasicNameValuePair("x", "0"));
		nameValuePairs.add(new BasicNameValuePair("y", "0"));
		
		String source = Utils.get("http://mykino.to/", nameValuePairs, null);

		List<ResultListElement> list = new ArrayList<ResultListElement>();

		// Each hit starts at a boxgrid2 caption div; the link, picture and title are then searched
		// forward from that point in order, each search starting where the previous one ended.
		int item_start = 0;
		while (true) {
			ResultListElement res = new ResultListElement();

			item_start = source.indexOf("<div class=\"boxgrid2 caption2\">", item_start);

			if (item_start == -1) {
				break;
			}
			// The offset of 6 skips the six characters of href=" so the substring starts at the
			// URL itself.
			int link_start = source.indexOf("href", item_start) + 6;
			int link_end = source.indexOf("\"", link_start);
			String link = source.substring(link_start, link_end);

			// The offset of 5 skips src=" in the same way.
			int pic_start = source.indexOf("src", link_end) + 5;
			int pic_end = source.indexOf("\"", pic_start);
			String pic = source.substring(pic_start, pic_end);

			// The offset of 25 is the length of the boxgridtext div marker, so the title starts
			// right after its closing bracket.
			int title_start = source.indexOf("<div class=\"boxgridtext\">", pic_end) + 25;
			int title_end = source.indexOf("</div>", title_start);
			String title = source.substring(title_start, title_end);

			// Moving past the matched marker makes the next indexOf find the following hit; e.g. a
			// marker at 100 makes the next search start at 110.
			item_start = item_start + 10;

			res.mLink = link;
			res.mTitle = title.trim();
			res.mPic = pic;
			res.mType = "unknown";
			res.mLanguage = "german";
			
			list.add(res);
		}
		return list;
	}

	/**
	 * Splits the page on "cover" and skips items[0], the text before the first occurrence; each
	 * later chunk yields one entry from the first href, alt and src values it contains, e.g. '
	 * href="/a" alt="X" src="p.jpg"' gives link /a, title X, picture p.jpg.
	 */
	private List<ResultListElement> loadList(String source) {

		List<ResultListElement> list = new ArrayList<ResultListElement>();

		String[] items = source.split("cover");
						
		for (int i = 1; i < items.length; i++) {
			
			ResultListElement res = new ResultListElement();

			try{
				// A chunk missing any of the three attributes makes [1] throw
				// ArrayIndexOutOfBoundsException; the catch below drops that entry and parsing
				// continues with the next chunk.
				res.mLink = items[i].split("href=\"")[1].split("\"")[0];
				res.mTitle = items[i].split("alt=\"")[1].split("\"")[0];
				res.mPic = items[i].split("src=\"")[1].split("\"")[0];
				res.mType = "movie";
				res.mLanguage = "francais";
				list.add(res);
			}catch(Throwable t){}
		}
		return list;

	}

	/**
	 * The whole body runs inside a Throwable catch, so a failed download or a missing marker makes
	 * the method return null instead of throwing.
	 */
	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		
		ResultListElement res = null;
		
		try{
			res = new ResultListElement();

			String source = Utils.get(url);

			// The title is the text between the first "Regarder " and the following "
			// Gratuitement".
			String title = source.split("Regarder ")[1].split(" Gratuitement")[0];
	
			String desc = source.split("<div class=\"description\">")[1].split("<br />")[0];
			desc = StringUtils.trim(desc);
	
			// The poster is the first single-quoted img src on the page.
			String pic = source.split("<img src='")[1].split("'")[0];

			res.mPic = pic;
			res.mTitle = title.trim();
			res.mType = "movie";
	
			res.mContent = desc;
			res.mLanguage = "francais";
			res.mLink = url;
			
			// The marker is matched ignoring case; the stream URLs keep their case.
			String[] links = source.split("(?i)<iframe src=\"");
	
			List<String> hosterNames = new ArrayList<String>();
	
			HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
	
			List<List<String>> hosterlinks = new ArrayList<List<String>>();
	
			// Each chunk after the first begins with a stream URL that runs up to the next double
			// quote.
			for (int i = 1; i < links.length; i++) {
	
				String stream = links[i].split("\"")[0];
	
				String hostername = KuiuSingleton.getHostername(stream);
				if (hostername == null) {
					continue;
				}
	
				// hosterNames and hosterlinks are parallel lists sharing indexes; streams A (h1),
				// B (h2), C (h1) give hosterNames [h1, h2] and hosterlinks [[A, C], [B]].
				if (hosterNames.contains(hostername)) {
					int index = hosterNames.indexOf(hostername);
					hosterlinks.get(index).add(stream);
				} else {
					hosterNames.add(hostername);
					hosterlinks.add(new ArrayList<String>());
					hosterlinks.get(hosterlinks.size() - 1).add(stream);
				}
	
			}
			for (int i = 0; i < hosterNames.size(); i++) {
				Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}
		
			// mHoster keeps first-seen hoster order, which the HashMap in mStream does not.
			res.mStream = Mirrors;
			res.mHoster = hosterNames;
			
		}catch (Throwable t){
			res = null;
		}
		return res;
	}

	@Override
	public SeriesListElement loadSeries(String url) throws IOException {

		SeriesListElement res = new SeriesListElement();

		String source = Utils.getWithCharset(url, "UTF-8");

		// The offset of 24 skips the post-title div marker; the next line then moves past the
		// bracket of the inner tag so the title is that tag's text.
		int title_start = source.indexOf("<div class=\"post-title\">") + 24;
		title_start = source.indexOf(">", title_start) + 1;
		int title_end = source.indexOf("<", title_start);
		String title = source.substring(title_start, title_end);

		int desc_start = source.indexOf("p_ful_story_desc");
		desc_start = source.indexOf(">", desc_start) + 1;
		int desc_end = source.indexOf("<", desc_start);
		String desc = source.substring(desc_start, desc_end);

		int pic_start = source.indexOf("class=\"image\"");
		pic_start = source.indexOf("src", pic_start) + 5;
		int pic_end = source.indexOf("\"", pic_start);
		// The image path on the page is relative, so the site root is prefixed.
		String pic = "http://mykino.to" + source.substring(pic_start, pic_end);

		res.mPic = pic;
		res.mTitle = title.trim();
		res.mType = "movie";
		res.mContent = desc;
		res.mLanguage = "german";
		res.mLink = url;

		res.mEpisode = new HashMap<String, List<String>>();
		res.mSeason = new ArrayList<String>();
		res.mEpisodeLinks = new HashMap<String, String>();

		// The seasons substring spans from the season select to the episode select, so only season
		// options are scanned below.
		int start = source.indexOf("season-selector");
		int season_start = source.indexOf("<select id=\"sseriesSeason\">", start);
		int epi_start = source.indexOf("<select id=\"sseriesSeries\">", season_start);
		String seasons = source.substring(season_start, epi_start);

		// The offset of 9 skips news_id and the two characters after it; the id ends at the next
		// comma.
		int newsid_start = source.indexOf("news_id") + 9;
		int newsid_end = source.indexOf(",", newsid_start);
		String newsid = source.substring(newsid_start, newsid_end);

		int seas_start = 0;
		
		while (true) {

			seas_start = seasons.indexOf("value", seas_start);
			if (seas_start == -1) {
				break;
			}

			// The offset of 7 skips value=" so the season value runs to the next quote.
			seas_start = seas_start + 7;
			int seas_end = seasons.indexOf("\"", seas_start);
			String season = seasons.substring(seas_start, seas_end);
			// The season label is the localized staffel string, a space and the value; the same
			// label keys mEpisode below.
			res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+season);

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("news_id", newsid));
			nameValuePairs.add(new BasicNameValuePair("season", season));
			
			// One request per season; the response is JSON-escaped HTML and is unescaped before
			// the option tags are searched.
			String content = StringEscapeUtils.unescapeJson(Utils.get("http://mykino.to/engine/ajax/a.sseries.php",
					nameValuePairs, null));

			int episode_start = 0;
			List<String> Episode = new ArrayList<String>();

			while (true) {
				episode_start = content.indexOf("option value", episode_start);
				// Computed before the -1 check; the value is discarded when the loop breaks.
				int episodenr_start = content.indexOf("Episode ", episode_start) + 8;
				if (episode_start == -1) {
					break;
				}

				// Skips =" after "option value"; the episode number is the text after "Episode "
				// up to the next tag. Season 2 with option value 57 and text "Episode 3" adds
				// "2x3" and maps it to newsid plus ",57".
				episode_start = content.indexOf("=", episode_start) + 2;
				int episode_end = content.indexOf("\"", episode_start);
				int episodenr_end = content.indexOf("<", episodenr_start);
				
				String episodenr = content.substring(episodenr_start, episodenr_end);
				String episode = content.substring(episode_start, episode_end);

				Episode.add(season + "x" + episodenr);
				res.mEpisodeLinks.put(season + "x" + episodenr, newsid + "," + episode);
			}

			res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+season, Episode);
			
		}
		
		// Reads the "SxE" entry at the current indexes and splits it, so "2x3" gives season 2 and
		// episode 3; it needs at least one season and episode at those indexes, or get throws
		// IndexOutOfBoundsException.
		res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex)
				.split("x")[0]);
		res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex)
				.split("x")[1]);
		
		return res;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {

		// Episode must be an "SxE" key built by loadSeries; "2x3" becomes "s02e03".
		res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));

		// The stored value is "newsid,optionvalue"; a key absent from mEpisodeLinks makes get
		// return null and split throw NullPointerException.
		String[] epi_info = res.mEpisodeLinks.get(Episode).split(",");

		String newsid = epi_info[0];
		String series = epi_info[1];

		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("news_id", newsid));
		nameValuePairs.add(new BasicNameValuePair("series", series));
		
		String result =Utils.get("http://mykino.to/engine/ajax/a.sseries.php", nameValuePairs, null);

		result = StringEscapeUtils.unescapeJson(result);

		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

		int hoster_start = 0;
		hoster_start = result.indexOf("mirrors-selector", hoster_start);
		while (true) {
			List<String> mirrorlinks = new ArrayList<String>();
			// The offset of 11 skips data-href=" so the substring starts at the URL list.
			hoster_start = result.indexOf("data-href", hoster_start) + 11;
			// no further "data-href" found (indexOf returned -1)
			if (hoster_start == 10) {
				break;
			}
			int hoster_end = result.indexOf("\"", hoster_start);
			String hoster = result.substring(hoster_start, hoster_end);
			// One data-href may hold several comma-separated URLs; all are filed under the hoster
			// name of the first one.
			if (hoster.contains(",")) {
				mirrorlinks.addAll(Arrays.asList(hoster.split(",")));
			} else {
				mirrorlinks.add(hoster);
			}
			
			String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));
			if (hostername != null){
				// A hoster name seen twice replaces its earlier list in Mirrors and is appended to
				// hosterNames again.
				Mirrors.put(hostername, mirrorlinks);
				hosterNames.add(hostername);
			}
		}
		res.mStream = Mirrors;
		res.mHoster = hosterNames;

		return res;
	}

	@Override
	public String loadStreamLink(String url) throws IOException {
		// Stream URLs are returned unchanged; no extra page is fetched to resolve them.
		return url;
	}

	@Override
	public String getName() {
		return "LeStream";
	}

	@Override
	public String getBaseUrl() {
		return "lestream.net";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.lestream_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.francais;
	}


	@Override
	public int getIconRes() {
		return R.drawable.lestream;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.lestream_logo;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {

		// Only the first call downloads page 1; later calls return the cache without network
		// access.
		if (movieList.size() == 0) {
			String result = Utils.get("http://www.lestream.net/films/" + "1");
			movieList = loadList(result);
			moreMovies = true;
		}
		return movieList;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		return seriesList;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {

		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		currentPageNumber++;
		String result = Utils.get("http://www.lestream.net/films/" + String.valueOf(currentPageNumber));
		// Another page is assumed while the fetched page contains the "&raquo;" marker.
		moreMovies = result.contains("&raquo;");
		// Entries are appended to the cached list, which is returned so callers see all pages
		// fetched so far.
		movieList.addAll(loadList(result));
		return movieList;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		return seriesList;
	}

	@Override
	public boolean hasMoreCinema() {
		return moreMovies;
	}

	@Override
	public boolean hasMoreMovie() {
		return moreMovies;
	}

	@Override
	public boolean hasMoreSeries() {
		return moreMovies;
	}

	@Override
	public void resetCurrentPage() {
		// Only the counter is reset; movieList keeps its entries, so the next loadMoreMovieList
		// fetches page 2 and appends to them.
		currentPageNumber = 1;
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
	public List<Genre> getGenres() {

		// Built once; the list order is fixed, so each Genre's index here is the genreId the genre
		// methods take. Each Genre gets a string resource, a first-page URL and a prefix to which
		// loadMoreGenreList appends a page number and a slash.
		if (genres.size() == 0) {

			genres.add(new Genre(R.string.adventure, "http://mykino.to/abenteuer", "http://mykino.to/filme/abenteuer/page/"));
			genres.add(new Genre(R.string.action, "http://mykino.to/action", "http://mykino.to/filme/action/page/"));
			genres.add(new Genre(R.string.biographie, "http://mykino.to/biographie", "http://mykino.to/filme/biographie/page/"));
			genres.add(new Genre(R.string.drama, "http://mykino.to/drama", "http://mykino.to/filme/drama/page/"));
			genres.add(new Genre(R.string.familie, "http://mykino.to/familie", "http://mykino.to/filme/familie/page/"));
			genres.add(new Genre(R.string.fantasy, "http://mykino.to/fantasy", "http://mykino.to/filme/fantasy/page/"));
			genres.add(new Genre(R.string.horror, "http://mykino.to/horror", "http://mykino.to/filme/horror/page/"));
			genres.add(new Genre(R.string.komoedie, "http://mykino.to/komoedie", "http://mykino.to/filme/komoedie/page/"));
			genres.add(new Genre(R.string.krimi, "http://mykino.to/krimi", "http://mykino.to/filme/krimi/page/"));
			genres.add(new Genre(R.string.romantik, "http://mykino.to/romantik", "http://mykino.to/filme/romantik/page/"));
			genres.add(new Genre(R.string.scifi, "http://mykino.to/sci-fi", "http://mykino.to/filme/sci-fi/page/"));
			genres.add(new Genre(R.string.thriller, "http://mykino.to/thriller", "http://mykino.to/filme/thriller/page/"));
			genres.add(new Genre(R.string.animation, "http://mykino.to/trickfilm", "http://mykino.to/filme/trickfilm/page/"));
			genres.add(new Genre(R.string.western, "http://mykino.to/western", "http://mykino.to/filme/western/page/"));
			genres.add(new Genre(R.string.krieg, "http://mykino.to/krieg", "http://mykino.to/filme/krieg/page/"));
			genres.add(new Genre(R.string.sport, "http://mykino.to/sport", "http://mykino.to/filme/sport/page/"));
		}
		return genres;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genreId) throws IOException {

		// First call fetches and parses the genre's first page; later calls return its cached
		// list.
		if (genres.get(genreId).genreList.size() == 0) {
			
			String result = Utils.getWithCharset(genres.get(genreId).genreLink, "UTF-8");
			genres.get(genreId).genreList.addAll(loadList(result));
			genres.get(genreId).moreGenre = true;
		}
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {

		Genre curGenre = genres.get(genreId);
		// The counter increments before the fetch, so after resetCurrentGenrePage sets it to 1 the
		// next call requests the prefix plus "2/".
		curGenre.currentGenrePage++;
		String result = Utils.getWithCharset(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/", "UTF-8");

		// Another page is assumed while the fetched page contains the "eiter</a>" link text.
		curGenre.moreGenre = result.contains("eiter</a>");
		curGenre.genreList.addAll(loadList(result));
		return curGenre.genreList;
	}

	@Override
	public boolean hasMoreGenre(int genreId) {
		return genres.get(genreId).moreGenre;
	}

	@Override
	public boolean hasGenres() {
		return false;
	}

	@Override
	public List<ResultListElement> getGenreList(int genreId) {

		return genres.get(genreId).genreList;
	}

	@Override
	public void resetCurrentGenrePage(int genreId) {
		// Only the page counter is reset; the cached genreList keeps its entries.
		genres.get(genreId).currentGenrePage = 1;

	}
	
	@Override
	public int getListposition() {
		return listposition;
	}

	@Override
	public void setListposition(int pos) {
		this.listposition = pos;
	}

}
