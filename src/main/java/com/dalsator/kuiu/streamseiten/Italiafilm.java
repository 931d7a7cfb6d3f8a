/*
 * Scrapes a streaming site's HTML into result lists, movie entries with hoster mirrors, and series
 * with per-episode mirror lists, by finding marker strings with indexOf or split. The cinema,
 * movie and series lists, and each genre list, are filled from one page on first request. Each
 * then grows when the matching loadMore method fetches the next page number and sets a more-pages
 * flag from a next-page marker in that page. The shared loadList parser turns any listing or
 * search page into ResultListElement items, and stream links are handed back unchanged.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instance state (cached lists, page counters, flags) persists across calls, so one instance
 * serves one browsing session; getters return the live lists, so callers see later appends.
 */
public class Italiafilm implements StreamPageIF {	
	
	/**
	 * The cinema, movie and series lists each keep their own page counter and more-pages flag.
	 */
	int currentPageNumber = 1;
	/**
	 * Page 1 comes from the initial load, so each counter is incremented before fetching and the
	 * first loadMore call requests page 2.
	 */
	int currentCinemaPageNumber = 1;
	int currentSeriesPageNumber = 1;
	/**
	 * Flags stay true until a loadMore page lacks the next-page marker.
	 */
	boolean moreCinema = true;
	boolean moreMovies = true;
	boolean moreSeries = true;
	
	/**
	 * Each BEGINN entry is applied in order with split, keeping the text after it, and then ENDE
	 * cuts off the rest; split treats these as regular expressions, so markers containing regex
	 * metacharacters would need escaping.
	 */
	String[] SERIE_BESCHREIBUNG_BEGINN= new String[]{"<div class=\"entry-content\">"};
	String SERIE_BESCHREIBUNG_ENDE = "</p>";
	/**
	 * Title and picture share the first marker and then read different attributes (alt and src) of
	 * the same img tag.
	 */
	String[] SERIE_BILD_BEGINN= new String[]{"<img class=\"single-thumb\"", "src=\""};
	String SERIE_BILD_ENDE = "\"";
	String[] SERIE_TITEL_BEGINN= new String[]{"<img class=\"single-thumb\"", "alt=\""};
	String SERIE_TITEL_ENDE = "\"";
	
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	
	private List<Genre> genres=new ArrayList<Genre>();
	
	/**
	 * Stored only for callers through getListposition and setListposition; no parsing uses it.
	 */
	private int listposition=0;
	
	@Override
	public String getType(String source) {		
		// Classifies by substring: any source containing "serie-tv" gets "mode2", the same type
		// tag loadSeriesList gives its items; anything else is "movie".
		return source.contains("serie-tv")?"mode2":"movie";
	}
	
	@Override
	public List<ResultListElement> search(String query)
			throws IOException {
		// The query is URL-encoded as UTF-8, so "la dolce vita" is sent as "la+dolce+vita" and
		// characters like & cannot break the query string; results are typed "unknown" because
		// search mixes films and series.
		String source = Utils.get("http://www.italia-film.co/?s="+URLEncoder.encode(query, "UTF-8"), null, null);
		return loadList(source, "unknown");
	}
	
	/**
	 * Anchors on each "entry-header" occurrence: the link is the first href after it, the title is
	 * the text after the next '>', and the picture is the first src after the link; a page without
	 * "entry-header" yields an empty list.
	 */
	private List<ResultListElement> loadList(String source,String type) {
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		int item_start=0;
		String link=null;
		int link_start = 0;
		int link_end = 0;
		String title=null;
		int title_start = 0;
		int title_end = 0;
		String pic=null;
		int pic_start=0;
		int pic_end=0;
		ResultListElement res = null;
		
		while(true){
			res = new ResultListElement();			
			item_start=source.indexOf("entry-header", item_start);
			if(item_start==-1)
				break;
			
			// +6 skips the six characters of href=" so the substring starts at the URL itself.
			link_start=source.indexOf("href",item_start)+6;
			link_end=source.indexOf("\"",link_start);
			link=source.substring(link_start, link_end);
						
			title_start = source.indexOf(">",link_end)+1;
			title_end = source.indexOf("<", title_start);
			title = source.substring(title_start, title_end);
			title=StringEscapeUtils.unescapeHtml4(title);
			
			// +5 skips the five characters of src=".
			pic_start=source.indexOf("src",link_end)+5;
			pic_end=source.indexOf("\"",pic_start);
			// The src value is expected to start with "//", so prefixing "http:" yields an
			// absolute URL.
			pic = "http:" + source.substring(pic_start, pic_end);
			
			
			// Moving past this occurrence keeps the next indexOf from finding the same entry; 10
			// is under the 12-character marker length, and any positive step works.
			item_start+=10;
			res.mLink = link;
			res.mTitle = title.trim();
			res.mPic = pic;
			res.mType = type;
			res.mLanguage = "italiano";
			list.add(res);
		}
		return list;
	}

	/**
	 * Fetches the page once and reads title, description and picture, then collects every src and
	 * href value for which getHostername returns non-null, grouped by hoster name in first-seen
	 * order.
	 */
	@Override
	public ResultListElement loadMovie(String url) throws IOException{
				
		ResultListElement res = new ResultListElement();			
		
		String source = Utils.get(url);
		
		//GET TITLE
		
		int title_start = source.indexOf("entry-title");
		title_start = source.indexOf(">",title_start)+1;
		int title_end = source.indexOf("<",title_start);
		String title=source.substring(title_start, title_end);
			
		//GET DESCRIPTION
		int desc_start=source.indexOf("entry-content");
		// The description search starts at the first "</div>" after "entry-content".
		desc_start = source.indexOf("</div>",desc_start);
		int desc_end=source.indexOf("<",desc_start);
		
		// skip short text fragments until one with at least 10 characters is found
		while(desc_end-desc_start<10){
			// The first pass always runs: desc_start points at the '<' of "</div>", so desc_end
			// equals desc_start and the gap is 0.
			desc_start=source.indexOf(">",desc_start)+1;			
			desc_end=source.indexOf("<",desc_start);
		}
		
		String desc = source.substring(desc_start, desc_end);
				
		//GET PICURL
		int pic_start = source.indexOf("single-thumb");
		pic_start =source.indexOf("src",pic_start)+5;
		int pic_end = source.indexOf("\"",pic_start);
		
		String pic = "http:" + source.substring(pic_start, pic_end);

		res.mPic = pic;
		res.mTitle = title.trim();
		res.mType = "movie";
		res.mContent = desc;
		res.mLanguage = "german";
		res.mLink = url;		
		
		List<String> hosterNames = new ArrayList<String>();
		
		// hosterNames and hosterlinks are parallel lists, where entry i of one belongs to entry i
		// of the other, and are merged into Mirrors after both scans.
		HashMap<String,List<String>> Mirrors=new HashMap<String,List<String>>();
		List<List<String>> hosterlinks=new ArrayList<List<String>>();
		
		int link_end;
		String link;
		int link_start=0;		
		while(true){
			//LINKS
			link_start=source.indexOf("src=\"",link_start)+5;				
			// indexOf returns -1 when no src remains, and -1 + 5 = 4, so 4 marks the end.
			if(link_start==4)
				break;
			link_end=source.indexOf("\"",link_start);
			
			link=source.substring(link_start, link_end);
			
			String hostername = KuiuSingleton.getHostername(link);
			if(hostername!=null){
				if(hosterNames.contains(hostername)){
					int index = hosterNames.indexOf(hostername);
					hosterlinks.get(index).add(link);
				} else {
					hosterNames.add(hostername);
					hosterlinks.add(new ArrayList<String>());
					hosterlinks.get(hosterlinks.size()-1).add(link);
				}
			}
		}
		
		// A second full pass over href values adds to the same groups, so a hoster seen in both
		// kinds of link lists its src links first.
		link_start=0;		
		while(true){
			//DOWNLOADLINKS
			link_start=source.indexOf("href",link_start)+6;				
					// -1 + 6 = 5 means no further href was found.
					if(link_start==5)
						break;
			link_end=source.indexOf("\"",link_start);
			
			link=source.substring(link_start, link_end);
			String hostername = KuiuSingleton.getHostername(link);
			if(hostername!=null){
				if(hosterNames.contains(hostername)){
					int index = hosterNames.indexOf(hostername);
					hosterlinks.get(index).add(link);
				} else {
					hosterNames.add(hostername);
					hosterlinks.add(new ArrayList<String>());
					hosterlinks.get(hosterlinks.size()-1).add(link);
				}
			}
		}
		
		for(int i = 0; i < hosterNames.size(); i++){
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
		
		// mHoster keeps first-seen order, which the HashMap does not.
		res.mStream = Mirrors;
		res.mHoster = hosterNames;
		
		return res;	
	}
	
	/**
	 * Reads description, title and picture through split chains, then takes each paragraph after
	 * the first "Stagione" that contains anchors as one episode. The episode name comes from
	 * getEpisodeName and its mirrors are the recognised anchor hrefs. Any exception is caught, for
	 * example split()[1] out of range on a missing marker, and res is returned with whatever
	 * fields were set before it.
	 */
	@Override
	public SeriesListElement loadSeries(String url) throws IOException
	{
		SeriesListElement res = new SeriesListElement();			
		
		res.mLink = url;
		String source = Utils.get(url);
		String temp = source;
		
		try
		{
			
			//GET DESCRIPTION
			for (int i = 0; i < SERIE_BESCHREIBUNG_BEGINN.length; i++)
			{
				// Index 1 is the text after the first occurrence, up to any second occurrence of
				// the same marker.
				temp = temp.split(SERIE_BESCHREIBUNG_BEGINN[i])[1];
			}
			temp = temp.split(SERIE_BESCHREIBUNG_ENDE)[0];
			res.mContent = temp;
	
			//GET TITLE
			temp = source;
			for (int i = 0; i < SERIE_TITEL_BEGINN.length; i++)
			{
				temp = temp.split(SERIE_TITEL_BEGINN[i])[1];
			}
			temp = temp.split(SERIE_TITEL_ENDE)[0];
			res.mTitle = temp;
			
			//GET PICURL			
			temp = source;
			for (int i = 0; i < SERIE_BILD_BEGINN.length; i++)
			{
				temp = temp.split(SERIE_BILD_BEGINN[i])[1];
			}
			temp = temp.split(SERIE_BILD_ENDE)[0];
			
			res.mPic = "http:"+temp;
			
			res.mLanguage = "italiano";
			res.mType = "mode2";
			
			// Text before the first "Stagione" is dropped; if none exists, substring(-1) throws
			// and the episode lists stay unset.
			source=source.substring(source.indexOf("Stagione"));
			// Treating <br/> as <p> lets episodes separated by either tag split the same way.
			source=source.replace("<br/>", "<p>");
			String[] streams = source.split("<p>");
			List<String> mode2EpisodeList=new ArrayList<String>();
			List<List<String>> mode2MirrorList=new ArrayList<List<String>>();
			List<List<String>> mode2MirrorNamesList=new ArrayList<List<String>>();
	
			// Index 0 is the text before the first <p>, so it is skipped.
			for(int i = 1; i < streams.length; i++){
				if(streams[i].contains("<a href=\"")){
					String episodename=getEpisodeName(streams[i]);
					List<String> MirrorList=new ArrayList<String>();						
					List<String> MirrorNamesList = new ArrayList<String>();
							
					String[] streammirrors = streams[i].split("<a href=\"");
					for(int j = 1; j < streammirrors.length; j++){
						// Each piece begins right after <a href=", so the link runs to the next
						// quote.
						String hosterlink = streammirrors[j].split("\"")[0];
						String hostername = KuiuSingleton.getHostername(hosterlink);
						if(hostername!=null){
							MirrorNamesList.add(hostername);
							MirrorList.add(hosterlink);
						}
					}
					// Paragraphs without a recognised hoster or an episode name are dropped, which
					// keeps the three mode2 lists parallel: entry i of each belongs to the same
					// episode.
					if(MirrorList.size()>0 && episodename!=null){
						mode2EpisodeList.add(episodename);
						mode2MirrorList.add(MirrorList);
						mode2MirrorNamesList.add(MirrorNamesList);
					}
				}
				
			}
			
			res.mode2EpisodeList = mode2EpisodeList;
			res.mode2MirrorList = mode2MirrorList;
			res.mode2MirrorNamesList = mode2MirrorNamesList;
		} catch (Throwable t){
		}
		return res;
	}

	// Returns the text between the tags around the first "×", or null if there is none
	private String getEpisodeName(String stream){
		// Unescaping and then escaping again turns a literal "×" and "&times;" into the same
		// "&times;" and turns tags into &lt;/&gt;. For example "<b>1×02 Pilot</b>" gives "1×02
		// Pilot".
		String escaped=StringEscapeUtils.escapeHtml4(StringEscapeUtils.unescapeHtml4(stream));
		int x_index=escaped.indexOf("&times;");
		String name;
		if(x_index==-1)
			name=null;
		else{
			// +4 skips "&gt;"; with no tag before the ×, the name starts at the beginning of the
			// paragraph.
			int index_begin=escaped.lastIndexOf("&gt;", x_index);
			if(index_begin==-1)
				index_begin=0;
			else
				index_begin=index_begin+4;			
			// The name ends at the next escaped '<' after the ×.
			int index_end=escaped.indexOf("&lt;", x_index);					
			name=StringEscapeUtils.unescapeHtml4(escaped.substring(index_begin, index_end));
		}
		return name;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res,
			String Episode) throws IOException {
		// An Episode of "3x7" becomes "s03e07"; both parts must parse as integers or
		// Integer.valueOf throws NumberFormatException.
		res.currentEpisode = "s"+String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));
		// The stored value holds the news id and series id separated by a comma.
		String[] epi_info = res.mEpisodeLinks.get(Episode).split(",");
		String newsid = epi_info[0];
		String series = epi_info[1];
		
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("news_id", newsid));
        nameValuePairs.add(new BasicNameValuePair("series", series));

        String result = Utils.postData("http://mykino.to/engine/ajax/a.sseries.php", nameValuePairs);
        // The response carries JSON-escaped HTML, which is unescaped before scanning for
        // attributes.
        result=StringEscapeUtils.unescapeJson(result);
     
        List<String> hosterNames = new ArrayList<String>();
		HashMap<String,List<String>> Mirrors=new HashMap<String,List<String>>();
		
		int hoster_start=0;
		int hoster_end=0;
		// If the marker is missing this is -1, and String.indexOf treats a negative start as 0, so
		// scanning then begins at the start.
		hoster_start = result.indexOf("mirrors-selector", hoster_start);
		
		while(true){
			List<String> mirrorlinks=new ArrayList<String>();
			// data-href=" is 11 characters, so -1 + 11 = 10 signals that no further entry exists.
			hoster_start=result.indexOf("data-href", hoster_start)+11;
			if(hoster_start==10)
				break;
			hoster_end=result.indexOf("\"",hoster_start);
			String hoster=result.substring(hoster_start, hoster_end);
			// A comma-separated value gives several mirrors for one hoster, whose name is taken
			// from the first link.
			if(hoster.contains("," )){
				mirrorlinks.addAll(Arrays.asList(hoster.split(",")));
			} else {
				mirrorlinks.add(hoster);
			}
			String hostername = KuiuSingleton.getHostername(mirrorlinks.get(0));
			if(hostername!=null){
				// A repeated hoster name replaces the earlier map entry while hosterNames lists
				// the name twice.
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
		// Links need no resolution step here and are returned as given.
		return url;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// Fetches only while the cache is empty, so a page that parses to no entries is fetched
		// again on every call.
		if(cinemaList.size()==0){
			String result = Utils.get("http://www.italia-film.co/category/now-on-cinema/");
			cinemaList = loadList(result,"movie");
			moreCinema=true;
		}
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		if(movieList.size()==0){
			String result = Utils.get("http://www.italia-film.co/category/film-streaming-del-2014/page/1/");
			movieList = loadList(result,"movie");
			moreMovies=true;
		}
		return movieList;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if(seriesList.size()==0){
			String result = Utils.get("http://www.italia-film.co/category/telefilm/");
			seriesList = loadList(result,"mode2");
			moreSeries=true;
		}
		return seriesList;
	}

	@Override
	public String getName() {
		return "italia-film.co";
	}

	@Override
	public String getBaseUrl() {
		return "italia-film";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.italiafilm_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.italiano;
	}

	@Override
	public int getIconRes() {
		return R.drawable.italiafilm;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.italiafilm_logo;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList()
			throws UnsupportedEncodingException, IOException {
		// Increments first, so pages are requested from 2 upward and the result is appended to the
		// same list that is returned.
		currentCinemaPageNumber++;
		String result = Utils.get("http://www.italia-film.co/category/now-on-cinema/page/"+String.valueOf(currentCinemaPageNumber)+"/");
		// The flag is true only when the fetched page contains the "next page-numbers" marker.
		if(result.contains("next page-numbers")){
			moreCinema= true;
		}
		else{
			moreCinema=false;
		}
		cinemaList.addAll(loadList(result, "movie"));
		return cinemaList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		currentPageNumber++;
		String result = Utils.get("http://www.italia-film.co/category/film-streaming-del-2014/page/"+String.valueOf(currentPageNumber)+"/");
		if(result.contains("next page-numbers")){
			moreMovies= true;
		}
		else{
			moreMovies=false;
		}
		movieList.addAll(loadList(result, "movie"));
		return movieList;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		currentSeriesPageNumber++;
		String result = Utils.get("http://www.italia-film.co/category/telefilm/page/"+String.valueOf(currentSeriesPageNumber)+"/");
		if(result.contains("next page-numbers")){
			moreSeries= true;			
		}
		else{
			moreSeries=false;
		}
		seriesList.addAll(loadList(result, "mode2"));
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
		// Only the counters are reset; lists and flags keep their contents, so a later loadMore
		// refetches page 2 and appends its entries again.
		currentPageNumber=1;
		currentCinemaPageNumber=1;
		currentSeriesPageNumber=1;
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
		// Built once on first call; a genre's position in this list is the genreId taken by every
		// genre method, so getGenres must run before them or genres.get throws
		// IndexOutOfBoundsException.
		if(genres.size()==0){
			genres.add(new Genre(R.string.adventure,"http://mykino.to/abenteuer","http://mykino.to/filme/abenteuer/page/"));
			genres.add(new Genre(R.string.action,"http://mykino.to/action","http://mykino.to/filme/action/page/"));
			genres.add(new Genre(R.string.biographie,"http://mykino.to/biographie","http://mykino.to/filme/biographie/page/"));
			genres.add(new Genre(R.string.drama,"http://mykino.to/drama","http://mykino.to/filme/drama/page/"));
			genres.add(new Genre(R.string.familie,"http://mykino.to/familie","http://mykino.to/filme/familie/page/"));
			genres.add(new Genre(R.string.fantasy,"http://mykino.to/fantasy","http://mykino.to/filme/fantasy/page/"));
			genres.add(new Genre(R.string.horror,"http://mykino.to/horror","http://mykino.to/filme/horror/page/"));
			genres.add(new Genre(R.string.komoedie,"http://mykino.to/komoedie","http://mykino.to/filme/komoedie/page/"));
			genres.add(new Genre(R.string.krimi,"http://mykino.to/krimi","http://mykino.to/filme/krimi/page/"));
			genres.add(new Genre(R.string.romantik,"http://mykino.to/romantik","http://mykino.to/filme/romantik/page/"));
			genres.add(new Genre(R.string.scifi,"http://mykino.to/sci-fi","http://mykino.to/filme/sci-fi/page/"));
			genres.add(new Genre(R.string.thriller,"http://mykino.to/thriller","http://mykino.to/filme/thriller/page/"));
			genres.add(new Genre(R.string.animation,"http://mykino.to/trickfilm","http://mykino.to/filme/trickfilm/page/"));
			genres.add(new Genre(R.string.western,"http://mykino.to/western","http://mykino.to/filme/western/page/"));
			genres.add(new Genre(R.string.krieg,"http://mykino.to/krieg","http://mykino.to/filme/krieg/page/"));
			genres.add(new Genre(R.string.sport,"http://mykino.to/sport","http://mykino.to/filme/sport/page/"));
		}
		return genres;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genreId) throws IOException{
		// The first request for a genre fetches its genreLink and caches the parsed entries in
		// that Genre.
		if(genres.get(genreId).genreList.size()==0){
			String result = Utils.get(genres.get(genreId).genreLink);
			genres.get(genreId).genreList.addAll(loadList(result,"movie"));
			genres.get(genreId).moreGenre=true;
		}
		return genres.get(genreId).genreList;
	}
	
	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId)
			throws IOException {
		Genre curGenre=genres.get(genreId);
		curGenre.currentGenrePage++;
		
		// The next page URL is moreGenreLink plus the page number and a slash, for example
		// ".../page/2/" on the first call.
		String result = Utils.get(curGenre.moreGenreLink+String.valueOf(curGenre.currentGenrePage)+"/");
		// Genre pages use a different next-page marker than the main lists.
		if(result.contains("eiter</a>")){
			curGenre.moreGenre= true;
		}
		else{
			curGenre.moreGenre=false;
		}
		curGenre.genreList.addAll(loadList(result, "movie"));
		return curGenre.genreList;

	}
	
	@Override
	public boolean hasMoreGenre(int genreId) {
		return  genres.get(genreId).moreGenre;
	}
	
	@Override
	public boolean hasGenres(){
		return false;
	}
	
	@Override
	public List<ResultListElement> getGenreList(int genreId) {		
		return  genres.get(genreId).genreList;
	}
	@Override
	public void resetCurrentGenrePage(int genreId) {
		// Only the page counter is reset; the cached genre list remains.
		genres.get(genreId).currentGenrePage=1;		
	}

	@Override
	public int getListposition() {		
		return listposition;
	}

	@Override
	public void setListposition(int pos) {
		listposition=pos;		
	}

	

}
