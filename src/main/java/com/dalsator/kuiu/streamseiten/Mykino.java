/*
 * Scrapes a German-language streaming site for the app's stream-page interface by fetching HTML
 * with Utils and cutting fields out of it with indexOf/substring on fixed markup markers. Listing
 * pages and search results go through the same item-box scan. Detail pages yield a
 * ResultListElement or SeriesListElement holding hoster-name-to-mirror-link maps. Series episodes
 * are fetched by posting to an AJAX endpoint in two steps: loadSeries builds episode keys, then
 * loadSeriesEpisode resolves one key to mirrors. The cinema, movie and series lists are cached in
 * fields and grown page by page, while genres keep their own lists and paging state.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;

public class Mykino implements StreamPageIF {

	/**
	 * One page counter serves cinema, movie and series paging alike, so switching lists without
	 * resetCurrentPage continues from the previous list's page number.
	 */
	int currentPageNumber = 1;
	/**
	 * A single flag answers hasMoreCinema, hasMoreMovie and hasMoreSeries, so it reflects
	 * whichever list was loaded or paged last.
	 */
	boolean moreMovies = true;
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	private List<Genre> genres = new ArrayList<Genre>();
	/**
	 * Only stored and returned through getListposition/setListposition; nothing in this class
	 * reads it otherwise.
	 */
	private int listposition = 0;

	@Override
	public String getType(String source) {
		// The season-selector marker appears only on series detail pages, so its presence in the
		// fetched source decides the type.
		if (source.contains("season-selector")) {
			return "series";
		} else {
			return "movie";
		}
	}

	@Override
	public List<ResultListElement> search(String query) throws IOException {
		// Sends the site's search form as a POST; the fixed do, subaction, x and y fields
		// accompany the query in story.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("do", "search"));
		nameValuePairs.add(new BasicNameValuePair("subaction", "search"));
		nameValuePairs.add(new BasicNameValuePair("story", query));
		nameValuePairs.add(new BasicNameValuePair("x", "0"));
		nameValuePairs.add(new BasicNameValuePair("y", "0"));
		String source = Utils.postData("http://mykino.to/", nameValuePairs);
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		int item_start = 0;
		while (true) {
			ResultListElement res = new ResultListElement();
			// Each result sits in a boxgrid2 caption2 div; when none is found, the loop ends at
			// once and an empty list is returned.
			item_start = source.indexOf("<div class=\"boxgrid2 caption2\">", item_start);
			if (item_start == -1) {
				break;
			}
			int link_start = source.indexOf("href", item_start);
			// Adds 6 to move past href=" (4 letters plus the equals sign and quote), so the link
			// runs up to the next quote.
			link_start = link_start + 6;
			int link_end = source.indexOf("\"", link_start);
			String link = source.substring(link_start, link_end);

			int pic_start = source.indexOf("src", link_end);
			// Adds 5 to skip src=" in the same way, leaving the image path up to the closing
			// quote.
			pic_start = pic_start + 5;
			int pic_end = source.indexOf("\"", pic_start);
			String pic = source.substring(pic_start, pic_end);

			int title_start = source.indexOf("<div class=\"boxgridtext\">", pic_end);
			// 25 is the length of the boxgridtext opening tag, so the title is the text between
			// that tag and the next closing div.
			title_start = title_start + 25;
			int title_end = source.indexOf("</div>", title_start);
			String title = source.substring(title_start, title_end);

			// Moves past the current marker so the next indexOf finds the following item instead
			// of this one again.
			item_start = item_start + 10;
			res.mLink = link;
			res.mTitle = title.trim();
			res.mPic = pic;
			// Search results carry no genre line to classify, so the type stays unknown here,
			// unlike in loadList.
			res.mType = "unknown";
			res.mLanguage = "german";
			list.add(res);
		}
		return list;
	}

	/**
	 * Uses the same item-box scan as search, but also reads each item's Genre line to set the
	 * type.
	 */
	private List<ResultListElement> loadList(String source, int Flags) {
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		int item_start = 0;
		while (true) {
			ResultListElement res = new ResultListElement();
			item_start = source.indexOf("<div class=\"boxgrid2 caption2\">", item_start);
			if (item_start == -1) {
				break;
			}
			int link_start = source.indexOf("href", item_start);
			link_start = link_start + 6;
			int link_end = source.indexOf("\"", link_start);
			String link = source.substring(link_start, link_end);

			int pic_start = source.indexOf("src", link_end);
			pic_start = pic_start + 5;
			int pic_end = source.indexOf("\"", pic_start);
			String pic = (source.substring(pic_start, pic_end));

			int title_start = source.indexOf("<div class=\"boxgridtext\">", pic_end);
			title_start = title_start + 25;
			int title_end = source.indexOf("</div>", title_start);
			String title = source.substring(title_start, title_end);

			int type_start = source.indexOf("Genre: ", title_end);
			int type_end = source.indexOf("<br>", type_start);
			// The genre text runs from Genre: to the next <br>. Any text containing erie, such as
			// Serie or Serien, marks the item as a series, and everything else counts as a movie.
			String type = source.substring(type_start, type_end);
			if (type.contains("erie")) {
				type = "Serie";
			} else {
				type = "Movie";
			}
			item_start = item_start + 10;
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
		ResultListElement res = new ResultListElement();
		String source = Utils.getWithCharset(url, "UTF-8");

		// 24 skips the post-title div tag itself. The next > then ends the inner tag, so the title
		// is the text up to the following <.
		int title_start = source.indexOf("<div class=\"post-title\">");
		title_start += 24;
		title_start = source.indexOf(">", title_start);
		title_start += 1;
		int title_end = source.indexOf("<", title_start);
		String title = source.substring(title_start, title_end);

		// The description is the first text node after the p_ful_story_desc marker, cut off at the
		// next tag.
		int desc_start = source.indexOf("p_ful_story_desc");
		desc_start = source.indexOf(">", desc_start);
		desc_start += 1;
		int desc_end = source.indexOf("<", desc_start);
		String desc = source.substring(desc_start, desc_end);

		int pic_start = source.indexOf("class=\"image\"");
		pic_start = source.indexOf("src", pic_start);
		pic_start += 5;
		int pic_end = source.indexOf("\"", pic_start);
		// The image src is joined to the site root, so the stored picture is an absolute address.
		res.mPic = "http://mykino.to" + source.substring(pic_start, pic_end);

		res.mTitle = title.trim();
		res.mType = "movie";
		res.mContent = desc;
		res.mLanguage = "german";
		res.mLink = url;

		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		int hoster_start = 0;
		// Starts the mirror scan at the mirrors-selector block, so data-href attributes earlier in
		// the page are skipped.
		hoster_start = source.indexOf("mirrors-selector", hoster_start);
		while (true) {
			List<String> mirrorlinks = new ArrayList<String>();
			hoster_start = source.indexOf("data-href", hoster_start);
			// Adds 11 to skip data-href=" (9 letters plus equals sign and quote).
			hoster_start += 11;
			// 10 means no further "data-href" was found
			if (hoster_start == 10) {
				break;
			}
			int hoster_end = source.indexOf("\"", hoster_start);
			String hoster = source.substring(hoster_start, hoster_end);
			// One data-href can hold several comma-separated mirror links. For example, a,b yields
			// the list [a, b], and the first link alone decides the hoster name.
			if (hoster.contains(",")) {
				String[] parts = hoster.split(",");
				mirrorlinks.addAll(Arrays.asList(parts));
			} else {
				mirrorlinks.add(hoster);
			}
			
			String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));
			// Links whose hoster KuiuSingleton cannot name are dropped. If two entries share a
			// name, the map keeps the later list while hosterNames lists the name twice.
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
	public SeriesListElement loadSeries(String url) throws IOException {
		SeriesListElement res = new SeriesListElement();
		String source = Utils.getWithCharset(url, "UTF-8");

		int title_start = source.indexOf("<div class=\"post-title\">");
		title_start += 24;
		title_start = source.indexOf(">", title_start);
		title_start += 1;
		int title_end = source.indexOf("<", title_start);
		String title = source.substring(title_start, title_end);

		int desc_start = source.indexOf("p_ful_story_desc");
		desc_start = source.indexOf(">", desc_start);
		desc_start += 1;
		int desc_end = source.indexOf("<", desc_start);
		String desc = source.substring(desc_start, desc_end);

		int pic_start = source.indexOf("class=\"image\"");
		pic_start = source.indexOf("src", pic_start);
		pic_start += 5;
		int pic_end = source.indexOf("\"", pic_start);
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

		// The season options lie between the season select and the episode select that follows it,
		// so only that slice is scanned for value attributes.
		int start = source.indexOf("season-selector");
		int season_start = source.indexOf("<select id=\"sseriesSeason\">", start);
		int epi_start = source.indexOf("<select id=\"sseriesSeries\">", season_start);
		String seasons = source.substring(season_start, epi_start);
		int newsid_start = source.indexOf("news_id");
		// Skips news_id plus the two characters that follow it; the id ends at the next comma. The
		// id is reused in every AJAX request for this series.
		newsid_start += 9;
		int newsid_end = source.indexOf(",", newsid_start);
		String newsid = source.substring(newsid_start, newsid_end);
		int seas_start = 0;
		while (true) {
			seas_start = seasons.indexOf("value", seas_start);
			if (seas_start == -1)
				break;
			seas_start += 7;
			int seas_end = seasons.indexOf("\"", seas_start);
			String season = seasons.substring(seas_start, seas_end);
			// Each season gets one localized label, and the same label string is used as its key
			// in mEpisode, so the two stay aligned.
			res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("news_id", newsid));
			nameValuePairs.add(new BasicNameValuePair("season", season));
			// The AJAX reply comes JSON-escaped, so it is unescaped before scanning for option
			// tags.
			String content = StringEscapeUtils.unescapeJson(Utils.postData("http://mykino.to/engine/ajax/a.sseries.php", nameValuePairs));
			int episode_start = 0;
			List<String> Episode = new ArrayList<String>();
			while (true) {
				episode_start = content.indexOf("option value", episode_start);
				int episodenr_start = content.indexOf("Episode ", episode_start);
				episodenr_start += 8;
				if (episode_start == -1)
					break;
				// After value, the = plus 2 skips =" so the option value runs to the next quote.
				// The episode number is the text after Episode up to the next tag.
				episode_start = content.indexOf("=", episode_start);
				episode_start += 2;
				int episode_end = content.indexOf("\"", episode_start);
				int episodenr_end = content.indexOf("<", episodenr_start);
				String episodenr = content.substring(episodenr_start, episodenr_end);
				String episode = content.substring(episode_start, episode_end);
				// Keys have the form season x number. For example, season 2, episode 5 gives 2x5,
				// mapped to newsid,optionValue, which loadSeriesEpisode later splits apart again.
				Episode.add(season + "x" + episodenr);
				res.mEpisodeLinks.put(season + "x" + episodenr, newsid + "," + episode);
			}
			res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season, Episode);
		}
		// Takes the key at the element's current season and episode indexes and splits it on x to
		// get the numbers, for example 2x5 gives season 2 and episode 5. A page without seasons or
		// episodes makes these get calls throw.
		res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
		res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);

		return res;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
		// Pads both numbers to two digits, so 2x5 becomes s02e05.
		res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));

		String[] epi_info = res.mEpisodeLinks.get(Episode).split(",");
		String newsid = epi_info[0];
		String series = epi_info[1];

		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("news_id", newsid));
		nameValuePairs.add(new BasicNameValuePair("series", series));

		// The same endpoint as the season request, but posting series instead of season returns
		// the mirror markup for one episode. That markup is then scanned exactly as in loadMovie.
		String result = Utils.postData("http://mykino.to/engine/ajax/a.sseries.php", nameValuePairs);
		result = StringEscapeUtils.unescapeJson(result);
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		int hoster_start = 0;
		hoster_start = result.indexOf("mirrors-selector", hoster_start);
		while (true) {
			List<String> mirrorlinks = new ArrayList<String>();
			hoster_start = result.indexOf("data-href", hoster_start);
			hoster_start += 11;
			// 10 means no further "data-href" was found
			if (hoster_start == 10) {
				break;
			}
			int hoster_end = result.indexOf("\"", hoster_start);
			String hoster = result.substring(hoster_start, hoster_end);
			if (hoster.contains(",")) {
				String[] parts = hoster.split(",");
				mirrorlinks.addAll(Arrays.asList(parts));
			} else {
				mirrorlinks.add(hoster);
			}
			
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
	public String loadStreamLink(String url) throws IOException {
		// Mirror links are already playable addresses for this site, so no further resolution
		// happens.
		return url;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// Fetches only when the cache is empty. Later calls return the cached list, which
		// loadMoreCinemaList extends.
		if (cinemaList.size() == 0) {
			String result = Utils.getWithCharset("http://mykino.to/aktuelle-kinofilme/", "UTF-8");
			// The first page is assumed to have a successor, so moreMovies is set to true without
			// checking for a next-page link.
			cinemaList = loadList(result, 65535);
			moreMovies = true;
		}
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		if (movieList.size() == 0) {
			String result = Utils.getWithCharset("http://mykino.to/filme/", "UTF-8");
			movieList = loadList(result, 65535);
			moreMovies = true;
		}
		return movieList;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if (seriesList.size() == 0) {
			String result = Utils.getWithCharset("http://mykino.to/serien/", "UTF-8");
			seriesList = loadList(result, 65535);
			moreMovies = true;
		}
		return seriesList;
	}

	@Override
	public String getName() {
		return "MyKino";
	}

	@Override
	public String getBaseUrl() {
		return "mykino.to";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.mykino_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.german;
	}

	@Override
	public int getIconRes() {
		return R.drawable.mykino;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.mykino_logo_big;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		currentPageNumber++;
		String result = Utils.get("http://mykino.to/filme/aktuelle-kinofilme/page/" + String.valueOf(currentPageNumber) + "/");
		// A next-page link whose text ends in eiter is the only signal that another page exists.
		moreMovies = result.contains("eiter</a>");
		// New items are appended to the cached list, and the same list object is returned to the
		// caller.
		cinemaList.addAll(loadList(result, 65535));

		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		currentPageNumber++;
		String result = Utils.getWithCharset("http://mykino.to/filme/page/" + String.valueOf(currentPageNumber) + "/", "UTF-8");
		moreMovies = result.contains("eiter</a>");
		movieList.addAll(loadList(result, 65535));

		return movieList;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		currentPageNumber++;
		String result = Utils.getWithCharset("http://mykino.to/serien/page/" + String.valueOf(currentPageNumber) + "/", "UTF-8");
		moreMovies = result.contains("eiter</a>");
		seriesList.addAll(loadList(result, 65535));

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
		// Built once on first call. Genre ids are indexes into this list, so getGenres must run
		// before any genreId-based method, or genres.get throws.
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
		// Each genre caches its own first page and later keeps its own page counter and more flag,
		// independent of the shared list fields.
		if (genres.get(genreId).genreList.size() == 0) {
			String result = Utils.getWithCharset(genres.get(genreId).genreLink, "UTF-8");
			genres.get(genreId).genreList.addAll(loadList(result, 65535));
			genres.get(genreId).moreGenre = true;
		}
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
		Genre curGenre = genres.get(genreId);
		// The page number is appended to the genre's page prefix plus a slash. For example, the
		// second call after a reset requests page 3.
		curGenre.currentGenrePage++;
		String result = Utils.getWithCharset(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage) + "/", "UTF-8");
		curGenre.moreGenre = result.contains("eiter</a>");
		curGenre.genreList.addAll(loadList(result, 65535));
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
		// Resets only this genre's counter. The genre's cached list is left as it is.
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
