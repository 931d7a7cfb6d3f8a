package com.dalsator.kuiu;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.KuiuStart;
import standin.StandInServer;

/**
 * What every job test sets up: the stand-in web server of the stream sites, started in-process
 * and reached through the JVM's proxy settings, as the start command does.
 */
public abstract class JobSetup {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        KuiuStart.useProxy(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
