/*
 * Scrapes an Italian streaming site's HTML into result lists, movie details and series episode
 * lists by splitting page source on fixed markup fragments, behind the StreamPageIF interface. The
 * movie, series and per-genre lists are cached. A load method fetches the first page only while
 * its list is empty, and a load-more method bumps a page counter, appends the next page and resets
 * the matching more-flag from a pager marker in the HTML. loadMovie and loadSeries swallow any
 * parse error and return whatever fields were already filled. loadStreamLink turns a chosen mirror
 * link into the final hoster URL.
 */
package com.dalsator.kuiu.streamseiten;

import android.util.Base64;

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

public class Cb01 implements StreamPageIF {
	
	
	/**
	 * loadSeries applies each BEGINN array in order, keeping the text after each marker, so an
	 * array is a path of nested markers; the matching ENDE string then cuts off everything after
	 * the wanted value.
	 */
	String[] SERIE_BESCHREIBUNG_BEGINN = {"<div class=\"post_content\">", "</strong></p>", "<p>"};
	String SERIE_BESCHREIBUNG_ENDE = "</p>";
	String[] SERIE_BILD_BEGINN = {"<div class=\"post_content\">", "<img src=\""};
	String SERIE_BILD_ENDE = "\"";
	String[] SERIE_TITEL_BEGINN = { "<div id=\"blogtitle\"><h1>" };
	String SERIE_TITEL_ENDE = "</h1>";
	/**
	 * getMovieList hands out this field's current list, which loadMovieList replaces wholesale and
	 * loadMoreMovieList appends to in place.
	 */
	private List<ResultListElement> movieList = new ArrayList<>();
	private List<ResultListElement> cinemaList = new ArrayList<>();
	private List<ResultListElement> seriesList = new ArrayList<>();
	private List<Genre> genres = new ArrayList<>();

	private boolean moreCinema = false;
	private boolean moreMovies = true;
	private boolean moreSeries = false;

	/**
	 * Page 1 is the base URL fetched by the first-page loaders; the load-more methods
	 * pre-increment, so their first call requests page 2.
	 */
	private int currentMoviePageNumber = 1;
	private int currentCinemaPageNumber = 1;
	private int currentSeriesPageNumber = 1;

	/**
	 * items[0] is the text before the first film box and is skipped. Each box contributes its
	 * first href, first h1 and first src; a box missing any of them throws
	 * ArrayIndexOutOfBoundsException out of the whole load. A link such as ".../serietv/name/"
	 * gets type "mode2", any other gets "movie".
	 */
	private List<ResultListElement> loadlist(String source) {
		List<ResultListElement> list = new ArrayList<>();
		String[] items = source.split("<div class=\"span12 filmbox\">");
		for (int i = 1; i < items.length; i++) {
			ResultListElement res = new ResultListElement();

			res.mLink = items[i].split("href=\"")[1].split("\"")[0];
			res.mTitle = StringEscapeUtils.unescapeHtml4(items[i]
					.split("<h1>")[1].split("</h1>")[0]);
			res.mPic = items[i].split("src=\"")[1].split("\"")[0];

			res.mLanguage = "italiano";
			if (res.mLink.contains("/serietv/"))
				res.mType = "mode2";
			else
				res.mType = "movie";

			list.add(res);
		}
		return list;
	}

	/**
	 * Parses exactly as loadlist does; this copy serves the series index, series search and series
	 * paging.
	 */
	private List<ResultListElement> loadlist2(String source) {
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		String[] items = source.split("<div class=\"span12 filmbox\">");
		for (int i = 1; i < items.length; i++) {
			ResultListElement res = new ResultListElement();
			res.mLink = items[i].split("href=\"")[1].split("\"")[0];
			res.mTitle = StringEscapeUtils.unescapeHtml4(items[i]
					.split("<h1>")[1].split("</h1>")[0]);
			res.mPic = items[i].split("src=\"")[1].split("\"")[0];

			res.mLanguage = "italiano";
			if (res.mLink.contains("/serietv/"))
				res.mType = "mode2";
			else
				res.mType = "movie";

			list.add(res);
		}
		return list;
	}
	
	
	@Override
	public List<ResultListElement> search(String text)
			throws IOException {
		// Runs a movie search and then a series search, both URL-encoded as UTF-8, and returns the
		// movie hits first with the series hits appended; an IOException from either request
		// yields no results at all.
		String result = Utils
				.getWithCharset("http://www.cb01.eu/?s=" + URLEncoder.encode(text, "UTF-8"), "UTF-8");
		String result2 = Utils
				.getWithCharset("http://www.cb01.eu/serietv/?s=" + URLEncoder.encode(text, "UTF-8"), "UTF-8");
		List<ResultListElement> list = loadlist(result);
		list.addAll(loadlist2(result2));
		return list;
	}

	@Override
	public List<ResultListElement> getCinemaList() {
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// No cinema section exists here: hasCinema returns false and moreCinema stays false.
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		return null;
	}

	@Override
	public boolean hasMoreCinema() {
		return moreCinema;
	}

	@Override
	public List<ResultListElement> getMovieList() {
		return movieList;
	}
	
	@Override
	public ResultListElement loadMovie(String link) throws IOException {

		ResultListElement res = new ResultListElement();
		res.mLink = link;

		String plot = "";
		String cover = "";
		String name = "";

		String result = Utils.get(link);
		
		try {
			// A page under 1000 characters counts as not a movie page, and the method returns null
			// rather than a partly filled element.
			if (result.length() < 1000) {
				return null ;
			}

			// The plot is the text after the blogtitle div, then after the first "<p><strong>" and
			// the next "<p>", up to "<br />". These fields are filled in order, so a missing
			// marker leaves that field and the later ones as empty strings.
			plot = result.split("<div id=\"blogtitle\">")[1].split("<p><strong>")[1].split("<p>")[1].split("<br />")[0];
			cover = result.split("<div id=\"blogtitle\">")[1].split("<img src=\"")[1].split("\"")[0].trim();
			name = result.split("<div id=\"blogtitle\"><h1>")[1].split("</h1>")[0];

		} catch (Throwable e) {}

		res.mContent = StringEscapeUtils.unescapeHtml4(plot);
		res.mTitle = StringEscapeUtils.unescapeHtml4(name);
		res.mPic = cover;

		res.mLanguage = "italiano";
		res.mType = "movie";

		// hoster and hosterlinks are parallel: entry k of hoster names the list of links at entry
		// k of hosterlinks.
		List<List<String>> hosterlinks = new ArrayList<>();
		List<String> hoster = new ArrayList<>();

		HashMap<String, List<String>> Mirrors = new HashMap<>();

		String[] stream_links;
		String hosterlink;
		String hostername;
		int index;

		try {
			// Only anchors after the first "Streaming:" label are read; if the label is missing,
			// the catch leaves mStream and mHoster unset.
			stream_links = result.split("Streaming:")[1].split("href=\"");

			for (int i = 1; i < stream_links.length; i++) {
				hostername = null;
				hosterlink = stream_links[i].split("\"")[0];
				hosterlink = StringUtils.trim(hosterlink);
				
				if ( !hosterlink.contains("google.com")){
					hostername =  KuiuSingleton.getHostername(hosterlink);	
				}
				
				// For swzz.xyz links the name comes from the lowercased anchor text (for example
				// "HostA" becomes "hosta"), and the link is dropped unless KuiuSingleton knows
				// that hoster; google.com links not handled here get no name and are dropped.
				if ( hosterlink.contains("swzz.xyz")){
					hostername = StringUtils.lowerCase(stream_links[i].split("_blank\">")[1].split("</a>")[0]);
					if ( !KuiuSingleton.existsStreamHosterByName(hostername))
						hostername = null ;
				} 
				
				// Links are grouped by hoster in first-seen order: links A(x), B(y), C(x) give
				// hoster [x, y] and hosterlinks [[A, C], [B]].
				if ( hostername != null ) {
					if (hoster.contains(hostername)) {
						index = hoster.indexOf(hostername);
						hosterlinks.get(index).add(hosterlink);
					} else {
						hoster.add(hostername);
						hosterlinks.add(new ArrayList<String>());
						hosterlinks.get(hosterlinks.size() - 1).add(hosterlink);
					}
				}
			}

			for (int i = 0; i < hoster.size(); i++) {
				// The HashMap loses that order, so mHoster is what keeps the first-seen order of
				// hosters.
				Mirrors.put(hoster.get(i), hosterlinks.get(i));
		}
		
		res.mStream = Mirrors;
		res.mHoster = hoster;

		} catch (Throwable e) {}
		
		return res;
	}


	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		// The cache means a second call makes no request. moreMovies is set true without checking
		// the page for a pager marker.
		if (movieList.size() == 0) {
			String result = Utils.getWithCharset("http://www.cb01.eu/",
					"UTF-8");
			movieList = loadlist(result);
			moreMovies = true;

		}
		return movieList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		currentMoviePageNumber++;
		String result = Utils.getWithCharset(
				"http://www.cb01.eu/page/"
						+ String.valueOf(currentMoviePageNumber) + "/", "UTF-8");
		// The presence of the "Avanti > " link text is taken to mean a further page exists.
		moreMovies = result.contains("Avanti > ");
		movieList.addAll(loadlist(result));
		return movieList;
	}

	@Override
	public boolean hasMoreMovie() {
		return this.moreMovies;
	}	

	@Override
	public List<ResultListElement> getSeriesList() {
		return seriesList;
	}

	@Override
	public SeriesListElement loadSeries(String link) throws IOException {

		SeriesListElement res = new SeriesListElement();
		res.mLink = link;

		String source = Utils.get(link);
		String temp = source;
		
		try {

			// Extract Serie Description
			int i = 0;
			while (i < SERIE_BESCHREIBUNG_BEGINN.length) {
				temp = temp.split(SERIE_BESCHREIBUNG_BEGINN[i])[1];
				i++;
			}
			temp = temp.split(SERIE_BESCHREIBUNG_ENDE)[0];
			// The description is stored without HTML unescaping, unlike the movie plot.
			res.mContent = temp;

			// Extract Serie Title
			temp = source;
			i = 0;
			while (i < SERIE_TITEL_BEGINN.length) {
				temp = temp.split(SERIE_TITEL_BEGINN[i])[1];
				i++;
			}
			temp = temp.split(SERIE_TITEL_ENDE)[0];
			res.mTitle = temp;

			// Extract Serie Picture
			temp = source;
			i = 0;
			while (i < SERIE_BILD_BEGINN.length) {
				temp = temp.split(SERIE_BILD_BEGINN[i])[1];
				i++;
			}
			temp = temp.split(SERIE_BILD_ENDE)[0];
			res.mPic = temp;

			res.mLanguage = "italiano";
			res.mType = "movie";

			// The episode table runs from the cell with that bgcolor to the first "</table>". If
			// the cell is absent, indexOf gives -1, substring throws, and the catch leaves the
			// episode lists unset while title, plot and picture are already filled.
			source = source.substring(source.indexOf("<td bgcolor=\"#ECEAE1\">")).split("</table>")[0];

			// Each "<p>" chunk is treated as one episode row; chunk 0 comes before the first
			// paragraph and is skipped.
			String[] streams = source.split("<p>");
			List<String> mode2EpisodeList = new ArrayList<>();
			List<List<String>> mode2MirrorList = new ArrayList<>();
			List<List<String>> mode2MirrorNamesList = new ArrayList<>();

			for (i = 1; i < streams.length; i++) {
				if (streams[i].contains("href=\"")) {
					String episodename = getEpisodeName(streams[i]);

					List<String> MirrorList = new ArrayList<>();
					List<String> MirrorNamesList = new ArrayList<>();

					String[] streammirrors = streams[i].split("href=\"");
					for (int j = 1; j < streammirrors.length; j++) {
						
						String hostername = null;
						String hosterlink = streammirrors[j].split("\"")[0];

						// A link containing this marker holds a Base64 payload from the marker to
						// its end, which is decoded as UTF-8 and replaces the link. Invalid Base64
						// throws, which ends the whole series parse through the outer catch.
						if ( hosterlink.contains("aHR0cDov")){
							hosterlink = hosterlink.substring(hosterlink.indexOf("aHR0cDov"));
							
							// Decode  Base 64
							byte[] data = Base64.decode(hosterlink, Base64.DEFAULT);
							hosterlink = new String(data, "UTF-8");			
						} 

						// swzz.xyz links are named from their anchor text and kept only for known
						// hosters; every other link is named by KuiuSingleton.getHostername, and
						// null names drop the link.
						if ( hosterlink.contains("swzz.xyz")){
							hostername = StringUtils.lowerCase(streammirrors[j].split("_blank\">")[1].split("</a>")[0]);
							if ( !KuiuSingleton.existsStreamHosterByName(hostername))
								hostername = null ;
						} else {
							hostername = KuiuSingleton.getHostername(hosterlink);
						}
						
						if ( hostername != null ) {
							
							MirrorNamesList.add(hostername);
							MirrorList.add(hosterlink);
						}
					}

					// An episode is kept only when it has a name and at least one mirror, so the
					// three mode2 lists stay aligned by index.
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

		} catch (Throwable e) {}

		return res;
	}



	private String getEpisodeName(String stream) {
		// Unescaping and then escaping again normalises the chunk, so a literal multiplication
		// sign and its entity both become "&times;" and the tags become "&lt;"/"&gt;". The name
		// runs from just after the last "&gt;" before that sign to the next "&lt;". For example,
		// the chunk "1&times;01 Pilot <a href=..." has no "&gt;" before the sign, so it starts at
		// 0 and yields "1×01 Pilot ". With no "&lt;" after the sign, index_end is -1 and substring
		// throws into loadSeries' catch.
		String escaped = StringEscapeUtils.escapeHtml4(StringEscapeUtils.unescapeHtml4(stream));
		int x_index = escaped.indexOf("&times;");
		final String name;
		if (x_index == -1) {
			name = null;
		} else {
			int index_begin = escaped.lastIndexOf("&gt;", x_index);
			if (index_begin == -1)
				index_begin = 0;
			else
				index_begin += 4;
			int index_end = escaped.indexOf("&lt;", x_index);
			name = StringEscapeUtils.unescapeHtml4(escaped.substring(index_begin, index_end));
		}
		return name;
	}
	
	
	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String episode) throws IOException {
		// Returns null; episodes and their mirrors are delivered by loadSeries instead.
		return null ;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if (seriesList.size() == 0) {
			String result = Utils.getWithCharset("http://www.cb01.eu/serietv/",
					"UTF-8");
			seriesList = loadlist2(result);
			// The series pages signal a next page with ">></a>", not with the movie pager's
			// "Avanti > ".
			moreSeries = result.contains(">></a>");
		}
		return seriesList;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		currentSeriesPageNumber++;
		
		String result = Utils.getWithCharset(
				"http://www.cb01.eu/serietv/page/"
						+ String.valueOf(currentSeriesPageNumber) + "/", "UTF-8");
		moreSeries = result.contains(">></a>");
		seriesList.addAll(loadlist2(result));
		return seriesList;
	}

	@Override
	public boolean hasMoreSeries() {
		return this.moreSeries ;
	}

	@Override
	public List<Genre> getGenres() {
		// Built once, on the first call. A genre's position in this list is the genreID that the
		// other genre methods index with, and the second URL of each genre is a prefix to which
		// loadMoreGenreList appends the page number and "/".
		if (genres.size() == 0) {
			genres.add(new Genre(R.string.adventure, "http://www.cb01.eu/category/avventura-aggiornato/","http://www.cb01.eu/category/avventura-aggiornato/page/"));
			genres.add(new Genre(R.string.action, "http://www.cb01.eu/category/azione-aggiornato/","http://www.cb01.eu/category/azione-aggiornato/page/"));
			genres.add(new Genre(R.string.biographie, "http://www.cb01.eu/category/biografico-aggiornato/","http://www.cb01.eu/category/biografico-aggiornato/page/"));
			genres.add(new Genre(R.string.drama, "http://www.cb01.eu/category/drammatico-aggiornato/","http://www.cb01.eu/category/drammatico-aggiornato/page/"));
			genres.add(new Genre(R.string.fantasy, "http://www.cb01.eu/category/fantasy-fantastico-aggiornato/","http://www.cb01.eu/category/fantasy-fantastico-aggiornato/page/"));
			genres.add(new Genre(R.string.horror, "http://www.cb01.eu/category/horror-aggiornato/","http://www.cb01.eu/category/horror-aggiornato/page/"));
			genres.add(new Genre(R.string.komoedie, "http://www.cb01.eu/category/commedia-aggiornato/","http://www.cb01.eu/category/commedia-aggiornato/page/"));
			genres.add(new Genre(R.string.krimi, "http://www.cb01.eu/category/poliziesco-aggiornato/","http://www.cb01.eu/category/poliziesco-aggiornato/page/"));
			genres.add(new Genre(R.string.romantik, "http://www.cb01.eu/category/sentimentale-aggiornato/","http://www.cb01.eu/category/sentimentale-aggiornato/page/"));
			genres.add(new Genre(R.string.scifi, "http://www.cb01.eu/category/fantascienza-aggiornato/","http://www.cb01.eu/category/fantascienza-aggiornato/page/"));
			genres.add(new Genre(R.string.thriller, "http://www.cb01.eu/category/thriller-aggiornato/","http://www.cb01.eu/category/thriller-aggiornato/page/"));
			genres.add(new Genre(R.string.animation, "http://www.cb01.eu/category/animazione-aggiornato/","http://www.cb01.eu/category/animazione-aggiornato/page/"));
			genres.add(new Genre(R.string.western, "http://www.cb01.eu/category/western-aggiornato/","http://www.cb01.eu/category/western-aggiornato/page/"));
			genres.add(new Genre(R.string.krieg, "http://www.cb01.eu/category/guerra-aggiornato/","http://www.cb01.eu/category/guerra-aggiornato/page/"));
		}
		return genres;
	}

	@Override
	public List<ResultListElement> getGenreList(int genreID) {
		return genres.get(genreID).genreList;
	}
	
	@Override
	public List<ResultListElement> loadGenreList(int genreID) throws IOException {
		if (genres.get(genreID).genreList.size() == 0) {
			String result = Utils.getWithCharset(genres.get(genreID).genreLink, "UTF-8");
			genres.get(genreID).genreList.addAll(loadlist(result));
			genres.get(genreID).moreGenre = true;

		}
		return genres.get(genreID).genreList;
	}
	
	@Override
	public List<ResultListElement> loadMoreGenreList(int genreID)
			throws IOException {
		Genre curGenre = genres.get(genreID);
		// Pre-incremented like the movie counter; after resetCurrentGenrePage sets it to 1, the
		// next call fetches page 2 again and appends it, since the cached list is not cleared.
		curGenre.currentGenrePage++;
		String result = Utils.getWithCharset(
				curGenre.moreGenreLink
						+ String.valueOf(curGenre.currentGenrePage) + "/", "UTF-8");
		curGenre.moreGenre = result.contains("Avanti > ");
		curGenre.genreList.addAll(loadlist(result));
		return curGenre.genreList;
	}
	
	@Override
	public void resetCurrentGenrePage(int genreID) {
		genres.get(genreID).currentGenrePage = 1;
	}

	@Override
	public boolean hasMoreGenre(int genreID) {
		return genres.get(genreID).moreGenre;
	}

	@Override
	public String loadStreamLink(String hosterlink) throws IOException {
		// For swzz.xyz the page's first script from "eval" to "</script>" is passed to
		// Utils.unEval, with "eval" put back because the split drops it, and the result becomes
		// the link. For cineblog01 the href of the first anchor whose chunk contains the
		// btn-wrapper class is returned. If none matches, or the link is from any other host, the
		// input comes back unchanged.
		if (hosterlink.contains("swzz.xyz")){
			String source = Utils.get(hosterlink);
			hosterlink = Utils.unEval("eval" + source.split("eval")[1].split("</script>")[0]);
		} else if (hosterlink.contains("cineblog01")) {
			String[] links = Utils.get(hosterlink, null, null).split("<a href=\"");
			for (int i = 0; i < links.length; i++) {
				if (links[i].contains("class=\"btn-wrapper\"")) {
					return links[i].split("\"")[0];
				}
			}		
		} 
		return hosterlink;
	}

	@Override
	public String getType(String source) {
		// Always returns null for any source.
		return null;
	}
	
	@Override
	public void resetCurrentPage() {
	}

	@Override
	public String getName() {
		return "cb01.eu";
	}

	@Override
	public String getBaseUrl() {
		return "cb01.eu";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.cb01_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.italiano;
	}
	
	@Override
	public int getIconRes() {
		return R.drawable.cb01;
	}
	
	@Override
	public int getLogoBigRes() {
		return R.drawable.cb01_logo;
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
		return true;
	}
	
	@Override
	public boolean hasGenres() {
		return true;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public int getListposition() {
		// List position is fixed at 0, and setListposition ignores its argument.
		return 0;
	}

	@Override
	public void setListposition(int position) {
		return ;
	}

}
