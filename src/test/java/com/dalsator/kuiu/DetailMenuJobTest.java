/*
 * Walks from the movie list to the first title's detail screen and calls the trailer menu item
 * twice. The first call comes before the YouTube package is registered with Robolectric's package
 * manager and the second after it, so the order of the calls decides which intent is expected.
 * Sent intents are read from KuiuStart.intentsLeft in the order they were sent.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.KuiuStart;

/**
 * A detail screen's menu searches the title's trailer, in the YouTube app when it is
 * installed and on the YouTube results page otherwise, and searches the title on the search
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailMenuJobTest extends JobSetup {

    @Test
    public void searchTrailerAndTitle() throws Exception {
        KuiuStart.start();
        KuiuStart.act("tap Filme");
        KuiuStart.act("row listView 5");
        KuiuStart.act("row gridView 0");
        KuiuStart.act("menu search_trailer");
        // Without the app, the query goes into a results URL with spaces encoded as plus signs:
        // "Der rote Stern" plus " Trailer" becomes Der+rote+Stern+Trailer.
        assertEquals("android.intent.action.VIEW data=https://www.youtube.com/results?search_query=Der+rote+Stern+Trailer",
                KuiuStart.describe(KuiuStart.intentsLeft.get(0)));

        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Registering a package under the YouTube app's name is enough for the next trailer search
        // to target it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        KuiuStart.act("menu search_trailer");
        assertEquals("android.intent.action.SEARCH query=Der rote Stern Trailer",
                KuiuStart.describe(KuiuStart.intentsLeft.get(1)));
        // The second intent names the YouTube package explicitly.
        assertEquals("com.google.android.youtube", KuiuStart.intentsLeft.get(1).getPackage());

        KuiuStart.act("menu search_movie");
        String screen = KuiuStart.screen();
        // The title search fills the query field with the plain title, without " Trailer", and
        // finds the one matching title.
        assertTrue(screen, screen.contains("#query \"Der rote Stern\"\n"));
        assertTrue(screen, screen.contains("#textView \"1 Ergebnisse für Der rote Stern\"\nGridView #gridView rows: 1\n"));
    }
}
