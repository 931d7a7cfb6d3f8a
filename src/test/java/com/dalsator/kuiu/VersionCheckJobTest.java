package com.dalsator.kuiu;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KuiuStart;

/**
 * The main screen asks the update server for its version number; a higher one than 113
 * marks the version text, a lower one leaves it as is.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest extends JobSetup {

    @Test
    public void higherVersionMarksTheVersionText() throws Exception {
        server.setVersion("112");
        KuiuStart.start();
        String screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewVersion \"1.1.3\"\n"));

        server.setVersion("114");
        KuiuStart.start();
        screen = KuiuStart.screen();
        assertTrue(screen, screen.contains("#textViewVersion \"1.1.3 (NEW VERSION AVAILABLE!)\"\n"));
    }
}
