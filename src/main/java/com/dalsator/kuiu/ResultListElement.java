/*
 * Mutable holder for one result, used by both the result list and the detail page. Listing fields
 * come from set; type, year, quality and mirror fields are assigned directly.
 */
package com.dalsator.kuiu;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ResultListElement implements BasicListElement {
    public String mTitle;
    public String mLink;
    public String mLanguage;
    public String mType;
    public String mYear;
    public String mContent;
    /**
     * The quality and IMDb strings start as "" rather than null, because ResultDetailFragment
     * calls length() on them.
     */
    public String mVideoQuality = "";
    public String mAudioQuality = "";
    public String mGesamtQuality = "";
    public String mImdb = "";
    /**
     * mHoster gives the order of hoster names, and mStream maps each name to its stream links.
     */
    public List<String> mHoster;
    public HashMap<String, List<String>> mStream = null;
    public String mPic = null;
    public int mLanguageRes = 0;
    public int mTypeRes = 0;

    public ResultListElement() {
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Returns this for chaining. Type, year and the detail fields are left as they were.
     */
    public ResultListElement set(String title, String link, String content, String picURL, String language) {
        mTitle = title;
        mLink = link;
        mContent = content;
        mPic = picURL;
        mLanguage = language;
        return this;
    }

    @Override
    public String getTitle() {
        return mTitle;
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
    public String getType() {
        return mType;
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
