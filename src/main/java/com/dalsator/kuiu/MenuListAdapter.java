package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the navigation drawer. icons and titles are parallel arrays; the position of a row is
 * the index the drawer's click switch handles, so the order is kept as given.
 */
public class MenuListAdapter extends ArrayAdapter<String> {
    int mResource;
    int[] mIcons;

    public MenuListAdapter(Context context, int resource, int[] icons, String[] titles) {
        super(context, resource, titles);
        mResource = resource;
        mIcons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(mResource, null);
        }
        ImageView icon = (ImageView) v.findViewById(R.id.imageView1);
        TextView title = (TextView) v.findViewById(R.id.textView1);
        icon.setImageResource(mIcons[position]);
        title.setText(getItem(position));
        return v;
    }
}
