/*
 * Scrapes one streaming site for an Android app: it fetches HTML pages and cuts fields out with
 * indexOf and substring around fixed markup markers, filling ResultListElement and
 * SeriesListElement objects. Search, loadCinemaList, loadSeriesList and loadlist share one card
 * pattern (a preview div, then an href, an image src and an h2 title), while loadMovie and
 * loadSeries read a detail page's header, picture and description. Movie, series and genre lists
 * are cached in fields and grown page by page through the loadMore methods, whose page counters
 * and "more" flags persist between calls. loadSeries stores the page source that loadSeriesEpisode
 * later reuses to pick each hoster's link for the current episode index.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

public class Terrafilms implements StreamPageIF
{

    /**
     * Page of the movie list last loaded. It starts at 1 because loadMovieList fetches the first
     * page, so the first loadMoreMovieList call increments to 2 before fetching.
     */
    int currentPageNumber = 1;
    /**
     * Same counter for series pages; resetCurrentPage does not reset it.
     */
    int currentSeriesPageNumber = 1;
    /**
     * Whether another movie page may follow. loadMovieList sets it true on a fresh load, and
     * loadMoreMovieList clears it for good once a page lacks the "Avanti</a>" link.
     */
    boolean moreMovies = true;
    boolean moreSeries = true;
    /**
     * Cached lists: while they hold entries, the load methods return them instead of fetching
     * again.
     */
    private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
    private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
    private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
    /**
     * Filled once by getGenres; every genreId argument elsewhere is an index into this list.
     */
    private List<Genre> genres = new ArrayList<Genre>();
    /**
     * Stored and returned unchanged by setListposition and getListposition; nothing else in this
     * class reads it.
     */
    private int listposition = 0;

	@Override
	public String getName() {
		return "terrafilms.tv";
	}

    @Override
    public String getBaseUrl() { return "terrafilms.tv"; }

	@Override
	public int getLogoRes() {
		return R.drawable.terrafilms_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.italiano;
	}

	@Override
	public int getIconRes() {
		return R.drawable.terrafilms;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.terrafilms_logo;
	}

	/**
	 * Returns null whatever the source.
	 */
	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	/**
	 * Posts the site's search form and parses the response with the same card markers as loadlist.
	 * An IOException is printed and swallowed, and a null response gives an empty list. A result
	 * whose link contains "/serie-tv/" is typed "serie"; any other is typed "movie".
	 */
	@Override
	public List<ResultListElement> search(String query) throws UnsupportedEncodingException {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		// The query is passed as a form value, which the form post encodes.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("do", "search"));
		nameValuePairs.add(new BasicNameValuePair("subaction", "search"));
		nameValuePairs.add(new BasicNameValuePair("story", query));
		nameValuePairs.add(new BasicNameValuePair("x", "0"));
		nameValuePairs.add(new BasicNameValuePair("y", "0"));
		String response = null;
		try {
			response = Utils.postData("http://terrafilms.tv/", nameValuePairs);

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response == null)
			return reslist;
		int link_start = 0;
		int link_end;
		int pic_start;
		int pic_end;
		int title_start;
		int title_end;

		String link;
		String pic;
		String title;
		while (true) {
			ResultListElement res = new ResultListElement();

			// Each result card begins with the prew-film div; when none remains the loop ends, so
			// a page with no cards gives an empty list.
			link_start = response.indexOf("<div class=\"prew-film\">", link_start);
			if (link_start == -1)
				break;
			// Adding 6 skips `href="` (five characters plus the opening quote), so the link runs
			// up to the next quote.
			link_start = response.indexOf("href=", link_start) + 6;
			link_end = response.indexOf("\"", link_start);
			link = response.substring(link_start, link_end);

			// Adding 5 skips `src="`. The search starts at link_end, so the image taken is the
			// first src after this card's link.
			pic_start = response.indexOf("src", link_end) + 5;
			pic_end = response.indexOf("\"", pic_start);
			pic = response.substring(pic_start, pic_end);

			// Each marker is searched from the previous end so the title belongs to the same card;
			// link_start stays past this card's href, so the next loop step finds the following
			// card.
			title_start = response.indexOf("<h2>", pic_end) + 4;
			title_end = response.indexOf("</h2>", title_start);
			title = response.substring(title_start, title_end);

			if (link.contains("/serie-tv/"))
			{
				res.mType = "serie";
			}
			else
			{
				res.mType = "movie";
			}
			res.mLanguage = "italiano";

			res.mLink = link;
			res.mTitle = StringEscapeUtils.unescapeHtml4(title);
			res.mPic = pic;
			reslist.add(res);
		}
		return reslist;
	}

	/**
	 * Loads a movie detail page. A response shorter than 1000 characters is treated as a failed
	 * page and yields null. Otherwise title, picture and description are cut out after the header,
	 * then every panel's iframe source is grouped by hoster name into res.mStream and res.mHoster.
	 */
	@Override
	public ResultListElement loadMovie(String url)throws IOException {
		ResultListElement res = new ResultListElement();
		// hosterNames and hosterlinks are parallel lists: the link list at index i belongs to the
		// name at index i, which the final loop relies on to build the map.
		List<List<String>> hosterlinks = new ArrayList<List<String>>();
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		int title_start;
		int title_end;
		String title;
		int pic_start;
		int pic_end;
		String pic;
		int desc_start;
		int desc_end;
		String desc;
		int stream_start;
		int stream_end;
		String stream;
		String hostername;
        res.mLink = url;
        String content = Utils.get(url);
		if (content.length() >= 1000)
		{
			title_start = content.indexOf("<div class=\"newfull-header\">") +7;
            // The title is the first h1 after the header div; adding 4 skips "<h1>".
            title_start = content.indexOf("<h1>", title_start) + 4;
			title_end = content.indexOf("</h1>", title_start);
			title = content.substring(title_start, title_end);
			title = StringEscapeUtils.unescapeHtml4(title);

			// Ten characters skip `<img src="`. The picture path is relative, so the site root is
			// prefixed.
			pic_start = content.indexOf("<img src=\"", title_start) + 10;
			pic_end = content.indexOf("\"", pic_start);
			pic = "http://terrafilms.tv" + content.substring(pic_start, pic_end);
			// The marker is 24 characters long, so desc_start lands on the first character of the
			// description text, which ends at the next tag.
			desc_start = content.indexOf("style=\"display:inline;\">", pic_start) +24;
			desc_end = content.indexOf("<", desc_start);
			desc = content.substring(desc_start, desc_end);
			desc = StringEscapeUtils.unescapeHtml4(StringUtils.trim(desc));
			res.mContent = desc;
			res.mTitle = title;
			res.mPic = pic;
			res.mLanguage = "italiano";
			// The type comes from the URL containing "serie", not from the "/serie-tv/" test used
			// for listings, and is spelled "Serie" with a capital.
			if(res.mLink.contains("serie")) res.mType = "Serie";
			else res.mType = "movie";

			stream_start=0;
			// Each panel div holds one player, and the first iframe after it gives the stream URL,
			// with +5 skipping `src="`. stream_start then sits inside that iframe, so the next
			// search finds the following panel.
			while ((stream_start=content.indexOf("<div id=\"panel-", stream_start)  ) != -1)
			{
                stream_start=content.indexOf("<iframe", stream_start);
                stream_start=content.indexOf("src", stream_start)+5;
				stream_end = content.indexOf("\"", stream_start);
				stream = content.substring(stream_start, stream_end);

				// A null name means the hoster is not recognised, and the link is dropped.
				hostername = KuiuSingleton.getHostername(stream);
				if(hostername != null)
				{
					// A further link for a known hoster is appended to that hoster's list; for
					// example, two panels from one hoster give one name with a two-link list.
					if(hosterNames.contains(hostername))
					{
						int index = hosterNames.indexOf(Utils.normalizeHostername(hostername));
						hosterlinks.get(index).add(stream);
					}
					else
					{
						hosterNames.add(hostername);
						hosterlinks.add(new ArrayList<String>());
						hosterlinks.get(hosterlinks.size() -1).add(stream);
					}
				}
				else
				{
					// Hoster not supported
				}
			}
			// Hoster names become map keys, each mapped to its links in page order.
			for (int i=0; i<hosterNames.size(); i++) {
				Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}
			res.mStream = Mirrors;
			res.mHoster = hosterNames;
            res.mLink = url;
			return res;
		}
		return null;
	}

	/**
	 * Loads a series page and caches its HTML in res.pageSource for loadSeriesEpisode. Only one
	 * season is read, taken from the number after the first "Stagione". The episode count is
	 * inferred from how many links with three fixed hoster URL prefixes the page holds. A page
	 * under 1000 characters gives null.
	 */
	@Override
	public SeriesListElement loadSeries(String url) throws IOException {
		SeriesListElement res = new SeriesListElement();
		int title_start;
		int title_end;
		String title;
		int pic_start;
		int pic_end;
		String pic;
		int desc_start;
		int desc_end;
		String desc;
		int vk_start = 0;
		res.mLink = url;

		String content = Utils.get(url);
		if (content.length() >= 1000) {
			res.pageSource = content;
			title_start = content.indexOf("<div class=\"newfull-header\">") +7;
            title_start = content.indexOf("<h1>", title_start) + 4;
			title_end = content.indexOf("</h1>", title_start);
			title = content.substring(title_start, title_end);
			title = StringEscapeUtils.unescapeHtml4(title);


			pic_start = content.indexOf("<img src=\"", title_start) + 10;
			pic_end = content.indexOf("\"", pic_start);
			pic = "http://terrafilms.tv" + content.substring(pic_start, pic_end);
			desc_start = content.indexOf("style=\"display:inline;\">", pic_start) +24;
			desc_end = content.indexOf("<", desc_start);
			desc = content.substring(desc_start, desc_end);
			desc = StringEscapeUtils.unescapeHtml4(StringUtils.trim(desc));
			res.mContent = desc;
			res.mTitle = title;
			res.mPic = pic;
			res.mLanguage = "italiano";
            if(res.mLink.contains("serie")) res.mType = "Serie";
            else res.mType = "movie";

			res.mEpisode = new HashMap<String, List<String>>();
			res.mSeason = new ArrayList<String>();

			// Adding 9 skips "Stagione" and the one character after it. If the closing parenthesis
			// is more than two characters away, the number ends at the next space instead; for
			// example, "Stagione 3)" gives "3", and "Stagione 3 (..." also gives "3" by way of the
			// space.
			int season_start = content.indexOf("Stagione") + 9;
			int season_end = content.indexOf(")", season_start);
            if(season_end - season_start > 2)
            {
                season_end = content.indexOf(" ", season_start);
            }
            String season = content.substring(season_start, season_end);
			// The season label is the localized staffel string plus the number; the same key is
			// used for mEpisode below.
			res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) +" "+ season);

			List<String> Episode = new ArrayList<String> ();
            int nowvideo_start = 0;
            int videopremium_start = 0;
            // Episode numbers start at 1 and rise by one per loop step.
            int i = 1;
            // One episode per step while any hoster still has another link
			while (true) {
                // A cursor set to -1 is no longer searched, so each hoster keeps reporting -1 once
                // its links run out. A found cursor moves 10 past the match, so the next search
                // finds the following link.
                if(vk_start >= 0)
                {
                    vk_start = content.indexOf("http://vk.com", vk_start );
                    if (vk_start > 0)
                        vk_start += 10;
                }
                if(nowvideo_start >= 0) {
                    nowvideo_start = content.indexOf("http://www.nowvideo.ch", nowvideo_start);
                    if(nowvideo_start > 0)
                        nowvideo_start += 10;
                }
                if(videopremium_start >= 0) {
                    videopremium_start = content.indexOf("http://videopremium.tv", videopremium_start);
                    if(videopremium_start > 0)
                        videopremium_start += 10;
                }

				// The loop ends only when all three cursors are exhausted, so the episode count
				// equals the largest link count among them. For example, 5, 3 and 0 links in
				// season 3 give episodes "3x1" to "3x5".
				if ((vk_start == -1) && (nowvideo_start == -1) && (videopremium_start == -1))
					break;

				Episode.add(season + "x" + String.valueOf(i++));
			}
			res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) +" "+ season, Episode);
			// A page without any of the three hosters has no episode to start from.
			if (!Episode.isEmpty()) {
                // Seeds the current season and episode numbers by splitting the selected "SxE"
                // label at "x". The label is chosen by the element's current season and episode
                // indices.
                res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
                res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
			}
			return res;
		}
		else
			return null;
	}

	/**
	 * Builds the stream map for one episode. The Episode label, for example "2x3", becomes
	 * currentEpisode "s02e03". The links are chosen by res.mCurrentEpisodeIndex instead: the link
	 * at that position is taken from each of the three hoster lists, which ties the n-th link of
	 * each hoster to the n-th episode.
	 */
	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
		int vk_start;
		int nowvideo_start;
		int videopremium_start;
		int vk_end;
		int nowvideo_end;
		int videopremium_end;
		String vk;
		String nowvideo;
		String videopremium;

		res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));

		// Reuses the HTML cached by loadSeries and fetches the page only when none is stored.
		if (res.pageSource == null)
		{
			res.pageSource = Utils.get(res.mLink);
		}
		String content = res.pageSource;


		if (content.length() >= 1000) {
			List<List<String>> hosterlinks = new ArrayList<List<String>>();
			List<String> hosterNames = new ArrayList<String>();
			HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();

            List<String> vk_streams = new ArrayList<String>();
            vk_start = 0;
            // Collects every link with this prefix in page order, each ending at the next double
            // quote. Moving 10 past the match makes the next search find the following link; the
            // two loops below do the same for the other prefixes.
            while (true) {
                vk_start = content.indexOf("http://vk.com", vk_start);
                if (vk_start == -1)
                {
                    break;
                }
                else
                {
                    vk_end = content.indexOf("\"", vk_start);
                    vk = content.substring(vk_start, vk_end);
                    vk_start += 10;

                    vk_streams.add(vk);
                }
            }
            List<String> nowvideo_streams = new ArrayList<String>();
            nowvideo_start = 0;
            while (true) {
                nowvideo_start = content.indexOf("http://www.nowvideo.ch", nowvideo_start);
                if (nowvideo_start == -1)
                {
                    break;
                }
                else
                {
                    nowvideo_end = content.indexOf("\"", nowvideo_start);
                    nowvideo = content.substring(nowvideo_start, nowvideo_end);
                    nowvideo_start += 10;

                    nowvideo_streams.add(nowvideo);
                }
            }
            List<String> videopremium_streams = new ArrayList<String>();
            videopremium_start = 0;
            while (true) {
                videopremium_start = content.indexOf("http://videopremium.tv", videopremium_start);
                if (videopremium_start == -1)
                {
                    break;
                }
                else
                {
                    videopremium_end = content.indexOf("\"", videopremium_start);
                    videopremium = content.substring(videopremium_start, videopremium_end);
                    videopremium_start += 10;

                    videopremium_streams.add(videopremium);
                }
            }

			// A hoster is listed only if it has a link at the current index; for example, with
			// index 4 and only 3 links from one hoster, that hoster is left out.
			if(vk_streams.size() > res.mCurrentEpisodeIndex) {
				hosterNames.add(KuiuSingleton.getHostername(vk_streams.get(res.mCurrentEpisodeIndex)));
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(vk_streams.get(res.mCurrentEpisodeIndex));
			}

			if(nowvideo_streams.size() > res.mCurrentEpisodeIndex) {
				hosterNames.add(KuiuSingleton.getHostername(nowvideo_streams.get(res.mCurrentEpisodeIndex)));
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(nowvideo_streams.get(res.mCurrentEpisodeIndex));
			}
			if(videopremium_streams.size() > res.mCurrentEpisodeIndex)
            {
                hosterNames.add(KuiuSingleton.getHostername(videopremium_streams.get(res.mCurrentEpisodeIndex)));
                hosterlinks.add(new ArrayList<String>());
                hosterlinks.get(hosterlinks.size() -1).add(videopremium_streams.get(res.mCurrentEpisodeIndex));
            }
			// Each hoster entry here holds exactly one link.
			for (int i=0; i<hosterNames.size(); i++) {
				Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
			}
			res.mStream = Mirrors;
			res.mHoster = hosterNames;
			return res;
		}
		return null;
	}

	/**
	 * Returns the URL unchanged; no further resolving step is done for this site.
	 */
	@Override
	public String loadStreamLink(String url) throws IOException {
		return url;
	}

	/**
	 * Returns the cached list when it has entries; otherwise it parses the listing page with the
	 * same card markers as loadlist. A page under 1000 characters gives null and leaves the cache
	 * empty, so the next call fetches again.
	 */
	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		if(cinemaList.size() > 0) return cinemaList;
		String response;
		int link_start = 0;
		int link_end;
		int pic_start;
		int pic_end;
		int title_start;
		int title_end;

		String link;
		String pic;
		String title;
		String result;
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		result = Utils.get("http://terrafilms.tv/nuovi/");
		if (result.length() >= 1000)
		{
			response = result;
			while(true)
			{
				ResultListElement res = new ResultListElement();

				link_start = response.indexOf("<div class=\"prew-film\">", link_start);
				if(link_start == -1)
					break;
				link_start = response.indexOf("href=",link_start) + 6;
				link_end = response.indexOf("\"", link_start);
				link = response.substring(link_start, link_end);

				pic_start = response.indexOf("src",link_end) + 5;
				pic_end = response.indexOf("\"", pic_start);
				pic = response.substring(pic_start, pic_end);

				title_start = response.indexOf("<h2>", pic_end) + 4;
				title_end = response.indexOf("</h2>",title_start);
				title = response.substring(title_start,title_end);

				if (link.contains("/serie-tv/"))
				{
					res.mType = "serie";
				}
				else
				{
					res.mType = "movie";
				}
				res.mLanguage = "italiano";

				res.mLink = link;
				res.mTitle = StringEscapeUtils.unescapeHtml4(title);
				res.mPic = pic;
				reslist.add(res);
			}
			// Only a successful parse is cached, and it replaces the list object instead of
			// appending to it.
			this.cinemaList = reslist;
			return cinemaList;
		}
		return null;
	}

    @Override
    public boolean hasCinema() {
        return true;
    }

    /**
     * Shared card parser for listing and genre pages. It walks each prew-film card, taking link,
     * picture and title in that order, and returns an empty list when the page has no cards. It
     * applies no length check, unlike loadCinemaList.
     */
    private List<ResultListElement> loadlist(String response)
    {
        List<ResultListElement> reslist = new ArrayList<ResultListElement>();
        int link_start = 0;
        int link_end;
        int pic_start;
        int pic_end;
        int title_start;
        int title_end;

        String link;
        String pic;
        String title;
        while(true)
        {
            ResultListElement res = new ResultListElement();

            link_start = response.indexOf("<div class=\"prew-film\">", link_start);
            if(link_start == -1)
                break;
            link_start = response.indexOf("href=",link_start) + 6;
            link_end = response.indexOf("\"", link_start);
            link = response.substring(link_start, link_end);

            pic_start = response.indexOf("src",link_end) + 5;
            pic_end = response.indexOf("\"", pic_start);
            pic = response.substring(pic_start, pic_end);

            title_start = response.indexOf("<h2>", pic_end) + 4;
            title_end = response.indexOf("</h2>",title_start);
            title = response.substring(title_start,title_end);

            if (link.contains("/serie-tv/"))
            {
                res.mType = "serie";
            }
            else
            {
                res.mType = "movie";
            }
            res.mLanguage = "italiano";

            res.mLink = link;
            res.mTitle = StringEscapeUtils.unescapeHtml4(title);
            res.mPic = pic;
            reslist.add(res);
        }
        return reslist;
    }

	/**
	 * Fetches only while the cached list is empty. It reads the same page as loadCinemaList and
	 * resets moreMovies so paging starts fresh.
	 */
	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
        if(movieList.size() == 0) {
            String response = Utils.get("http://terrafilms.tv/nuovi/");

            movieList = loadlist(response);
            moreMovies = true;
        }
		return movieList;
	}

	/**
	 * Follows the same cache rule as loadMovieList for the series listing, and applies the same
	 * "/serie-tv/" type test to each card.
	 */
	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		List<ResultListElement> reslist = new ArrayList<ResultListElement>();
		if(seriesList.size() > 0) return seriesList;
		moreSeries = true;
		String response = Utils.get("http://terrafilms.tv/serie-tv/");
		int link_start = 0;
		int link_end;
		int pic_start;
		int pic_end;
		int title_start;
		int title_end;

		String link;
		String pic;
		String title;

		while(true)
		{
			ResultListElement res = new ResultListElement();

			link_start = response.indexOf("<div class=\"prew-film\">", link_start);
			if(link_start == -1)
				break;
			link_start = response.indexOf("href=",link_start) + 6;
			link_end = response.indexOf("\"", link_start);
			link = response.substring(link_start, link_end);

			pic_start = response.indexOf("src",link_end) + 5;
			pic_end = response.indexOf("\"", pic_start);
			pic = response.substring(pic_start, pic_end);

			title_start = response.indexOf("<h2>", pic_end) + 4;
			title_end = response.indexOf("</h2>",title_start);
			title = response.substring(title_start,title_end);

			if (link.contains("/serie-tv/"))
			{
				res.mType = "serie";
			}
			else
			{
				res.mType = "movie";
			}
			res.mLanguage = "italiano";

			res.mLink = link;
			res.mTitle = StringEscapeUtils.unescapeHtml4(title);
			res.mPic = pic;
			reslist.add(res);
		}
		seriesList = reslist;
		return seriesList;
	}

    /**
     * No further cinema pages are offered; hasMoreCinema agrees by returning false.
     */
    @Override
    public List<ResultListElement> loadMoreCinemaList() throws IOException {
        return null;
    }

    /**
     * Increments the counter before fetching, so successive calls read pages 2, 3 and so on,
     * appending their cards to movieList.
     */
    @Override
    public List<ResultListElement> loadMoreMovieList() throws IOException {
        currentPageNumber++;
        String response = Utils.get("http://terrafilms.tv/nuovi/page/"+String.valueOf(currentPageNumber)+"/");
        // "Avanti</a>" is taken as the sign of a further page. Because the old flag is ANDed in,
        // once one page lacks it moreMovies stays false until loadMovieList reloads an empty list.
        if(response.contains("Avanti</a>") && moreMovies == true)
            moreMovies = true;
        else
            moreMovies = false;
        movieList.addAll(loadlist(response));
        return movieList;
    }

    /**
     * Series counterpart of loadMoreMovieList, with the same page counting and the same sticky
     * moreSeries flag.
     */
    @Override
    public List<ResultListElement> loadMoreSeriesList() throws IOException {
        currentSeriesPageNumber++;
        String response = Utils.get("http://terrafilms.tv/serie-tv/page/"+String.valueOf(currentSeriesPageNumber)+"/");
        if(response.contains("Avanti</a>") && moreSeries == true)
            moreSeries = true;
        else
            moreSeries = false;
        seriesList.addAll(loadlist(response));
        return seriesList;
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
        return moreSeries;
    }

    /**
     * Resets only the movie page counter; the series counter keeps its value.
     */
    @Override
    public void resetCurrentPage() {
        this.currentPageNumber = 1;
    }

    @Override
    public List<ResultListElement> getMovieList() {
        return this.movieList;
    }

    @Override
    public List<ResultListElement> getCinemaList() {
        return this.cinemaList;
    }

    @Override
    public List<ResultListElement> getSeriesList() {
        return this.seriesList;
    }

    @Override
    public boolean hasMovie() {
        return true;
    }

    @Override
    public boolean hasSeries() {
        return true;
    }

    /**
     * Built once, on the first call. The order fixes the genreId of each entry. Each Genre holds a
     * first-page link and a paging prefix, to which loadMoreGenreList appends the page number and
     * "/".
     */
    @Override
    public List<Genre> getGenres() {
        if(genres.size() == 0 )
        {
            genres.add(new Genre(R.string.adventure,"http://terrafilms.tv/film-avventura/","http://terrafilms.tv/film-avventura/page/"));
            genres.add(new Genre(R.string.action,"http://terrafilms.tv/film-azione-online/","http://terrafilms.tv/film-azione-online/page/"));
            genres.add(new Genre(R.string.drama,"http://terrafilms.tv/film-drammatico/","http://terrafilms.tv/film-drammatico/page/"));
            genres.add(new Genre(R.string.fantasy,"http://terrafilms.tv/film-fantascienza-gratis/","http://terrafilms.tv/film-fantascienza-gratis/page/"));
            genres.add(new Genre(R.string.horror,"http://terrafilms.tv/film-horror/","http://terrafilms.tv/film-horror/page/"));
            genres.add(new Genre(R.string.komoedie,"http://terrafilms.tv/film-commedia/","http://terrafilms.tv/film-commedia/page/"));
            genres.add(new Genre(R.string.romantik,"http://terrafilms.tv/film-romantico/","http://terrafilms.tv/film-romantico/page/"));
            genres.add(new Genre(R.string.thriller,"http://terrafilms.tv/film-thriller/","http://terrafilms.tv/film-thriller/page/"));
            genres.add(new Genre(R.string.animation,"http://mykino.to/trickfilm","http://mykino.to/filme/trickfilm/page/"));
            genres.add(new Genre(R.string.sport,"http://terrafilms.tv/film-sportivo/","http://terrafilms.tv/film-sportivo/page/"));
        }
        return genres;
    }

    /**
     * getGenres must have filled the list first, since genreId indexes it. The first page is
     * fetched once per genre, and later calls return the stored list.
     */
    @Override
    public List<ResultListElement> loadGenreList(int genreId) throws IOException {
        if(genres.get(genreId).genreList.size() == 0) {
            String result;
            result = Utils.get(genres.get(genreId).genreLink);

            genres.get(genreId).genreList.addAll(loadlist(result));
            genres.get(genreId).moreGenre = true;
            return genres.get(genreId).genreList;
        }
        else return genres.get(genreId).genreList;
    }

    /**
     * Unlike the movie and series versions, moreGenre here reflects only the latest page's
     * "Avanti</a>" link. The page counter is incremented first; for example, from 1 the request
     * goes to page 2.
     */
    @Override
    public List<ResultListElement> loadMoreGenreList(int genreId) throws IOException {
        Genre curGenre = genres.get(genreId);
        curGenre.currentGenrePage++;
        String result = Utils.get(curGenre.moreGenreLink+String.valueOf(curGenre.currentGenrePage)+"/");
        if(result.contains("Avanti</a>"))
            curGenre.moreGenre = true;
        else
            curGenre.moreGenre = false;
        curGenre.genreList.addAll(loadlist(result));
        return curGenre.genreList;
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
    public List<ResultListElement> getGenreList(int genreId) {
        return genres.get(genreId).genreList;
    }

    /**
     * Only the page counter goes back to 1; the genre's list is kept.
     */
    @Override
    public void resetCurrentGenrePage(int genreId) {
        genres.get(genreId).currentGenrePage = 1;
    }

    /**
     * Returns whatever setListposition last stored, or 0 before any call.
     */
    @Override
    public int getListposition() {
        return listposition;
    }

    @Override
    public void setListposition(int pos) {
        listposition = pos;
    }

}
