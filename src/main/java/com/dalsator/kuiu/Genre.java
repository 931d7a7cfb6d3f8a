/*
 * Holds one genre's name resource, its link and its follow-up link, plus the results loaded for
 * it; the page counter and the more-flag start at 0 and false.
 */
package com.dalsator.kuiu;

import java.util.ArrayList;
import java.util.List;

public class Genre {
	public int genreNameResource;
	public String genreLink;
	public String moreGenreLink;
	public List<ResultListElement> genreList = new ArrayList<ResultListElement>();
	public int currentGenrePage;
	public boolean moreGenre;
	
	public Genre(int nameres, String genre, String more)
	{
		genreNameResource = nameres;
		genreLink = genre;
		moreGenreLink = more;
	}
}
