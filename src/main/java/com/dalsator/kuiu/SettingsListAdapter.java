/*
 * Binds each StreamPageIF to a settings row with a checkbox and feature icons. getView reads
 * whether the page's list is enabled from the database by page name. A checkbox click writes the
 * new state back through toggleChecked, so the database is the only record of the setting.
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

public class SettingsListAdapter extends ArrayAdapter<StreamPageIF> implements
        View.OnClickListener {
    /**
     * Holds the same list passed to the ArrayAdapter, so positions in getView match the adapter's
     * items.
     */
    List<StreamPageIF> pages = new ArrayList<StreamPageIF>();

    public SettingsListAdapter(Context context, int resource,
                               List<StreamPageIF> adapterpages) {
        super(context, resource, adapterpages);
        this.pages = adapterpages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        StreamPageIF l = pages.get(position);
        LayoutInflater vi = LayoutInflater.from(getContext());
        // A recycled row is reused as is; only a missing row is inflated.
        if (v == null) {
            v = vi.inflate(R.layout.custom_listitem_prefs, null);
        }
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        ImageView language = (ImageView) v
                .findViewById(R.id.imageViewLanguage);
        ImageView logo = (ImageView) v.findViewById(R.id.imageViewLogo);
        ImageView cinema = (ImageView) v.findViewById(R.id.imageViewCinema);
        ImageView movie = (ImageView) v.findViewById(R.id.imageViewMovie);
        ImageView series = (ImageView) v.findViewById(R.id.imageViewSeries);
        ImageView genre = (ImageView) v.findViewById(R.id.imageViewGenre);
        ImageView search = (ImageView) v.findViewById(R.id.imageViewSearch);
        // The tag carries the page to the shared onClick, which reads its name from there.
        checkBox.setTag(l);
        checkBox.setOnClickListener(this);
        // The state is reloaded on every bind, so a recycled row never keeps another page's check.
        // setChecked does not fire the click listener, so this does not write back to the
        // database.
        if (KuiuSingleton.getDbHandler().isListChecked(l.getName())) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }


        // INVISIBLE keeps each icon's space, so the icons stay in the same columns on every row.
        if (l.hasCinema()) {
            cinema.setVisibility(View.VISIBLE);
        } else {
            cinema.setVisibility(View.INVISIBLE);
        }
        if (l.hasMovie()) {
            movie.setVisibility(View.VISIBLE);
        } else {
            movie.setVisibility(View.INVISIBLE);
        }
        if (l.hasSeries()) {
            series.setVisibility(View.VISIBLE);
        } else {
            series.setVisibility(View.INVISIBLE);
        }
        if (l.hasGenres()) {
            genre.setVisibility(View.VISIBLE);
        } else {
            genre.setVisibility(View.INVISIBLE);
        }
        if(l.isSearchable()) {
            search.setVisibility(View.VISIBLE);
        } else {
            search.setVisibility(View.INVISIBLE);
        }
        language.setImageResource(l.getLanguageRes());
        logo.setImageResource(l.getLogoRes());
        return v;
    }

    public void toggleChecked(String filmliste, boolean checked) {
        KuiuSingleton.getDbHandler().setList(filmliste, checked);
    }

    /**
     * The click is delivered after the checkbox has toggled, so isChecked is already the new state
     * that gets stored.
     */
    @Override
    public void onClick(View v) {
        toggleChecked(((StreamPageIF) v.getTag()).getName(), ((CompoundButton) v)
                .isChecked());
    }
}
