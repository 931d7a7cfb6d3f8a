package com.dalsator.kuiu;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pattern applied to a text; getMatch reads a group of the first match.
 */
public class Regex {

    private final String data;
    private final String pattern;

    public Regex(String data, String pattern) {
        this.data = data;
        this.pattern = pattern;
    }

    /**
     * Groups count from 0 over the pattern's parentheses, whole match left out: in
     * ("|')(https?://...)("|') getMatch(1) is the link. Returns null when there is no match, the
     * data is null or the group does not exist.
     */
    public String getMatch(int group) {
        if (data == null) return null;
        Matcher m = Pattern.compile(pattern).matcher(data);
        if (!m.find() || group < 0 || group >= m.groupCount()) return null;
        return m.group(group + 1);
    }
}
