/*
 * Scrapes a Hungarian movie site's HTML with plain string searches and turns it into
 * ResultListElement lists. Movie and cinema listings are cached in fields, and loadMoreMovieList
 * appends further pages to movieList. It also updates moreMovies, which hasMoreMovie reports.
 * loadMovie reads a detail page, follows one player-page link and groups its mirror by hoster
 * name. Series and genre calls return null or false.
 */
package com.dalsator.kuiu.streamseiten;

import com.dalsator.kuiu.Genre;
import com.dalsator.kuiu.KuiuSingleton;
import com.dalsator.kuiu.R;
import com.dalsator.kuiu.ResultListElement;
import com.dalsator.kuiu.SeriesListElement;
import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Netfilmek implements StreamPageIF{
	/**
	 * Number of the movie listing page last fetched; loadMovieList reads the root page as page 1,
	 * so the first loadMoreMovieList call asks for page 2.
	 */
	int currentPageNumber = 1;
	/**
	 * Set true by loadMovieList; once loadMoreMovieList sets it false, only a fresh loadMovieList
	 * on an empty list sets it back to true.
	 */
	boolean moreMovies= true;
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	/**
	 * Never filled in this class; getSeriesList returns it empty.
	 */
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	private int listposition = 0;

	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public List<ResultListElement> search(String query) throws IOException {
		String source = Utils.get("http://netfilmek.cc/?s="+URLEncoder.encode(query, "UTF-8"));
		return loadlist(source, "movie");
	}

	/**
	 * Finds each moviefilm block in turn and reads its first href, then the next src, then the
	 * next alt. Each search starts at the end of the previous value, so all three come from the
	 * same block in document order. The loop ends when no further block is found, so a page
	 * without blocks gives an empty list.
	 */
	private List<ResultListElement> loadlist(String source, String type) {
		List<ResultListElement> list = new ArrayList<ResultListElement>();

		int link_start=0;
		while(true){
			ResultListElement res = new ResultListElement();

			link_start = source.indexOf("<div class=\"moviefilm\">",link_start);
			if (link_start ==-1) break;
			// The +6 skips the six characters of href=" so that link_start lands on the first
			// character of the URL.
			link_start = source.indexOf("href",link_start)+6;
			int link_end = source.indexOf("\"", link_start);
			String link = source.substring(link_start, link_end);

			// The +5 skips src=" in the same way; the +5 at the alt search below skips alt=".
			int pic_start = source.indexOf("src", link_end)+5;
			int pic_end = source.indexOf("\"", pic_start);
			String pic =source.substring(pic_start,pic_end);

			int title_start = source.indexOf("alt",pic_end)+5;
			int title_end = source.indexOf("\"", title_start);
			String title = source.substring(title_start, title_end);
			// Titles arrive HTML-escaped, so entities such as &amp; become plain characters.
			title = StringEscapeUtils.unescapeHtml4(title);
			res.mTitle = title;
			res.mLink = link;
			res.mPic = pic;
			res.mType = type;
			res.mLanguage = "magyar";
			list.add(res);
		}
		return list;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();

		//Load Netfilmek site and extract infos
		List<String> headers = new ArrayList<String>();
		// Headers are passed as a flat list of name, value pairs; the page's own URL is sent as
		// Referer.
		headers.add("Referer");
		headers.add(url);
		String source = Utils.get(url, null, headers);



		//Movie title
		int title_start = source.indexOf("<div class=\"filmicerik\">");
		// The title is read from the first strong tag after the filmicerik div up to the next
		// closing span, and then its strong tags are removed.
		title_start = source.indexOf("<strong>", title_start);
		int title_end =source.indexOf("</span>", title_start);

		String title = source.substring(title_start, title_end);
		title = title.replace("<strong>", "").replace("</strong>", "");
		title = StringEscapeUtils.unescapeHtml4(title);

		//Description
		int desc_start = source.indexOf("Tartalom:",title_end)+17;
		// After the fixed offset past the label, the description starts after the next '>' and
		// runs to the closing paragraph tag.
		desc_start = source.indexOf(">", desc_start)+1;
		int desc_end = source.indexOf("</p>", desc_start);
		String desc = source.substring(desc_start, desc_end);
		desc=desc.trim();


		//PicLink
		int pic_start = source.indexOf("og:image");
		// The +9 skips content=" so that pic_start points at the image URL.
		pic_start = source.indexOf("content",pic_start)+9;
		int pic_end = source.indexOf("\"",pic_start);
		String pic = null;
		// pic stays null unless a closing quote follows the start position.
		if(pic_end>pic_start){
			pic = source.substring(pic_start, pic_end);
		}



		res.mPic = pic;
		res.mTitle = title;

		res.mType = "movie";
		res.mContent = desc;
		res.mLanguage = "magyar";
		res.mLink = url;

		//FilmLinks
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String,List<String> >Mirrors = new HashMap<String, List<String>>(); 
		List<List<String> > hosterlinks = new ArrayList<List<String>>();


		// The last link on the page that begins with the movie URL plus a slash is taken as the
		// player page and fetched.
		int filmurl_start = source.lastIndexOf(url+"/");
		int filmurl_end = source.indexOf("\"", filmurl_start);
		String filmurl = source.substring(filmurl_start, filmurl_end);
		String playerSource = Utils.get(filmurl);

		// The mirror is the first src value after the baslik HTML comment on the player page, so
		// at most one mirror is collected.
		int mirror1_start = playerSource.indexOf("<!--baslik");
		mirror1_start = playerSource.indexOf("src", mirror1_start)+5;
		int mirror1_end = playerSource.indexOf("\"", mirror1_start);
		String mirror1 = playerSource.substring(mirror1_start,mirror1_end);
		String hostername = KuiuSingleton.getHostername(mirror1);

		// Links whose hoster KuiuSingleton does not recognise are not added to the result.
		if(hostername==null) {
			//unknown hoster is skipped
		}
		else{
			//new mirror hoster?
			if(hosterNames.contains(hostername)){
				int index = hosterNames.indexOf(hostername);
				hosterlinks.get(index).add(mirror1);
			}
			else{
				hosterNames.add(hostername);
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size()-1).add(mirror1);
			}
		}
		// hosterNames and hosterlinks are parallel lists; index i in one matches index i in the
		// other, which is how each name gets paired with its links in the map.
		for(int i =0; i<hosterNames.size();i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}

		res.mStream = Mirrors;
		res.mHoster = hosterNames;

		return res;
	}


	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		return null;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res,String episode)
			throws IOException {
		return null;
	}


	@Override
	public String loadStreamLink(String url) throws IOException {
		// Mirror links are already direct, so the URL is returned unchanged.
		return url;

	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// Fetched only while the cache is empty; a page that yields no entries is fetched again on
		// every call.
		if(cinemaList.size()==0){
			String source = Utils.get("http://netfilmek.cc/category/premier-filmek");
			cinemaList=loadlist(source,"cinema");
		}
		return cinemaList;

	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		if(movieList.size()==0){
			String source = Utils.get("http://netfilmek.cc/");
			movieList=loadlist(source,"movie");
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
		return "NetFilmek";
	}

	@Override
	public String getBaseUrl() {
		return "netfilmek";
	}


	@Override
	public int getLogoRes() {
		return R.drawable.netfilmek_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.magyar;
	}

	@Override
	public int getIconRes() {
		return R.drawable.netfilmek;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.netfilmek_logo;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList()
			throws UnsupportedEncodingException, IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		// The counter is advanced before the request, so a failed request still skips that page
		// number next time.
		currentPageNumber += 1;
		String response = Utils.get("http://netfilmek.cc/page/"+currentPageNumber);
		//more pages only while the page still has a next link
		if(response.contains("nextpostslink") && moreMovies){
			moreMovies = true;
		}
		else{
			moreMovies = false;
		}

		// Entries are appended to the cached list, and the same list object is returned.
		movieList.addAll(loadlist(response, "movie"));
		return movieList;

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
		return moreMovies;
	}

	@Override
	public boolean hasMoreSeries() {
		return false;
	}

	/**
	 * Does nothing, so currentPageNumber keeps its value.
	 */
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
		return true;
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

	@Override
	public int getListposition() {
		return listposition ;
	}

	@Override
	public void setListposition(int pos) {
	// Stores the position for callers; this class does not read it itself.
	listposition = pos;
	}

}
