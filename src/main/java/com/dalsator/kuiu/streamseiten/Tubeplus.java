/*
 * Builds movie and series lists, details and stream links for the app by fetching a streaming
 * index site's HTML with Utils.get and slicing it with indexOf and substring. search,
 * loadMovieList and loadSeriesList hand a fetched page to loadList, which turns each "list_item"
 * block into a ResultListElement. loadMovie and loadSeriesEpisode scan a player page for
 * javascript:show( calls, build an embed URL for each through calcStreamUrl, and group the URLs by
 * the hoster name KuiuSingleton.getHostername gives for them. loadSeries must run before
 * loadSeriesEpisode, because the latter looks up the episode page in the mEpisodeLinks map that
 * loadSeries fills. The movie and series lists stay cached in fields once they are loaded.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Tubeplus implements StreamPageIF{
	/**
	 * Cached result lists: loadMovieList and loadSeriesList replace these only while they are
	 * empty. cinemaList is never filled here, so getCinemaList returns this empty list.
	 */
	private List<ResultListElement> movieList = new ArrayList<ResultListElement>();
	private List<ResultListElement> cinemaList = new ArrayList<ResultListElement>();
	private List<ResultListElement> seriesList = new ArrayList<ResultListElement>();
	/**
	 * Plain stored value for get/setListposition; nothing else in this class reads it.
	 */
	private int listposition = 0;
	
	@Override
	public String getType(String source) {
		return null;
	}

	@Override
	public List<ResultListElement> search(String searchquery) throws IOException {
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		// Spaces become "+" as in a form-encoded query, e.g. "big fish" becomes "big+fish"; no
		// other character is escaped.
		String s = searchquery.replace(" ", "+");
		String source = Utils.get("http://www.tubeplus.me/search/movies/" + s);
		// Movie results come before TV-show results. The two requests run one after the other, so
		// an IOException from either one ends the search with no partial list.
		list.addAll(loadList(source, "movie"));
		source = Utils.get("http://www.tubeplus.me/search/tv-shows/" + s);
		list.addAll(loadList(source, "serie"));
		return list;
	}
	
	/**
	 * Walks source left to right and makes one element per "list_item" marker. For each one it
	 * takes the first href after the marker, then the first <b>…</b> and the first src after that
	 * link. If one of these is missing after a marker, indexOf gives -1, the offset arithmetic
	 * yields a bad index and substring throws.
	 */
	private List<ResultListElement> loadList(String source, String type)
	{
		List<ResultListElement> list = new ArrayList<ResultListElement>();
		
		//Holt die Movie Liste
		int item_start = 0;
		while(true)
		{
			final ResultListElement res = new ResultListElement();
			String link,title,pic;
			// The search starts at item_start, which was pushed past the previous marker on the
			// last pass, so each marker is read once.
			item_start  = source.indexOf("list_item", item_start);
			if(item_start == -1) break;
			
			// The +6 skips the six characters of href=" so link_start points at the first
			// character of the path; the path is site-relative and is prefixed with the site root.
			int link_start = source.indexOf("href", item_start) + 6;
			int link_end = source.indexOf("\"", link_start);
			link = "http://www.tubeplus.me" + source.substring(link_start, link_end);
			//Nimm nur den Serien link
			int seasonlink = link.indexOf("/season");
			// Keeps only the part before "/season", e.g. "/player/123/Name/season_2/episode_5/"
			// becomes "/player/123/Name", so an episode hit links to the whole show.
			if(seasonlink != -1)
			{
				link = link.substring(0, seasonlink);
			}
			
			// The +3 skips "<b>". The search starts at link_end, so the title is the first bold
			// text after the link.
			int title_start = source.indexOf("<b>", link_end) + 3;
			int title_end = source.indexOf("</b>", title_start);
			title = source.substring(title_start, title_end);
			
			// "list_item" is nine characters, so adding 10 moves past this marker and the next
			// pass finds the following item instead of the same one. This only affects the next
			// iteration, even though it sits before the picture lookup.
			item_start += 10;
			
			// The +5 skips src=". The search also starts at link_end, not title_end, so the first
			// src after the link is used even if it comes before the title.
			int pic_start = source.indexOf("src", link_end) + 5;
			int pic_end = source.indexOf("\"", pic_start);
			pic = "http://www.tubeplus.me" + source.substring(pic_start, pic_end);
			
			res.mLink = link;
			res.mTitle = title;
			res.mPic = pic;
			res.mType = type;
			// Every entry from this source is marked "english".
			res.mLanguage = "english";
			
			list.add(res);
		}
		
		return list;
	}

	
	@Override
	public ResultListElement loadMovie(String link) throws IOException {
		ResultListElement res = new ResultListElement();
		String result = Utils.get(link);
		
		//Bekomme die info Website um einen Teil der Details zu bekommen
		String info_url = link.replace("/player/", "/info/");
		String info_result = Utils.get(info_url);
		
		// The title is the alt attribute of the first thumb image; +5 skips alt=". The poster and
		// description are then searched for in that order after it.
		int title_start = info_result.indexOf("<img class=\"thumb\"");
		title_start = info_result.indexOf("alt=", title_start) + 5;
		int title_end = info_result.indexOf("\"", title_start);
		String title = info_result.substring(title_start, title_end);
		
		//den pic link nutze ich als Posterlink
		int pic_start = info_result.indexOf("src", title_end) + 5;
		int pic_end = info_result.indexOf("\"", pic_start);
		String pic = "http://www.tubeplus.me/" + info_result.substring(pic_start, pic_end);
		
		// The description is the text from the first ">" after the poster URL up to the next "<".
		// Any tag inside the description therefore cuts it short.
		int desc_start = info_result.indexOf(">", pic_end) + 1;
		int desc_end = info_result.indexOf("<", desc_start);
		String desc = info_result.substring(desc_start, desc_end);
		
		res.mTitle = title;
		res.mPic = pic;
		res.mContent = desc;
		res.mLink = link;
		
		// hosterNames and hosterlinks are parallel lists: hosterlinks.get(i) holds the URLs for
		// hosterNames.get(i). The list keeps hosters in the order they were first seen, which the
		// HashMap alone does not.
		int mirrors_start = 0;
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		List<List<String>> hosterlinks = new ArrayList<List<String>>();
		while(true)
		{
			// Each show( call has quoted arguments. The first is the video id and the third is the
			// host label. For example, show('id1','x','host') gives id "id1" and host "host": the
			// three quote hops below skip the second argument.
			mirrors_start = result.indexOf("javascript:show(", mirrors_start);
			if(mirrors_start == -1) break;
			
			// mirrors_start now sits at the start of the id, so the next pass searches from there
			// and reaches the following show( call.
			mirrors_start = result.indexOf("'", mirrors_start) + 1;
			int mirrors_end = result.indexOf("'", mirrors_start);
			String mirror = result.substring(mirrors_start, mirrors_end);
			
			int hostername_start = result.indexOf("'", mirrors_end + 1) + 1;
			hostername_start = result.indexOf("'", hostername_start) + 1;
			hostername_start = result.indexOf("'", hostername_start) + 1;
			int hostername_end = result.indexOf("'", hostername_start);
			String hostername = result.substring(hostername_start, hostername_end);
			
			mirror = calcStreamUrl(mirror, hostername);
			
			hostername = KuiuSingleton.getHostername(mirror);
			
			//Ignoriere seiten die ich nicht implementiert habe
			if(hostername == null) continue; 
			// A hoster seen before gets the URL appended to its list; a new hoster starts a new
			// list at the matching index. Duplicate URLs are kept.
			if(hosterNames.contains(hostername))
			{
				int index = hosterNames.indexOf(hostername);
				hosterlinks.get(index).add(mirror);
			}
			else
			{
				hosterNames.add(hostername);
				
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(mirror);
			}
		}
		
		// Copies the parallel lists into the map. mHoster keeps the first-seen order, and mStream
		// maps each name to its URLs.
		for(int i = 0; i < hosterNames.size(); i++)
		{
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
		
		res.mStream = Mirrors;
		res.mHoster = hosterNames;
		return res;
	}

	@Override
	public SeriesListElement loadSeries(String series_link) throws IOException 
	{
		SeriesListElement res = new SeriesListElement();
		res.mLink = series_link;
		String content = Utils.get(series_link);
		
		// A player page shorter than 1000 characters is treated as unusable. The method returns
		// null before the info page is requested.
		if(content.length() < 1000) return null;
		
		//Bekomme die info Website um einen Teil der Details zu bekommen
		String info_url = series_link.replace("/player/", "/info/");
		String info_result = Utils.get(info_url);
		
		int title_start = info_result.indexOf("<img class=\"thumb\"");
		// On the series info page the title sits between two &quot; entities. +6 skips "&quot;".
		title_start = info_result.indexOf("&quot;", title_start) + 6;
		int title_end = info_result.indexOf("&quot;", title_start);
		String title = info_result.substring(title_start, title_end);
		
		//den pic link nutze ich als Posterlink
		int pic_start = info_result.indexOf("src", title_end) + 5;
		int pic_end = info_result.indexOf("\"", pic_start);
		// Unlike loadMovie, the root is joined here without a trailing slash.
		String pic = "http://www.tubeplus.me" + info_result.substring(pic_start, pic_end);
		
		int desc_start = info_result.indexOf(">", pic_end) + 1;
		int desc_end = info_result.indexOf("<", desc_start);
		String desc = info_result.substring(desc_start, desc_end);
		
		res.mTitle = title;
		res.mPic = pic;
		res.mContent = desc;
		res.mLink = series_link;
		
		res.mEpisode = new HashMap<String, List<String>>();
		res.mSeason = new ArrayList<String>();
		res.mEpisodeLinks = new HashMap<String, String>();
		
		int season_start = 0;
		while(true)
		{
			// The +8 skips "lseason_" so season_start points at the season id. When no marker is
			// left, indexOf gives -1 and -1 + 8 = 7, which is what the break tests. The next pass
			// searches on from here.
			season_start = content.indexOf("lseason_", season_start) + 8;
			if(season_start == 7) break;
			int season_end = content.indexOf("\"", season_start);
			String season = content.substring(season_start, season_end);
			// The label is the localized R.string.staffel text plus the season id. The same string
			// is built again as the mEpisode key, so mSeason entries and mEpisode keys must stay
			// identical.
			res.mSeason.add(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season);
			
			int episode_start = season_start;
			
			List<String> Episode = new ArrayList<String>();
			while(true)
			{
				// Episode markers have the form "s" + season + "e", e.g. "s2e" for season "2", and
				// are searched from the season marker onward.
				episode_start = content.indexOf("s" + season + "e",episode_start);
				// The episode number runs from after the first "e" past the marker to the next
				// quote. For example, s2e05" gives "05", so the key becomes "2x05".
				int episodenr_start = content.indexOf("e", episode_start) + 1;
				if(episode_start == -1) break;
				// The +6 skips href=" so the episode page URL comes from the first href after the
				// marker.
				episode_start = content.indexOf("href", episode_start) + 6;
				
				int episode_end = content.indexOf("\"", episode_start);
				int episodenr_end = content.indexOf("\"", episodenr_start);
				String episodenr = content.substring(episodenr_start, episodenr_end);
				String episode = "http://www.tubeplus.me/" + content.substring(episode_start, episode_end);
				
				// The same "season x number" key, e.g. "2x05", is the display entry and the
				// mEpisodeLinks key. A repeated key overwrites the earlier link, but it adds a
				// second list entry.
				Episode.add(season + "x" + episodenr);
				res.mEpisodeLinks.put(season + "x" + episodenr, episode);
			}
			// Episodes are stored in the reverse of their page order.
			Collections.reverse(Episode);
			res.mEpisode.put(KuiuSingleton.context.getResources().getString(R.string.staffel) + " " + season, Episode);
		}
		// Seasons are reversed only after all are collected. Their labels are unchanged, so they
		// still match the mEpisode keys.
		Collections.reverse(res.mSeason);
		//Setzte die letzte Staffel mit den letzten verfügbaren Episoden
		// Reads the season and episode numbers back out of the "SxE" key at the current indices.
		// This requires at least one season with an episode there and numeric parts; otherwise the
		// list access or Integer.valueOf throws.
		res.mCurrentSeason = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[0]);
		res.mCurrentEpisode = Integer.valueOf(res.mEpisode.get(res.mSeason.get(res.mCurrentSeasonIndex)).get(res.mCurrentEpisodeIndex).split("x")[1]);
		return res;
	}

	@Override
	public SeriesListElement loadSeriesEpisode(SeriesListElement res, String Episode) throws IOException {
		// Episode must be in the "SxE" form; %02d pads both parts to two digits, so "2x5" gives
		// "s02e05" and "12x10" gives "s12e10". A part that is not a number makes Integer.valueOf
		// throw NumberFormatException.
		res.currentEpisode = "s" + String.format("%02d", Integer.valueOf(Episode.split("x")[0])) + "e" + String.format("%02d", Integer.valueOf(Episode.split("x")[1]));
		
		// The link comes from the map loadSeries filled. The mirror scan below matches loadMovie's
		// and replaces mStream and mHoster on the passed object.
		String episodelink = res.mEpisodeLinks.get(Episode);
		String result = Utils.get(episodelink);
		
		int mirrors_start = 0;
		List<String> hosterNames = new ArrayList<String>();
		HashMap<String, List<String>> Mirrors = new HashMap<String, List<String>>();
		List<List<String>> hosterlinks = new ArrayList<List<String>>();
		while(true)
		{
			mirrors_start = result.indexOf("javascript:show(", mirrors_start);
			if(mirrors_start == -1) break;
			
			mirrors_start = result.indexOf("'", mirrors_start) + 1;
			int mirrors_end = result.indexOf("'", mirrors_start);
			String mirror = result.substring(mirrors_start, mirrors_end);
			
			int hostername_start = result.indexOf("'", mirrors_end + 1) + 1;
			hostername_start = result.indexOf("'", hostername_start) + 1;
			hostername_start = result.indexOf("'", hostername_start) + 1;
			int hostername_end = result.indexOf("'", hostername_start);
			String hostername = result.substring(hostername_start, hostername_end);
			
			mirror = calcStreamUrl(mirror, hostername);
			
			hostername = KuiuSingleton.getHostername(mirror);
			
			//Ignoriere seiten die ich nicht implementiert habe
			if(hostername == null) continue; 
			if(hosterNames.contains(hostername))
			{
				int index = hosterNames.indexOf(hostername);
				hosterlinks.get(index).add(mirror);
			}
			else
			{
				hosterNames.add(hostername);
				
				hosterlinks.add(new ArrayList<String>());
				hosterlinks.get(hosterlinks.size() - 1).add(mirror);
			}
		}
		
		for(int i = 0; i < hosterNames.size(); i++)
		{
			Mirrors.put(hosterNames.get(i), hosterlinks.get(i));
		}
		
		res.mStream = Mirrors;
		res.mHoster = hosterNames;
		return res;
	}
	@Override
	public String loadStreamLink(String url) throws IOException {
		// Returned unchanged, because calcStreamUrl already built the final embed URL while the
		// page was loaded.
		return url;
	}
	
	private String calcStreamUrl(String vid, String vhost)
	{
		//Ab hier wird die Url aus der id und dem Hostnamen zusammen gebaut
		if(vhost.equals("stagevu.com"))
		{
			// Player Single Part Stagevu
			vid = "http://stagevu.com/embed?width=655&height=500&background=000&uid=" + vid;
		}
		else if(vhost.equals("movshare.net"))
		{
			// Player Single Part Movshare
			vid = "http://www.movshare.net/embed/" + vid + "/?width=655&height=632";
		}
		else if(vhost.equals("vidbux.com") || vhost.equals("vidbux.to"))
		{
			// Player Single Part Vidbux
			vid = "http://www.vidbux.to/embed-" + vid + "-width-653-height-400.html";
		}
		else if(vhost.equals("videoweed.com") || vhost.equals("videoweed.es"))
		{
			// Player Single Part Videoweed
			vid = "http://embed.videoweed.es/embed.php?v=" + vid + "&width=653&height=525";
		}
		else if(vhost.equals("putlocker.com") || vhost.equals("firedrive.com"))
		{
			vid = "http://www.firedrive.com/embed/" + vid;
		}
		else if(vhost.equals("sockshare.com"))
		{
			vid = "http://www.sockshare.com/embed/" + vid;
		}
		else if(vhost.equals("videobb.com"))
		{
			vid = "http://videobb.com/e/" + vid;
		}
		else if(vhost.equals("divxden.com") || vhost.equals("vidxden.com") || vhost.equals("vidxden.to"))
		{
			vid = "http://www.vidxden.to/embed-" + vid + ".html";
		}
		else if(vhost.equals("tudou"))
		{
			vid = "http://www.tudou.com/v/" + vid + "/v.swf";
		}
		else if(vhost.equals("novamov.com"))
		{
			vid = "http://www.novamov.com/video/" + vid;
		}
		else if(vhost.equals("divxstage.eu"))
		{
			vid = "http://embed.divxstage.eu/embed.php?&width=653&height=438&v=" + vid;
		}
		else if(vhost.equals("youku"))
		{
			vid = "http://player.youku.com/player.php/sid/" + vid + "=/v.swf";
		}
		else if(vhost.equals("smotri.com"))
		{
			vid = "http://smotri.com/video/view/?id=" + vid;
		}
		else if(vhost.equals("videozer.com"))
		{
			vid = "http://www.videozer.com/embed/" + vid;		
		}
		else if(vhost.equals("veevr.com"))
		{
			vid = "http://veevr.com/embed/" + vid + "?w=653&h=370";	
		}
		else if(vhost.equals("ovfile.com"))
		{
			vid = "http://ovfile.com/embed-" + vid + "-650x325.html";		
		}
		else if(vhost.equals("gorillavid.com") || vhost.equals("gorillavid.in"))
		{
			vid = "http://gorillavid.in/embed-" + vid + "-650x400.html";		
		}
		else if(vhost.equals("zalaa.com"))
		{
			vid = "http://www.zalaa.com/embed-" + vid + ".html";		
		}
		else if(vhost.equals("filebox.com"))
		{
			vid = "http://www.filebox.com/embed-" + vid + "-650x450.html";		
		}
		else if(vhost.equals("muchshare.net"))
		{
			vid = "http://muchshare.net/embed-" + vid + ".html";		
		}
		else if(vhost.equals("uploadc.com"))
		{
			vid = "http://www.uploadc.com/embed-" + vid + ".html";		
		}
		else if(vhost.equals("moviezer.com"))
		{
			vid = "http://moviezer.com/e/" + vid;
		}
		else if(vhost.equals("stream2k.com"))
		{
			// The id is split on literal dots (escaped, since split takes a regex), and only the
			// part before the first dot is kept, e.g. "abc.def" keeps "abc". An id with no dot is
			// used whole.
			String[] lparts = vid.split("\\.");
			vid = lparts[0] + ".stream2k.com/playerjw/player-licensed56.swf";
		}
		else if(vhost.equals("vidhog.com"))
		{
			vid = "http://www.vidhog.com/embed-" + vid + ".html";
		}
		else if(vhost.equals("hostingbulk.com"))
		{
			vid = "http://hostingbulk.com/embed-" + vid + "-650x350.html";
		}
		else if(vhost.equals("ufliq.com"))
		{
			vid = "http://www.ufliq.com/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("xvidstage.com"))
		{
			vid = "http://xvidstage.com/embed-" + vid + ".html";
		}
		else if(vhost.equals("videopp.com"))
		{
			vid = "http://videopp.com/player.php?code=" + vid;
		}
		else if(vhost.equals("nowvideo.eu") || vhost.equals("nowvideo.ch") || vhost.equals("nowvideo.sx") || vhost.equals("nowvideo.co"))
		{
			vid = "http://embed.nowvideo.co/embed.php?v=" + vid + "&width=650&height=510";
		}
		else if(vhost.equals("watchfreeinhd.com"))
		{
			vid = "http://www.watchfreeinhd.com/embed/" + vid;
		}
		else if(vhost.equals("flashx.tv"))
		{
			vid = "http://play.flashx.tv/player/embed.php?hash=" + vid + "&width=650&height=410&autoplay=no";
		}
		else if(vhost.equals("vreer.com"))
		{
			vid = "http://vreer.com/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("nosvideo.com"))
		{
			vid = "http://nosvideo.com/embed/" + vid + "/650x370";
		}
		else if(vhost.equals("divxbase.com"))
		{
			vid = "http://www.divxbase.com/embed-" + vid + "-650x440.html";
		}
		else if(vhost.equals("daclips.in"))
		{
			vid = "http://daclips.in/embed-" + vid + "-650x350.html";
		}
		else if(vhost.equals("movpod.in"))
		{
			vid = "http://movpod.in/embed-" + vid + "-650x350.html";
		}
		else if(vhost.equals("movreel.com"))
		{
			vid = "http://movreel.com/embed/" + vid;
		}
		else if(vhost.equals("180upload.com") || vhost.equals("180upload.nl"))
		{
			vid = "http://180upload.com/embed-" + vid + "-650x370.html";
		}
		else if(vhost.equals("mooshare.biz"))
		{
			vid = "http://mooshare.biz/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("vidbull.com"))
		{
			vid = "http://vidbull.com/embed-" + vid + "-650x328.html";
		}
		else if(vhost.equals("glumbouploads.com"))
		{
			vid = "http://glumbouploads.com/embed-" + vid + "-650x390.html";
		}
		else if(vhost.equals("modovideo.com"))
		{
			vid = "http://www.modovideo.com/frame.php?v=" + vid;
		}
		else if(vhost.equals("allmyvideos.net"))
		{
			vid = "http://allmyvideos.net/embed-" + vid + "-650x360.html";
		}
		else if(vhost.equals("vidup.me"))
		{
			vid = "http://vidup.me/embed-" + vid + "-650x350.html";
		}
		else if(vhost.equals("videobam.com"))
		{
			vid = "http://videobam.com/widget/" + vid + "/custom/650";
		}
		else if(vhost.equals("xvidstream.net"))
		{
			vid = "http://xvidstream.net/embed-" + vid + ".html";
		}
		else if(vhost.equals("veoh.com"))
		{
			vid = "http://www.veoh.com/swf/webplayer/WebPlayer.swf?version=AFrontend.5.7.0.1404&permalinkId=" + vid + "'&player=videodetailsembedded&videoAutoPlay=0&id=anonymous";
		}
		else if(vhost.equals("fleon.me"))
		{
			vid = "http://fleon.me/videos.php?Id=" + vid;
		}
		else if(vhost.equals("sharesix.com"))
		{
			vid = "http://yourproxyvideo.com/embed/sharesix.php?getvid=http://sharesix.com/" + vid;
		}
		else if(vhost.equals("flashx.tv"))
		{
			vid = "http://play.flashx.tv/player/embed.php?hash=" + vid + "&width=650&height=500&autoplay=yes";
		}
		else if(vhost.equals("videoslasher.com"))
		{
			vid = "http://www.videoslasher.com/embed/" + vid;
		}
		else if(vhost.equals("billionuploads.com"))
		{
			vid = "http://billionuploads.com/embed-" + vid + "-650x330.html";
		}
		else if(vhost.equals("ishared.eu"))
		{
			vid = "http://ishared.eu/embed/" + vid + "?width=650&height=360";
		}
		else if(vhost.equals("mightyupload.com"))
		{
			vid = "http://www.mightyupload.com/embed-" + vid + "-650x357.html";
		}
		else if(vhost.equals("vidplay.net"))
		{
			vid = "http://vidplay.net/embed-" + vid + "-650x367.html";
		}
		else if(vhost.equals("videomega.tv"))
		{
			vid = "http://videomega.tv/iframe.php?ref=" + vid + "&width=650&height=340";
		}
		else if(vhost.equals("royalvids.eu"))
		{
			vid = "http://royalvids.eu/embed-" + vid + "-650x430.html";
		}
		else if(vhost.equals("vidspot.net"))
		{
			vid = "http://vidspot.net/embed-" + vid + ".html";
		}
		else if(vhost.equals("bestreams.net"))
		{
			vid = "http://bestreams.net/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("vodlocker.com"))
		{
			vid = "http://vodlocker.com/embed-" + vid + "-650x370.html";
		}
		else if(vhost.equals("video.tt"))
		{
			vid = "http://www.video.tt/embed/" + vid;
		}
		else if(vhost.equals("faststream.in"))
		{
			vid = "http://faststream.in/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("vidto.me"))
		{
			vid = "http://vidto.me/embed-" + vid + "-650x400.html";
		}
		else if(vhost.equals("v-vids.com"))
		{
			vid = "http://v-vids.com/embed-" + vid + "-650x370.html";
		}
		else if(vid.indexOf("http://") >= 0)
		{
			//Dann ist die vid schon korrekt
		}
		else
		{
			//Unbekannter Hoster
			vid = "";
		}
		
		return vid;
	}

	@Override
	public List<ResultListElement> loadCinemaList() throws IOException {
		// This source has no cinema list, which matches hasCinema returning false.
		return null;
	}

	@Override
	public List<ResultListElement> loadMovieList() throws IOException {
		// The page is fetched only while the cache is empty. A page with no items leaves it empty,
		// so the next call fetches again.
		if(movieList.size() == 0)
		{
			String result = Utils.get("http://www.tubeplus.me/browse/movies/Last/ALL/");
			movieList = loadList(result, "movie");
		}
		return movieList;
	}

	@Override
	public List<ResultListElement> loadSeriesList() throws IOException {
		if(seriesList.size() == 0)
		{
			String result = Utils.get("http://www.tubeplus.me/browse/tv-shows/Last/ALL/");
			seriesList = loadList(result, "serie");
		}
		return seriesList;
	}

	@Override
	public String getName() {
		return "TubePlus";
	}

	@Override
	public String getBaseUrl() {
		return "tubeplus.me";
	}

	@Override
	public int getLogoRes() {
		return R.drawable.tubeplus_logo;
	}

	@Override
	public int getLanguageRes() {
		return R.drawable.english;
	}

	@Override
	public int getIconRes() {
		return R.drawable.tubeplus;
	}

	@Override
	public int getLogoBigRes() {
		return R.drawable.tubeplus_logo;
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public List<ResultListElement> loadMoreCinemaList() throws IOException {
		return null;
	}

	/**
	 * There is no paging: the load-more methods return null and the hasMore checks return false.
	 */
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

	/**
	 * No paging state exists, so there is nothing to reset.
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
		return false;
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
		// No genres; the genre methods return null, and hasGenres returns false.
		return null;
	}

	@Override
	public List<ResultListElement> getGenreList(int id) {
		return null;
	}

	@Override
	public List<ResultListElement> loadGenreList(int id) throws IOException {
		return null;
	}

	@Override
	public List<ResultListElement> loadMoreGenreList(int id)
			throws IOException {
		return null;
	}

	@Override
	public void resetCurrentGenrePage(int id) {
		
	}

	@Override
	public boolean hasMoreGenre(int id) {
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
		// Stored only; getListposition returns it unchanged.
		listposition = pos;
	}

}
