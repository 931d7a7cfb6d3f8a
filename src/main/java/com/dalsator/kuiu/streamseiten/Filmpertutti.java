/*
 * Turns the HTML of one Italian streaming site into ResultListElement and SeriesListElement
 * objects for the StreamPageIF interface. Pages are fetched with Utils.get and cut apart with
 * String.split, taking the text between a start marker and an end marker. Movie, series, cinema
 * and genre lists are kept in fields: the first load fills a list, and each loadMore call fetches
 * the next page and appends to the same list. Detail loaders read the description, title and
 * picture, then group the page's links by hoster name. Parse failures are caught, so callers get
 * whatever was filled in before the failure.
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

/* Class contains functions for all the stuff that
 * comes from filmpertutti.co.
 */
public class Filmpertutti implements StreamPageIF {
	
	// Infocollection terms for movie page
	String[] FILM_BESCHREIBUNG_BEGINN = new String[]{"<h3 class=\"entry-title\">","src=\"", "/>"};
	/**
	 * Each BEGINN array is a chain of markers consumed in order, each split keeping the text after
	 * the first match; the field is what follows the last marker, up to the ENDE marker. Since
	 * String.split takes a regex, markers must not contain regex metacharacters.
	 */
	String FILM_BESCHREIBUNG_ENDE = "<a";
	String[] FILM_BILD_BEGINN = new String[]{"<h3 class=\"entry-title\">","src=\""};
	String FILM_BILD_ENDE = "\"";
	String[] FILM_TITEL_BEGINN = new String[]{"<h3 class=\"entry-title\">"};
	String FILM_TITEL_ENDE = "</h3>";
	
	/**
	 * Series detail markers work the same way, anchored at the entry-content div for description
	 * and picture and at the entry title for the title.
	 */
	String[] SERIE_BESCHREIBUNG_BEGINN = new String[]{"<div class=\"entry-content\">", "/>"};
	String SERIE_BESCHREIBUNG_ENDE = "<a";
	String[] SERIE_BILD_BEGINN = new String[]{"<div class=\"entry-content\">","src=\""};
	String SERIE_BILD_ENDE = "\"";
	String[] SERIE_TITEL_BEGINN = new String[]{"<h3 class=\"entry-title\">"};
	String SERIE_TITEL_ENDE = "</h3>";

	// Infocollection terms for box Page
	
	private String box_beginn = "box-container-single-image";
	/**
	 * Box list markers, applied inside one box chunk produced by splitting on box_beginn.
	 */
	private String box_link_beginn = "href=\"";
	private String box_link_ende = "\"";
	private String box_titel_beginn = "title=\"Link to ";
	private String box_titel_ende = "\"";
	private String box_bild_beginn = "src=\"";
	private String box_bild_ende = "\"";
	private String box_typ_beginn = " <h2>";
	private String box_typ_ende = " </h2>";
	private String box_typ_serie = "Serie Tv";

	/**
	 * Cached lists, returned by the getters and appended to by the loadMore methods.
	 */
	private List<ResultListElement>cinemaList;
	/**
	 * One page counter shared by the cinema, movie and series loadMore methods, so paging one list
	 * moves the counter for the others too; resetCurrentPage sets it back to 1.
	 */
	int currentPageNumber;
	private List<Genre> genres;
	/**
	 * Stored by setListposition and read back by getListposition; nothing else here uses it.
	 */
	private int listposition;
	/**
	 * Single flag read by hasMoreCinema, hasMoreMovie and hasMoreSeries, set by the movie, series
	 * and cinema loaders.
	 */
	boolean moreMovies;
	private List<ResultListElement> movieList;
	private List<ResultListElement> seriesList;
	
	public Filmpertutti() {
		this.moreMovies = true;
		this.cinemaList = new ArrayList<ResultListElement>();
		this.genres = new ArrayList<Genre>();
		this.listposition=0;
		this.movieList = new ArrayList<ResultListElement>();
		this.seriesList = new ArrayList<ResultListElement>();
		this.currentPageNumber = 1;
	}
	
	/* Function loads a page with ResultListElements (search, genre, movies, series, cinema).
	 * Parameter: String source - raw source of a page
	 */
	private List<ResultListElement> loadList(String source, String type) {
		// A fresh list is built for every call, so callers decide whether to replace or extend
		// their own list.
		ArrayList<ResultListElement> result = new ArrayList<ResultListElement>();
		String[] items;
		int i;

		try {
			// Split raw source to list elements (box_beginn = split term)
			items = source.split(box_beginn);
			// items[0] is the page text before the first box, so counting starts at 1. For a box
			// holding href="/x", title="Link to A&amp;B" and src="p.jpg", the element gets link
			// "/x", title "A&B" and picture "p.jpg".
			for (i = 1; i < items.length; i++) {
				ResultListElement element = new ResultListElement();
				
				// Each field is the text after the first start marker, up to the next end marker.
				// If a box lacks a marker, index [1] throws and the page yields the boxes parsed
				// before it.
				String link = items[i].split(this.box_link_beginn)[1].split(this.box_link_ende)[0];
				String title = items[i].split(this.box_titel_beginn)[1].split(this.box_titel_ende)[0];
				String pic = items[i].split(this.box_bild_beginn)[1].split(this.box_bild_ende)[0];				
				
				// Only the title is HTML-unescaped; link and picture are stored as found in the
				// attribute.
				element.mTitle = StringEscapeUtils.unescapeHtml4(title);
				element.mLink = link;
				element.mPic = pic;
				element.mLanguage = "italiano";
				element.mType = type;
				
				result.add(element);				
			}

		} catch (Throwable e) {
			// The list keeps the boxes parsed so far; callers add it to their lists.
		}

		return result;
	}

	@Override
	public String getBaseUrl() {
		return "filmpertutti";
	}

	@Override
	public List<ResultListElement> getCinemaList() {
		return cinemaList;
	}

	/**
	 * genreId indexes the list built by getGenres, so getGenres must have run first or the lookup
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public List<ResultListElement> getGenreList(int genreId) {
		return this.genres.get(genreId).genreList;
	}

	@Override
	public List<Genre> getGenres() {
		// Filled once; the order of the adds fixes each genreId, from 0 for R.string.adventure to
		// 12 for R.string.krieg, and each Genre gets a first-page link and a prefix for later
		// pages.
		if(genres.size() == 0) {
			genres.add(new Genre(R.string.adventure,"http://www.filmpertutti.co/category/film/avventura/",
					"http://www.filmpertutti.co/category/film/avventura/page/"));	
			genres.add(new Genre(R.string.action,"http://www.filmpertutti.co/category/film/azione/",
					"http://www.filmpertutti.co/category/film/azione/page/"));	
			genres.add(new Genre(R.string.biographie,"http://www.filmpertutti.co/category/film/biografico/",
					"http://www.filmpertutti.co/category/film/biografico/page/"));	
			genres.add(new Genre(R.string.drama,"http://www.filmpertutti.co/category/film/drammatico/",
					"http://www.filmpertutti.co/category/film/drammatico/page/"));	
			genres.add(new Genre(R.string.fantasy,"http://www.filmpertutti.co/category/film/fantasy/",
					"http://www.filmpertutti.co/category/film/fantasy/page/"));	
			genres.add(new Genre(R.string.horror,"http://www.filmpertutti.co/category/film/horror/",
					"http://www.filmpertutti.co/category/film/horror/page/"));	
			genres.add(new Genre(R.string.komoedie,"http://www.filmpertutti.co/category/film/commedia/",
					"http://www.filmpertutti.co/category/film/commedia/page/"));	
			genres.add(new Genre(R.string.romantik,"http://www.filmpertutti.co/category/film/romantico/",
					"http://www.filmpertutti.co/category/film/romantico/page/"));	
			genres.add(new Genre(R.string.scifi,"http://www.filmpertutti.co/category/film/fantascienza/",
					"http://www.filmpertutti.co/category/film/fantascienza/page/"));	
			genres.add(new Genre(R.string.thriller,"http://www.filmpertutti.co/category/film/thriller/",
					"http://www.filmpertutti.co/category/film/thriller/page/"));	
			genres.add(new Genre(R.string.animation,"http://www.filmpertutti.co/category/film/animazione/",
					"http://www.filmpertutti.co/category/film/animazione/page/"));
			genres.add(new Genre(R.string.western,"http://www.filmpertutti.co/category/film/western/",
					"http://www.filmpertutti.co/category/film/western/page/"));
			genres.add(new Genre(R.string.krieg,"http://www.filmpertutti.co/category/film/guerra/",
					"http://www.filmpertutti.co/category/film/guerra/page/"));
		}
		
		return this.genres;
	}

	@Override
	public int getIconRes() {
		return R.drawable.filmpertutti;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.filmpertutti_logo;
	}
	
	@Override
	public int getLanguageRes() {
		return R.drawable.italiano;
	}
	
	@Override
	public int getListposition() {
		return this.listposition;
	}

	@Override
	public int getLogoRes() {
		return R.drawable.filmpertutti_logo;
	}

	@Override
	public List<ResultListElement> getMovieList() {
		return this.movieList;
	}

	@Override
	public String getName() {
		return "filmpertutti.co";
	}

	@Override
	public List<ResultListElement> getSeriesList() {
		return this.seriesList;
	}

	/**
	 * A URL containing "serie" is classed as "mode2" without a fetch; otherwise the page is
	 * fetched and "mode2" is chosen if it contains "Stagione". If the fetch throws IOException,
	 * the default "movie" is returned.
	 */
	@Override
	public String getType(String url) {
		String source;
		String type = "movie";
		try {
			if(url.contains("serie")) {
				type = "mode2";				
			} else {
				source = Utils.get(url);
				if (source.contains("Stagione"))
				{
					type = "mode2";
				}
			}			
		}catch (IOException e) {}
		return type;
	}

	@Override
	public boolean hasCinema() {
		return false;
	}

	@Override
	public boolean hasGenres() {
		return false;
	}

	/**
	 * The three hasMore methods all return the shared moreMovies flag.
	 */
	@Override
	public boolean hasMoreCinema() {
		return this.moreMovies;
	}

	@Override
	public boolean hasMoreGenre(int genreId) {
		return this.genres.get(genreId).moreGenre;
	}

	@Override
	public boolean hasMoreMovie() {
		return this.moreMovies;
	}

	@Override
	public boolean hasMoreSeries() {
		return this.moreMovies;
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
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException  {
		// Fetches only while the list is empty; later calls return the cached list, which this
		// assignment replaces rather than extends.
		if(this.cinemaList.size() == 0) {
			String source = Utils.get("http://www.italia-film.org/category/now-on-cinema/");
			
			this.cinemaList = this.loadList(source, "movie"); 
			this.moreMovies = true;
		}
		
		return this.cinemaList;
	}

	@Override
	public List<ResultListElement> loadGenreList(int genreId)	throws IOException {
		if(this.genres.get(genreId).genreList.size()==0) {
			String url = this.genres.get(genreId).genreLink;
			String source = Utils.get(url, null, null);
			
			this.genres.get(genreId).genreList.addAll(this.loadList(source, "movie"));
			
			this.genres.get(genreId).moreGenre = true;
		}
		return this.genres.get(genreId).genreList;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws UnsupportedEncodingException, IOException {
		String source;
		String url;
		// The counter is raised before fetching, so after resetCurrentPage the first call asks for
		// page 2, page 1 having come from loadCinemaList.
		this.currentPageNumber++;
		
		url = "http://www.italia-film.org/category/now-on-cinema/page/" + String.valueOf(this.currentPageNumber) + "/";
		
		source = Utils.get(url);
		
		if(source.contains("next page-numbers"))
			this.moreMovies = true;
		else
			this.moreMovies = true;
		
		this.cinemaList.addAll(this.loadList(source, "movie"));
		
		return this.cinemaList;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int genreId)
			throws IOException {
		String source = null;
		Genre genre = this.genres.get(genreId);
		// Each genre keeps its own page counter; after resetCurrentGenrePage the first call
		// requests moreGenreLink followed by "2/".
		genre.currentGenrePage++;
		String url = genre.moreGenreLink + String.valueOf(genre.currentGenrePage) + "/";
		
		source = Utils.get(url);		
		
		if(source.contains("eiter</a>"))
			genre.moreGenre = true;
		else
			genre.moreGenre = true;

		genre.genreList.addAll(this.loadList(source, "movie"));

		return genre.genreList;
	}

	@Override
	public List<ResultListElement> loadMoreMovieList() throws IOException {
		String source = null;
		
		// Example: with currentPageNumber at 1 this fetches the film category page 2; a later
		// loadMoreSeriesList call would then ask for series page 3, because the counter is shared.
		this.currentPageNumber++;
		String url = "http://www.filmpertutti.co/category/film/page/" + String.valueOf(this.currentPageNumber) + "/";
		
		source = Utils.get(url);		

		
		if(source.contains("Avanti</a>"))
			this.moreMovies = true;
		else
			this.moreMovies = true;
		
		this.movieList.addAll(this.loadList(source, "movie"));
		
		return this.movieList;
	}

	@Override
	public List<ResultListElement> loadMoreSeriesList() throws IOException {
		String source = null;
		this.currentPageNumber++;
		String url = "http://www.filmpertutti.co/category/serie-tv/page/" + String.valueOf(this.currentPageNumber) + "/";
		
		source = Utils.get(url);
		
		if(source.contains("Avanti</a>"))
			this.moreMovies = true;
		else
			this.moreMovies = true;
		
		// Series boxes are tagged "mode2", matching the type that getType gives series pages.
		this.seriesList.addAll(this.loadList(source, "mode2"));
		
		return this.seriesList;
	}

	@Override
	public ResultListElement loadMovie(String url) throws IOException {
		ResultListElement res = new ResultListElement();
		// The link is set before fetching; if Utils.get throws, the IOException reaches the caller
		// and nothing is returned.
		res.mLink = url;

		String source = Utils.get(url);

		String temp = source;
		int i;
		try {
			/*Set description from url*/
			i = 0;
			// If any marker is missing, split returns one element and [1] throws; the catch below
			// then returns res with only the fields set so far.
			while (i < FILM_BESCHREIBUNG_BEGINN.length) {
				temp = temp.split(FILM_BESCHREIBUNG_BEGINN[i])[1];
				i++;
			}
			
			// The description is the text after the first "/>" that follows the title image, up to
			// the next "<a".
			temp = temp.split(FILM_BESCHREIBUNG_ENDE)[0];
			
			res.mContent = temp;

			temp = source;

			i = 0;
			while (i < FILM_TITEL_BEGINN.length) {
				temp = temp.split(FILM_TITEL_BEGINN[i])[1];
				i++;
			}
			
			temp = temp.split(FILM_TITEL_ENDE)[0];
			
			res.mTitle = temp;

			temp = source;

			i = 0;
			while (i < FILM_BILD_BEGINN.length) {
				temp = temp.split(FILM_BILD_BEGINN[i])[1];
				i++;
			}
			
			temp = temp.split(FILM_BILD_ENDE)[0];
			
			res.mPic = temp;
			res.mLanguage = "italiano";
			res.mType = "movie";

			/* Set mirrors and hostnames */
			List<String> hosterNames = new ArrayList<String>();
			HashMap<String, List<String>> mirrors = new HashMap<String, List<String>>();
	
			List<List<String>> hosterlinks = new ArrayList<List<String>>();
			List<String> filmlinks;
			// Every anchor on the whole page is a candidate; the link is the text up to the next
			// double quote, and links for which KuiuSingleton.getHostername returns null are
			// dropped.
			String[] mirror_array = source.split("<a href=\"");
			String hosterlink;
			String hostername;
	
			for (i = 1; i < mirror_array.length ;i++)
			{
				filmlinks = new ArrayList<String>();
				hosterlink = mirror_array[i].split("\"")[0];	
				hostername = KuiuSingleton.getHostername(hosterlink);
					
				if (hostername != null) {
					// hosterNames and hosterlinks are parallel lists in first-seen order. Example:
					// links a (host1), b (host2), c (host1) give names [host1, host2] and links
					// [[a, c], [b]].
					if (hosterNames.contains(hostername)) {
						int index = hosterNames.indexOf(hostername);
						hosterlinks.get(index).add(hosterlink);
					} else {
						hosterNames.add(hostername);
						hosterlinks.add(new ArrayList<String>());
						hosterlinks.get(hosterlinks.size()-1).add(hosterlink);
					}
	
				}
			}
	
			// The map is keyed by hoster name, while mHoster keeps the first-seen order of those
			// names.
			for (i = 0; i < hosterNames.size(); i++) {
				mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}
	
			res.mStream = mirrors;
			res.mHoster	= hosterNames;

		} catch (Throwable e) {

		}

		return res;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		if(this.movieList.size() == 0) {
			String source;
			source = Utils.get("http://www.filmpertutti.co/category/film/");

			this.movieList = this.loadList(source, "movie");
			this.moreMovies = true;
		}
		
		return this.movieList;
	}

	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		SeriesListElement res = new SeriesListElement();
		res.mLink = url;

		// As in loadMovie, a failed fetch throws to the caller, and parse errors leave res partly
		// filled.
		String source = Utils.get(url);

		String temp = source;
		int i=0;
		try {
			/*Set description from url*/
			while(i < SERIE_BESCHREIBUNG_BEGINN.length) {
				temp = temp.split(SERIE_BESCHREIBUNG_BEGINN[i])[1];
				i++;
			}
						
			temp = temp.split(SERIE_BESCHREIBUNG_ENDE)[0];
			
			res.mContent = temp;

			temp = source;

			i = 0;
			while (i < SERIE_TITEL_BEGINN.length) {
				temp = temp.split(SERIE_TITEL_BEGINN[i])[1];
				i++;
			}
			
			temp = temp.split(SERIE_TITEL_ENDE)[0];
			
			res.mTitle = temp;

			temp = source;

			i = 0;
			while (i < SERIE_BILD_BEGINN.length) {
				temp = temp.split(SERIE_BILD_BEGINN[i])[1];
				i++;
			}
			
			temp = temp.split(SERIE_BILD_ENDE)[0];
			
			res.mPic = temp;
			res.mLanguage = "italiano";
			// The type is set to "movie" here, not "mode2".
			res.mType = "movie";

			/* Set streams and names */
			String[] streammirrors;
			String[] streams;
			String streamname;
			List<String> MirrorList;
			List<String> MirrorNamesList;
			List<String> mode2EpisodeList = new ArrayList<String>();
			List<List<String>> mode2MirrorList = new ArrayList<List<String>>();
			List<List<String>> mode2MirrorNamesList = new ArrayList<List<String>>();
			String hostername;
			String hosterlink;
			
			// The episode block runs from the first "<p><strong>" up to the first "<br>". If there
			// is no "<p><strong>", indexOf gives -1, substring throws, and the three episode lists
			// stay unset.
			source = source.substring(source.indexOf("<p><strong>")).split("<br>")[0];
			
			// Turning "<br />" into "<p>" makes every line of the block its own segment for the
			// split below.
			source = source.replace("<br />", "<p>");
			
			// The block starts with "<p>", so streams[0] is empty and the loop starts at 1.
			streams = source.split("<p>");
			
			// Example: the segment "<strong>1×01</strong> <a href=\"u1\">x</a>" yields the episode
			// name "1×01" and, if getHostername knows u1, one mirror u1.
			for (i = 1 ; i < streams.length; i++)
			{
				if (streams[i].contains("<a href=\""))
				{
					streamname = getEpisodeName(streams[i]);
					MirrorList = new ArrayList<String>();
					MirrorNamesList = new ArrayList<String>(); 
					
					streammirrors = streams[i].split("<a href=\"");	
				
					for (int j = 1; j < streammirrors.length;j++)
					{
						hosterlink = streammirrors[j].split("\"")[0];	
						hostername = KuiuSingleton.getHostername(hosterlink);
						if (hostername != null) {
							MirrorNamesList.add(hostername);
							MirrorList.add(hosterlink);
						}
					}
					
					// An episode is kept only when it has a name and at least one known hoster
					// link. Unlike loadMovie, links are not grouped, so one episode's name list
					// can hold the same hoster twice.
					if ((MirrorList.size() > 0) && (streamname != null)) {
						mode2EpisodeList.add(streamname);
						mode2MirrorList.add(MirrorList);
						mode2MirrorNamesList.add(MirrorNamesList);
					}
				}
			}
			
			// The three lists are parallel: index n of each belongs to the n-th kept episode.
			res.mode2EpisodeList = mode2EpisodeList;
			res.mode2MirrorList = mode2MirrorList;
			res.mode2MirrorNamesList = mode2MirrorNamesList;

		} catch (Throwable e) {

		}

		return res;
	}
	
	/**
	 * The page text is unescaped and then escaped again, so raw tags and characters become
	 * entities and the "×" sign always appears as "&times;", whether the page wrote it raw or as
	 * an entity. The name is the text between the last "&gt;" before it and the next "&lt;" after
	 * it. For example, "<strong>1&#215;01 Pilot</strong>" gives "1×01 Pilot". Without a "×" the
	 * result is null. Without a following "&lt;" the substring call throws.
	 */
	private String getEpisodeName(String stream)
	{
		// First we need to decode the html stuff right
		String escaped = StringEscapeUtils.unescapeHtml4(stream);
		escaped = StringEscapeUtils.escapeHtml4(escaped);
		String name;
		int x_index = escaped.indexOf("&times;");
		if (x_index == -1) name =null;
		else {
			int index_begin = escaped.lastIndexOf("&gt;",x_index);
			// Adding 4 skips the "&gt;" itself; with no "&gt;" the name starts at the beginning of
			// the segment.
			if (index_begin == - 1) index_begin = 0;
			else index_begin+=4;
			int index_end = escaped.indexOf("&lt;",x_index);
			
			// now get the name
			name = escaped.substring(index_begin, index_end);
			
			// because it still contains html code we decode this again
			name = StringEscapeUtils.unescapeHtml4(name);
		}
	
		return name;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(
			SeriesListElement series, String episode) throws IOException {
		return null;
		
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if(this.seriesList.size() == 0) {
			// As with movies, this fetches only while the list is empty and then replaces the
			// field with the parsed first page.
			this.seriesList = this.loadList(Utils.get("http://www.filmpertutti.co/category/serie-tv/"), "mode2");
			
			this.moreMovies = true;
		}
		return this.seriesList;		
	}

	/**
	 * The link is returned unchanged, with no fetch.
	 */
	@Override
	public String loadStreamLink(String link) throws IOException {	
		return link;
	}

	/**
	 * Sets that genre's counter so the next loadMoreGenreList call fetches page 2.
	 */
	@Override
	public void resetCurrentGenrePage(int genreId) {
		this.genres.get(genreId).currentGenrePage=1;		
	}

	@Override
	public void resetCurrentPage() {
		this.currentPageNumber = 1;
	}

	/**
	 * Results are tagged "unknown" and are not cached or paged; each call returns a new list
	 * holding only the first results page.
	 */
	@Override
	public List<ResultListElement> search(String query) throws IOException {
		ArrayList<ResultListElement> result = new ArrayList<ResultListElement>();
		
		// The query is URL-encoded and appended to the search path.
		result.addAll(this.loadList(Utils.get("http://www.filmpertutti.co/search/" + URLEncoder.encode(query, "UTF-8")), "unknown"));
		
		return result;
	}

	/**
	 * Only stores the value for getListposition; no list is read or changed.
	 */
	@Override
	public void setListposition(int position) {
		this.listposition=position;
	}
}
