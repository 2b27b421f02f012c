/*
 * Checks the Adjust bridge. Events sent through invoke show up in Adjust.records in order.
 * Attribution changes start Facebook and fill in the attribution queries. VIEW intents, whether at
 * launch or later, produce deep-link events. Adjust.records keeps every earlier entry, so the
 * checks look only at its last entries.
 */
package com.alvelix.plugin.customize.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.utility.SPUtils;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Adjust tracking, attribution (with Facebook start) and deep links, through PluginMgr.invoke and the activity's intents. */
public class SdkAdjustTest extends PluginTestBase {
    @Test
    public void trackEventsReachAdjust() {
        // The list is read before the calls and checked after them, and it contains the entries
        // those calls added.
        List<String> records = Adjust.records();
        invoke(1026, "tok1");
        // A price given without a currency is recorded in USD.
        invoke(1031, "{\"token\":\"tok2\",\"price\":1.5}");
        // An empty token records nothing, so only three records follow these calls.
        invoke(1031, "{\"token\":\"\",\"price\":2}");
        invoke(1032, "{\"token\":\"tok3\",\"level\":7}");
        assertEquals(List.of("event tok1", "event tok2 1.5 USD", "event tok3 {level=7}"),
                records.subList(records.size() - 3, records.size()));
        AdjustMgr.getInstance().postEventByRevenuePaid_Admob(0.5, "EUR", "admob", "unit-1", "menu");
        assertEquals("ad_revenue admob_sdk 0.5 EUR admob unit-1 menu", records.get(records.size() - 1));
    }

    @Test
    public void adidAndMopubSwitch() {
        // The adid is 32 lowercase hex characters.
        assertTrue(invoke(1030, "").matches("[0-9a-f]{32}"));
        invoke(1046, "true");
        assertTrue(SPUtils.getInstance().getAdjustMopubStatus());
        // A value other than true, here no, turns the status off.
        invoke(1046, "no");
        assertFalse(SPUtils.getInstance().getAdjustMopubStatus());
    }

    @Test
    public void facebookAttributionStartsFacebookAndAnswersAttribution() {
        // Before any attribution arrives, user_country answers Tool's country code.
        assertEquals(Tool.getInstance().getCountryCode(), invoke(1028, "user_country"));
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Instagram Installs";
        attribution.campaign = "adjust_campaign";
        // The nested fb_install_referrer object holds publisher_platform and campaign_group_name;
        // these, rather than the network and campaign fields, become user_network and
        // user_campaign below.
        attribution.fbInstallReferrer = "{\"fb_install_referrer\":{\"publisher_platform\":\"instagram\",\"campaign_group_name\":\"spring\"}}";
        Adjust.setAttribution(attribution);
        idle();
        assertTrue(SPUtils.getInstance().getFacebookInit());
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
        assertEquals("instagram", invoke(1028, "user_network"));
        assertEquals("spring", invoke(1028, "user_campaign"));
        // An unknown name answers empty.
        assertEquals("", invoke(1028, "no_such_name"));

        // a later change without a Facebook referrer must not throw out of the listener
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        Adjust.setAttribution(organic);
        idle();
        // The earlier network value is kept after the organic change.
        assertEquals("instagram", invoke(1028, "user_network"));
    }

    @Test
    public void viewIntentAtStartAndNewIntentGiveDeepLinkEvents() throws Exception {
        controller = Robolectric.buildActivity(PluginMgr.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://blob.go.link/level5"))).setup();
        activity = controller.get();
        assertEquals("level5", awaitEvent(1040, 2000));
        assertEquals("level5", invoke(1047, ""));

        messages.clear();
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://blob.go.link/x?adj_deep_link=blobgame%3A%2F%2Fshop")));
        assertEquals("shop", awaitEvent(1040, 2000));
        assertEquals("shop", invoke(1047, ""));
    }
}
