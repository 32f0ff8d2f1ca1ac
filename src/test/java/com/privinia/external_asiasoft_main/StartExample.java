/*
 * Runs the game once under Robolectric, with an AccountApiServer listening on the port of the test
 * login URL and Android log output printed to the console, then tears both down.
 */
package com.privinia.external_asiasoft_main;

import accountapi.AccountApiServer;
import com.appsflyer.AppsFlyerLib;
import com.welriria.playpasssdkinternal.PlaypassConstant;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: launches the game as Android would, with the account API stand-in on this machine; run with -Dtest=StartExample. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Port and secret come from the same constants the app uses, so its requests reach this
        // server and carry keys it accepts.
        AccountApiServer server = new AccountApiServer(URI.create(PlaypassConstant.MIS_API_LOGIN_TEST_URL).getPort(), PlaypassConstant.MIS_API_SECRET_KEY);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.pause().stop().destroy();
        server.stop();
    }
}
