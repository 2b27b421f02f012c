/*
 * Drives numbered commands through invoke and checks either the string each one returns or the
 * events collected in messages, both provided by PluginTestBase. Some checks change what a query
 * reads before asking again, such as a display cutout, shadowed memory info, an installer package
 * or saved preferences, so the answers before and after can be compared. The user-data test builds
 * a second activity to show that a counter carries over between starts. The last test drives the
 * activity's lifecycle and counts the event ids each step sends.
 */
package com.alvelix.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.operation.OPSInfo;
import com.alvelix.plugin.operation.OPStrategyMgr;

import org.json.JSONObject;
import org.junit.Test;

/** App and device queries answered as return values; user data; Cocos prefs; event channel. */
public class CoreQueriesTest extends PluginTestBase {
    @Test
    public void appAndDeviceQueries() throws Exception {
        assertTrue(invoke(771, "").startsWith("en-"));
        assertEquals("https://play.google.com/store/apps/details?id=com.bag.blob", invoke(772, ""));
        assertEquals("com.bag.blob.fileprovider", invoke(774, "BSTRING_AUTHORITIES"));
        assertEquals("", invoke(774, "NO_SUCH_KEY"));
        assertEquals("1", invoke(775, ""));
        assertEquals("1.0", invoke(803, ""));
        assertEquals("false", invoke(777, ""));
        assertEquals("false", invoke(792, ""));
        assertEquals("android_max", invoke(793, ""));
        assertEquals("0", invoke(800, ""));
        // the system gives the window a display cutout 88 px deep
        InsetsController insets = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // The copied state is edited rather than the live one and then handed back through
        // onStateChanged, so the window receives it as a change.
        InsetsState state = new InsetsState(insets.getState(), true);
        // Top inset 88 matches the bounding rect's height (0 to 88, x 100 to 220), and 800 is
        // expected to answer that depth.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 88, 0, 0), null, new Rect(100, 0, 220, 88), null, null));
        insets.onStateChanged(state);
        idle();
        assertEquals("88", invoke(800, ""));
        assertEquals("true", invoke(801, "com.bag.blob"));
        assertEquals("false", invoke(801, "com.not.installed"));
        assertEquals("0.0", invoke(804, ""));
        assertEquals("false", invoke(805, ""));
        assertEquals("false", invoke(806, ""));
        assertEquals("" + activity.getResources().getDisplayMetrics().heightPixels, invoke(808, ""));
        assertEquals("" + activity.getResources().getDisplayMetrics().density, invoke(809, ""));
        assertEquals("en", invoke(817, ""));
        assertEquals("us", invoke(818, ""));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4294967296 bytes; the expected 4096.0 is that total in MiB, divided by 1024
        // twice.
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("4096.0", invoke(819, ""));
        assertEquals("false", invoke(821, ""));
        // 821 answers false until an installer is recorded for the app's own package, and true
        // once the store package is set as its installer.
        activity.getPackageManager().setInstallerPackageName("com.bag.blob", "com.android.vending");
        assertEquals("true", invoke(821, ""));
    }

    @Test
    public void userDataCountsPlaysAndIapAmount() {
        // 1 already on the first query, so the activity start made before the test has been
        // counted.
        assertEquals("1", invoke(12288, "USER_I_TIMES_PLAY"));
        assertEquals("0.0", invoke(6144, ""));
        // a guide purchase adds its price under USER_F_AMOUNT_IAP; 6144 reads that total
        OPStrategyMgr.getInstance().iapDone("{\"NODE\":\"nd_shop\",\"OPGUIDE\":{\"ITEM\":\"coins=100\","
                + "\"ID\":\"g1\",\"PRICE\":\"4.99\",\"TYPE\":\"inApp\",\"LOOP_TYPE\":\"\"}}");
        assertEquals("4.99", invoke(6144, ""));
        assertEquals("4.99", invoke(12288, "USER_F_AMOUNT_IAP"));
        assertEquals("1", invoke(12288, "USER_I_TIMES_IAP_g1"));
        // The old activity is paused and stopped before a new one is built, and both fields are
        // replaced so the rest of the test uses the new instance.
        controller.pause().stop();
        controller = org.robolectric.Robolectric.buildActivity(com.alvelix.plugin.PluginMgr.class).setup();
        activity = controller.get();
        // The second start raises the play count from 1 to 2, so the count outlives the first
        // activity.
        assertEquals("2", invoke(12288, "USER_I_TIMES_PLAY"));
    }

    @Test
    public void nodeStrategiesAnswerCopiesAndCountShows() throws Exception {
        OPStrategyMgr ops = OPStrategyMgr.getInstance();
        // Both guide entries share ID g2: nd_a carries MAXTIME 3, while nd_b has no limit of its
        // own and points to nd_a through GLPART.
        ops.init("{\"OPRATE\":[],\"OPVIDEO\":[],\"OPNGS\":[],\"OPGUIDE\":[{\"NODE\":\"nd_a\",\"ID\":\"g2\",\"MAXTIME\":\"3\"},"
                + "{\"NODE\":\"nd_b\",\"ID\":\"g2\",\"GLPART\":\"nd_a\"}],\"GUIDELIST\":[{\"ID\":\"g2\"}]}");
        OPSInfo info = OPSInfo.getInstance();
        // nd_b is capped by its linked nd_a (3 left), and asking leaves nd_a's limit as it was
        assertEquals(3, info.getVideoRestCount("nd_b"));
        // The nd_a guide object is kept so OPS_INDEX can be read after nd_b is looked up, and it
        // is reused as the OPGUIDE of the show below.
        JSONObject guide = info.getStrategy("nd_a").getJSONObject("OPGUIDE");
        info.getStrategy("nd_b");
        assertEquals(0, guide.getInt("OPS_INDEX"));
        // a show whose rate block holds its own style counts the guide's hit
        ops.nodeStrategyShow("{\"NODE\":\"nd_a\",\"OPRATE\":{\"ID\":\"r1\",\"STYLE\":\"IN_GAME\"},\"OPGUIDE\":" + guide + "}");
        // Three before the show and two after: one show of nd_a uses up one of its MAXTIME.
        assertEquals(2, info.getVideoRestCount("nd_a"));
    }

    @Test
    public void cocosPrefs() {
        // commit writes synchronously, so the values are stored before the queries read the same
        // preference file.
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("level", 7).putBoolean("music", true).putString("name", "blob").commit();
        assertEquals("7", invoke(12289, "{\"type\":\"int\",\"key\":\"level\"}"));
        assertEquals("true", invoke(12289, "{\"type\":\"boolean\",\"key\":\"music\"}"));
        assertEquals("blob", invoke(12289, "{\"type\":\"string\",\"key\":\"name\"}"));
        // A missing int key answers -1, while the type long, which is not among int, boolean and
        // string, answers empty even for the existing key level.
        assertEquals("-1", invoke(12289, "{\"type\":\"int\",\"key\":\"missing\"}"));
        assertEquals("", invoke(12289, "{\"type\":\"long\",\"key\":\"level\"}"));
    }

    @Test
    public void lifecycleEvents() {
        // Right after setup 257 has been sent but 256 has not; pausing is what sends 256.
        assertTrue(messages.contains("257,"));
        assertFalse(messages.contains("256,"));
        controller.pause();
        idle();
        assertTrue(messages.contains("256,"));
        // After a stop and restart, 277 shows up and 257 has now been sent twice, once for each
        // start.
        controller.stop().restart();
        idle();
        assertTrue(messages.contains("277,"));
        assertEquals(2, messages.stream().filter("257,"::equals).count());

        // a rotation: the activity handles it itself, so it is not stopped and started again
        rotate("+land");
        // The instance is unchanged and the counts stay at two for 257 and one for 256.
        assertEquals(activity, controller.get());
        assertEquals(2, messages.stream().filter("257,"::equals).count());
        assertEquals(1, messages.stream().filter("256,"::equals).count());
    }
}
