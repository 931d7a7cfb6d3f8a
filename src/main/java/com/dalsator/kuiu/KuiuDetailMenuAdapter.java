/*
 * Shows each stream page in the detail menu as a row of two images: the page's logo and its
 * language flag. getView reuses the recycled row when the list passes one in and inflates the row
 * layout only when it is null. It then looks up both image views and sets them from the page at
 * that position in mPages.
 */
package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.ArrayList;
import java.util.List;

public class KuiuDetailMenuAdapter  extends ArrayAdapter<StreamPageIF>{
	List<StreamPageIF> mPages = new ArrayList<StreamPageIF>();
	Context mContext;
	
	public KuiuDetailMenuAdapter(Context context, int resource, List<StreamPageIF> objects) {
		super(context, resource, objects);
		mPages = objects;
		mContext = context;
	}
	

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View v = convertView;
            LayoutInflater vi = LayoutInflater.from(mContext);
            if (v == null) {
            	v = vi.inflate(R.layout.custom_listitem_detailmenu, null);
            }

            ImageView iv = (ImageView) v.findViewById(R.id.imageViewLogo);
            ImageView lang = (ImageView) v.findViewById(R.id.imageView1);
            
            iv.setImageResource(mPages.get(position).getLogoRes());
            lang.setImageResource(mPages.get(position).getLanguageRes());
            
           
		return v;
    }
    
    
}
