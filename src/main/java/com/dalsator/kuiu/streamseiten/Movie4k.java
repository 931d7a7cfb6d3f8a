/*
 * Scrapes one streaming index site by fetching its HTML pages through Utils.get and cutting values
 * out with fixed text markers and character offsets. search and loadCinemaList turn listing pages
 * into ResultListElement rows, and only the cinema list is cached in a field. loadMovie fills a
 * movie's details and groups its mirror links by normalized hoster name. loadSeries reads the
 * seasons, episode keys and episode links, and loadSeriesEpisode later uses those links to load
 * one episode's mirrors. Most paging, genre and movie/series list methods are stubs returning null
 * or false.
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

public class Movie4k implements StreamPageIF {

	/**
	 * Only cinemaList is ever filled, by loadCinemaList; movieList and seriesList stay empty, so
	 * their getters return empty lists.
	 */
	private List<ResultListElement> movieList = new ArrayList<>();
	private List<ResultListElement> cinemaList = new ArrayList<>();
	private List<ResultListElement> seriesList = new ArrayList<>();
	/**
	 * Scroll position kept for the caller through getListposition and setListposition; nothing
	 * here reads it.
	 */
	private int listposition = 0;
	
	@Override
	public String getType(String source) {
		return null;
	}
	
	@Override
	public  List<ResultListElement> search(String query) throws IOException{
		String listurl = "http://www.movie4k.to/movies.php?list=search";
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("search", query));
		List<String> headers = new ArrayList<String>();
		headers.add("Host");
		headers.add("www.movie4k.to");
		String result= Utils.get(listurl,nameValuePairs, headers);
		String entire = result;
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		if(result.contains("Bad Gateway")){
			list = null;
		}else{
			// The string is cut down to the table, but the untouched page stays in entire, because
			// cover scripts sit outside the table.
			int result_start = result.indexOf("<TABLE id=\"tablemoviesindex\">");
			if(result_start==-1){
				list =null;
			}else{
				int result_end = result.indexOf("</TABLE>", result_start);
				result = result.substring(result_start, result_end);
				// Each row starts with its id right after the split marker, so piece 0 (before the
				// first row) is skipped by starting at 1.
				String[] splitlist = result.split("<TR id=\"coverPreview");
				for(int i = 1; i < splitlist.length; i++){
					result = splitlist[i];
					ResultListElement res = new ResultListElement();
					//cover pic
					String coverid = "coverPreview" + result.substring(0, result.indexOf("\"")) + "\").hover";
					int startcover = entire.indexOf(coverid);
					if(startcover != -1){
						// The offset 5 skips the three letters src plus =' or =" to land on the
						// URL's first character.
						startcover = entire.indexOf("src", startcover) + 5;
						int endcover = entire.indexOf("'", startcover);
						res.mPic = entire.substring(startcover,endcover);
					}else{
						res.mPic = "http://img.movie4k.to/img/logo.png";
					}
					
					//Link
					int link_start = result.indexOf("href");
					link_start+=6;
					int link_end = result.indexOf("\"",link_start);
					String link = result.substring(link_start,link_end);
					res.mLink = "http://www.movie4k.to/" +link;
					
					//type
					boolean add_to_list;
					// Rows whose link contains "Download" are parsed but never added to the result
					// list.
					if(!link.contains("Download")){
						add_to_list  = true;
					}else{
						add_to_list  = false;
								
					}
					
					//title
					int title_start = result.indexOf(">",link_end)+1;
					int title_end = result.indexOf("<", title_start);
					String title = result.substring(title_start, title_end);
					String[] title_cut = title.split("\\(");
					res.mTitle = title_cut[0].trim();
					
					if(title_cut.length==1)
					{
						res.mType = "movie";
						res.mTypeRes = R.drawable.movie;
					}
					else
					{
						if(title_cut[1].contains("Serie") || title_cut[1].contains("TVshow"))
						{
							res.mType = "serie";
							res.mTypeRes = R.drawable.series;
						}
						else
						{
							// Any other bracket text is kept as the type without a type icon, e.g.
							// "Name (2010)" gives type "2010)".
							res.mType = title_cut[1].trim();
						}
						
						
					}
					
					
					//language
					int language_start = result.indexOf("<img border", title_end);
					language_start = result.indexOf("src", language_start)+5;
					int language_end = result.indexOf("\"",language_start);
					String language = result.substring(language_start,language_end);
					if(language.contains("ger")){
						res.mLanguage = "german";
					}else if(language.contains("ger_flag")){
						res.mLanguage = "german";
					}else if(language.contains("us")){
						res.mLanguage ="english";
					}else if(language.contains("poland")){
						res.mLanguage = "polish";
					}else{
						res.mLanguage = language;
					}
					
					//year
					int year_start = result.lastIndexOf("<div style=\"min-width:18px;float:left;padding:0;text-align:center;\">");
					year_start = result.indexOf(">", year_start) +1 ;
					int year_end = result.indexOf("<", year_start);
					String year = result.substring(year_start, year_end);
					res.mYear = year;
					
					if(add_to_list)
						list.add(res);
					
				}
				
			}
		}
		
		return list;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		// Returns null when the page has under 1000 characters, taken as an error page; otherwise
		// fills description, title, cover, language and mirrors.
		ResultListElement res = new ResultListElement();
		res.mLink = url;
		String result = Utils.get(url);
		if(result.length() < 1000){
			res = null;
		}
		else {
			//Quellen von movie4k handeln
			List<String> hosterNames = new ArrayList<String>();
			HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
			
			//DESC Descr holen
			int content_start = result.indexOf("moviedescription") + 18;
			int content_end = result.indexOf("</div>", content_start);
			res.mContent = result.substring(content_start,content_end);
			
			//TITEL
			// The title is the meta description text up to its first " online".
			String title = result.split(" <meta name=\"description\" content=\"")[1].split(" online")[0];
			res.mTitle = title;
			
			
			//COVER
			String pic = result.split("<meta property=\"og:image\" content=\"")[1].split("\"")[0];
			res.mPic = pic;
			
			//SPRACHE
			int lang_start = result.indexOf("content-language");
			// The offset 9 skips content=" so the value begins at the code itself; values
			// containing de or en become german or english, and anything else is kept raw.
			lang_start = result.indexOf("content=",lang_start)+9;
			int lang_end = result.indexOf("\"",lang_start);
			res.mLanguage = result.substring(lang_start, lang_end);
			if(res.mLanguage.contains("de"))
			{
				res.mLanguage = "german";
			}
			else if( res.mLanguage.contains("en"))
			{
				res.mLanguage = "english";
			}
			
			//Links
			int result_start = result.indexOf("tablemoviesindex2")+10;
			int result_end = result.indexOf("xline2");
			result = result.substring(result_start,result_end);
			String[] listresult = result.split("tablemoviesindex");
			List<List<String>> hosterlinks = new ArrayList<List<String>>();
			for(String s: listresult){
				result = s;
				int mirrors_start = result.indexOf("href=") + 6;
				int mirrors_end = result.indexOf("\"", mirrors_start);
				// When the value after href=" is under four characters, the link is instead taken
				// from one character further on and ends one character before the next quote.
				if(mirrors_end-mirrors_start < 4){
					mirrors_start = result.indexOf("href=") + 7;
					mirrors_end = result.indexOf("\"", mirrors_start) -1;
				}
				String mirror = result.substring(mirrors_start,mirrors_end);
				int hostername_start = result.indexOf("alt=", mirrors_end);
				hostername_start = result.indexOf(">", hostername_start)+1;
				int hostername_end = result.indexOf("</a>", hostername_start);
				String hostername = result.substring(hostername_start, hostername_end);
				hostername = StringEscapeUtils.unescapeHtml4(hostername).trim();
				// The hoster icon file name, between /img/ and png, can replace the text name
				// through getHostername.
				String hosterimg = s.split("/img/")[1].split("png")[0];
				String new_hostername = getHostername(hosterimg);
				if(new_hostername!= null){
					hostername = new_hostername;
				}
				hostername = Utils.normalizeHostername(hostername);
				if(hostername != null){
					// hosterNames and hosterlinks are parallel lists, so the same index links a
					// name to its mirrors. A repeated name adds to the existing list, and a null
					// normalized name drops the row.
					if(hosterNames.contains(hostername)){
						int index = hosterNames.indexOf(hostername);
						hosterlinks.get(index).add("http://www.movie4k.to/" + mirror);
					}else{
						hosterNames.add(hostername);
						hosterlinks.add(new ArrayList<String>());
						hosterlinks.get(hosterlinks.size()-1).add("http://www.movie4k.to/" + mirror);
					}
				}
			}
			// Copied into a map for lookup by name; mHoster keeps the order in which the names
			// were first seen.
			for(int i = 0;i<hosterNames.size();i++){
				Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}	
			res.mStream= Mirrors;
			res.mHoster = hosterNames;
		}
		return res;
	}
	
	/**
	 * Maps an icon name containing "178" to a fixed hoster name; any other icon returns null,
	 * which keeps the text name.
	 */
	private String getHostername(String hosterimg){
		if(hosterimg.contains("178")){
			return "streamcloud";
		}
		return null;
	}

	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		// Returns null for a page under 1000 characters or one without the description marker.
		SeriesListElement res = new SeriesListElement();
		res.mLink = url;
		String result = Utils.get(url);
		if(result.length() < 1000){
			res = null;
		}else{
			int content_start = result.indexOf("moviedescription") + 18;
			// indexOf returns -1 when the marker is missing, and -1 + 18 gives 17.
			if(content_start == 17){
				res = null;
			}
			else
			{
			
			int content_end = result.indexOf("</div>", content_start);
			res.mContent = result.substring(content_start,content_end);
			res.mContent = res.mContent.trim();
			
			//cover
			String pic = result.split("<meta property=\"og:image\" content=\"")[1].split("\"")[0];
			res.mPic = pic;

			//title
			String title = result.split(" <meta name=\"description\" content=\"")[1].split(" online")[0];
			res.mTitle = title;
						
			//SPRACHE
			int lang_start = result.indexOf("content-language");
			lang_start = result.indexOf("content=",lang_start)+9;
			int lang_end = result.indexOf("\"",lang_start);
			res.mLanguage = result.substring(lang_start, lang_end);
			if(res.mLanguage.contains("de"))
			{
				res.mLanguage = "german";
			}
			else if( res.mLanguage.contains("en"))
			{
				res.mLanguage = "english";
			}
			
			// The current indexes point at the first season and its first episode, which are used
			// to derive mCurrentSeason and mCurrentEpisode below.
			res.mCurrentSeasonIndex = 0;
			res.mCurrentEpisodeIndex = 0;
			
			//Staffeln
			int seasons_start = result.indexOf("<FORM name=\"seasonform\">");
			int seasons_end = result.indexOf("</FORM>", seasons_start);
			String seasonsub = result.substring(seasons_start,seasons_end);
			// Piece 0 comes before the first option, and each later piece starts with ="N", so
			// substring(2, next quote) gives the season number, e.g. ="2" selected gives 2.
			String[] seasons = seasonsub.split("<OPTION value");
			int episodenlist_end=0;
			res.mEpisode = new HashMap<String, List<String>>();
			res.mSeason = new ArrayList<String>();
			res.mEpisodeLinks = new HashMap<String,String>();
			for(int j = 1;j<seasons.length; j++){
				// The episode forms are found in page order, starting after the previous one, so
				// the j-th season option pairs with the j-th episode form.
				int episodenlist_start = result.indexOf("<FORM name=\"episodeform", episodenlist_end);
				episodenlist_end = result.indexOf("</FORM>", episodenlist_start);
				String episodestring = result.substring(episodenlist_start,episodenlist_end);
				String[] episodenlist = episodestring.split("<OPTION value=\"");
				List<String> Episode = new ArrayList<String>();
				String Staffel = seasons[j].substring(2,seasons[j].indexOf("\"", 2));
				for(int i = 1; i<episodenlist.length;i++){
					// The offset 7 skips "pisode" and the following space, so "Episode 4" yields
					// 4. The key joins season and episode, e.g. 2x4.
					int epi_start = episodenlist[i].indexOf("pisode")+7;
					int epi_end = episodenlist[i].indexOf("<",epi_start);
					String epi = episodenlist[i].substring(epi_start,epi_end);
					Episode.add(Staffel + "x" + epi);
					int link_start = 0;
					// Each piece begins right after value=", so the text up to the first quote is
					// the episode's relative link.
					int link_end = episodenlist[i].indexOf("\"");
					String link = "http://www.movie4k.to/" +episodenlist[i].substring(link_start,link_end);
					res.mEpisodeLinks.put(Staffel + "x" + epi,link);
				}
				res.mEpisode.put("Staffel " + Staffel, Episode);
				res.mSeason.add("Staffel " + Staffel);
			}
			
			// Reads the first key of the first season, e.g. 1x1 gives season 1 and episode 1. This
			// needs at least one season with one episode, or get throws.
			res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
			res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
			
				
			
			}
			
		}
		return res;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res,
			String Episode) throws IOException {
		// Turns a key such as 1x3 into s01e03. The key must exist in mEpisodeLinks as filled by
		// loadSeries, or the link is null.
		res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e"+String.format("%02d",Integer.valueOf(Episode.split("x")[1]));
		res.mHoster = new ArrayList<String>();
		res.mStream = new HashMap<String, List<String>>();
		// Uses the same mirror parsing as loadMovie, but builds each link with a different base
		// URL and without the icon-based hoster name.
		String episodelink = res.mEpisodeLinks.get(Episode);
		String result = Utils.get(episodelink,null,null);
		
		//Quellen parsen
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		int result_start = result.indexOf("tablemoviesindex2")+10;
		int result_end = result.indexOf("xline2");
		result = result.substring(result_start,result_end);
		String[] listresult = result.split("tablemoviesindex");
		List<List<String>> hosterlinks = new ArrayList<List<String>>();
		for(String s: listresult){
			result = s;
			int mirrors_start = result.indexOf("href=") + 6;
			int mirrors_end = result.indexOf("\"", mirrors_start);
			if(mirrors_end-mirrors_start < 4){
				mirrors_start = result.indexOf("href=") + 7;
				mirrors_end = result.indexOf("\"", mirrors_start) -1;
			}
			String mirror = "http://movie4k.to/" + result.substring(mirrors_start,mirrors_end);
			int hostername_start = result.indexOf("alt=", mirrors_end);
			hostername_start = result.indexOf(">", hostername_start)+1;
			int hostername_end = result.indexOf("</a>", hostername_start);
			String hostername = result.substring(hostername_start, hostername_end);
			hostername = StringEscapeUtils.unescapeHtml4(hostername).trim();
			hostername = Utils.normalizeHostername(hostername);
			if(hostername != null){
				if(hosterNames.contains(hostername)){
					int index = hosterNames.indexOf(hostername);
					hosterlinks.get(index).add( mirror);
				}else{
					hosterNames.add(hostername);
					hosterlinks.add(new ArrayList<String>());
					hosterlinks.get(hosterlinks.size()-1).add(mirror);
				}
			}
		}
		for(int i = 0;i<hosterNames.size();i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}	
		res.mStream= Mirrors;
		res.mHoster = hosterNames;
		return res;
	}

	@Override
	public String loadStreamLink(String url) throws IOException {
		// Links are passed on unchanged with no further resolving.
		return url;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// Returns the cached list when it is non-empty. Otherwise it fetches the start page and
		// returns null for a short page or the gateway error text.
		List<ResultListElement> list;
		if(this.cinemaList.size()>0){
			list = this.cinemaList;
		}else{
		//load herstellen 
		String result = Utils.get("http://www.movie4k.to/index.php?lang=de");
		if(result.length() < 1000){
			list = null;
		}else{
			list = new ArrayList<ResultListElement>();
			int link_start = 0;
			if(result.contains("Bad Gateway")){
				list = null;
			}else {
				// Each movie entry starts with the float-left div; the loop ends when no further
				// div is found.
				while(true){
				ResultListElement res = new ResultListElement();
				link_start = result.indexOf("<div style=\"float:left\">",link_start);
				if(link_start == -1){
					// only a completely parsed list is cached
					this.cinemaList = list;
					break;
				}
				link_start = result.indexOf("href",link_start) +6;
				int link_end = result.indexOf("\"",link_start);
				String link = result.substring(link_start,link_end);
				res.mLink = "http://www.movie4k.to/" + link;
				
				int pic_start = result.indexOf("src", link_end) + 5;
				int pic_end = result.indexOf("\"", pic_start);
				res.mPic = result.substring(pic_start,pic_end);
				
				// The offset 22 equals the length of the font tag marker, so the title starts
				// right after it.
				int title_start = result.indexOf("<font color=\"#000000\">",pic_end) + 22;
				int title_end = result.indexOf("</a>", title_start);
				String title = result.substring(title_start,title_end);
				res.mTitle = title;
				res.mType = "cinema";
				
				// The first image source after the title is the language flag, mapped the same way
				// as in search.
				int language_start = result.indexOf("src", title_end)+5;
				int language_end = result.indexOf("\"",language_start);
				String language = result.substring(language_start,language_end);
				if(language.contains("ger")){
					res.mLanguage = "german";
				}else if(language.contains("ger_flag")){
					res.mLanguage = "german";
				}else if(language.contains("us")){
					res.mLanguage ="english";
				}else if(language.contains("poland")){
					res.mLanguage = "polish";
				}else{
					res.mLanguage = language;
				}
				list.add(res);
				}
			}
		}
		}
		return list;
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
	public String getName() {
		return "movie4k.to";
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
		// The same flag resource is returned for the whole site.
		return R.drawable.german;
	}

	@Override
	public int getIconRes() {
		return R.drawable.movie4k;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.movie4k_de_logo;
	}

	@Override
	public boolean isSearchable() {
		// True so that callers offer search, which is implemented above, unlike the movie, series
		// and genre lists.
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
	public List<ResultListElement> loadGenreList(int genreId) throws IOException {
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

	@Override
	public int getListposition() {
		return listposition;
	}

	@Override
	public void setListposition(int pos) {
		// The value is only stored; no method in this class changes it.
		listposition = pos;
	}

}
