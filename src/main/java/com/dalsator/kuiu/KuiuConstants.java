package com.dalsator.kuiu;

/**
 * Provides constants for the script: <br>
 * These are:<br>
 * <ul>
 * <li>Main List Types, Like Favorites etc.</li>
 * <li>Getting Language Icon</li>
 * <li>Getting Logo Icon</li>
 * </ul>
 */
public class KuiuConstants {
	/**
	 * List type ids; each must stay distinct because they are compared by value.
	 */
	public static final int LIST_FAV = 1;
	public static final int LIST_CINE = 2;
	public static final int LIST_MOVIES = 3;
	public static final int LIST_SERIES = 4;
	public static final int LIST_SEARCH = 5;
	public static final int LIST_GENRES = 6;

	/*
	 * Gets Right Language flag depending on the picture string
	 */
	public static int getLanguageRes(String res) {
		int language_picture = R.drawable.empty_lang;
		if (res != null) {
			if (res.equals("italiano") || res.contains("11.png"))
				language_picture = R.drawable.italiano;
			else if (res.contains("1.png") || res.equals("german")
					|| res.equals("deutsch"))
				language_picture = R.drawable.german;
			else if (res.contains("2.png") || res.equals("english"))
				language_picture = R.drawable.english;
			else if (res.contains("15.png") || res.equals("englishgerman"))
				language_picture = R.drawable.englishgerman;
			else if (res.contains("magyar"))
				language_picture = R.drawable.magyar;
			else if (res.contains("polski"))
				language_picture = R.drawable.polski;
			else if (res.contains("francais"))
				language_picture = R.drawable.francais;
		}
		return language_picture;
	}

	/*
	 * Gets Right Logo picture depending on the picture string
	 */
	public static int getImageRes(String res) {
		int image_res = R.drawable.movie;

		if (res != null) {
			if (res.contains("ovie")) {
				if (res.contains("HD"))
					image_res = R.drawable.hdicon;
			} else if (res.contains("erie") || res.contains("mode2"))
				image_res = R.drawable.series;
			else if (res.contains("docu"))
				image_res = R.drawable.documentation;
			else if (res.contains("cinema"))
				image_res = R.drawable.movie;
			else if (res.contains("unknown"))
				image_res = R.drawable.unknown;
			else
				image_res = R.drawable.empty_lang;
		} else
			image_res = R.drawable.empty_lang;

		return image_res;
	}
}
