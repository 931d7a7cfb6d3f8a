/*
 * Binds each ResultListElement to a list row: title, year, language, type and hoster icons, a
 * poster and a favorite star. Rows are reused through convertView, so each field is set or cleared
 * on every bind. The star reads and writes favorites through KuiuSingleton's database handler.
 * Posters are loaded with Picasso: a placeholder for two hosts, then mPic or the page logo.
 */
package com.dalsator.kuiu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that display result list and handle onclick, favorite... events
 *
 */
public class ResultListAdapter extends ArrayAdapter<ResultListElement> {

    List<ResultListElement> resultList = new ArrayList<>();
    private KuiuPages kuiupages = new KuiuPages();
    Context mContext;

    public ResultListAdapter(Context context, int textViewResourceId, List<ResultListElement> resultElements) {
        super(context, textViewResourceId, resultElements);
        // The same list is handed to ArrayAdapter, so its count and getView read one list.
        resultList = resultElements;
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final ResultListElement l;
        try {
            l = resultList.get(position);
        } catch (NullPointerException e) {
            return null;
        }

        LayoutInflater vi = LayoutInflater.from(getContext());

        // A recycled row keeps the previous element's content until it is overwritten below.
        if (v == null) {
            v = vi.inflate(R.layout.custom_listitem_playlist_detail_movies2, null);
        }

        TextView playname = (TextView) v.findViewById(R.id.movieTitle);
        TextView textYear = (TextView) v.findViewById(R.id.textYear);

        ImageView langPic = (ImageView) v.findViewById(R.id.langPic);
        ImageView moviePic = (ImageView) v.findViewById(R.id.moviePic);
        ImageView typePic = (ImageView) v.findViewById(R.id.typePic);
        ImageView hosterPic = (ImageView) v.findViewById(R.id.hosterPic);

        final CheckBox star = (CheckBox) v.findViewById(R.id.star);

        // Any Throwable while binding stops the binding where it happened, and the row is returned
        // as far as it was filled.
        try {
            // The star is set from the database on every bind because a recycled row may still
            // show another element's state.
            if (KuiuSingleton.getDbHandler().isFavorite(l.mLink))
                star.setChecked(true);
            else
                star.setChecked(false);
            // Unlike a change listener, a click listener is not fired by setChecked above. It is
            // replaced on each bind so that it acts on this row's element.
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chckbx = (CheckBox) v;
                    // The CheckBox has already toggled when onClick runs, so isChecked is the new
                    // state.
                    boolean isChecked = chckbx.isChecked();
                    if (isChecked)
                        KuiuSingleton.getDbHandler().addFavorite(l);
                    else
                        KuiuSingleton.getDbHandler().deleteFavorite(l.getLink());
                }
            });

            star.setVisibility(View.VISIBLE);

            // A recycled row is emptied where the element has no value, as a new row is.
            if (l.getTitle() != null)
                playname.setText(l.getTitle());
            else
                playname.setText("");
            if (l.getYear() != null)
                textYear.setText(l.getYear());
            else
                textYear.setText("");
            if (l.mLanguage != null)
                langPic.setImageResource(KuiuConstants.getLanguageRes(l.mLanguage));
            else
                langPic.setImageDrawable(null);
            if (l.mType != null)
                typePic.setImageResource(KuiuConstants.getImageRes(l.mType));
            else
                typePic.setImageDrawable(null);
            if (l.mLink != null) {
                Integer imageRes = kuiupages.getStreamPageByUrl(l.mLink).getIconRes();
                if (imageRes != null)
                    hosterPic.setImageResource(imageRes);
                // Links containing either host get a placeholder poster first. moviePic is then
                // loaded again just below, from mPic or the page logo.
                if(l.mLink.contains("video4k.to")) {
                    Picasso.with(mContext).load(R.drawable.platzhalter).resize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_168), mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)).centerInside().into(moviePic);
                } else if(l.mLink.contains("bs.to")) {
                    Picasso.with(mContext).load(R.drawable.platzhalter).resize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_168), mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)).centerInside().into(moviePic);
                }
            }

            if(l.mPic != null){
                Picasso.with(mContext).load(l.mPic).resize(mContext.getResources().getDimensionPixelSize(R.dimen.dp_168), mContext.getResources().getDimensionPixelSize(R.dimen.dp_240)).centerInside().into(moviePic);
            } else {
                Picasso.with(mContext).load(kuiupages.getStreamPageByUrl(l.mLink).getLogoRes()).centerInside().into(moviePic);
            }
        } catch (Throwable e) {
        }

        return v;
    }
}
