/*
 * Mutable data holder for one series result, returned by a stream page's loadSeries and passed to
 * the favorite calls through the BasicListElement getters. All fields are public and are filled
 * directly by whoever builds the element.
 */
package com.dalsator.kuiu;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class SeriesListElement implements BasicListElement{

    public String mTitle;
    public String mLink;
    public String mPic;
    public String mLanguage;
    public String mContent;
    public String mType;
    public String mYear;
    /**
     * Null until set; none of the members here read it.
     */
    public String pageSource = null;

    public HashMap<String, List<String>> mStream = null;
    public HashMap<String, List<String>> mEpisode = null;
    public HashMap<String, String> mEpisodeLinks = null;
    public List<String> mSeason;
    public List<String> mHoster;
    public int mCurrentSeason;
    public int mCurrentSeasonIndex;
    public int mCurrentEpisode;
    public int mCurrentEpisodeIndex;
    public String episodeLink;
    public String currentEpisode;

    /**
     * Used by the mode-2 detail screen: one episode entry per list group, with mode2MirrorList
     * holding the links and mode2MirrorNamesList the labels at matching positions.
     */
    public List<String> mode2EpisodeList;
    public List<List<String>> mode2MirrorList;
    public List<List<String>> mode2MirrorNamesList;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getType() {
        return mType;
    }

    /**
     * The detail fragment sets the type to "mode2" just before adding the element as a favorite.
     */
    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public String getLink() {
        return mLink;
    }
    @Override
    public String getLanguage() {
        return mLanguage;
    }
    @Override
    public String getYear() {
        return mYear;
    }
    @Override
    public String getPic() {
        return mPic;
    }
}
