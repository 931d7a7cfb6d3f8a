/*
 * Site adapter in which only loadMovie does real work. It splits a detail page on fixed markers to
 * get title, picture and description, follows the first link to a second site and groups that
 * page's table rows into hoster name to link lists. The private loadlist parses listing boxes the
 * same way. Other interface methods return null, false or 0.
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

public class Onlinefilmekim implements StreamPageIF{
	
	
	/**
	 * Splits the page on each tablazat span; segment 0 is the text before the first box and is
	 * skipped. From each box it takes the first href, alt and src values. A box missing any of
	 * them throws ArrayIndexOutOfBoundsException.
	 */
	private List<ResultListElement> loadlist(String source){
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		String[] boxes = source.split("<span class=\"tablazat\">");
		for(int i = 1; i<boxes.length;i++){
			ResultListElement element = new ResultListElement();
			element.mLink = boxes[i].split("<a href=\"")[1].split("\"")[0];
			element.mTitle = boxes[i].split("alt=\"")[1].split("\"")[0];
			element.mPic = boxes[i].split("src=\"")[1].split("\"")[0];
			element.mLanguage = "magyar";
			element.mType = "movie";
			list.add(element);
		}
		return list;
	}
	
	@Override
	public List<ResultListElement> search(String query) throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> getCinemaList() {
		return null;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		return null;
	}

	@Override
	public boolean hasMoreCinema() {
		return false;
	}

	@Override
	public List<ResultListElement> getMovieList() {
		return null;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		String source= Utils.get(url);
		// Title is the text between the focim heading marker and the next closing strong tag; a
		// page without that exact marker throws ArrayIndexOutOfBoundsException.
		res.mTitle = source.split("<h1 class=\"focim\" style8=\"width: 640px;\"><strong>")[1].split("</strong>")[0];
		// Picture is the first src value after the same heading marker.
		res.mPic = source.split("<h1 class=\"focim\" style8=\"width: 640px;\"><strong>")[1].split("src=\"")[1].split("\"")[0];
		// Index 2 selects the text after the second occurrence of class="leiras; the description
		// is the text after the grey background style up to the next closing div.
		res.mContent = source.split("class=\"leiras")[2].split("background: #D8D4D4;\">")[1].split("</div>")[0];
		// split removes the prefix it splits on, so it is added back to rebuild the full URL of
		// the first such link.
		String mirrorlink = "http://filmvilag.com/"+source.split("http://filmvilag.com/")[1].split("\"")[0];
		String result = Utils.get(mirrorlink);
		List<String> hosterNames = new ArrayList<String>();
		List<List<String> > hosterlinks = new ArrayList<List<String>>();
		HashMap<String,List<String> >Mirrors = new HashMap<String, List<String>>();
		// Each segment after a <td><b> cell begins with the hoster name up to </b></td>, and its
		// first href value is that row's link.
		String[] mirrors = result.split("<td><b>");
		for(int i =1; i<mirrors.length;i++){
			String hostername = mirrors[i].split("</b></td>")[0];
			String hosterlink = mirrors[i].split("href=\"")[1].split("\"")[0];
			// split never returns null elements, so every row reaches the grouping below.
			if(hostername==null) {
			}
			else{
				//new mirror hoster?
				if(hosterNames.contains(hostername)){
					int index = hosterNames.indexOf(hostername);
					hosterlinks.get(index).add(hosterlink);
				}
				else{
					hosterNames.add(hostername);
					hosterlinks.add(new ArrayList<String>());
					hosterlinks.get(hosterlinks.size()-1).add(hosterlink);
				}
			}
		}
		// Parallel lists are joined into the map by index.
		for(int i =0; i<hosterNames.size();i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}

		res.mStream = Mirrors;
		res.mHoster = hosterNames;
		
	
		return res;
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
	public boolean hasMoreMovie() {
		return false;
	}

	@Override
	public List<ResultListElement> getSeriesList() {
		return null;
	}

	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		return null;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode)
			throws IOException {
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
	public boolean hasMoreSeries() {
		return false;
	}

	@Override
	public String getName() {
		return "Online-Filmek";
	}

	@Override
	public String getBaseUrl() {
		return "online-filmek.im";
	}

	
	@Override
	public int getLogoRes() {
		return R.drawable.kinox_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.german;
	}

	@Override
	public int getIconRes() {
		return R.drawable.kinox;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.kinox_logo_big;
	}

	@Override
	public boolean isSearchable() {
		return false;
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
	public void resetCurrentPage() {
	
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
	public String loadStreamLink(String url) throws IOException {
		return null;
	}
	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public int getListposition() {
		// No position is kept; setListposition ignores its argument.
		return 0;
	}

	@Override
	public void setListposition(int pos) {
		
	}

}
