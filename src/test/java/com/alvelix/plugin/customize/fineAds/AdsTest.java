/*
 * Runs the ad commands end to end. Each test clears the ad singletons by reflection and starts the
 * activity, triggers loading, and polls a ready query until the ad arrives. It then shows the ad
 * and checks the exact order of the events in messages. waitFor polls with a deadline,
 * assertInOrder matches prefixes in sequence while allowing other messages in between, and logged
 * and findChild look into the log and the view tree for side effects. Settings written in one run,
 * such as remove-ads and an extra ad-unit list, are checked after a second simulated process
 * start.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.PluginTestBase;
import com.applovin.mediation.ads.MaxAdView;
import com.bag.blob.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * The ad commands through PluginMgr.invoke, with the ad-unit ids of the manifest and the AppLovin stand-in's
 * settings (stubs/com/applovin/impl/applovin_max.properties). Each test starts as a new process would: the ad singletons
 * (and MaxMgr's load timer) are dropped first.
 */
public class AdsTest extends PluginTestBase {

    @Before
    @Override
    public void startApp() {
        // The reset must come before super.startApp, so the activity built there creates new
        // managers instead of reusing those left by the previous test.
        freshProcess();
        super.startApp();
    }

    @Test
    public void startLoadingThenRewardedVideo() throws Exception {
        // 288 arrives with true by itself after start, within 2 s.
        assertEquals("true", awaitEvent(288, 2000));
        // Before loading is triggered, the ready check answers false and a show answers cancel.
        assertEquals("false", invoke(1283, ""));
        invoke(1284, "");
        assertEquals("cancel", awaitEvent(1284, 1000));

        // 1312 starts loading and answers empty at once; readiness arrives later, which is why the
        // test polls.
        assertEquals("", invoke(1312, ""));
        waitFor(1283, "", "true");
        // 0.0125 is the value of the loaded video, and it appears again in the revenue events of
        // the show.
        assertEquals("0.0125", invoke(1299, ""));

        // Clearing the list makes assertInOrder see only the messages this show sends.
        messages.clear();
        invoke(1284, "");
        awaitEvent(1313, 2000);
        // The show is wrapped in 256 and 257, the same ids a pause and a restart of the activity
        // send, and the reward and close events come only after 257.
        assertInOrder("256,", "1313,ad_show&video&Mintegral", "289,AD&0.0125&USD",
                "280,video&0.0125&default&reward-unit-1&", "1284,show", "1284,success", "257,",
                "1313,ad_reward&video&Mintegral", "1313,ad_close&video&Mintegral");
        // Showing used up the ad, so readiness is false right after the close.
        assertEquals("false", invoke(1283, ""));
        waitFor(1283, "", "true");   // reloaded by the queue after the close
    }

    @Test
    public void interstitialWithAndWithoutSwitchToVideo() throws Exception {
        invoke(1312, "");
        waitFor(1281, "", "true");
        assertEquals("0.0062", invoke(1300, ""));
        messages.clear();
        invoke(1282, "");
        awaitEvent(1282, 2000);
        assertInOrder("256,", "1282,show", "1313,ad_show&ngs&Unity Ads", "280,ngs&0.0062&default&inter-unit-1&",
                "1282,success", "257,", "1313,ad_close&ngs&Unity Ads");

        // "ngs_video": the ready video is worth more, so it is shown in the interstitial's place.
        waitFor(1283, "", "true");
        assertEquals("true", invoke(1281, "ngs_video"));
        messages.clear();
        invoke(1282, "ngs_video");
        awaitEvent(1282, 2000);
        // The 280 event carries ngs_value_less in place of default, marking that the video
        // replaced the interstitial.
        assertInOrder("256,", "1313,ad_show&video&Mintegral", "280,video&0.0125&ngs_value_less&reward-unit-1&",
                "1282,show", "1282,success");
    }

    @Test
    public void splashShowsOnceLoaded() throws Exception {
        invoke(1285, "");
        // A splash request with nothing loaded answers cancel right away.
        assertEquals("cancel", awaitEvent(1285, 1000));
        invoke(1312, "");
        // The loop asks again every 200 ms for at most 20 s and stops at the first 1285,show.
        long end = System.currentTimeMillis() + 20000;
        while (!messages.contains("1285,show") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            invoke(1285, "");
        }
        // The splash's 280 event has an empty first field, unlike the video, ngs and banner
        // events.
        assertInOrder("1285,show", "1285,success", "280,&0.0035&default&splash-unit-1&");
    }

    @Test
    public void bannerShowAndHide() throws Exception {
        // Starting in landscape lets the later turn to portrait check that a shown banner stays
        // visible.
        rotate("+land");
        assertEquals(null, findChild(activity.getUnityPlayer(), MaxAdView.class));   // never asked for
        invoke(1280, "{\"isShow\":true}");
        assertEquals("cancel", awaitEvent(1280, 1000));
        invoke(1312, "");
        waitFor(1297, "", "true");
        // Once a banner is loaded, 1298 answers 50.
        assertEquals("50", invoke(1298, ""));
        assertNotNull(awaitEvent(280, 2000));
        // 4.0E-4 is how Java prints the double 0.0004 as text.
        assertInOrder("280,banner&4.0E-4&default&banner-unit-1&");

        messages.clear();
        invoke(1280, "{\"isShow\":true,\"isBottom\":false}");
        assertInOrder("1280,show", "1280,success");
        // The banner is a direct child of the Unity player view, which is the only level findChild
        // searches.
        View banner = findChild(activity.getUnityPlayer(), MaxAdView.class);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        rotate("+port");
        assertEquals(View.VISIBLE, banner.getVisibility());
        invoke(1280, "{\"isShow\":false}");
        // Hiding sets GONE instead of removing the view, so the same reference can still be
        // checked.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nativeAdLoadsAndShows() throws Exception {
        assertEquals("false", invoke(1287, ""));
        invoke(1312, "");
        waitFor(1287, "", "true");
        assertNotNull(awaitEvent(280, 2000));
        assertInOrder("280,&0.0021&default&native-unit-1&");
        // The size and position are applied to the native layout: width 300 becomes its layout
        // width and y 40 becomes its top margin.
        invoke(1288, "{\"isShow\":true,\"node\":\"pause\",\"width\":300,\"height\":200,\"x\":10,\"y\":40}");
        assertEquals("success", awaitEvent(1288, 1000));
        View box = activity.getUnityPlayer().findViewById(R.id.native_constraintLayout);
        assertNotNull(box);
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).topMargin);
        assertTrue(box.isShown());
        invoke(1288, "{\"isShow\":false}");
        assertFalse(box.isShown());
    }

    @Test
    public void removeAdsAndMultiIdsTakeEffectOnNextStart() throws Exception {
        // The ad-unit list is saved under version v7 and remove-ads is turned on; a new simulated
        // process and activity follow so that a start reads both settings.
        invoke(1315, "{\"VERSION\":\"v7\",\"COUNTRY\":\"US\",\"LIST\":[{\"PRICE\":\"20\",\"TYPE\":\"video\",\"ID\":\"reward-unit-2\"}]}");
        invoke(1289, "true");
        freshProcess();
        activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        idle();

        invoke(1312, "");
        waitFor(1283, "", "true");   // rewarded video is not removed
        // Banner, interstitial and native all stay not ready with remove-ads on, and their show
        // commands answer cancel.
        assertEquals("false", invoke(1297, ""));
        assertEquals("false", invoke(1281, ""));
        assertEquals("false", invoke(1287, ""));
        messages.clear();
        invoke(1280, "{\"isShow\":true}");
        invoke(1285, "");
        assertEquals("cancel", awaitEvent(1280, 1000));
        assertEquals("cancel", awaitEvent(1285, 1000));
        invoke(1282, "");
        assertEquals("cancel", awaitEvent(1282, 1000));

        invoke(1284, "");
        awaitEvent(1284, 2000);
        // The reward event still names the manifest unit reward-unit-1 and ends with &v7, the
        // version of the saved list.
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("280,video&0.0125&default&reward-unit-1&") && m.endsWith("&v7")));
        // a second run (another activity start in this process) reads the list again without repeating its ids
        MultiAdUnitsMgr.getInstance().generateMultiAdUnits();
        // After two runs there is still only the single id reward-unit-2, so ids already in the
        // list are not added again.
        assertEquals("reward-unit-2", MultiAdUnitsMgr.getInstance().getB2BAdUnitIds());

        // a malformed list is left out: the next start goes on with the manifest's units
        invoke(1315, "{\"VERSION\":\"v8\",\"LIST\":[");
        freshProcess();
        activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        idle();
        invoke(1312, "");
        waitFor(1283, "", "true");
    }

    @Test
    public void otherAdCommands() throws Exception {
        assertEquals("false", invoke(770, ""));
        assertEquals("false", invoke(8448, ""));
        assertEquals("false", invoke(8450, ""));
        assertEquals("false", invoke(8452, ""));
        assertEquals("false", invoke(8455, ""));
        assertEquals("", invoke(8456, ""));
        // All five of these commands answer empty.
        for (int cmd : new int[]{1286, 8449, 8451, 1303, 1314}) assertEquals("", invoke(cmd, ""));
        assertEquals("", invoke(8453, "{\"productId\":\"p\",\"productName\":\"n\",\"productDesc\":\"d\",\"price\":\"199\"}"));
        // One of the calls above writes showMediationDebugger to the log.
        assertTrue(logged("showMediationDebugger"));

        invoke(528, "");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://blob.example/privacy"), privacy.getData());

        invoke(1301, "{\"event_id\":\"level_up\",\"level\":3}");
        assertTrue(logged("trackEvent level_up {level=3}"));
        // A VIEW intent delivered to the running activity is passed on and logged as
        // processDeepLink with its URI.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("blob://open/ad")));
        assertTrue(logged("processDeepLink blob://open/ad"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting the activity leaves at least one network callback registered with the
        // connectivity service.
        assertFalse(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    // ------------------------------------------------------------------------------------------

    private static void freshProcess() {
        // The old MaxMgr's timer is cancelled before its instance is cleared; otherwise its
        // scheduled loads would keep running next to the new manager's.
        try {
            Field timer = MaxMgr.class.getDeclaredField("m_Timer");
            timer.setAccessible(true);
            Object old = field(MaxMgr.class, "instance").get(null);
            // instance is null before the first start, and m_Timer can be null when loading never
            // began.
            if (old != null && timer.get(old) != null) ((Timer) timer.get(old)).cancel();
            for (Class<?> c : new Class<?>[]{MaxMgr.class, FineAdsMgr.class, MultiAdUnitsMgr.class}) {
                field(c, "instance").set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once, instead of letting a stale singleton carry
            // over into it.
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Polls a query (the Timer loads once a second) until it gives the expected answer. */
    private void waitFor(int cmd, String param, String expected) throws InterruptedException {
        // A 20 s deadline with 100 ms pauses allows about 200 tries; on timeout, fail names the
        // command and the answer it was waiting for.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (expected.equals(invoke(cmd, param))) return;
            Thread.sleep(100);
        }
        fail(cmd + " never answered " + expected);
    }

    private void assertInOrder(String... expected) {
        // from moves past each match, so the next prefix is searched only after it and no entry
        // matches twice; for example, [256, 1282,show, 257] passes for (256, 257) but fails for
        // (257, 256).
        int from = 0;
        for (String e : expected) {
            int at = -1;
            for (int i = from; i < messages.size() && at < 0; i++) {
                // Matching on the prefix lets expectations leave out trailing fields such as ad
                // ids and versions.
                if (messages.get(i).startsWith(e)) at = i;
            }
            assertTrue(e + " missing or out of order in " + messages, at >= 0);
            from = at + 1;
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    private static View findChild(ViewGroup parent, Class<?> type) {
        // Only direct children are checked; the result is null when none of them is of the type.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) return parent.getChildAt(i);
        }
        return null;
    }
}
