/*
 * Calls KuiuSingleton's static lookups directly, with no Android runtime and no server.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsator.kuiu.streamhoster.AllMyVideos;
import com.dalsator.kuiu.streamhoster.FlashX;
import com.dalsator.kuiu.streamhoster.Openload;
import com.dalsator.kuiu.streamhoster.Vidto;
import com.dalsator.kuiu.streamhoster.XVidStage;

import org.junit.Test;

/**
 * The hoster lookups, first match in StreamHosters order.
 */
public class KuiuSingletonTest {

    @Test
    public void getStreamHosterTakesTheFirstBaseUrlContainedCaseSensitively() {
        assertTrue(KuiuSingleton.getStreamHoster("http://openload.co/embed/x/") instanceof Openload);
        assertTrue(KuiuSingleton.getStreamHoster("http://www.flashx.tv/abc.html") instanceof FlashX);
        assertTrue(KuiuSingleton.getStreamHoster("http://xvidstage.com/abc") instanceof XVidStage);
        // The URL contains openload.co in its path, yet AllMyVideos is returned, so
        // allmyvideos.net is checked before openload.co.
        assertTrue(KuiuSingleton.getStreamHoster("http://allmyvideos.net/openload.co") instanceof AllMyVideos);
        // Unlike getHostername, getStreamHoster does not lowercase the URL, so an uppercase host
        // finds nothing.
        assertNull(KuiuSingleton.getStreamHoster("http://OPENLOAD.CO/embed/x/"));
        assertNull(KuiuSingleton.getStreamHoster("http://unknown.example/x"));
    }

    @Test
    public void getHosternameLowercasesAndFallsBack() {
        assertEquals("Openload", KuiuSingleton.getHostername("http://OPENLOAD.CO/embed/x/"));
        assertEquals("XvidStage.com", KuiuSingleton.getHostername("http://xvidstage.com/abc"));
        // Hosts such as xvidstag.es, which match no hoster's base URL, still get a fixed name from
        // getHostername's fallbacks; an unknown host gets null.
        assertEquals("XvidStage.com", KuiuSingleton.getHostername("http://xvidstag.es/abc"));
        assertEquals("HostingBulk.com", KuiuSingleton.getHostername("http://hostingbul.kz/abc"));
        assertEquals("Primeshare", KuiuSingleton.getHostername("http://primeshar.es/abc"));
        assertNull(KuiuSingleton.getHostername("http://unknown.example/x"));
    }

    @Test
    public void getStreamHosterByNameMatchesOneWayOnly() {
        assertTrue(KuiuSingleton.getStreamHosterByName("VIDTO.ME mirror") instanceof Vidto);
        // A partial name such as vidt finds no hoster, yet existsStreamHosterByName reports it as
        // present, so the two lookups match in opposite directions.
        assertNull(KuiuSingleton.getStreamHosterByName("vidt"));
        assertTrue(KuiuSingleton.existsStreamHosterByName("vidt"));
    }
}
