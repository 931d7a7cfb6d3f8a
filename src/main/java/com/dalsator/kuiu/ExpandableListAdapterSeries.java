package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the seasons in list order, children the episodes stored under each season name.
 * Group g, child c is episodes.get(season.get(g)).get(c), the same lookup the click handler does.
 */
public class ExpandableListAdapterSeries extends BaseExpandableListAdapter {
    Context mContext;
    List<String> season;
    HashMap<String, List<String>> episodes;

    /**
     * Either may be null; the adapter is then empty.
     */
    public ExpandableListAdapterSeries(Context context, List<String> season,
                                       HashMap<String, List<String>> episodes) {
        mContext = context;
        this.season = season;
        this.episodes = episodes;
    }

    @Override
    public int getGroupCount() {
        if (season == null) return 0;
        return season.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (episodes == null) return 0;
        List<String> list = episodes.get(season.get(groupPosition));
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return season.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return episodes.get(season.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.custom_listitem_group, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.textView1);
        tv.setText(season.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.custom_listitem_child, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.textView1);
        tv.setText(episodes.get(season.get(groupPosition)).get(childPosition));
        return v;
    }

    /**
     * Must be true, otherwise the list never calls its OnChildClickListener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
