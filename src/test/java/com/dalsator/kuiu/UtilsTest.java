/*
 * Tests the HTTP calls of Utils against a local server started once for the class, whose answer
 * handler gives each path a fixed reply. It also tests unEval on scripts built by pack in the
 * eval(function(p,a,c,k,e,d)...) form, and checks that three hosters read the video link from the
 * result. It ends with hoster name normalizing and the group lookup of Regex.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalsator.kuiu.streamhoster.HostingBulk;
import com.dalsator.kuiu.streamhoster.Rapidvideo;
import com.dalsator.kuiu.streamhoster.letwatchus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Utils against a local HTTP server, unEval on scripts packed here, and Regex.
 */
public class UtilsTest {

    private static HttpServer server;
    /**
     * The server's address with its real port; every request URL and the redirect Location are
     * built from it.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so base is only known after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", UtilsTest::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * A path not in the switch gets status 200 and an empty body.
     */
    private static void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String body = "";
        String type = "text/html";
        switch (path) {
            case "/utf8": type = "text/html; charset=UTF-8"; body = "Grüße"; break;
            // UTF-8 bytes with no charset in Content-Type, to see which charset the client falls
            // back to.
            case "/plain": body = "Grüße"; break;
            case "/echo":
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(in);
                body = ex.getRequestMethod() + " " + in + " " + ex.getRequestHeaders().getFirst("Content-Type")
                        + " " + ex.getRequestHeaders().getFirst("Referer");
                break;
            case "/cookie": body = ex.getRequestHeaders().getFirst("Cookie"); break;
            case "/login": ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/"); body = "ok"; break;
            case "/moved": status = 302; ex.getResponseHeaders().add("Location", base + "/utf8"); break;
            case "/error": status = 404; body = "Not here"; break;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        // For HttpExchange, -1 means no body follows; 0 would mean a chunked body.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Test
    public void getDecodesWithTheHeaderCharsetElseIso88591() throws IOException {
        assertEquals("Grüße", Utils.get(base + "/utf8"));
        // The UTF-8 bytes of "Grüße" read as ISO-8859-1, each umlaut and ß as two characters.
        assertEquals(new String("Grüße".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), Utils.get(base + "/plain"));
        assertEquals("Grüße", Utils.getWithCharset(base + "/plain", "UTF-8"));
    }

    @Test
    public void postsAnUrlEncodedFormWithTheGivenHeaders() throws IOException {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("op", "download2"));
        pairs.add(new BasicNameValuePair("q", "a b&c"));
        // Form encoding turns the space into + and & into %26; the header list is read as name,
        // value pairs.
        assertEquals("POST op=download2&q=a+b%26c application/x-www-form-urlencoded http://ref/",
                Utils.get(base + "/echo", pairs, Arrays.asList("Referer", "http://ref/")));
    }

    @Test
    public void keepsCookiesBetweenCalls() throws IOException {
        // The cookie set by /login must go with a later plain get, so Utils keeps cookies across
        // calls.
        Utils.getWithCookie(base + "/login");
        assertEquals("sid=42", Utils.get(base + "/cookie"));
    }

    @Test
    public void getFollowsRedirectsAndGetLocationReadsThem() throws IOException {
        assertEquals("Grüße", Utils.get(base + "/moved"));
        // getLocation reads the Location header without following it, and throws IOException for a
        // reply that has none, such as the 200 of /utf8.
        assertEquals(base + "/utf8", Utils.getLocation(base + "/moved", base + "/page"));
        try {
            Utils.getLocation(base + "/utf8", base + "/page");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void anErrorStatusReturnsItsBody() throws IOException {
        assertEquals("Not here", Utils.get(base + "/error"));
    }

    /**
     * A small packer: every word becomes its index in base 62, and a word equal to its own code
     * keeps an empty dictionary entry. The prefix 0+1+...+39; gives such words (0-9) and makes
     * the codes of the code's words reach A-Z.
     */
    private static String pack(String code) {
        // The forty numbers 0 to 39 take indexes 0 to 39: 0 to 9 code as themselves, 10 to 35 as a
        // to z, 36 to 39 as A to D, so the script's first new word gets index 40, code E.
        StringBuilder source = new StringBuilder();
        for (int i = 0; i < 40; i++) source.append(i).append(i < 39 ? "+" : ";");
        source.append(code);
        Map<String, String> codes = new LinkedHashMap<String, String>();
        StringBuffer p = new StringBuffer();
        Matcher word = Pattern.compile("\\b\\w+\\b").matcher(source);
        while (word.find()) {
            if (!codes.containsKey(word.group())) codes.put(word.group(), base62(codes.size()));
            word.appendReplacement(p, codes.get(word.group()));
        }
        word.appendTail(p);
        List<String> k = new ArrayList<String>();
        // An empty entry is filled by the unpacker's k[c]||e(c) with the code itself.
        for (Map.Entry<String, String> e : codes.entrySet()) k.add(e.getKey().equals(e.getValue()) ? "" : e.getKey());
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // the payload sits in a single-quoted script string.
        String payload = p.toString().replace("\\", "\\\\").replace("'", "\\'");
        return "eval(function(p,a,c,k,e,d){e=function(c){return(c<a?'':e(parseInt(c/a)))+((c=c%a)>35?String.fromCharCode(c+29):c.toString(36))};"
                + "if(!''.replace(/^/,String)){while(c--){d[e(c)]=k[c]||e(c)}k=[function(e){return d[e]}];e=function(){return'\\\\w+'};c=1};"
                + "while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}('" + payload + "',62,"
                + codes.size() + ",'" + String.join("|", k) + "'.split('|'),0,{}))\n";
    }

    private static String base62(int n) {
        String digits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Example: 40 gives E, and 125 gives 21, since 125 is 2 times 62 plus 1.
        return (n >= 62 ? base62(n / 62) : "") + digits.charAt(n % 62);
    }

    @Test
    public void unEvalGivesAPlayerSetupWholeForTheHosters() {
        // Both quote kinds and an escaped backslash check that the quoting in pack survives
        // unpacking.
        String player = "jwplayer(\"vplayer\").setup({file:\"http://cdn.example/v/1.mp4\",image:'http://cdn.example/1.jpg',x:\"a\\\\b\"});";
        String unpacked = Utils.unEval(pack(player));
        // endsWith, since the unpacked text still begins with the forty numbers of the prefix.
        assertTrue(unpacked.endsWith(player));
        assertEquals("http://cdn.example/v/1.mp4", new HostingBulk().getUnevalLink(unpacked));
        assertEquals("http://cdn.example/v/1.mp4", new Rapidvideo().getUnevalLink(unpacked));
        assertEquals("http://cdn.example/v/1.mp4", new letwatchus().getUnevalLink(unpacked));
    }

    @Test
    public void unEvalGivesTheLinkOfARedirectScript() {
        assertEquals("http://hoster.example/embed-abc.html", Utils.unEval(pack("window.location.href='http://hoster.example/embed-abc.html';")));
        // Text without a packer comes back unchanged.
        assertEquals("no packer here", Utils.unEval("no packer here"));
    }

    @Test
    public void normalizeHosternameMapsLabelsAndKeepsCanonicalNames() {
        // Lower-case labels map to a canonical name, canonical names stay as they are, and an
        // unknown name or null gives null.
        assertEquals("StreamCloud", Utils.normalizeHostername("streamcloud"));
        assertEquals("Vidto.me", Utils.normalizeHostername("Vidto.me"));
        assertEquals("XvidStage.com", Utils.normalizeHostername("XvidStage.com"));
        assertEquals("Primeshare", Utils.normalizeHostername("Primeshare"));
        assertNull(Utils.normalizeHostername("Unknownhoster"));
        assertNull(Utils.normalizeHostername(null));
    }

    @Test
    public void regexGivesAGroupOfTheFirstMatchCountedFromZeroOrNull() {
        String pattern = "(\"|')(https?://[^<>\"']*?\\.(avi|flv|mkv|mp4))(\"|')";
        Regex regex = new Regex("x 'http://a/1.mp4' \"http://a/2.flv\"", pattern);
        // Index 0 gives capture group 1, the quote, so index n reads group n+1 of the first match:
        // the mp4 link, not the flv.
        assertEquals("'", regex.getMatch(0));
        assertEquals("http://a/1.mp4", regex.getMatch(1));
        // The pattern has four groups, so index 4 would be a fifth group and gives null.
        assertNull(regex.getMatch(4));
        assertNull(new Regex("no link", pattern).getMatch(1));
        assertNull(new Regex(null, pattern).getMatch(1));
    }
}
