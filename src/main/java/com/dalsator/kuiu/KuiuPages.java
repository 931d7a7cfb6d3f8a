/*
 * Keeps the fixed registry of stream page handlers and picks from it the subsets the app works
 * with. The constructor fills AllStreamPages once. setStreampages copies into StreamPages only the
 * pages the database reports as list-checked, and getAllSearchableStreampages and getPagesToSearch
 * narrow that further. Lookups by URL lowercase the URL, look for each page's base URL inside it,
 * and return the first hit in registry order, either among enabled pages or among all of them.
 * getStreamPage sees only what the last setStreampages call left in StreamPages, and that list is
 * empty before the first call.
 */
package com.dalsator.kuiu;

import com.dalsator.kuiu.streamseiten.Bsto;
import com.dalsator.kuiu.streamseiten.Casacinema;
import com.dalsator.kuiu.streamseiten.Cb01;
import com.dalsator.kuiu.streamseiten.Filmpalast;
import com.dalsator.kuiu.streamseiten.Filmpertutti;
import com.dalsator.kuiu.streamseiten.Italiafilm;
import com.dalsator.kuiu.streamseiten.KinoLeak;
import com.dalsator.kuiu.streamseiten.Kinox;
import com.dalsator.kuiu.streamseiten.Kkiste;
import com.dalsator.kuiu.streamseiten.LeStream;
import com.dalsator.kuiu.streamseiten.Moviesever;
import com.dalsator.kuiu.streamseiten.Myfilmyonline;
import com.dalsator.kuiu.streamseiten.Mykino;
import com.dalsator.kuiu.streamseiten.Robinfilm;
import com.dalsator.kuiu.streamseiten.StreamPageIF;
import com.dalsator.kuiu.streamseiten.Streamit;
import com.dalsator.kuiu.streamseiten.Tubeplus;
import com.dalsator.kuiu.streamseiten.Video4k;
import com.dalsator.kuiu.streamseiten.Zmovie;
import com.dalsator.kuiu.streamseiten.neustream;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KuiuPages {

    /**
     * Enabled subset of AllStreamPages, in registry order; setStreampages rebuilds it from
     * scratch.
     */
    public List<StreamPageIF> StreamPages = new ArrayList<>();
    public List<StreamPageIF> AllStreamPages = new ArrayList<>();

    public KuiuPages(){
        AllStreamPages.clear();
        // The add order is the scan order of every lookup in this class, so when two base URLs or
        // names overlap, the earlier page wins.
        AllStreamPages.add(new Mykino());
        AllStreamPages.add(new Streamit());
        AllStreamPages.add(new Video4k());
        AllStreamPages.add(new Bsto());
        AllStreamPages.add(new Kinox());
        AllStreamPages.add(new Kkiste());
        AllStreamPages.add(new Filmpalast());
        AllStreamPages.add(new KinoLeak());
        AllStreamPages.add(new Moviesever());
        AllStreamPages.add(new neustream());
        AllStreamPages.add(new Tubeplus());
        AllStreamPages.add(new Zmovie());
        AllStreamPages.add(new Robinfilm());
        AllStreamPages.add(new Casacinema());
        AllStreamPages.add(new Italiafilm());
        AllStreamPages.add(new Filmpertutti());
        AllStreamPages.add(new Cb01());
        AllStreamPages.add(new Myfilmyonline());
        AllStreamPages.add(new LeStream());

    }


    public void setStreampages(){
        // Cleared first so repeated calls do not add duplicates; the result reflects the database
        // as it stands during this call.
        StreamPages.clear();
        for (int i=0; i<AllStreamPages.size(); i++){
            if (KuiuSingleton.getDbHandler().isListChecked(AllStreamPages.get(i).getName())){StreamPages.add(AllStreamPages.get(i));}
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the registry's state.
     */
    public List<StreamPageIF> getStreampages(){return (StreamPages);}

    public List<StreamPageIF> getAllStreampages(){return (AllStreamPages);}

    /**
     * Only the URL is lowercased, so a page whose base URL holds capitals never matches here;
     * returns null when no enabled page matches.
     */
    public StreamPageIF getStreamPage(String url){
        String s = StringUtils.lowerCase(url);
        List<StreamPageIF> streampages = getStreampages();
        for (int i=0; i<streampages.size(); i++) {
            if (s.contains(streampages.get(i).getBaseUrl())) {return streampages.get(i);}
        }
        return null;
    }

    public StreamPageIF getStreamPageByName(String name){
        List<StreamPageIF> allstreampages = AllStreamPages;
        for (int i=0; i<allstreampages.size(); i++) {
            // Case-sensitive and one-directional: a name "xyz (2)" finds a page named "xyz", but
            // "xy" does not. Disabled pages are searched too.
            if (name.contains(allstreampages.get(i).getName())) {return allstreampages.get(i);}
        }
        return null;
    }

    public StreamPageIF getStreamPageByUrl(String url){
        String s = StringUtils.lowerCase(url);
        List<StreamPageIF> allstreampages = AllStreamPages;
        for (int i=0; i<allstreampages.size(); i++) {
            if (s.contains(allstreampages.get(i).getBaseUrl())) {return allstreampages.get(i);}
        }
        return null;
    }

    public List<StreamPageIF> getAllSearchableStreampages(){
        // Refreshes StreamPages as a side effect, so the filter below always works on the current
        // database state.
        setStreampages();
        List<StreamPageIF> streampages = getStreampages();
        List<StreamPageIF> pages = new ArrayList<>();
        for (int i=0; i<streampages.size(); i++) {
            if (streampages.get(i).isSearchable()){pages.add(streampages.get(i));}
        }
        return (pages);
    }

    /**
     * Keeps the checked searchable pages whose search checkbox is ticked, in registry order. A page
     * whose checkbox row was never shown counts as ticked, as isChecked stores it.
     */
    public List<StreamPageIF> getPagesToSearch(){
        List<StreamPageIF> streampages = getAllSearchableStreampages();
        List<StreamPageIF> pages = new ArrayList<>();
        for (int i=0; i<streampages.size(); i++) {
            if (KuiuSingleton.getDbHandler().isChecked(streampages.get(i).getName())){pages.add(streampages.get(i));}
        }
        return (pages);
    }
}
