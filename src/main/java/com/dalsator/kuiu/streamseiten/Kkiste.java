/*
 * Scrapes one German-language streaming index site into the app's list, detail and episode models
 * by fetching HTML with Utils and cutting strings between fixed markers. The cinema, movie, series
 * and genre lists each have a first load, which is cached, and a page counter that the loadMore
 * methods advance; each page's results are appended to the same list. Search results carry type
 * "unknown", and getType later decides the type from a detail page's HTML. For series, loadSeries
 * must run before loadSeriesEpisode, because it fills the episode-to-link map that
 * loadSeriesEpisode reads.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds mutable paging and cache state, so one instance keeps its lists between calls until the
 * instance is replaced.
 */
public class Kkiste implements StreamPageIF{
	/**
	 * Each page counter starts at 1, so the first loadMore call fetches page 2.
	 */
	int currentMoviePageNumber = 1;
	int currentCinemaPageNumber = 1;
	int currentSeriesPageNumber = 1;
	/**
	 * Each more-flag stays true until a loadMore call finds no link to the page after the one it
	 * fetched.
	 */
	boolean moreCinema = true;
	boolean moreMovies = true;
	boolean moreSeries = true;
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	private List<Genre> genres = new ArrayList<Genre>();
	/**
	 * Scroll position stored for the UI and returned unchanged by getListposition.
	 */
	private int listposition=0;

	@Override
	public String getType(String source) {
		// Only series pages contain the season dropdown marker, so any other page, including an
		// empty one, is treated as a movie.
		if(source.contains("seasonselect"))
			return "series";
		return "movie";
	}

	@Override
	public List<ResultListElement> search(String query) throws IOException {
		String results[];
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		ResultListElement res;
		String q = URLEncoder.encode(query, "UTF-8");
		String url = "http://kkiste.to/search/?q="+q;
		// Element 0 of the split is the HTML before the first result box, so the loop starts at 1;
		// a page with no boxes yields an empty list.
		results = Utils.get(url).split("class=\"mbox list\"");
		for(int i=1;i<results.length;i++){
			res = new ResultListElement();
			// The link sits inside an onclick handler and is site-relative, so the host prefix is
			// added; a box without that handler throws ArrayIndexOutOfBoundsException.
			res.mLink = "http://kkiste.to"+results[i].split("onclick=\"document.location.href='")[1].split("'")[0];
			res.mType="unknown";
			res.mTitle = results[i].split("class=\"title\">")[1].split("</a>")[0];
			res.mLanguage = "german";
			res.mPic = null;
			list.add(res);
		}
		return list;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		String result = Utils.get(url);
		int pic_start, pic_end,title_start,title_end,desc_start,desc_end;
		String pic,title,desc;
		// The +10 skips the ten characters of the img tag up to and including the opening quote,
		// so the substring starts at the image URL.
		pic_start = result.indexOf("<img src")+10;
		pic_end = result.indexOf("\"",pic_start);

		pic = result.substring(pic_start, pic_end);

		// Each search starts after the previous match, so the title is the alt text of that first
		// image, cut at " Stream", and the plot is read after the title.
		title_start = result.indexOf("alt=",pic_end)+5;
		title_end = result.indexOf(" Stream",title_start);
		title = result.substring(title_start, title_end);

		// The +9 skips the plot marker plus the closing quote and bracket; the description runs up
		// to the next span tag.
		desc_start = result.indexOf("kk-plot",title_end)+9;
		desc_end = result.indexOf("<span",desc_start);
		desc = result.substring(desc_start, desc_end);
		
		// Any failure here, such as a missing rating label, is swallowed and leaves mImdb unset; a
		// found value like "7.2" becomes "7.2/10".
		try{
			//IMDB Rating
			res.mImdb = result.split("IMDB Rating:")[1].split("\">")[1].split("</a>")[0]+"/10";
		}catch(Throwable t){
		}
		
		res.mPic = pic;
		res.mTitle = title;
		res.mContent = desc;
		List<List<String>> hosterlinks = new ArrayList<List<String>>();
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

		int mirror_start = 0, mirror_end;
		String mirror;
		// Every occurrence of the hoster URL prefix is taken as a mirror, ending at the next
		// double quote.
		while((mirror_start = result.indexOf("http://www.ecostream.tv/",mirror_start))!=-1){
			mirror_end = result.indexOf("\"", mirror_start);
			mirror = result.substring(mirror_start, mirror_end);
			// Moving the start past the matched prefix is what lets the next indexOf find the
			// following mirror; it happens before the null check so that continue cannot loop
			// forever.
			mirror_start+=10;
			String hostername = KuiuSingleton.getHostername(mirror);
			if (hostername == null)
				continue;
			// hosterNames and hosterlinks are parallel lists: hoster i owns link list i, in order
			// of first appearance, and duplicate hosters collect several mirrors.
			if (hosterNames.contains(hostername)){
				int index = hosterNames.indexOf(hostername);
				hosterlinks.get(index).add(mirror);
			}else {
				hosterNames.add(hostername);
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size()-1).add(mirror);
			}
		}

		// The parallel lists are zipped into the name-to-links map that mStream expects.
		for (int i = 0; i<hosterNames.size();i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
		res.mStream =Mirrors;
		res.mHoster = hosterNames;
		res.mLink = url;
		return res;
	}

	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		SeriesListElement res = new SeriesListElement();
		String result = Utils.get(url);
		int pic_start, pic_end,title_start,title_end,desc_start,desc_end;
		String pic,title,desc;
		pic_start = result.indexOf("<img src")+10;
		pic_end = result.indexOf("\"",pic_start);

		pic = result.substring(pic_start, pic_end);

		title_start = result.indexOf("alt=",pic_end)+5;
		title_end = result.indexOf(" Stream",title_start);
		title = result.substring(title_start, title_end);

		desc_start = result.indexOf("kk-plot",title_end)+9;
		desc_end = result.indexOf("<span",desc_start);
		desc = result.substring(desc_start, desc_end);

		res.mPic = pic;
		res.mTitle = title;
		res.mContent = desc;
		res.mLink = url;

		res.mEpisode = new HashMap<String, List<String>>();
		res.mSeason = new ArrayList<String>();
		res.mEpisodeLinks = new HashMap<String, String>();

		//get all series information
		int season_start = result.indexOf("seasonselect");
		// The season block runs from the dropdown marker to its closing select tag; a page without
		// the marker makes substring throw.
		int season_end = result.indexOf("</select>",season_start);
		String seasons = result.substring(season_start,season_end);

		// The +12 skips the data-movie attribute name, equals sign and quote; the id read there
		// becomes the path of the episode POST endpoint.
		int posturl_start = seasons.indexOf("data-movie")+12;
		int posturl_end = seasons.indexOf("\"",posturl_start);
		String posturl = "http://kkiste.to/xhr/movies/episodes/"+seasons.substring(posturl_start,posturl_end)+"/";

		// The first value attribute in the block is cut off before the loop, so only the values
		// after it become seasons.
		season_start = seasons.indexOf("value")+7;
		seasons = seasons.substring(season_start);
		int seas_start = 0, seas_end;
		String season;
		List<String> seasonsList = new ArrayList<String>();
		while((seas_start = seasons.indexOf("value",seas_start))!=-1){
			// The +7 skips value=" so each season number is read up to its closing quote.
			seas_start=seas_start+7;
			seas_end = seasons.indexOf("\"",seas_start);
			season = seasons.substring(seas_start,seas_end);
			seasonsList.add(season);
		}
		// Seasons are reversed from page order, so a dropdown listing 3,2,1 gives 1,2,3.
		Collections.reverse(seasonsList);

		for (int i=0;i<seasonsList.size();i++){
			season = seasonsList.get(i);
			res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+season);
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("season", season));
			// One POST per season, sending the season number, the host and the series page URL as
			// extra arguments; the reply is JSON-escaped text and is unescaped before parsing.
			String content = Utils.postDataKkiste(posturl, nameValuePairs,"kkiste.to",url);
			content = StringEscapeUtils.unescapeJson(content);
			int episodenr_start,episodenr_end;
			int episode_start = 0, episode_end;
			String episodenr;
			String episode;
			List<String> Episode = new ArrayList<String>();
			// indexOf returns -1 when no further episode key exists, and -1+9 is 8, so the loop
			// ends there; otherwise +9 skips the quoted key and colon to the episode number.
			while((episode_start = content.indexOf("episode\"",episode_start)+9)!=8){
				episodenr_start = episode_start;
				episodenr_end = content.indexOf(",",episodenr_start);
				episodenr = content.substring(episodenr_start, episodenr_end);
				// The +7 skips link":" to reach the stream id, which is wrapped into a hoster
				// stream page URL.
				episode_start = content.indexOf("link",episode_start)+7;
				episode_end = content.indexOf("\"",episode_start);
				episode = "http://www.ecostream.tv/stream/"+content.substring(episode_start, episode_end)+".html";
				// Keys have the form season x episode, e.g. "2x5", and are shared by mEpisode and
				// mEpisodeLinks.
				Episode.add(season+"x"+episodenr);
				res.mEpisodeLinks.put(season+"x"+episodenr, episode);
			}
			Collections.reverse(Episode);
			res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel)+" "+season, Episode);
		}
		// The current season and episode come from whatever indices the element already holds; an
		// empty season or episode list throws here.
		res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
		res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
		return res;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
		// "3x7" becomes "s03e07"; an input without an x throws ArrayIndexOutOfBoundsException.
		res.currentEpisode = "s"+String.format("%02d",Integer.valueOf(Episode.split("x")[0]))+"e"+String.format("%02d",Integer.valueOf(Episode.split("x")[1]));
		List<String> mirrorlinks = new ArrayList<String>();
		res.mHoster = new ArrayList<String>();
		res.mStream = new HashMap<String, List<String>>();
		// Each episode has exactly one link, so the result holds one hoster with one mirror.
		String hostername = KuiuSingleton.getHostername(res.mEpisodeLinks.get(Episode));
		res.mHoster.add(hostername);
		mirrorlinks.add(res.mEpisodeLinks.get(Episode));
		res.mStream.put(hostername,mirrorlinks);
		return res;
	}
	@Override
	public String loadStreamLink(String url) throws IOException {
		// Links are already direct hoster page URLs, so no resolving is needed.
		return url;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// A non-empty cached list is returned without a network call; an empty result is fetched
		// again next time.
		if(cinemaList.size()!=0)
			return cinemaList;
		String result = Utils.get("http://kkiste.to/aktuelle-kinofilme/");
		cinemaList = loadList(result,"cinema");
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		if(movieList.size()!=0)
			return movieList;
		String result = Utils.get("http://kkiste.to/neue-filme/");
		movieList = loadList(result, "movie");
		return movieList;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if(seriesList.size()!=0)
			return seriesList;
		String result = Utils.get("http://kkiste.to/serien/");
		seriesList = loadList(result, "series");
		return seriesList;
	}
	private List<ResultListElement> loadList(String source,String type){
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		int box_start = 0,link_start,link_end,pic_start,pic_end,title_start,title_end,type_start,type_end;
		String link,pic,title;
		ResultListElement res;
		// Each list box marker starts one entry; the +10 moves past it so the next search finds
		// the following box.
		while((box_start = source.indexOf("<div class=\"mbox",box_start))!=-1){
			res = new ResultListElement();
			box_start+=10;
			// The +6 and +5 offsets skip href=" and src=" to the quoted values.
			link_start = source.indexOf("href",box_start)+6;
			link_end = source.indexOf("\"",link_start);
			link = "http://kkiste.to"+source.substring(link_start, link_end);
			pic_start = source.indexOf("src",link_end)+5;
			pic_end = source.indexOf("\"",pic_start);
			pic = source.substring(pic_start, pic_end);
			// The thumbnail URL is cut at its first underscore and given a fixed size suffix, e.g.
			// "x_100_150.jpg" becomes "x_145_215.jpg"; a URL without an underscore throws.
			pic = pic.substring(0, pic.indexOf("_"));
			pic = pic+ "_145_215.jpg";
			title_start = source.indexOf("alt=",pic_end)+5;
			title_end = source.indexOf(" Stream",title_start);
			title = (source.substring(title_start, title_end));
			// The +15 skips the length class attribute and the character after it, landing on the
			// runtime text.
			type_start = source.indexOf("class=\"length\"",title_end)+15;
			type_end = source.indexOf(" ",type_start);
			// Only an empty type triggers guessing: a runtime of 60 or less, such as 45, gives
			// "Serie", 120 gives "movie", and text that is not a number gives "movie".
			if(type.equals("")){
				String s = source.substring(type_start, type_end);
				int length;
				try{
					length = Integer.valueOf(s);
					if(length<=60)
						type = "Serie";
					else
						type = "movie";
				}catch (NumberFormatException e){
					type = "movie";
				}
			}
			res.mLink = link;
			res.mPic = pic;
			res.mTitle = title;
			res.mType=type;
			res.mLanguage = "german";
			list.add(res);
		}
		return list;
	}
	@Override
	public String getName() {
		return "kkiste.to";
	}

	@Override
	public String getBaseUrl() {
		return "kkiste.to";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.kkiste_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.german;
	}

	@Override
	public int getIconRes() {
		return R.drawable.kkiste;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.kkiste_logo_big;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		currentCinemaPageNumber++;
		// The counter is advanced before fetching, so the page number grows even if the request
		// throws.
		String result = Utils
				.get("http://kkiste.to/aktuelle-kinofilme/?page="+String.valueOf(currentCinemaPageNumber));
		// More pages exist only if the fetched page links to the next page number, e.g. page 2
		// containing "?page=3".
		moreCinema = result
				.contains("?page="+String.valueOf(currentCinemaPageNumber+1));
		cinemaList.addAll(loadList(result, "cinema"));
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {

		currentMoviePageNumber++;
		String result = Utils
				.get("http://kkiste.to/neue-filme/?page="+String.valueOf(currentMoviePageNumber));
		moreMovies = result
				.contains("?page="+String.valueOf(currentMoviePageNumber+1));
		movieList.addAll(loadList(result, "movie"));
		return movieList;

	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		currentSeriesPageNumber++;
		String result = Utils
				.get("http://kkiste.to/serien/?page="+String.valueOf(currentSeriesPageNumber));
		moreSeries = result
				.contains("?page="+String.valueOf(currentSeriesPageNumber+1));
		seriesList.addAll(loadList(result, "series"));
		return seriesList;

	}

	@Override
	public boolean hasMoreCinema() {
		return moreCinema;
	}

	@Override
	public boolean hasMoreMovie() {
		return moreMovies;
	}

	@Override
	public boolean hasMoreSeries() {
		return moreSeries;
	}

	@Override
	public void resetCurrentPage() {
		currentCinemaPageNumber = 1;
		currentMoviePageNumber = 1;
		currentSeriesPageNumber = 1;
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
		if(genres.size()==0){
			genres.add(new Genre(R.string.adventure, "http://kkiste.to/abenteuer/?page=1","http://kkiste.to/abenteuer/?page="));
			genres.add(new Genre(R.string.action, "http://kkiste.to/action/?page=1","http://kkiste.to/action/?page="));
			genres.add(new Genre(R.string.biographie, "http://kkiste.to/biographie/?page=1","http://kkiste.to/biographie/?page="));
			genres.add(new Genre(R.string.drama, "http://kkiste.to/drama/?page=1","http://kkiste.to/drama/?page="));
			genres.add(new Genre(R.string.familie, "http://kkiste.to/familie/?page=1","http://kkiste.to/familie/?page="));
			genres.add(new Genre(R.string.fantasy, "http://kkiste.to/fantasy/?page=1","http://kkiste.to/fantasy/?page="));
			genres.add(new Genre(R.string.horror, "http://kkiste.to/horror/?page=1","http://kkiste.to/horror/?page="));
			genres.add(new Genre(R.string.komoedie, "http://kkiste.to/komoedie/?page=1","http://kkiste.to/komoedie/?page="));
			genres.add(new Genre(R.string.krimi, "http://kkiste.to/krimi/?page=1","http://kkiste.to/krimi/?page="));
			genres.add(new Genre(R.string.mystery, "http://kkiste.to/mystery/?page=1","http://kkiste.to/mystery/?page="));
			genres.add(new Genre(R.string.romantik, "http://kkiste.to/romantik/?page=1","http://kkiste.to/romantik/?page="));
			genres.add(new Genre(R.string.scifi, "http://kkiste.to/sci-fi/?page=1","http://kkiste.to/sci-fi/?page="));
			genres.add(new Genre(R.string.thriller, "http://kkiste.to/thriller/?page=1","http://kkiste.to/thriller/?page="));
			genres.add(new Genre(R.string.animation, "http://kkiste.to/animation/?page=1","http://kkiste.to/animation/?page="));
			genres.add(new Genre(R.string.western, "http://kkiste.to/western/?page=1","http://kkiste.to/western/?page="));
			genres.add(new Genre(R.string.krieg, "http://kkiste.to/kriegsfilm/?page=1","http://kkiste.to/kriegsfilm/?page="));
			genres.add(new Genre(R.string.sport, "http://kkiste.to/sport/?page=1","http://kkiste.to/sport/?page="));
		}
		return genres;
	}

	@Override
	public List<ResultListElement> getGenreList(int genreId) {
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genreId) throws IOException {
		// A genre's first page is fetched only while its list is empty, and moreGenre is then set
		// to true without checking the page.
		if(genres.get(genreId).genreList.size()==0){
			String result = Utils.get(genres.get(genreId).genreLink);
			genres.get(genreId).genreList.addAll(loadList(result,"movie"));
			genres.get(genreId).moreGenre=true;
		}
		return genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
		Genre curGenre = genres.get(genreId);
		curGenre.currentGenrePage++;
		// The page URL gets the page number and a trailing slash, e.g. prefix + "2" + "/".
		String result = Utils.get(curGenre.moreGenreLink+String.valueOf(curGenre.currentGenrePage)+"/");
		curGenre.moreGenre = result.contains("?page="+String.valueOf(curGenre.currentGenrePage+1));
		curGenre.genreList.addAll(loadList(result,"movie"));
		return curGenre.genreList;
	}

	@Override
	public void resetCurrentGenrePage(int genreId) {
		// Only the page counter is reset; the genre's list and moreGenre flag keep their values.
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
	public int getListposition() {
		return listposition;
	}
	@Override
	public void setListposition(int pos){
		listposition = pos;
	}
}
