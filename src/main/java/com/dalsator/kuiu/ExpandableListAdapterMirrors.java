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
 * Groups are the hoster names in the order of the hoster list, children are the links stored
 * under each name. Group g, child c is streams.get(hoster.get(g)).get(c), the same lookup the
 * click handlers do. The map is never iterated: it may hold names missing from the list.
 */
public class ExpandableListAdapterMirrors extends BaseExpandableListAdapter {
    Context mContext;
    List<String> hoster;
    HashMap<String, List<String>> streams;

    /**
     * Either list may still be null while the episode is loading; the adapter is then empty.
     */
    public ExpandableListAdapterMirrors(Context context, List<String> hoster,
                                        HashMap<String, List<String>> streams) {
        mContext = context;
        this.hoster = hoster;
        this.streams = streams;
    }

    @Override
    public int getGroupCount() {
        if (hoster == null) return 0;
        return hoster.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (streams == null) return 0;
        List<String> links = streams.get(hoster.get(groupPosition));
        if (links == null) return 0;
        return links.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return hoster.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return streams.get(hoster.get(groupPosition)).get(childPosition);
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
        tv.setText(hoster.get(groupPosition));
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
        tv.setText(getChildLabel(groupPosition, childPosition));
        return v;
    }

    /**
     * The link itself is not shown; children are numbered from 1.
     */
    String getChildLabel(int groupPosition, int childPosition) {
        return "Mirror " + (childPosition + 1);
    }

    /**
     * Must be true, otherwise the list never calls its OnChildClickListener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
