/*
 * Checks the Firebase commands through invoke: remote config fetch and lookup, the FCM token and
 * its hand-off to Adjust, and analytics logging. FirebaseAnalytics' logged list and
 * Adjust.records() are read back directly, comparing sizes or the last entry.
 */
package com.alvelix.plugin.customize.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.utility.SPUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.util.List;

/** Firebase analytics, remote config and FCM token (stand-in), through PluginMgr.invoke. */
public class SdkFirebaseTest extends PluginTestBase {
    @Test
    public void remoteConfigFetchesThenAnswersValues() throws Exception {
        invoke(6400, "");
        // The fetch answers later, as event 6400 with "true", so the lookups wait for it.
        assertEquals("true", awaitEvent(6400, 2000));
        assertEquals("Welcome back!", invoke(6401, "welcome_text"));
        assertEquals("", invoke(6401, "no_such_key"));
    }

    @Test
    public void fcmTokenIsAnsweredAndHandedToAdjust() {
        String token = invoke(6403, "");
        assertTrue(token.length() > 0);
        assertTrue(Adjust.records().contains("push_token " + token));
    }

    @Test
    public void eventsAreLoggedAndValueEventsOnlyWhenAllowed() {
        List<String> logged = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        invoke(1027, "tgame_open");
        assertEquals("tgame_open {}", logged.get(logged.size() - 1));

        SPUtils.getInstance().setFirebaseInit(false);   // an earlier test's attribution stays in the Adjust stand-in
        int before = logged.size();
        String renewal = "{\"name\":\"sub_renew\",\"value\":4.99,\"currency\":\"USD\"}";
        invoke(6402, renewal);
        // With the SPUtils Firebase-init flag false, the value event is not logged; once the flag
        // is set true, the same event goes through.
        assertEquals(before, logged.size());
        SPUtils.getInstance().setFirebaseInit(true);
        invoke(6402, renewal);
        // name becomes the event name; value and currency become its parameters.
        assertEquals("sub_renew {currency=USD, value=4.99}", logged.get(logged.size() - 1));
    }
}
