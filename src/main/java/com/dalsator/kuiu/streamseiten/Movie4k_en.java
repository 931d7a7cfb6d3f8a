/*
 * Scrapes a streaming index site's HTML pages into the app's list and detail objects. It does this
 * by locating fixed marker strings with indexOf and cutting substrings between them. search and
 * loadCinemaList produce ResultListElement lists, and loadMovie fills a movie's hosters and mirror
 * links. loadSeries builds the season and episode maps that loadSeriesEpisode then needs to fetch
 * one episode's hosters. The only state kept between calls is the cached cinema list and a list
 * position; every other list feature reports itself as absent and returns null or false.
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;

public class Movie4k_en implements StreamPageIF{

	public Movie4k_en(){
		
	}
	@Override
	public String getName() {
		return "movie4k (en)";
	}

	@Override
	public String getBaseUrl() {
		return "movie4k.to";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.movie4k_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.english;
	}

	@Override
	public int getIconRes() {
		return R.drawable.movie4k;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.movie4k_en_logo;
	}

	@Override
	public boolean isSearchable() {
		return false;
	}

	/**
	 * Returns null when the gateway error page comes back or the results table is missing, and an
	 * empty list when the table has no rows. Rows whose link contains "Download" are parsed but
	 * never added.
	 */
	@Override
	public List<ResultListElement> search(String text) throws IOException {
		String listurl ="http://www.movie4k.to/movies.php?list=search";
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("search", text));

		List<String> requestProperty = new ArrayList<String>();
		requestProperty.add("Host");
		requestProperty.add("www.movie4k.to");
		String result = Utils.get(listurl, nameValuePairs, requestProperty);

		
		
		
		String entire = result;
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		if (result.contains("Bad Gateway")) {list = null;}
		else{
		
		int result_start = result.indexOf("<TABLE id=\"tablemoviesindex\">");
		if(result_start == -1) {
			list = null;
		}
		else{
		// This is the first </TABLE> after the start of the results table.
		int result_end = result.indexOf("</TABLE>", result_start);
		result = result.substring(result_start, result_end);
		// Splitting on the row marker leaves page text before the first row in piece 0, so the
		// loop starts at 1. Each later piece begins with the row id, e.g. 123" for a row with id
		// coverPreview123.
		String[] splitlist = result.split("<TR id=\"coverPreview");
		for (int i = 1; i < splitlist.length; i++) {
			result = splitlist[i];
			ResultListElement res = new ResultListElement();
			// Cover images sit outside the table, in a hover script keyed by the row id, so the
			// lookup searches the whole page (entire) and not the row. For id 123 the key is
			// coverPreview123").hover, and the image is read from the next src=' after it.
			String coverid ="coverPreview"+result.substring(0, result.indexOf("\"")) +"\").hover";
			int startcover = entire.indexOf(coverid);
			if(startcover!=-1){
				startcover = entire.indexOf("src",startcover)+5;
				int endcover = entire.indexOf("'",startcover);
				res.mPic = entire.substring(startcover,endcover);
			}else{res.mPic="http://img.movie4k.to/img/logo.png";}
			

			int link_start = result.indexOf("href");
			// Adding 6 skips the six characters href=" so the link starts at the path itself.
			link_start += 6;
			int link_end = result.indexOf("\"", link_start);
			String link = result.substring(link_start, link_end);
			res.mLink = "http://www.movie4k.to/" + link;
			boolean add_to_list;

			if (link.contains("Download")) {
				add_to_list = false;
			} else {
				add_to_list = true;
			}

			int title_start = result.indexOf(">", link_end) + 1;

			int title_end = result.indexOf("<", title_start);
			String title = result.substring(title_start, title_end);
			// Text before the first parenthesis becomes the title. With no parenthesis the entry
			// is a movie; Name (TVshow) becomes a series; any other text in the parenthesis, such
			// as the text after the parenthesis in Name (2010), is stored trimmed as the type.
			String[] title_cut = title.split("\\(");
			res.mTitle = title_cut[0].trim();
			
			if (title_cut.length == 1) {
				res.mType = "movie";
				res.mTypeRes = R.drawable.movie;
			} else if (title_cut[1].contains("Serie") || title_cut[1].contains("TVshow")) {
				res.mType = "serie";
				res.mTypeRes = R.drawable.series;
			} else {
				res.mType = title_cut[1].trim();
			}

			int language_start = result.indexOf("<img border", title_end);
			// The language is read from the path of the first flag image after the title, and is
			// mapped to a word when the path matches one of the known fragments. Any other path is
			// kept as it is.
			language_start = result.indexOf("src", language_start) + 5;

			int language_end = result.indexOf("\"", language_start);
			String language = result.substring(language_start, language_end);
			if (language.contains("ger")) {
				res.mLanguage = "german";
			} else if (language.contains("ger_flag")) {
				res.mLanguage = "german";
			} else if (language.contains("us")) {
				res.mLanguage = "english";
			} else if (language.contains("poland")) {
				res.mLanguage = "polish";
			} else {
				res.mLanguage = language;
			}

			// lastIndexOf picks the last centred narrow div in the row, which holds the year.
			int year_start = result
					.lastIndexOf("<div style=\"min-width:18px;float:left;padding:0;text-align:center;\">");
			year_start = result.indexOf(">", year_start) + 1;

			int year_end = result.indexOf("<", year_start);
			String year = result.substring(year_start, year_end);
			res.mYear = year;

			if (add_to_list)
				list.add(res);
		}
	}}

	return list;
		
	}

	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		res.mLink = url;

		String result = Utils.get(url);

		// Pages under 1000 characters are treated as a failed load, and null is returned.
		if (result.length() < 1000) { res = null; }
		else{

		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

		// The marker moviedescription is 16 characters long, so adding 18 also skips the two
		// characters after it before the description text starts.
		int content_start = result.indexOf("moviedescription") + 18;
		int content_end = result.indexOf("</div>", content_start);
		res.mContent = result.substring(content_start, content_end);

		int title_start = result.indexOf("<img src=\"http://img.movie4k.to/thumbs");
		title_start = result.indexOf("title", title_start) + 7;

		int title_end = result.indexOf("\"", title_start);
		res.mTitle = result.substring(title_start, title_end);

		// Adding 10 skips the ten characters <img src=" so pic_start points at the thumbnail URL
		// itself.
		int pic_start = result.indexOf("<img src=\"http://img.movie4k.to/thumbs") + 10;
		int pic_end = result.indexOf("\"", pic_start);
		res.mPic = result.substring(pic_start, pic_end);

		int lang_start = result.indexOf("content-language");
		lang_start = result.indexOf("content=", lang_start) + 9;
		int lang_end = result.indexOf("\"", lang_start);
		res.mLanguage = result.substring(lang_start, lang_end);
		if (res.mLanguage.contains("de")) {
			res.mLanguage = "german";
		} else if (res.mLanguage.contains("en")) {
			res.mLanguage = "english";
		}

		// The hoster table runs from this marker to xline2. Splitting on tablemoviesindex yields
		// one piece per hoster row, and each piece is parsed for its mirror link and hoster name.
		int result_start = result.indexOf("tablemoviesindex2") + 10;
		int result_end = result.indexOf("xline2");
		result = result.substring(result_start, result_end);
		String[] listresult = result.split("tablemoviesindex");
		

		List<List<String>> hosterlinks = new ArrayList<List<String>>();

		for (String s : listresult) {
			result = s;
			int mirrors_start = result.indexOf("href=") + 6;
			int mirrors_end = result.indexOf("\"", mirrors_start);
			// A gap under 4 means the value started with an extra character before its text, as in
			// href=\"page.html\". The retry skips one more character and drops the character
			// before the closing quote.
			if (mirrors_end - mirrors_start < 4) {
				mirrors_start = result.indexOf("href=") + 7;
				mirrors_end = result.indexOf("\"", mirrors_start) - 1;
			}
			String mirror = result.substring(mirrors_start, mirrors_end);

			int hostername_start = result.indexOf("alt=", mirrors_end);
			hostername_start = result.indexOf(">", hostername_start) + 1;
			int hostername_end = result.indexOf("</a>", hostername_start);
			String hostername = result.substring(hostername_start,
					hostername_end);
			hostername = StringEscapeUtils.unescapeHtml4(hostername).trim();

		
			// Names that normalizeHostername maps to null are skipped entirely. Other names are
			// grouped, so repeated hosters collect all their mirrors in one list.
			hostername = Utils.normalizeHostername(hostername);
			if(hostername==null) continue;
			
			// hosterNames and hosterlinks are parallel lists: index i of one matches index i of
			// the other. They are joined into the map afterwards.
			if (hosterNames.contains(hostername)) {
				int index = hosterNames.indexOf(hostername);
						
				hosterlinks.get(index).add("http://www.movie4k.to/" + mirror);

			} else {
				hosterNames.add(hostername);
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(
						"http://www.movie4k.to/" + mirror);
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
	public SeriesListElement loadSeries(String url) throws IOException {
	
		
SeriesListElement res = new SeriesListElement();
		
		
		res.mLink=url;
		
		String result = Utils.get(url);

		// Returns null for short pages. Returns null if the description marker is missing: indexOf
		// then gives -1, and -1 + 18 = 17.
		if (result.length() < 1000) {res = null;}	
		else{

		int content_start = result.indexOf("moviedescription") + 18;

		if (content_start == 17) {			
			res = null;
		} else {
			int content_end = result.indexOf("</div>", content_start);
			res.mContent = result.substring(content_start, content_end);
			res.mContent = res.mContent.trim();

			int pic_start = result
					.indexOf("<img src=\"http://img.movie4k.to/thumbs") + 10;
			int pic_end = result.indexOf("\"", pic_start);
			res.mPic = result.substring(pic_start, pic_end);
			int title_start = result
					.indexOf("<img src=\"http://img.movie4k.to/thumbs");
			title_start = result.indexOf("title", title_start) + 7;
			int title_end = result.indexOf("\"", title_start);
			res.mTitle = result.substring(title_start, title_end);
			int lang_start = result.indexOf("content-language");
			lang_start = result.indexOf("content=", lang_start) + 9;
			int lang_end = result.indexOf("\"", lang_start);
			res.mLanguage = result.substring(lang_start, lang_end);
			if (res.mLanguage.contains("de")) {
				res.mLanguage = "german";
			} else if (res.mLanguage.contains("en")) {
				res.mLanguage = "english";
			}
			
			res.mCurrentSeasonIndex=0;
			res.mCurrentEpisodeIndex=0;
			
			// Season options come from the season form. Split pieces start with text such as ="2",
			// so substring(2) up to the next quote yields the season number 2.
			int seasons_start = result.indexOf("<FORM name=\"seasonform\">");
			int seasons_end = result.indexOf("</FORM>",seasons_start);
			
			String seasonsub = result.substring(seasons_start,seasons_end);
			String[] seasons = seasonsub.split("<OPTION value");
			int episodenlist_start;
			int episodenlist_end = 0;
			
			res.mEpisode= new HashMap<String,List<String>>();
			res.mSeason= new ArrayList<String>();
			res.mEpisodeLinks = new HashMap<String,String>();
			
						
			for(int j =1 ; j<seasons.length;j++){
			// Episode forms are found one after another, each search starting where the previous
			// form ended. The j-th season is therefore paired with the j-th episode form on the
			// page.
			episodenlist_start = result.indexOf("<FORM name=\"episodeform",episodenlist_end);
			episodenlist_end = result.indexOf("</FORM>",episodenlist_start);
			String episodestring = result.substring(episodenlist_start,episodenlist_end);
			String[] episodenlist = episodestring.split("<OPTION value=\"");
			List<String> Episode = new ArrayList<String>();
			String Staffel = seasons[j].substring(2,seasons[j].indexOf("\"",2));
			
			for(int i = 1; i<episodenlist.length ; i++){
				// Skips the six characters pisode plus one following character, so Episode 5<
				// gives 5. Each episode is keyed as season x episode, e.g. 2x5, in both mEpisode
				// and mEpisodeLinks.
				int epi_start = episodenlist[i].indexOf("pisode")+7;
				int epi_end = episodenlist[i].indexOf("<",epi_start);
				String epi = episodenlist[i].substring(epi_start,epi_end);
				Episode.add(Staffel+"x"+epi);
				
				int link_start = 0;
				int link_end = episodenlist[i].indexOf("\"");
				String link = "http://www.movie4k.to/"+episodenlist[i].substring(link_start,link_end);			
				res.mEpisodeLinks.put(Staffel+"x"+epi,link);
				
			}
			res.mEpisode.put("Staffel "+Staffel,Episode);
			res.mSeason.add("Staffel "+Staffel);
			}
			
		
			// Both indices were set to 0, so the current season and episode come from the first
			// entry of the first season. For 2x1 this gives season 2, episode 1.
			res.mCurrentSeason=Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
			res.mCurrentEpisode=Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
			
			
			
	
		}
	}
		return res;
	
		
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement	res, String	Episode) throws IOException {
		res.currentEpisode = "s"+String.format("%02d", 	Integer.valueOf(Episode.split("x")[0]))+ "e"+String.format("%02d", 	Integer.valueOf(	Episode.split("x")[1]) );
		
		
		res.mHoster = new ArrayList<String>();
		res.mStream = new HashMap<String, List<String>>();
		

		
		String episodelink = res.mEpisodeLinks.get(Episode);
		
		String result = Utils.get(episodelink,null,null);
		
		

		List<String> hosterNames = new ArrayList<String>();		
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

		int result_start = result.indexOf("tablemoviesindex2") + 10;
		int result_end = result.indexOf("xline2");
		result = result.substring(result_start, result_end);
		String[] listresult = result.split("tablemoviesindex");
		
	
		List<List<String>> hosterlinks = new ArrayList<List<String>>();

		for (String s : listresult) {
			
			
			
			result = s;
			int mirrors_start = result.indexOf("href=") + 6;
			int mirrors_end = result.indexOf("\"", mirrors_start);
			if (mirrors_end - mirrors_start < 4) {
				mirrors_start = result.indexOf("href=") + 7;
				mirrors_end = result.indexOf("\"", mirrors_start) - 1;
			}
			// Mirror links here are prefixed with the base host without www, unlike loadMovie.
			String mirror = "http://movie4k.to/"+result.substring(mirrors_start, mirrors_end);

			int hostername_start = result.indexOf("alt=", mirrors_end);
			hostername_start = result.indexOf(">", hostername_start) + 1;
			int hostername_end = result.indexOf("</a>", hostername_start);
			String hostername = result.substring(hostername_start,
					hostername_end);
			hostername = StringEscapeUtils.unescapeHtml4(hostername).trim();

		
			hostername = Utils.normalizeHostername(hostername);
			if(hostername==null) continue;
			
			if (hosterNames.contains(hostername)) {
				int index = hosterNames.indexOf(hostername);
				
			
				hosterlinks.get(index).add(mirror);

			} else {
				hosterNames.add(hostername);
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(mirror);
			}

		}
		

		
		for (int i = 0; i < hosterNames.size(); i++) {
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			
		}
		res.mStream = Mirrors;
		res.mHoster = hosterNames;

		return res;
	}

	@Override
	public String loadStreamLink(String url) throws IOException {
		return url;
	}


	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		
		if (cinemaList.size() > 0)
			return cinemaList;

		String result = Utils.get("http://www.movie4k.to/index.php?lang=en");

		if (result.length() < 1000) { return null; }
		else{

		List<ResultListElement> list = new ArrayList<ResultListElement>();
		if (!result.contains("Bad Gateway")) {

		int link_start = 0;
		while (true) {
			ResultListElement res = new ResultListElement();
			// Each cinema entry begins with a float:left div. The loop ends when no further div is
			// found after the previous link position.
			link_start = result.indexOf("<div style=\"float:left\">", link_start);
			if (link_start == -1)
				break;

			link_start = result.indexOf("href", link_start) + 6;
			int link_end = result.indexOf("\"", link_start);
			String link = result.substring(link_start, link_end);
			res.mLink = "http://www.movie4k.to/" + link;


			int pic_start = result.indexOf("src", link_end) + 5;
			int pic_end = result.indexOf("\"", pic_start);
			res.mPic = result.substring(pic_start, pic_end);


			// Adding 22 skips the 22 characters of the opening font tag, so the title runs from
			// there to the closing anchor.
			int title_start = result.indexOf("<font color=\"#000000\">", pic_end) + 22;
			int title_end = result.indexOf("</a>", title_start);
			String title = result.substring(title_start, title_end);
			res.mTitle = title;
			res.mType = "cinema";
			int language_start = result.indexOf("src", title_end)+5;
			int language_end = result.indexOf("\"",language_start);
			String language = result.substring(language_start, language_end);
			if(language.contains("ger")){
				res.mLanguage="german";
			}else if(language.contains("ger_flag")){
				res.mLanguage="german";
			}else if(language.contains("us")){
				res.mLanguage="english";
			}else if(language.contains("poland")){
				res.mLanguage="polish";
			}else{
				res.mLanguage=language;
			}
			
			
			list.add(res);		
		}
		cinemaList = list;
		return cinemaList;
		
		}return null;
	}}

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
	public void setListposition(int pos) {
		listposition = pos;
	}

	@Override
	public int getListposition() {
		return listposition;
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
		return false;
	}
	
	@Override
	public boolean hasSeries() {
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
	public List<ResultListElement> loadGenreList(int genreId)
			throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId)
			throws IOException {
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
	
	/**
	 * movieList and seriesList are never filled in this class, so their getters return empty
	 * lists. cinemaList is the cache used by loadCinemaList.
	 */
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	/**
	 * Holds a position set by callers through setListposition and returns it unchanged. Nothing
	 * else in this class reads it.
	 */
	private int listposition=0;
		
}
