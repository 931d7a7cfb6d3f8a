package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Groups are the episodes, children the mirror names of each episode, both in list order. The
 * click handler reads the link at the same indexes in a parallel list, so nothing is sorted or
 * filtered here.
 */
public class ExpandableListAdapterSeriesMode2 extends BaseExpandableListAdapter {
    Context mContext;
    List<String> episodes;
    List<List<String>> names;

    /**
     * Either may be null; the adapter is then empty.
     */
    public ExpandableListAdapterSeriesMode2(Context context, List<String> episodes,
                                            List<List<String>> names) {
        mContext = context;
        this.episodes = episodes;
        this.names = names;
    }

    @Override
    public int getGroupCount() {
        if (episodes == null) return 0;
        return episodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (names == null || names.get(groupPosition) == null) return 0;
        return names.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return episodes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return names.get(groupPosition).get(childPosition);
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
        tv.setText(episodes.get(groupPosition));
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
        tv.setText(names.get(groupPosition).get(childPosition));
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
