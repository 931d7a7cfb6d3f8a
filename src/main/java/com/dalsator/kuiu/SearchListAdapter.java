/*
 * Lists stream pages as rows, each with a checkbox labelled with the page name plus language and
 * icon images. The checked state is kept by the database handler under the page name. getView
 * reads it on every bind. The adapter itself is the click listener of every box and writes the new
 * state back, using the box text as the name.
 */
package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that display stream pages onclick select search engines
 *
 */
public class SearchListAdapter extends ArrayAdapter<StreamPageIF> implements View.OnClickListener{

        List<StreamPageIF> pages = new ArrayList<StreamPageIF>();

        public SearchListAdapter(Context context, int textViewResourceId, List<StreamPageIF> objects) {
                super(context, textViewResourceId, objects);
                pages = objects;
        }

    /* return rowview, a View to display */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
            View v = convertView;
            final StreamPageIF l = pages.get(position);

            LayoutInflater vi = LayoutInflater.from(getContext());

            if (v == null) {
                v = vi.inflate(R.layout.custom_listitem_search, null);
            }

            final CheckBox box = (CheckBox) v.findViewById(R.id.checkBox);
            ImageView imageViewLanguage = (ImageView) v.findViewById(R.id.imageViewLanguage);
            ImageView imageViewLink = (ImageView) v.findViewById(R.id.imageViewLogo);


                        // One listener serves all rows and finds the page only by the box text, so
                        // the text set below must stay the exact page name.
                        box.setOnClickListener(this);

                        // Read on every bind, since a recycled row may still show another page's
                        // state.
                        if (KuiuSingleton.getDbHandler().isChecked(l.getName()))
                                box.setChecked(true);
                        else
                                box.setChecked(false);

                        box.setText(l.getName());
                        imageViewLanguage.setImageResource(l.getLanguageRes());
                        imageViewLink.setImageResource(l.getIconRes());
                        
            return v;
    }       
        
        /* toggler for checking ones selected items value */
    public void toggleChecked(String name, boolean isChecked) {
        KuiuSingleton.getDbHandler().setCheckedBox(name, isChecked);
    }

    @Override
    public void onClick(View v) {
        CompoundButton box = (CompoundButton) v;
        // The box has already toggled when onClick runs.
        boolean isChecked = box.isChecked();
        String name = (String) box.getText();
        toggleChecked(name,isChecked);
    }
 
}
