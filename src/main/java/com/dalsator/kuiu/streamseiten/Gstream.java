/*
 * Scrapes the site's HTML into ResultListElement objects for one stream page provider. Search
 * results, the cinema forum listing and each genre listing all pass through loadlist, which cuts a
 * page at every large image tag and reads picture, link, title and language from each piece.
 * loadMovie parses one detail page, stores its URL in currentURL and groups its mirror links by
 * hoster name; loadStreamLink needs that currentURL later to resolve secure links. Paging state
 * lives in the page counters, moreCinema and each Genre's currentGenrePage and moreGenre, and the
 * cinema and genre lists grow across calls.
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
import org.apache.http.message.BasicNameValuePair;

public class Gstream implements StreamPageIF {

	/**
	 * Page counters; only currentCinemaPageNumber is advanced in this class, the movie and series
	 * counters are only reset.
	 */
	int currentMoviePageNumber = 1;
	int currentCinemaPageNumber = 1;
	int currentSeriesPageNumber = 1;
	/**
	 * moreCinema is set from whether the last cinema page fetched contains a rel="next" link, and
	 * hasMoreCinema returns it.
	 */
	boolean moreCinema = true, moreMovies = true;
	/**
	 * URL of the detail page loadMovie read last, passed to Utils.getLocation when a secure stream
	 * link is resolved.
	 */
	private String currentURL = "";
	/**
	 * Collects cinema results across loadCinemaList and loadMoreCinemaList; the same list object
	 * is returned each time.
	 */
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<Genre> genres = new ArrayList<Genre>();
	private int listposition=0;

	@Override
	public List<ResultListElement> search(String query) throws IOException {
		// The query is URL-encoded before it goes into the form pairs, and every hit is tagged
		// with type "movie".
		String listurl = "http://gstream.to/search.php?do=process";
		String querystring = URLEncoder.encode(query, "UTF-8");
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("do", "process"));
		nameValuePairs.add(new BasicNameValuePair("quicksearch", "1"));
		nameValuePairs.add(new BasicNameValuePair("childforums", "1"));
		nameValuePairs.add(new BasicNameValuePair("exactname", "1"));
		nameValuePairs.add(new BasicNameValuePair("titleonly", "1"));
		nameValuePairs.add(new BasicNameValuePair("s", ""));
		nameValuePairs.add(new BasicNameValuePair("securitytoken", "guest"));
		nameValuePairs.add(new BasicNameValuePair("query", querystring));
		nameValuePairs.add(new BasicNameValuePair("forumchoice%5B%5D", "528"));
		String response = Utils.postDataGStream(listurl, nameValuePairs);

		return loadlist(response, "movie");
	}

	/**
	 * Element 0 of the split is the text before the first large image, so the loop starts at 1:
	 * for "a<img class=\"large\" b<img class=\"large\" c" only " b" and " c" are parsed. A piece
	 * whose markers are missing makes substring throw, and the catch skips that piece. The result
	 * is empty, not null, when the page has no such image.
	 */
	private List<ResultListElement> loadlist(String response, String type) {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		String[] list = response.split("<img class=\"large\"");
		for (int i = 1; i < list.length; i++) {
			ResultListElement res = new ResultListElement();
			try {
				// The +5 skips src=" and the +6 skips href=", so each value starts just past its
				// opening quote. The title is the text between the next > after the link and the
				// following <.
				int pic_start = list[i].indexOf("src") + 5;
				int pic_end = list[i].indexOf("\"", pic_start);
				String pic = list[i].substring(pic_start, pic_end);

				int link_start = list[i].indexOf("href") + 6;
				int link_end = list[i].indexOf("\"", link_start);
				String link = list[i].substring(link_start, link_end);

				int title_start = list[i].indexOf(">", link_end) + 1;
				int title_end = list[i].indexOf("<", title_start);

				String title = list[i].substring(title_start, title_end);

				title = StringEscapeUtils.unescapeHtml4(title);

				res.mType = type;

				// The mixed-language icon is checked before the English one, and a piece with
				// neither icon defaults to german.
				if (list[i].contains("http://gstream.to/img/icons/desubbed.png"))
					res.mLanguage = "germanenglish";
				else if (list[i].contains("http://gstream.to/img/icons/en.png"))
					res.mLanguage = "english";
				else
					res.mLanguage = "german";

				// The scraped href is relative, so the site root is prefixed.
				res.mLink = "http://gstream.to/" + link;
				res.mTitle = title;
				res.mPic = pic;

				reslist.add(res);
			} catch (Throwable ex) {

			}
		}
		return reslist;
	}

	@Override
	public List<ResultListElement> getMovieList() {
		return null;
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
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res;
		try {
			currentURL = url;
			res = new ResultListElement();
			String result = Utils.getGStream(url);

			int desc_start = result.indexOf("<b>Inhalt:</b>") + 15;
			// Without the marker indexOf gives -1, and -1 + 15 is 14: the page does not parse.
			if (desc_start == 14) return null;
			int desc_end = result.indexOf("<br", desc_start);
			String desc = result.substring(desc_start, desc_end);

			// The picture search starts at post_message, so the first src inside the post is taken
			// rather than one from the page header.
			int pic_start = result.indexOf("post_message");
			pic_start = result.indexOf("src", pic_start) + 5;
			int pic_end = result.indexOf("\"", pic_start);
			String pic = result.substring(pic_start, pic_end);

			// The title is the text from the first <strong> after the postitle heading up to the
			// next closing tag, trimmed when stored.
			int title_start = result.indexOf("<h1 class=\"postitle\"");
			title_start = result.indexOf("<strong>", title_start) + 8;
			int title_end = result.indexOf("</", title_start);
			String title = result.substring(title_start, title_end);

			// the quality rating is shown as a smiley image
			if (result.contains("images/smilies/emoticon-")) {
				// Only the first emoticon counts: the text between "emoticon-" and the next hyphen
				// is matched against five codes, and an unmatched code leaves mGesamtQuality
				// unset.
				String quali = result.split("images/smilies/emoticon-")[1].split("-")[0];
				if (quali.contains("0102"))
					res.mGesamtQuality = "5 / 5";
				else if (quali.contains("0100"))
					res.mGesamtQuality = "4 / 5";
				else if (quali.contains("0108"))
					res.mGesamtQuality = "3 / 5";
				else if (quali.contains("0101"))
					res.mGesamtQuality = "2 / 5";
				else if (quali.contains("0106"))
					res.mGesamtQuality = "1 / 5";
			}

			res.mPic = pic;
			res.mTitle = title.trim();
			res.mType = "movie";
			res.mContent = desc;
			// The language is fixed to german here, whatever icon the listing showed.
			res.mLanguage = "german";
			res.mLink = url;

			List<String> hosterNames = new ArrayList<String>();
			HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
			// Each piece after an "ame_noshow" marker is one mirror. An iframe src is cut at the
			// next space and loses its first and last characters (the quotes). Otherwise a secure
			// link is rebuilt from the site prefix up to the next quote, and a piece with neither
			// form is skipped.
			String[] mirrors = result.split("ame_noshow");
			List<List<String>> hosterlinks = new ArrayList<List<String>>();
			for (int i = 1; i < mirrors.length; i++) {
				String link;
				if (mirrors[i].contains("<iframe src=")) {
					link = mirrors[i].split("<iframe src=")[1].split(" ")[0];
					link = link.substring(1, link.length() - 1);
				} else {
					try {
						link = "http://gstream.to/secure" + mirrors[i].split("http://gstream.to/secure")[1].split("\"")[0];
					} catch (Throwable e) {
						continue;
					}
				}

				// Links for which getHostername gives null are dropped. hosterNames and
				// hosterlinks share indexes, so a second link for the same hoster joins that
				// hoster's inner list in page order.
				String hostername = KuiuSingleton.getHostername(link);
				if (hostername != null) {
					if (hosterNames.contains(hostername)) {
						int index = hosterNames.indexOf(hostername);
						hosterlinks.get(index).add(link);
					} else {
						hosterNames.add(hostername);
						hosterlinks.add(new ArrayList<String>());
						hosterlinks.get(hosterlinks.size() - 1).add(link);
					}
				}
			}

			// mHoster keeps the hosters in first-seen order, which the HashMap in mStream does not
			// keep.
			for (int i = 0; i < hosterNames.size(); i++) {
				Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}
			res.mStream = Mirrors;
			res.mHoster = hosterNames;

		} catch (Throwable t) {
			res = null;
		}
		return res;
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
	public String loadStreamLink(String url) throws IOException {
		// A secure link is resolved with currentURL passed along, so the detail page it came from
		// should be the last one loadMovie read; any other link is returned unchanged.
		if (url.contains("http://gstream.to/secure/"))
			return Utils.getLocation(url, currentURL);
		else
			return url;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// Only the first call fetches; later calls return the filled list without a request, so
		// entries are not added twice.
		if (cinemaList.size() == 0) {
			String result = Utils.get("http://gstream.to/forumdisplay.php?f=542&order=desc");
			cinemaList.addAll(loadlist(result, "movie"));
			if (result.contains("rel=\"next\""))
				moreCinema = true;
			else
				moreCinema = false;
		}
		return cinemaList;
	}

	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		// The counter goes up before the request, so page 2 is the first one fetched here. If
		// adding the parsed results throws, the counter is stepped back and moreCinema is set
		// true, so the next call asks for the same page again.
		currentCinemaPageNumber++;
		String result = Utils.get("http://gstream.to/forumdisplay.php?f=542&order=desc&page=" + String.valueOf(currentCinemaPageNumber));
		if (result.contains("rel=\"next\""))
			moreCinema = true;
		else
			moreCinema = false;
		try {
			cinemaList.addAll(loadlist(result, "movie"));
		} catch (Throwable t) {
			currentCinemaPageNumber--;
			moreCinema = true;
		}
		return cinemaList;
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
	public List<ResultListElement> loadSeriesList() throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		return null;
	}

	@Override
	public String getName() {
		return "gstream.to";
	}

	@Override
	public String getBaseUrl() {
		return "gstream";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.gstream_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.german;
	}

	@Override
	public int getIconRes() {
		return R.drawable.gstream;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.gstream_logo;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public boolean hasMoreCinema() {
		return moreCinema;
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
	public boolean hasCinema() {
		return true;
	}

	@Override
	public boolean hasMovie() {
		return false;
	}

	@Override
	public boolean hasSeries() {
		return false;
	}

	@Override
	public void resetCurrentPage() {
		// Only the counters are reset; cinemaList and moreCinema keep their values.
		currentCinemaPageNumber = 1;
		currentMoviePageNumber = 1;
		currentSeriesPageNumber = 1;
	}

	@Override
	public List<Genre> getGenres() {
		// The genre list is built once, on first call. A genreId is an index into it in the order
		// added here, so the other genre methods need this method to have run first, or get throws
		// on the empty list.
		if (genres.size() == 0) {
			genres.add(new Genre(R.string.adventure, "http://gstream.to/forumdisplay.php?f=596", "http://gstream.to/forumdisplay.php?f=596&order=desc&page="));
			genres.add(new Genre(R.string.action, "http://gstream.to/forumdisplay.php?f=591", "http://gstream.to/forumdisplay.php?f=591&order=desc&page="));
			genres.add(new Genre(R.string.docu, "http://gstream.to/forumdisplay.php?f=751", "http://gstream.to/forumdisplay.php?f=751&order=desc&page="));
			genres.add(new Genre(R.string.drama, "http://gstream.to/forumdisplay.php?f=594", "http://gstream.to/forumdisplay.php?f=594&order=desc&page="));
			genres.add(new Genre(R.string.horror, "http://gstream.to/forumdisplay.php?f=593", "http://gstream.to/forumdisplay.php?f=593&order=desc&page="));
			genres.add(new Genre(R.string.komoedie, "http://gstream.to/forumdisplay.php?f=592", "http://gstream.to/forumdisplay.php?f=592&order=desc&page="));
			genres.add(new Genre(R.string.scifi, "http://gstream.to/forumdisplay.php?f=655", "http://gstream.to/forumdisplay.php?f=655&order=desc&page="));
			genres.add(new Genre(R.string.thriller, "http://gstream.to/forumdisplay.php?f=595", "http://gstream.to/forumdisplay.php?f=595&order=desc&page="));
			genres.add(new Genre(R.string.animation, "http://gstream.to/forumdisplay.php?f=677", "http://gstream.to/forumdisplay.php?f=677&order=desc&page="));
		}
		return genres;
	}

	@Override
	public List<ResultListElement> getGenreList(int genreId) {
		// Returns the Genre's own list, which loadGenreList and loadMoreGenreList fill in place.
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genreId) throws IOException {
		// The first page is read from genreLink only while the genre's list is empty. moreGenre is
		// then set true without looking for a next link, so the first loadMoreGenreList call
		// always makes a request.
		if (genres.get(genreId).genreList.size() == 0) {
			String result = Utils.getWithCharset(genres.get(genreId).genreLink, "UTF-8");
			genres.get(genreId).genreList.addAll(loadlist(result, "movie"));
			genres.get(genreId).moreGenre = true;
		}
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
		Genre curGenre = genres.get(genreId);
		// The page number is appended to moreGenreLink: with currentGenrePage at 1, the counter
		// becomes 2 and page 2 is requested.
		curGenre.currentGenrePage++;
		String result = Utils.getWithCharset(curGenre.moreGenreLink + String.valueOf(curGenre.currentGenrePage), "UTF-8");
		if (result.contains("rel=\"next\""))
			curGenre.moreGenre = true;
		else
			curGenre.moreGenre = false;

		curGenre.genreList.addAll(loadlist(result, "movie"));
		return curGenre.genreList;
	}

	@Override
	public void resetCurrentGenrePage(int genreId) {
		// Only the page counter is reset; genreList keeps its entries, so a later
		// loadMoreGenreList adds page 2 to the existing list again.
		genres.get(genreId).currentGenrePage = 1;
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
	public int getListposition(){
		return listposition;
	}
	
	@Override
	public void setListposition(int pos){
		listposition=pos;
	}

}
