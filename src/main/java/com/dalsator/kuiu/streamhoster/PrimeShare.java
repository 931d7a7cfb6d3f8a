/*
 * Resolves a primeshare page by reading a hash from the page, fetched with a cookie. The hash is
 * posted back after an 8 second delay on a Timer thread, and the caller blocks until that thread
 * publishes the result. The two threads share the link and link_ready fields, so calls on one
 * instance must not overlap. getWaitingTime reports the same 8 seconds.
 */
package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class PrimeShare implements StreamHosterIF {
	/**
	 * Cleared by the caller before each wait, written by the timer thread and read by the caller.
	 * It must be assigned before link_ready is set to true.
	 */
	String link = null;
	/**
	 * The timer thread sets this in a finally block, so the caller's loop ends even when the post
	 * or the parsing fails. Being volatile makes the earlier write to link visible once this reads
	 * true.
	 */
	private volatile boolean link_ready = false;

	public PrimeShare(){

	}

	@Override
	public String getFileExtension() {
		return null;
	}

	@Override
	public int getSpeed() {
		return 3;
	}

	@Override
	public String getVideoFile(final String url) throws IOException {
		String result = null;

		try {
			String source = Utils.getWithCookie(url);

			int hash_start = source.indexOf("hash");

			if (hash_start != -1) {
				// The +13 skips "hash" plus nine characters. For `hash" value="abc"`, the start
				// lands on "a", and the hash runs to the next double quote.
				hash_start = hash_start + 13;

				int hash_end = source.indexOf("\"", hash_start);

				final String hash = source.substring(hash_start, hash_end);

				final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("hash", hash));

				// post the hash after the 8 second wait and block until the answer is parsed
				link = null;
				link_ready = false;
				// The 1000 * 8 ms delay matches the 8 seconds from getWaitingTime.
				Timer timerwait = new Timer();
				timerwait.schedule(new TimerTask() {

					@Override
					public void run() {
						link_ready = false;

						try {
							String answer = null;
							try {
								// If the post throws an IOException, answer stays null and the
								// indexOf below throws. The finally still releases the caller, and
								// link is left null.
								answer = Utils.postDataPrimeshare(url, nameValuePairs);
							} catch (IOException e) {
								e.printStackTrace();
							}

							int file_start = answer.indexOf("provider");

							if (file_start == -1) {
								link=null;
							} else {
								// The link is taken from the first "http" after "provider" up to
								// the next single quote.
								file_start = answer.indexOf("http", file_start);
								int file_end = answer.indexOf("'", file_start);
								link = answer.substring(file_start, file_end);
							}
						} finally {
							link_ready = true;
						}
					}

				}, 1000 * 8);

				while(!link_ready);

				// This is read only after link_ready is true, so it sees the timer thread's value,
				// or null when no link was found.
				result = link;
			}
		} catch (Throwable e) {
		}

		return result;
	}

	@Override
	public String getBaseUrl() {
		return "primeshare";
	}

	@Override
	public String getName() {
		return "PrimeShare";
	}

	@Override
	public Integer getWaitingTime() {
		return 8;
	}

	@Override
	public String getUnevalLink(String eval) {
		return null;
	}

}
