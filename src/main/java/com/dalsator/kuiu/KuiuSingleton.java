/*
 * Holds app-wide state and the registry of stream hoster handlers. The single instance, built by
 * KuiuSingleton_, carries the current search results and list positions. Static fields hold the
 * preferences, application context, current page, query text, display size and main Activity.
 * initInstance must run before kuiuPrefs or context are used, because they are set only when that
 * instance is built. getDbHandler builds its DatabaseHandler from whatever Activity is stored at
 * its first call. Hoster lookups scan StreamHosters in array order and return the first substring
 * match.
 */
package com.dalsator.kuiu;

import android.app.Activity;
import android.content.Context;

import com.dalsator.kuiu.streamhoster.Akstream;
import com.dalsator.kuiu.streamhoster.AllMyVideos;
import com.dalsator.kuiu.streamhoster.CloudyVideos;
import com.dalsator.kuiu.streamhoster.DivxStage;
import com.dalsator.kuiu.streamhoster.Ecostream;
import com.dalsator.kuiu.streamhoster.Faststream;
import com.dalsator.kuiu.streamhoster.Fastvideo;
import com.dalsator.kuiu.streamhoster.Firedrive;
import com.dalsator.kuiu.streamhoster.FlashX;
import com.dalsator.kuiu.streamhoster.HostingBulk;
import com.dalsator.kuiu.streamhoster.IShared;
import com.dalsator.kuiu.streamhoster.Ilook;
import com.dalsator.kuiu.streamhoster.Maxupload;
import com.dalsator.kuiu.streamhoster.MightyUpload;
import com.dalsator.kuiu.streamhoster.MooShare;
import com.dalsator.kuiu.streamhoster.MovShare;
import com.dalsator.kuiu.streamhoster.Nowvideo;
import com.dalsator.kuiu.streamhoster.Openload;
import com.dalsator.kuiu.streamhoster.Played;
import com.dalsator.kuiu.streamhoster.PrimeShare;
import com.dalsator.kuiu.streamhoster.Promptfile;
import com.dalsator.kuiu.streamhoster.Rapidvideo;
import com.dalsator.kuiu.streamhoster.Realvidnet;
import com.dalsator.kuiu.streamhoster.SharedSX;
import com.dalsator.kuiu.streamhoster.Speedvideo;
import com.dalsator.kuiu.streamhoster.Stream2ktv;
import com.dalsator.kuiu.streamhoster.StreamHosterIF;
import com.dalsator.kuiu.streamhoster.Streamcloud;
import com.dalsator.kuiu.streamhoster.Streaminto;
import com.dalsator.kuiu.streamhoster.Streamitto;
import com.dalsator.kuiu.streamhoster.Toxotv;
import com.dalsator.kuiu.streamhoster.VidBull;
import com.dalsator.kuiu.streamhoster.Videopremium;
import com.dalsator.kuiu.streamhoster.Vidto;
import com.dalsator.kuiu.streamhoster.Vivosx;
import com.dalsator.kuiu.streamhoster.Vk;
import com.dalsator.kuiu.streamhoster.VodLocker;
import com.dalsator.kuiu.streamhoster.XVidStage;
import com.dalsator.kuiu.streamhoster.XVidstream;
import com.dalsator.kuiu.streamhoster.YouWatch;
import com.dalsator.kuiu.streamhoster.letwatchus;
import com.dalsator.kuiu.streamhoster.thevideome;
import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EBean(scope = EBean.Scope.Singleton)
public class KuiuSingleton {
    /**
     * Instance state, shared by reaching it through the singleton rather than through statics.
     */
    public List<ResultListElement> searchResultList = new ArrayList<>();
    public String currentResultLink;
    public int detaillistpos;
    public int detaillistselection;
    public String currentSeriesLink;
    @Bean
    protected KuiuSingleton instance;
    @Pref
    public static KuiuPrefs_ kuiuPrefs;
    @Bean
    protected static KuiuSingleton kuiuSingleton;
    /**
     * Null until KuiuSingleton_ builds the instance; after that it holds the application context.
     */
    @RootContext
    public static Context context = null;
    public static SeriesDetailFragment_ seriesDetailFragment;
    public static StreamPageIF currentPage;
    public static String strQuery;
    public static String strIntentQuery = "";
    public static int search_list_position = 0;
    public static int displaywidth;
    public static int displayheight;
    private static Activity mainActivity;

    private static DatabaseHandler dbHandler = null;

    /**
     * Only the first call builds the instance; later calls return it and ignore the context
     * passed.
     */
    public static void initInstance(Context context){
        KuiuSingleton_.getInstance_(context);
    }

    public static DatabaseHandler getDbHandler(){
        // Built once, with the Activity stored at that moment; a later setActivity does not
        // rebuild it.
        if (dbHandler == null){dbHandler = new DatabaseHandler(mainActivity);}
        // initDbHandler runs on every call, not only after creation.
        dbHandler.initDbHandler();
        return dbHandler;
    }

    /**
     * init_ in KuiuSingleton_ fills instance with the singleton itself, so this returns the shared
     * object.
     */
    public KuiuSingleton getInstance(){
        return instance;
    }

    /**
     * Protected, so the singleton comes from KuiuSingleton_.getInstance_ and not from direct
     * construction.
     */
    protected KuiuSingleton(){}

    public static Activity getActivity() {return mainActivity;}

    public static void setActivity(Activity cur_activity) {mainActivity = cur_activity;}



    /**
     * The URL is matched as given, without lowercasing; getHostername lowercases it before
     * calling. Returns null when no base URL occurs in it.
     */
    public static StreamHosterIF getStreamHoster(String url){
        StreamHosterIF[] shifs = StreamHosters;
        StreamHosterIF shif;
        for (int i=0, len=shifs.length; i<len; i++) {
            shif = shifs[i];
            if (url.contains(shif.getBaseUrl())) {
                return shif;
            }
        }
        return null;
    }

    public static String getHostername(String stream){
        String s = StringUtils.lowerCase(stream);
        String hostername = null;
        StreamHosterIF hoster = getStreamHoster(s);
        // A registered hoster's own name takes precedence. The three substring checks below only
        // name URLs that no base URL matched, and anything else yields null.
        if (hoster != null){
            hostername = hoster.getName();
        }else if (s.contains("xvidstag")){
            hostername = "XvidStage.com";
        }else if (s.contains("hostingbul")){
            hostername = "HostingBulk.com";
        }else if (s.contains("primeshar")){
            hostername = "Primeshare";
        }
        return hostername;
    }

    public static boolean existsStreamHosterByName(String hoster){
        String s = StringUtils.lowerCase(hoster);
        for (StreamHosterIF shif : StreamHosters) {
            if ((s.contains(StringUtils.lowerCase(shif.getName()))) || (StringUtils.lowerCase(shif.getName()).contains(s))){
                return true;
            }
        }
        return false;
    }

    public static StreamHosterIF getStreamHosterByName(String hoster){
        String s = StringUtils.lowerCase(hoster);
        StreamHosterIF[] shifs = StreamHosters;
        StreamHosterIF shif;
            for (int i=0, len=shifs.length; i<len; i++) {
                shif = shifs[i];
                if (s.contains(StringUtils.lowerCase(shif.getName()))) {
                    return shif;
                }
            }
        return null;
    }

    public static void resetStreamHoster(){
        // Fresh handler objects replace every old one, so any state kept in the previous handlers
        // is dropped; code still holding the old array keeps the old objects.
        StreamHosterIF[] reStreamHosters = {new AllMyVideos(), new DivxStage(), new Ecostream(), new Faststream(),new Firedrive(), new Nowvideo(), new MovShare(), new MooShare(), new Vk(), new Openload(), new VodLocker(), new HostingBulk(), new XVidstream(), new MightyUpload(), new IShared(), new SharedSX(), new Played(), new Vidto(), new Maxupload(), new Streamcloud(), new Fastvideo(), new Rapidvideo(), new PrimeShare(), new Vivosx(), new YouWatch(), new VidBull(), new Streamitto(), new Ilook(), new XVidStage(), new Akstream(), new CloudyVideos(), new FlashX(), new Videopremium(), new Stream2ktv(), new Promptfile(), new Speedvideo(), new letwatchus(), new thevideome(), new Realvidnet(), new Streaminto(), new Toxotv()};
        StreamHosters = reStreamHosters;
    }

    /**
     * Public and non-final so resetStreamHoster can swap in a new array; the order here decides
     * which hoster wins when base URLs overlap.
     */
    static public StreamHosterIF[] StreamHosters = {
            new AllMyVideos(),
            new DivxStage(),
            new Ecostream(),
            new Faststream(),
            new Openload(),
            new Firedrive(),
            new Nowvideo(),
            new MovShare(),
            new MooShare(),
            new Vk(),
            new VodLocker(),
            new HostingBulk(),
            new XVidstream(),
            new MightyUpload(),
            new IShared(),
            new SharedSX(),
            new Played(),
            new Vidto(),
            new Maxupload(),
            new Streamcloud(),
            new Fastvideo(),
            new Rapidvideo(),
            new PrimeShare(),
            new Vivosx(),
            new YouWatch(),
            new VidBull(),
            new Streamitto(),
            new Ilook(),
            new XVidStage(),
            new Akstream(),
            new CloudyVideos(),
            new FlashX(),
            new Videopremium(),
            new Stream2ktv(),
            new Promptfile(),
            new Speedvideo(),
            new letwatchus(),
            new thevideome(),
            new Realvidnet(),
            new Streaminto(),
            new Toxotv()
    };
}
