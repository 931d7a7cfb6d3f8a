/*
 * Scrapes an English-language movie site: a form-POST search, a cached "recent" movie list, a
 * paged featured list served as the cinema category, paged per-genre lists, and single movie pages
 * whose mirror links are grouped by hoster. Every list page is parsed the same way: find each
 * 68x100 poster div, then read the href, title and poster image that follow it. loadList holds
 * that parser for the paging and genre methods, while search, loadCinemaList and loadMovieList
 * repeat it inline. Cinema and genre lists fetch page 1 on first load; each loadMore call
 * increments a page counter, fetches that page, appends to the same cached list and sets the
 * has-more flag from the page's "Next" link. getGenres builds the genre table and must run before
 * any method that takes a genreId.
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

import org.apache.http.message.BasicNameValuePair;

public class Zmovie implements StreamPageIF {
	/**
	 * Last fetched featured page; loadMoreCinemaList increments it before fetching, so its first
	 * call requests page 2.
	 */
	int currentCinemaPageNumber = 1;
	/**
	 * Whether another featured page exists, taken from the "Next" marker of the last fetched page.
	 */
	boolean moreCinema = true;

	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	/**
	 * Filled on the first getGenres call; a genreId is an index into this list.
	 */
	private List<Genre> genres = new ArrayList<Genre>();

	private int listposition = 0;

	public String getType(String source) {
		return null;
	}

	public List<ResultListElement> search (String query) throws IOException{
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		String listurl = "http://www2.zmovie.tw/search";

		// Search is a form POST with the query in "text", "t1" set to "title", and x and y sent as
		// 0.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("text", query));
		nameValuePairs.add(new BasicNameValuePair("t1", "title"));
		nameValuePairs.add(new BasicNameValuePair("x", "0"));
		nameValuePairs.add(new BasicNameValuePair("y", "0"));

		String result = Utils.postData(listurl, nameValuePairs);
		int link_start = 0;
		int pic_start = 0;

		// Each pass finds the next poster div after the previous link, and the loop ends when none
		// remain; because link_start moves past each match, no div is read twice.
		while(true){
			ResultListElement res = new ResultListElement();
			link_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">",link_start);
			if (link_start==-1){
				break;
			}
			// +6 skips `href="`, and the +7 below skips `title="`.
			link_start = result.indexOf("href",link_start)+6;
			int link_end = result.indexOf("\"",link_start);
			String link = result.substring(link_start, link_end);
			int title_start = result.indexOf("title",link_end)+7;
			int title_end = result.indexOf("\"",title_start);
			String title = result.substring(title_start,title_end);

			// pic_start keeps its own cursor: searching from the previous image URL finds the next
			// poster div, then the first absolute image URL after it.
			pic_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">",pic_start);
			pic_start = result.indexOf("http://www2.zmovie.tw/files/movies",pic_start);
			int pic_end = result.indexOf("\"",pic_start);
			String pic = result.substring(pic_start, pic_end);

			res.mType = "movie";
			res.mLink = link;
			res.mTitle = title;
			res.mPic = pic;
			res.mLanguage = "english";

			reslist.add(res);
		}

		return reslist;
	}

	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		String result = Utils.get(url);
		// A response shorter than 1000 characters is treated as having no movie, and null is
		// returned.
		if (result.length()<1000){
			return null;
		}else{
			int mirrors_start = 0;
			
			List<String> hosterNames = new ArrayList<String>();
			HashMap<String,List<String>> Mirrors = new HashMap<String,List<String>>();
			while(true){
				// Each class="atest" anchor carries one mirror link. A recognized hoster gets a
				// link list, which its later links join; unrecognized links are skipped.
				mirrors_start = result.indexOf("class=\"atest\"",mirrors_start);
				if (mirrors_start == -1){
					break;
				}
				// +6 skips `href="`; trimming removes whitespace around the link before hoster
				// lookup.
				mirrors_start = result.indexOf("href",mirrors_start)+6;
				int mirrors_end = result.indexOf("\"", mirrors_start);
				String mirror_link = result.substring(mirrors_start,mirrors_end);
				mirror_link = mirror_link.trim();

				String hostername = KuiuSingleton.getHostername(mirror_link);
				if (hostername != null){
					if (hosterNames.contains(hostername)){
						Mirrors.get(hostername).add(mirror_link);
					}
					else{
						hosterNames.add(hostername);
						List<String> mirrorlinks  = new ArrayList<String>();
						mirrorlinks.add(mirror_link);
						Mirrors.put(hostername, mirrorlinks);
					}
				}
			}
			res.mStream = Mirrors;
			res.mHoster = hosterNames;
		}

		// 21 is the length of `content="Watch movie `, and the title runs up to "online for free",
		// so `content="Watch movie Alien online for free` gives "Alien " with its trailing space.
		int title_start = result.indexOf("content=\"Watch movie ")+21;
		int title_end = result.indexOf("online for free", title_start );
		res.mTitle = result.substring(title_start,title_end);

		res.mLanguage = "english";
		res.mType = "movie";

		// From the description meta tag, the next `="` opens the content value (+2 skips it),
		// which runs to `"/>`.
		int content_start = result.indexOf("name=\"description\"")+10;
		content_start = result.indexOf("=\"",content_start)+2;
		int content_end = result.indexOf("\"/>", content_start);
		res.mContent = result.substring(content_start, content_end);

		// Poster: find the first poster div, then the movie-files path after it, then step back to
		// the nearest preceding "src" and skip `src="`.
		int pic_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">");
		pic_start = result.indexOf("zmovie.tw/files/movies",pic_start);
		pic_start = result.lastIndexOf("src",pic_start)+5;
		int pic_end = result.indexOf("\"",pic_start);

		if (res.mPic == null){
			res.mPic = result.substring(pic_start, pic_end);
		}

		res.mLink = url;

		return res;
	} 

	public SeriesListElement loadSeries(String url) throws IOException {
		return null;
	}

	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException{
		return null;
	}

	/**
	 * Mirror links are already playable URLs, so they pass through unchanged.
	 */
	public String loadStreamLink(String url) throws IOException {
		return url;
	}

	public List<ResultListElement> loadCinemaList() throws IOException {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();

		// The first call fetches featured page 1 and resets the page counter and moreCinema, so
		// later paging continues from page 2.
		if (cinemaList.size()<=0){
			String url = "http://www1.zmovie.tw/movies/featured/1";
			String result = Utils.get(url);
			int link_start = 0;
			while(true){
				ResultListElement res = new ResultListElement();
				link_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">",link_start);
				if (link_start==-1){
					break;
				}
				link_start = result.indexOf("href",link_start)+6;
				int link_end = result.indexOf("\"",link_start);
				String link = result.substring(link_start, link_end);
				int title_start = result.indexOf("title",link_end)+7;
				int title_end = result.indexOf("\"",title_start);
				String title = result.substring(title_start,title_end);

				// Searches from the link for the movie-files path, then steps back to its "src"
				// attribute; +5 skips `src="`.
				int pic_start = result.indexOf("zmovie.tw/files/movies",link_start);
				pic_start = result.lastIndexOf("src",pic_start)+5;
				int pic_end = result.indexOf("\"",pic_start);
				String pic = result.substring(pic_start, pic_end);

				res.mType = "movie";
				res.mLink = link;
				res.mTitle = title;
				res.mPic = pic;
				res.mLanguage = "english";

				reslist.add(res);
			}

			currentCinemaPageNumber = 1;
			moreCinema = true;
			cinemaList = reslist;

		}else{
			// Returns the cached list object itself, so pages appended by loadMoreCinemaList
			// appear in it.
			reslist = cinemaList;
		}

		return reslist;

	}

	public List<ResultListElement> loadMovieList() throws IOException {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();

		// Recent movies are fetched once and cached; this list is not paged, since hasMoreMovie is
		// false.
		if (movieList.size()<=0){
			String url = "http://www2.zmovie.tw/movies/recent";
			String result = Utils.get(url);
			int link_start = 0;
			while(true){
				ResultListElement res = new ResultListElement();
				link_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">",link_start);
				if (link_start==-1){
					break;
				}
				link_start = result.indexOf("href",link_start)+6;
				int link_end = result.indexOf("\"",link_start);
				String link = result.substring(link_start, link_end);
				int title_start = result.indexOf("title",link_end)+7;
				int title_end = result.indexOf("\"",title_start);
				String title = result.substring(title_start,title_end);

				int pic_start = result.indexOf("zmovie.tw/files/movies",link_start);
				pic_start = result.lastIndexOf("src",pic_start)+5;
				int pic_end = result.indexOf("\"",pic_start);
				String pic = result.substring(pic_start, pic_end);

				res.mType = "movie";
				res.mLink = link;
				res.mTitle = title;
				res.mPic = pic;
				res.mLanguage = "english";

				reslist.add(res);
			}

			movieList = reslist;
		}else{
			reslist = movieList;
		}

		return reslist;
	}

	/**
	 * Shared parser for the paging and genre methods, with the same steps as the inline loops;
	 * every entry is typed movie and English.
	 */
	private List<ResultListElement> loadList(String result) {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();

		int link_start = 0;
		while(true){
			ResultListElement res = new ResultListElement();
			link_start = result.indexOf("<div style=\"width: 68px; height: 100px; position: relative;\">",link_start);
			if (link_start==-1){
				break;
			}
			link_start = result.indexOf("href",link_start)+6;
			int link_end = result.indexOf("\"",link_start);
			String link = result.substring(link_start, link_end);
			int title_start = result.indexOf("title",link_end)+7;
			int title_end = result.indexOf("\"",title_start);
			String title = result.substring(title_start,title_end);

			int pic_start = result.indexOf("zmovie.tw/files/movies",link_start);
			pic_start = result.lastIndexOf("src",pic_start)+5;
			int pic_end = result.indexOf("\"",pic_start);
			String pic = result.substring(pic_start, pic_end);

			res.mType = "movie";
			res.mLink = link;
			res.mTitle = title;
			res.mPic = pic;
			res.mLanguage = "english";

			reslist.add(res);
		}
		return reslist;
	}
	
	public List<ResultListElement> loadSeriesList() throws IOException {
		return null;
	}

	public String getName() {
		return "zmovie.tw";
	}

	public String getBaseUrl() {
		return "zmovie.tw";
	}

	public int getLogoRes() {
		return R.drawable.zmovie_logo;
	}

	public int getLanguageRes() {
		return R.drawable.english;
	}

	public int getIconRes() {
		return R.drawable.zmovie;
	}

	public int getLogoBigRes() {
		return R.drawable.zmovie_logo;
	}

	public boolean isSearchable(){
		return true;
	}

	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		currentCinemaPageNumber++;
		// The page number is appended to the featured path, for example page 3 after two earlier
		// calls.
		String result = Utils.get("http://www1.zmovie.tw/movies/featured/"+String.valueOf(currentCinemaPageNumber));
		// Another page exists only if this one contains the "Next+</a>" marker.
		if (result.contains("Next+</a>")){
			moreCinema = true;
		}else{
			moreCinema = false;
		}

		// Appends to the cached list in place and returns that same list.
		cinemaList.addAll(loadList(result));

		return cinemaList;
	}
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		return null;
	}
	
	public boolean hasMoreCinema() {
		return moreCinema;
	}
	
	public boolean hasMoreMovie() {
		return false;
	}
	
	public boolean hasMoreSeries() {
		return false;
	}
	
	/**
	 * Resets only the counter; the cached list and moreCinema are left as they are.
	 */
	public void resetCurrentPage() {
		currentCinemaPageNumber = 1;
	}
	
	public List<ResultListElement> getMovieList() {
		return movieList;
	}

	public List<ResultListElement> getCinemaList() {
		return cinemaList;
	}

	public List<ResultListElement> getSeriesList() {
		return seriesList;
	}
	
	public boolean hasCinema() {
		return true;
	}

	public boolean hasMovie() {
		return true;
	}

	public boolean hasSeries() {
		return false;
	}

	/**
	 * Built once; each Genre gets a string resource, its first-page URL and a base URL to which
	 * page numbers are appended. The order of the add calls fixes each genreId.
	 */
	public List<Genre> getGenres(){

		if (genres.size()==0){
			genres.add(new Genre(R.string.adventure,"http://www.zmovie.tw/search/genre/Adventure/1","http://www.zmovie.tw/search/genre/Adventure/"));
			genres.add(new Genre(R.string.action,"http://www.zmovie.tw/search/genre/Action/1","http://www.zmovie.tw/search/genre/Action/"));
			genres.add(new Genre(R.string.biographie,"http://www.zmovie.tw/search/genre/Biography/1","http://www.zmovie.tw/search/genre/Biography/"));
			genres.add(new Genre(R.string.drama,"http://www.zmovie.tw/search/genre/Drama/1","http://www.zmovie.tw/search/genre/Drama/"));
			genres.add(new Genre(R.string.familie,"http://www.zmovie.tw/search/genre/Family/1","http://www.zmovie.tw/search/genre/Family/"));
			genres.add(new Genre(R.string.fantasy,"http://www.zmovie.tw/search/genre/Fantasy/1","http://www.zmovie.tw/search/genre/Fantasy/"));
			genres.add(new Genre(R.string.horror,"http://www.zmovie.tw/search/genre/Horror/1","http://www.zmovie.tw/search/genre/Horror/"));
			genres.add(new Genre(R.string.komoedie,"http://www.zmovie.tw/search/genre/Comedy/1","http://www.zmovie.tw/search/genre/Comedy/"));
			genres.add(new Genre(R.string.krimi,"http://www.zmovie.tw/search/genre/Crime/1","http://www.zmovie.tw/search/genre/Crime/"));
			genres.add(new Genre(R.string.mystery,"http://www.zmovie.tw/search/genre/Mystery/1","http://www.zmovie.tw/search/genre/Mystery/"));
			genres.add(new Genre(R.string.romantik,"http://www.zmovie.tw/search/genre/Romance/1","http://www.zmovie.tw/search/genre/Romance/"));
			genres.add(new Genre(R.string.scifi,"http://www.zmovie.tw/search/genre/Sci-Fi/1","http://www.zmovie.tw/search/genre/Sci-Fi/"));
			genres.add(new Genre(R.string.thriller,"http://www.zmovie.tw/search/genre/Thriller/1","http://www.zmovie.tw/search/genre/Thriller/"));
			genres.add(new Genre(R.string.animation,"http://www.zmovie.tw/search/genre/Animation/1","http://www.zmovie.tw/search/genre/Animation/"));
			genres.add(new Genre(R.string.western,"http://www.zmovie.tw/search/genre/Western/1","http://www.zmovie.tw/search/genre/Western/"));
			genres.add(new Genre(R.string.krieg,"http://www.zmovie.tw/search/genre/War/1","http://www.zmovie.tw/search/genre/War/"));
			genres.add(new Genre(R.string.sport,"http://www.zmovie.tw/search/genre/Sport/1","http://www.zmovie.tw/search/genre/Sport/"));
		}
		return genres;
	}

	public List<ResultListElement> getGenreList(int genreId) {
		// genres.get throws IndexOutOfBoundsException if getGenres has not filled the list or
		// genreId is out of range.
		return genres.get(genreId).genreList;
	}

	public List<ResultListElement> loadGenreList(int genreId) throws IOException {
		// The first load fetches the genre's first-page link and sets moreGenre to true without
		// checking for a "Next" marker.
		if (genres.get(genreId).genreList.size()==0){
			String result = Utils.get(genres.get(genreId).genreLink);
			genres.get(genreId).genreList.addAll(loadList(result));
			genres.get(genreId).moreGenre = true;
		}

		return genres.get(genreId).genreList;
	}

	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
		Genre curGenre = genres.get(genreId);
		// The counter is incremented before fetching, so after page 1 the request is the base link
		// followed by "2/".
		curGenre.currentGenrePage++;
		String result = Utils.get(curGenre.moreGenreLink+String.valueOf(curGenre.currentGenrePage)+"/");
		if (result.contains("Next+</a>")){
			curGenre.moreGenre = true;
		}else{
			curGenre.moreGenre = false;
		}

		curGenre.genreList.addAll(loadList(result));
		return curGenre.genreList;
	}
	
	public void resetCurrentGenrePage(int genreId) {
		// Resets only the page counter; the cached genre list stays.
		genres.get(genreId).currentGenrePage = 1;
	}

	public boolean hasMoreGenre(int genreId) {
		return genres.get(genreId).moreGenre;
	}

	public boolean hasGenres() {
		return true;
	}
	
	public int getListposition() {
		return listposition;
	}
	
	public void setListposition(int pos){
		listposition = pos;
	}
}
