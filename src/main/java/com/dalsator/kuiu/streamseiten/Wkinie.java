/*
 * Scrapes a Polish-language movie site into ResultListElement entries: a cached list of recently
 * added movies and, for a single movie page, its title, description and one mirror link grouped by
 * hoster. loadMovieList fetches the list page once, hands it to loadlist for row parsing, and
 * keeps the result in movieList, which getMovieList returns. Only the movie category is offered:
 * search, cinema, series and genre methods return null or false, and loadStreamLink hands mirror
 * links back unchanged.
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

public class Wkinie implements StreamPageIF {
	/**
	 * Cache that loadMovieList fills on its first call; getMovieList returns it empty until then.
	 */
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	/**
	 * Scroll position stored for the caller through the getter and setter.
	 */
	private int listposition = 0;

	
	public List<ResultListElement> search(String query) throws IOException {
		return null;
	}

	public List<ResultListElement> getMovieList() {
		return movieList;
	}

	public List<ResultListElement> getCinemaList(){
		return null;
	}
	
	public List<ResultListElement> getSeriesList() {
		return null;
	}


	public String getType(String source) {
		return null;
	}

	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		// The header list holds the name "Referer" followed by its value, here the page's own URL.
		List<String> headers = new ArrayList<String>();
		headers.add("Referer");
		headers.add(url);
		String source = Utils.get(url,null,headers);
		// The +3 skips "h1>", so for "<h1>Film</h1>" the title starts at 'F' and ends at the next
		// '<'.
		int title_start = source.indexOf("h1")+3;
		int title_end = source.indexOf("<", title_start);
		String title = source.substring(title_start,title_end);

		// The description sits after the second "ramka2" marker past the title; the +8 skips the
		// marker and two further characters, and the text runs to the next "</td>".
		int desc_start = source.indexOf("ramka2",title_end)+6;
		desc_start = source.indexOf("ramka2",desc_start)+8;
		int desc_end = source.indexOf("</td>",desc_start);
		String desc = source.substring(desc_start, desc_end);

		// The detail page supplies no picture, so it stays empty, and the language is fixed to
		// Polish.
		res.mPic = "";
		res.mTitle=title;
		res.mType = "movie";
		res.mContent = desc;
		res.mLanguage = "polski";
		res.mLink = url;

		// hosterNames and hosterlinks are parallel lists: entry i of one belongs to entry i of the
		// other until they are merged into Mirrors.
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String,List<String>> Mirrors = new HashMap<String,List<String>>();

		List<List<String>> hosterlinks = new ArrayList<List<String>>();

		int mirror1_start = source.indexOf("watch.php")+10;
		mirror1_start = source.indexOf("http://",mirror1_start);
		int mirror1_end = source.indexOf("\"", mirror1_start);
		int mirror1_end2 = source.indexOf("'", mirror1_start);
		// the link ends at whichever quote character comes first
		if (mirror1_end == -1 || (mirror1_end2 != -1 && mirror1_end > mirror1_end2)){
			mirror1_end = mirror1_end2;
		}
		String mirror1 = source.substring(mirror1_start, mirror1_end);

		// A link whose hoster is not recognized (null) is dropped, leaving mStream and mHoster
		// empty.
		String hostername = KuiuSingleton.getHostername(mirror1);
		if (hostername != null){
			if (hosterNames.contains(hostername)) {
				int index = hosterNames.indexOf(hostername);
				hosterlinks.get(index).add(mirror1);

			}else {
				hosterNames.add(hostername);
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size()-1).add(mirror1);
			}
		}
		
		// Copies the parallel lists into a map keyed by hoster name.
		for (int i=0;i<hosterNames.size();i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
		res.mStream = Mirrors;
		res.mHoster = hosterNames;
		return res;
	}

	public SeriesListElement loadSeries(String url) throws IOException {
		return null;
	}
	
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException{
		return null;
	}
	
	public String loadStreamLink(String url) throws IOException {
		return url;
	}

	public List<ResultListElement> loadCinemaList() throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadMovieList() throws IOException {
		// The page is fetched only while the cache is empty; if it yields no rows, the next call
		// fetches again.
		if(movieList.size() == 0){
			String source = Utils.get("http://wkinie.tv/files.lastFiles.html");
			movieList = loadlist(source,"movie");
		}
		return movieList;
	}

	/**
	 * Rows come from the table that follows the "ctl0_Main_filesPanel" marker, split on "<tr>";
	 * element 0 is the text before the first row and is skipped.
	 */
	private List<ResultListElement> loadlist(String source, String type) {

		List<ResultListElement> list = new ArrayList<ResultListElement>();
		int list_start = source.indexOf("ctl0_Main_filesPanel");
		int list_end = source.indexOf("</table>",list_start);
		String[] movie_list = source.substring(list_start, list_end).split("<tr>");
		for(int i=1;i<movie_list.length;i++){
			ResultListElement res = new ResultListElement();
			String code = movie_list[i];
			// The title is the text inside the first span of the row.
			int title_start = code.indexOf("<span")+5;
			title_start = code.indexOf(">",title_start)+1;
			int title_end = code.indexOf("</span>",title_start);
			String title = code.substring(title_start, title_end);

			// The +5 skips `src="`, and substring starts one character later, so the path's first
			// character is dropped before the site host is prefixed.
			int pic_start = code.indexOf("src")+5;
			int pic_end = code.indexOf("\"",pic_start);
			String pic = "http://wkinie.tv"+code.substring(pic_start+1,pic_end);

			// The link is the first href after "<center>"; +6 skips `href="`.
			int link_start = code.indexOf("<center>");
			link_start = code.indexOf("href",link_start)+6;
			int link_end = code.indexOf("\"", link_start);
			String link  = code.substring(link_start, link_end);

			res.mTitle = title;
			res.mLink = link;
			res.mPic = pic;
			res.mType = type;
			res.mLanguage = "polski";
			list.add(res);
		}
		
		return list;
	}

	public List<ResultListElement> loadMoreMovieList() throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadSeriesList() throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		return null;
	}

	public String getName() {
		return "wkinie";
	}
	
	public String getBaseUrl() {
		return "wkinie";
	}
	
	public int getLogoRes() {
		return R.drawable.wkinie_logo;
	}
	
	public int getLanguageRes() {
		return R.drawable.polski;
	}
	
	public int getIconRes() {
		return R.drawable.wkinie;
	}
	
	public int getLogoBigRes() {
		return R.drawable.wkinie_logo;
	}
	public boolean isSearchable(){
		return false;
	}
	
	public boolean hasMoreCinema() {
		return false;
	}
	
	public boolean hasMoreMovie()  {
		return false;
	}
	
	public boolean hasMoreSeries()  {
		return false;
	}
	
	public boolean hasCinema() {
		return false;
	}
	
	public boolean hasMovie()  {
		return true;
	}
	
	public boolean hasSeries()  {
		return false;
	}
	
	public void resetCurrentPage() {

	}

	public List<Genre> getGenres() {
		return null;
	}
	
	public List<ResultListElement> getGenreList(int genreId) {
		return null;
	}
	
	public List<ResultListElement> loadGenreList(int genreId) throws IOException {
		return null;
	}
	
	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
		return null;
	}
	
	public void resetCurrentGenrePage(int genreId) {
	}
	
	public boolean hasMoreGenre(int genreId)  {
		return false;
	}
	
	public boolean hasGenres() {
		return false;
	}
	
	public int getListposition() {
		return listposition;
	}
	
	public void setListposition(int pos){
		listposition = pos;
	}

}
