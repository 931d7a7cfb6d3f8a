package com.dalsator.kuiu;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the seasons in list order, children the episodes stored under each season name.
 * Group g, child c is episodes.get(season.get(g)).get(c), the same lookup the click handler does.
 * Either may be null; the adapter is then empty.
 */
public class ExpandableListAdapterSeries extends ExpandableListAdapterMirrors {

    public ExpandableListAdapterSeries(Context context, List<String> season,
                                       HashMap<String, List<String>> episodes) {
        super(context, season, episodes);
    }

    /**
     * The episode itself ("1x2") is shown.
     */
    @Override
    String getChildLabel(int groupPosition, int childPosition) {
        return (String) getChild(groupPosition, childPosition);
    }
}
