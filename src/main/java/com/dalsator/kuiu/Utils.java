package com.dalsator.kuiu;

import android.content.Context;
import android.widget.Toast;

import com.dalsator.kuiu.streamhoster.StreamHosterIF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Network helpers for the pages and hosters. Every request runs on HttpURLConnection, so the JVM
 * proxy settings apply, and all of them share one process-wide cookie store. Bodies come back
 * as text, error statuses included; only transport failures throw.
 */
public class Utils {

    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.0";
    private static final int TIMEOUT = 20000;
    private static final String[] FALLBACK_HOSTERNAMES = {"XvidStage.com", "HostingBulk.com", "Primeshare"};
    private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PACKED = Pattern.compile("\\}\\s*\\(\\s*'(.*)',\\s*(\\d+),\\s*(\\d+),\\s*'(.*?)'\\.split\\('\\|'\\)", Pattern.DOTALL);
    private static final Pattern PLAYER = Pattern.compile("file\\s*:|sources|name=\"src\"|\\.(avi|flv|mkv|mp4)[\"']");
    private static final Pattern QUOTED_LINK = Pattern.compile("[\"'](https?://[^\"'\\s\\\\]+)\\\\?[\"']");

    static {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static String get(String url) throws IOException {
        return get(url, null, null);
    }

    /**
     * A GET when postData is null, otherwise a form POST. headers alternate name and value, e.g.
     * ["Host", "example.org", "Referer", url]. Redirects are followed.
     */
    public static String get(String url, List<BasicNameValuePair> postData, List<String> headers) throws IOException {
        return read(open(url, postData, headers, true), null);
    }

    /**
     * Decodes the body with charset, whatever the response headers say.
     */
    public static String getWithCharset(String url, String charset) throws IOException {
        return read(open(url, null, null, true), charset);
    }

    /**
     * The session cookies it receives stay in the shared store for the requests that follow.
     */
    public static String getWithCookie(String url) throws IOException {
        return get(url);
    }

    public static String getWithHost(String url, String host) throws IOException {
        return get(url, null, Arrays.asList("Host", host));
    }

    public static String getSSL(String url) throws IOException {
        return get(url);
    }

    public static String getGStream(String url) throws IOException {
        return get(url);
    }

    /**
     * Does not follow the redirect: returns the Location header of the reply, and throws when
     * there is none.
     */
    public static String getLocation(String url, String referer) throws IOException {
        HttpURLConnection con = open(url, null, Arrays.asList("Referer", referer), false);
        try {
            con.getResponseCode();
            String location = con.getHeaderField("Location");
            if (location == null) throw new IOException("No Location header: " + url);
            return location;
        } finally {
            con.disconnect();
        }
    }

    /**
     * n is ignored, as are the list and cover layouts: both are plain GETs.
     */
    public static String getKinoxList(String url, int n) throws IOException {
        return get(url);
    }

    public static String getKinoxCover(String url, int n) throws IOException {
        return get(url);
    }

    public static String postData(String url, List<BasicNameValuePair> data) throws IOException {
        return get(url, data, null);
    }

    public static String postDataEcoStream(String url, List<BasicNameValuePair> data) throws IOException {
        return get(url, data, Arrays.asList("X-Requested-With", "XMLHttpRequest"));
    }

    /**
     * A redirect after the POST is followed with a GET, so the results page comes back.
     */
    public static String postDataGStream(String url, List<BasicNameValuePair> data) throws IOException {
        return get(url, data, null);
    }

    public static String postDataKkiste(String url, List<BasicNameValuePair> data, String host, String referer) throws IOException {
        return get(url, data, Arrays.asList("Host", host, "Referer", referer, "X-Requested-With", "XMLHttpRequest"));
    }

    public static String postDataPrimeshare(String url, List<BasicNameValuePair> data) throws IOException {
        return get(url, data, null);
    }

    private static HttpURLConnection open(String url, List<BasicNameValuePair> postData, List<String> headers, boolean follow) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(TIMEOUT);
        con.setReadTimeout(TIMEOUT);
        con.setInstanceFollowRedirects(follow);
        con.setRequestProperty("User-Agent", USER_AGENT);
        for (int i = 0; headers != null && i + 1 < headers.size(); i += 2) {
            con.setRequestProperty(headers.get(i), headers.get(i + 1));
        }
        if (postData != null) {
            // Encoded as UrlEncodedFormEntity does by default: ISO-8859-1, a null value gives the
            // bare name.
            StringBuilder body = new StringBuilder();
            for (BasicNameValuePair pair : postData) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "ISO-8859-1"));
                if (pair.getValue() != null) body.append('=').append(URLEncoder.encode(pair.getValue(), "ISO-8859-1"));
            }
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("ISO-8859-1"));
            out.close();
        }
        return con;
    }

    /**
     * Reads the body, the error body for statuses of 400 and above. Without a charset argument
     * the Content-Type charset is used, else ISO-8859-1.
     */
    private static String read(HttpURLConnection con, String charset) throws IOException {
        try {
            InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
            if (charset == null) {
                Matcher m = CHARSET.matcher(StringUtils.defaultString(con.getContentType()));
                charset = m.find() ? m.group(1) : "ISO-8859-1";
            }
            if (in == null) return "";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            in.close();
            return bytes.toString(charset);
        } finally {
            con.disconnect();
        }
    }

    /**
     * Unpacks a packed script, eval(function(p,a,c,k,e,d){...}('p',a,c,'k0|k1'.split('|'),0,{})):
     * every word of p is read as a number in base a and replaced by that entry of k, if set.
     * A player setup (file:, sources, a video file link) comes back whole for the hosters'
     * getUnevalLink; any other script gives its first quoted http(s) link, the redirect target
     * that Cb01 uses as hoster link, or the whole text if it has none. Input that is not packed
     * is returned as it is.
     */
    public static String unEval(String packedJs) {
        Matcher packed = PACKED.matcher(packedJs);
        if (!packed.find()) return packedJs;
        String p = packed.group(1).replaceAll("\\\\(.)", "$1");
        int radix = Integer.parseInt(packed.group(2));
        String[] k = packed.group(4).split("\\|", -1);
        int count = Math.min(Integer.parseInt(packed.group(3)), k.length);
        Matcher word = Pattern.compile("\\b\\w+\\b").matcher(p);
        StringBuffer unpacked = new StringBuffer();
        while (word.find()) {
            // Digits 0-9, a-z, then A-Z from 36 on; a word that is no number below count stays.
            long value = 0;
            for (char ch : word.group().toCharArray()) {
                int digit = ch <= '9' ? ch - '0' : ch >= 'a' ? ch - 'a' + 10 : ch >= 'A' && ch <= 'Z' ? ch - 'A' + 36 : radix;
                value = digit < radix && value < count ? value * radix + digit : count;
            }
            String replacement = value < count && !k[(int) value].isEmpty() ? k[(int) value] : word.group();
            word.appendReplacement(unpacked, Matcher.quoteReplacement(replacement));
        }
        word.appendTail(unpacked);
        if (PLAYER.matcher(unpacked).find()) return unpacked.toString();
        Matcher link = QUOTED_LINK.matcher(unpacked);
        return link.find() ? link.group(1) : unpacked.toString();
    }

    /**
     * Maps a hoster label to the name of the registered hoster whose name or base URL it contains
     * (or is contained in), ignoring case. Names already canonical, the fallbacks of
     * KuiuSingleton.getHostername included, come back unchanged; unknown hosters give null.
     */
    public static String normalizeHostername(String name) {
        if (StringUtils.isEmpty(name)) return null;
        if (Arrays.asList(FALLBACK_HOSTERNAMES).contains(name)) return name;
        String s = StringUtils.lowerCase(name);
        for (StreamHosterIF shif : KuiuSingleton.StreamHosters) {
            if (shif.getName().equals(name)) return name;
        }
        for (StreamHosterIF shif : KuiuSingleton.StreamHosters) {
            String n = StringUtils.lowerCase(shif.getName());
            String b = StringUtils.lowerCase(shif.getBaseUrl());
            if (s.contains(n) || n.contains(s) || s.contains(b) || b.contains(s)) return shif.getName();
        }
        return null;
    }

    public static void showToast(Context ctx, int resId) {
        if (ctx != null) Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties the app cache directory and the cookie store. Failures are ignored.
     */
    public static void clearCache() {
        try {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
            deleteContents(KuiuSingleton.context.getCacheDir());
        } catch (Exception e) {
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
