/*
 * Stand-in web server for the stream sites and hoster pages of the app (Filmpalast, Robinfilm,
 * Kinox, Openload and the update check), which cannot be reached from here. The app reaches it
 * through the JVM's http proxy settings (http.proxyHost/http.proxyPort), so every request line
 * holds the full URL and the server answers by host and path. Pages are built per request from
 * the catalogue (class path resource standin/catalogue.txt) in the markup the site classes parse.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {

	/** One catalogue line. */
	record Title(String site, String kind, String slug, String title, String year,
			List<String> genres, String extra, String desc) {

		boolean is(String s, String k) {
			return site.equals(s) && kind.equals(k);
		}

		/** Episodes per season, e.g. "3,2" gives {3, 2} (a trailing "!" is no count). */
		int[] seasons() {
			return Arrays.stream(extra.replace("!", "").split(",")).mapToInt(Integer::parseInt).toArray();
		}
	}

	/** A reply: status, content type and body. */
	record Reply(int status, String type, byte[] body) {
	}

	static final String FP = "http://www.filmpalast.to";
	static final String PAGING = "vorw&auml;rts&nbsp;+";
	static final int PAGE_SIZE = 4;
	static final Reply NOT_FOUND = new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
	/** No reply: the connection is closed, as by a network drop. */
	static final Reply DROP = new Reply(0, "text/plain", new byte[0]);
	/** A few bytes standing in for a video file (an MP4 "ftyp" box). */
	static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
			'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Title> titles = new ArrayList<>();
	private volatile String version;

	private StandInServer(int port) throws IOException {
		loadCatalogue();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Starts a server on the given port (0 = a free port). */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Sets the number that version.txt answers (the catalogue gives the first one). */
	public void setVersion(String version) {
		this.version = version;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
	}

	private void loadCatalogue() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StandInServer.class.getClassLoader().getResourceAsStream("standin/catalogue.txt"),
				StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				if (f[0].equals("version"))
					version = f[1];
				else
					titles.add(new Title(f[0], f[1], f[2], f[3], f[4], Arrays.asList(f[5].split(",")), f[6], f[7]));
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
			r = route(host.toLowerCase(), uri.getRawPath(), uri.getRawQuery());
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (r == DROP) {
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.status(), r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
		ex.close();
	}

	private Reply route(String host, String path, String query) {
		if (path.endsWith(".jpg") || path.endsWith(".png"))
			return host.contains("filmpalast") || host.contains("robinfilm") || host.contains("kinox")
					? picture(path) : NOT_FOUND;
		switch (host) {
			case "www.filmpalast.to":
				return filmpalast(path);
			case "www.robinfilms.me":
			case "www.robinfilm.co":
				return robinfilm(path, query);
			case "kinox.tv":
			case "www.kinox.tv":
				return kinox(path, query);
			case "openload.co":
				return openload(path);
			case "updates.example":
				return path.equals("/version.txt") ? new Reply(200, "text/plain", version.getBytes(StandardCharsets.UTF_8)) : NOT_FOUND;
			default:
				return NOT_FOUND;
		}
	}

	// ---- Filmpalast ----

	private Reply filmpalast(String path) {
		Matcher m;
		if (path.equals("/"))
			return html(home());
		if ((m = match("/search/title/(.*)", path)) != null) {
			String q = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8).toLowerCase();
			return html(fpList(select(t -> t.site().equals("filmpalast") && t.title().toLowerCase().contains(q)), 1, false, null));
		}
		if ((m = match("/movies/new(?:/page/(\\d+))?/?", path)) != null)
			return html(fpList(select(t -> t.is("filmpalast", "film")), page(m, 1), true, "/movies/new/page/"));
		if ((m = match("/serien/view(?:/page/(\\d+))?/?", path)) != null)
			return html(fpList(select(t -> t.is("filmpalast", "serie")), page(m, 1), true, "/serien/view/page/"));
		if ((m = match("/search/genre/([^/]+)(?:/(\\d+))?/?", path)) != null) {
			String g = m.group(1);
			return html(fpList(select(t -> t.is("filmpalast", "film") && t.genres().contains(g)), page(m, 2), true, "/search/genre/" + g + "/"));
		}
		if ((m = match("/stream/(.+)-s(\\d\\d)e(\\d\\d)", path)) != null) {
			Title t = find("filmpalast", "serie", m.group(1));
			int s = Integer.parseInt(m.group(2)), e = Integer.parseInt(m.group(3));
			// A trailing "!" on the episode counts drops the connection for the last episode of
			// the last season: with extra "3,2!", a request for s02e02 gets no reply, while s02e01
			// gets its page.
			if (t != null && t.extra().endsWith("!") && s == t.seasons().length && e == t.seasons()[s - 1])
				return DROP;
			if (t != null && s >= 1 && s <= t.seasons().length && e >= 1 && e <= t.seasons()[s - 1])
				return html(fpHeader(t) + fpMirror(t.slug() + "-s" + m.group(2) + "e" + m.group(3)) + "</body></html>");
		}
		if ((m = match("/stream/([^/]+)", path)) != null) {
			Title t = find("filmpalast", null, m.group(1));
			if (t != null && t.kind().equals("film"))
				return html(fpHeader(t) + fpMirror(t.slug()) + "<div id=\"detailComments\"></div>\n</body></html>");
			if (t != null)
				return html(fpHeader(t) + fpSeasons(t) + "</body></html>");
		}
		return NOT_FOUND;
	}

	/** Cinema page: the "kino" films as slider items, each with its year. */
	private String home() {
		StringBuilder b = new StringBuilder("<html><body>\n<ul class=\"slider\">\n");
		for (Title t : select(t -> t.is("filmpalast", "film") && t.extra().contains("kino")))
			b.append("<li class=\"slider-li\"><a href=\"").append(FP).append("/stream/").append(t.slug())
					.append("\" title=\"").append(t.title()).append("\"><img src=\"/files/movies/").append(t.slug())
					.append(".jpg\"></a><span>Jahr: <b>").append(t.year()).append("</b></span></li>\n");
		return b.append("</ul>\n</body></html>").toString();
	}

	/** A list page; with paging, the "forward" marker shows while later pages have entries. */
	private String fpList(List<Title> all, int page, boolean paged, String pagePath) {
		List<Title> items = paged ? slice(all, page) : all;
		StringBuilder b = new StringBuilder("<html><body>\n<div id=\"content\">\n");
		for (Title t : items)
			b.append("<article class=\"liste glowliste rb\"><a href=\"").append(FP).append("/stream/").append(t.slug())
					.append("\" title=\"").append(t.title()).append("\"><img src=\"files/movies/").append(t.slug())
					.append(".jpg\"></a></article>\n");
		if (paged && all.size() > page * PAGE_SIZE)
			b.append("<a class=\"pageing\" href=\"").append(FP).append(pagePath).append(page + 1).append("/\">")
					.append(PAGING).append("</a>\n");
		return b.append("</div>\n</body></html>").toString();
	}

	private String fpHeader(Title t) {
		return "<html><body>\n<h2 itemprop=\"name\">" + t.title() + "</h2>\n<span itemprop=\"description\">" + t.desc()
				+ "</span>\n<img itemprop=\"image\" src=\"files/movies/" + t.slug() + ".jpg\">\n";
	}

	private String fpMirror(String key) {
		return "<ul><li><p class=\"streamEpisodeTitle\">Openload</p><a href=\"http://openload.co/embed/" + key
				+ "/\">Play</a></li></ul>\n";
	}

	/** Series page: the season navigation (the series marker) and one link per episode. */
	private String fpSeasons(Title t) {
		int[] seasons = t.seasons();
		StringBuilder nav = new StringBuilder();
		StringBuilder list = new StringBuilder("<ul class=\"grap-stream-list\">\n");
		for (int s = 1; s <= seasons.length; s++) {
			nav.append(s > 1 ? " | " : "").append("Staffel ").append(s);
			for (int e = 1; e <= seasons[s - 1]; e++)
				list.append(String.format("<li class=\"staffStreamsDetails\"><a href=\"%s/stream/%s-s%02de%02d\">Folge %d</a></li>%n",
						FP, t.slug(), s, e, e));
		}
		return "<div class=\"staffel-nav\">" + nav + "</div>\n" + list + "</ul>\n<div id=\"detailComments\"></div>\n";
	}

	// ---- Robinfilm ----

	private Reply robinfilm(String path, String query) {
		Matcher m;
		if (path.equals("/") && query != null && query.startsWith("s=")) {
			String q = URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8).toLowerCase();
			return html(rfList(select(t -> t.site().equals("robinfilm") && t.title().toLowerCase().contains(q)), 1, false));
		}
		if ((m = match("/(?:page/(\\d+))?/?", path)) != null)
			return html(rfList(select(t -> t.is("robinfilm", "film")), page(m, 1), true));
		if ((m = match("/category/serie-tv(?:/page/(\\d+))?/?", path)) != null)
			return html(rfList(select(t -> t.is("robinfilm", "serie")), page(m, 1), true));
		if ((m = match("/category/cinema(?:/page/(\\d+))?/?", path)) != null)
			return html(rfList(select(t -> t.is("robinfilm", "film") && t.extra().contains("kino")), page(m, 1), true));
		if ((m = match("/category/film(?:/page/(\\d+))?/?", path)) != null)
			return html(rfList(select(t -> t.is("robinfilm", "film")), page(m, 1), true));
		if ((m = match("/category/([^/]+)(?:/page/(\\d+))?/?", path)) != null) {
			String g = m.group(1);
			return html(rfList(select(t -> t.is("robinfilm", "film") && t.genres().contains(g)), page(m, 2), true));
		}
		if ((m = match("/([^/]+)/?", path)) != null) {
			Title t = find("robinfilm", null, m.group(1));
			if (t != null)
				return html(t.kind().equals("film") ? rfMovie(t) : rfSeries(t));
		}
		return NOT_FOUND;
	}

	/** A list page; the "nextpostslink" marker shows while later pages have entries. */
	private String rfList(List<Title> all, int page, boolean paged) {
		List<Title> items = paged ? slice(all, page) : all;
		StringBuilder b = new StringBuilder("<html><body>\n");
		for (Title t : items)
			b.append("<div class=\"film_container\"><a href=\"").append(rfLink(t)).append("\" title=\"").append(t.title())
					.append("\"><img src=\"").append(rfPic(t)).append("\" /></a></div>\n");
		if (paged && all.size() > page * PAGE_SIZE)
			b.append("<a class=\"nextpostslink\" rel=\"next\">&raquo;</a>\n");
		return b.append("</body></html>").toString();
	}

	private String rfLink(Title t) {
		return (t.kind().equals("serie") ? "http://www.robinfilms.me/" : "http://www.robinfilm.co/") + t.slug() + "/";
	}

	private String rfPic(Title t) {
		return "http://www.robinfilm.co/img/" + t.slug() + ".jpg";
	}

	/** Mode2 series page: header fields, the series category link, then one paragraph per episode with its mirror. */
	private String rfSeries(Title t) {
		StringBuilder b = new StringBuilder("<html><head>\n<meta name=\"description\" itemprop=\"description\" content=\"")
				.append(t.desc()).append("\" />\n</head><body>\n<h1 class=\"post-title\">").append(t.title())
				.append("</h1>\n<p><img class=\"alignleft size-full wp-image-7\" src=\"").append(rfPic(t))
				.append("\" alt=\"\" /></p>\n<a href=\"http://www.robinfilms.me/category/serie-tv\">Serie TV</a>\n");
		int[] seasons = t.seasons();
		for (int s = 1; s <= seasons.length; s++) {
			b.append("<p><strong>Stagione ").append(s).append("</strong></p>\n");
			for (int e = 1; e <= seasons[s - 1]; e++)
				b.append(String.format("<p>%d&times;%02d Episodio %d <a href=\"http://openload.co/embed/%s-%dx%02d/\">Openload</a></p>%n",
						s, e, e, t.slug(), s, e));
		}
		return b.append("<div id=\"comments\"></div>\n</body></html>").toString();
	}

	/** Movie page; the stray closing anchor ends the title as the parser expects. */
	private String rfMovie(Title t) {
		return "<html><body>\n<h1 class=\"post-title\">" + t.title() + "</a></h1>\n<p><img class=\"alignleft size-full wp-image-9\" src=\""
				+ rfPic(t) + "\" alt=\"\" />" + t.desc() + " (" + t.year() + ")</p>\n<iframe src=\"http://openload.co/embed/"
				+ t.slug() + "/\"></iframe>\n<div id=\"comments\"></div>\n</body></html>";
	}

	// ---- Kinox ----

	private Reply kinox(String path, String query) {
		Matcher m;
		if (path.equals("/Popular-Movies.html") || path.equals("/Cine-Films.html"))
			return html(pad(kxList()));
		if (path.equals("/Search.html") && query != null && query.startsWith("q="))
			return html(kxSearch(URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8).toLowerCase()));
		if ((m = match("/Stream/([^/]+)\\.html", path)) != null && find("kinox", "film", m.group(1)) != null)
			return html(pad(kxDetail(find("kinox", "film", m.group(1)))));
		if ((m = match("/Stream/([^/]+)\\.html", path)) != null && find("kinox", "serie", m.group(1)) != null)
			return html(pad(kxSeries(find("kinox", "serie", m.group(1)))));
		// A film whose extra holds "nofile" answers mirror requests only after a delay of 1.5
		// seconds. Its Part pages then give 404 instead of a hoster link.
		if ((m = match("/aGET/Mirror/([^/&]+)&Hoster=1&Mirror=(\\d+)", path)) != null && find("kinox", "film", m.group(1)) != null) {
			String slug = m.group(1);
			if (find("kinox", "film", slug).extra().contains("nofile")) {
				try {
					Thread.sleep(1500); // a slow mirror, so the user can leave before it loads
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (m.group(2).equals("1"))
				return html(json("<div class=\"Partime\"><a rel=\"http://kinox.tv/Part/" + slug + "-1.html\">1</a> <a rel=\"http://kinox.tv/Part/"
						+ slug + "-2.html\">2</a></div>"));
			// The second mirror leads to a hoster that no registered hoster class knows.
			return html(json("<a href=\"http://unknownhoster.example/embed/" + slug.toLowerCase() + "/\" target=\"_blank\">Hoster</a>"));
		}
		if ((m = match("/Part/([^/]+)-(\\d+)\\.html", path)) != null && find("kinox", "film", m.group(1)) != null
				&& !find("kinox", "film", m.group(1)).extra().contains("nofile"))
			return html(json("<a href=\"http://openload.co/embed/" + m.group(1).toLowerCase() + "-" + m.group(2)
					+ "/\" target=\"_blank\">Openload</a>"));
		return NOT_FOUND;
	}

	private String kxList() {
		StringBuilder b = new StringBuilder("<html><body>\n");
		for (Title t : select(t -> t.is("kinox", "film")))
			b.append("<div class=\"Headlne\"><a title=\"").append(t.title()).append("\" href=\"/Stream/").append(t.slug())
					.append(".html\">").append(t.title()).append("</a></div>\n<div class=\"Thumb\"><img src=\"/statics/thumbs/")
					.append(t.slug().toLowerCase()).append(".jpg\"></div>\n<div class=\"Descriptor\">").append(t.desc())
					.append("</div>\n<div class=\"Lang\"><img src=\"/gr/sys/lng/1.png\"></div>\n");
		return b.toString();
	}

	/** Search page: a table before the results, then one row (language, type, title and year) per match. */
	private String kxSearch(String q) {
		StringBuilder b = new StringBuilder("<html><body>\n<table class=\"Nav\"><tr><td>Suche</td></tr></table>\n<table id=\"RsltTableStatic\">\n");
		for (Title t : select(t -> t.site().equals("kinox") && t.title().toLowerCase().contains(q)))
			b.append("<tr><td class=\"Icon\"><img src=\"/gr/sys/lng/1.png\"></td><td class=\"Icon\"><img src=\"/cs/themes/default/types/")
					.append(t.kind().equals("film") ? "movie" : "series").append(".png\" title=\"").append(t.kind().equals("film") ? "movie" : "series")
					.append("\"></td><td class=\"Title\"><a href=\"/Stream/").append(t.slug()).append(".html\">").append(t.title())
					.append("</a> <span class=\"Year\">").append(t.year()).append("</span></td></tr>\n");
		return b.append("</table>\n</body></html>").toString();
	}

	/** Series page: the season selection, one option per season with its episodes in rel. */
	private String kxSeries(Title t) {
		StringBuilder b = new StringBuilder("<html><body>\n<h1><span style=\"display: inline-block\">" + t.title() + "</span></h1>\n"
				+ "<img alt=\"language\" src=\"/gr/sys/lng/1.png\">\n<div class=\"Grahpics\"><img src=\"/statics/thumbs/"
				+ t.slug().toLowerCase() + ".jpg\"></div>\n<div class=\"Descriptore\">" + t.desc() + "</div>\n"
				+ "<select size=\"1\" id=\"SeasonSelection\" rel=\"?Addr=" + t.slug() + "&amp;SeriesID=1\">");
		int[] seasons = t.seasons();
		for (int s = 1; s <= seasons.length; s++)
			b.append("<option value=\"").append(s).append("\" rel=\"").append(String.join(",",
					java.util.stream.IntStream.rangeClosed(1, seasons[s - 1]).mapToObj(String::valueOf).toList())).append("\">Staffel ").append(s).append("</option>");
		return b.append("</select>\n").toString();
	}

	/** Detail page with one Openload hoster of two mirrors (multi-part, unknown hoster). */
	private String kxDetail(Title t) {
		return "<html><body>\n<h1><span style=\"display: inline-block\">" + t.title() + "</span></h1>\n"
				+ "<img alt=\"language\" src=\"/gr/sys/lng/1.png\">\n<div class=\"Grahpics\"><img src=\"/statics/thumbs/"
				+ t.slug().toLowerCase() + ".jpg\"></div>\n<div class=\"Descriptore\">" + t.desc() + " (" + t.year() + ")</div>\n"
				+ "<div class=\"IMDBRatingLabel\">7.5 / 10</div>\n<ul><li id=\"Hoster_1\" class=\"MirBtn MirBtnA\" rel=\"" + t.slug()
				+ "&amp;Hoster=1&amp;Mirror=1\"><div class=\"Named\">Openload</div><div class=\"Data\"><b>Mirror</b>: 1/2<br><b>Vom</b>: 01.01.2015</div></li></ul>\n";
	}

	/** Pads a Kinox page with a comment to 1200 characters; shorter pages count as failed loads. */
	private static String pad(String page) {
		return page + "<!--" + "x".repeat(Math.max(0, 1200 - page.length() - 21)) + "-->\n</body></html>";
	}

	/** The site's JSON reply {"Stream":"..."} with quotes and slashes escaped. */
	private static String json(String html) {
		return "{\"Stream\":\"" + html.replace("\"", "\\\"").replace("/", "\\/") + "\"}";
	}

	// ---- Openload ----

	private Reply openload(String path) {
		Matcher m;
		if ((m = match("/embed/([^/]+)/?", path)) != null) {
			// Only Filmpalast films are looked up, so "nofile" turns into a "File not found" page
			// here only for those. Any other key gets a video page whose source is served by the
			// /stream/ branch.
			Title t = find("filmpalast", "film", m.group(1));
			if (t != null && t.extra().contains("nofile"))
				return html("<html><body><p>File not found.</p></body></html>");
			return html("<html><body><video controls><source type=\"video/mp4\" src=\"http://openload.co/stream/" + m.group(1)
					+ ".mp4\"></video></body></html>");
		}
		if (match("/stream/[^/]+\\.mp4", path) != null)
			return new Reply(200, "video/mp4", MP4);
		return NOT_FOUND;
	}

	// ---- helpers ----

	/** A small poster-sized PNG whose colour depends on the path. */
	private static Reply picture(String path) {
		BufferedImage img = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
		// The colour is the low 24 bits of the path's hash code. The same path always gets the
		// same colour, and different posters usually differ in colour.
		int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 60; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			return NOT_FOUND;
		}
		return new Reply(200, "image/png", out.toByteArray());
	}

	private static Reply html(String page) {
		return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	/** The page number in the given group of the match; 1 when the path names none. */
	private static int page(Matcher m, int group) {
		return m.group(group) == null ? 1 : Integer.parseInt(m.group(group));
	}

	private List<Title> select(Predicate<Title> p) {
		return titles.stream().filter(p).toList();
	}

	private Title find(String site, String kind, String slug) {
		return titles.stream().filter(t -> t.site().equals(site) && (kind == null || t.kind().equals(kind)) && t.slug().equals(slug))
				.findFirst().orElse(null);
	}

	private static List<Title> slice(List<Title> all, int page) {
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}
}
