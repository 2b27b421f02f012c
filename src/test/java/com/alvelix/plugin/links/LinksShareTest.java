/*
 * Tests share links and a backend. A share command starts a chooser around an ACTION_SEND intent
 * whose text is the link. Opening that link as a VIEW intent, on the running activity or at
 * launch, gives its fields as event 5632. The backend, started once for the class, serves the task
 * and CD-key commands. Their answers arrive as events with a code and an optional config. Tasks
 * and keys are created directly on the backend with postToBackend and then read through invoke.
 */
package com.alvelix.plugin.links;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.PluginTestBase;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Share links read back at start and on a new intent (5632-5634), and the backend's tasks and CD keys (5635-5638). */
public class LinksShareTest extends PluginTestBase {
    /**
     * Ends in "?", so the expected link has the parameters straight after it.
     */
    private static final String HOST = "https://blob.go.link/s?";

    @BeforeClass
    public static void startServer() throws Exception {
        startBackend();
    }

    /**
     * Takes the next started activity as the chooser and unwraps the ACTION_SEND intent from its
     * EXTRA_INTENT. Returns that intent's text trimmed; if nothing was started, this throws
     * NullPointerException.
     */
    private String sharedLink() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT).trim();
    }

    @Test
    public void sharedLinksAreReadBackOnNewIntentAndAtStart() throws Exception {
        assertEquals("true", invoke(5633, "{\"url\":\"" + HOST + "\",\"variable\":\"lvl3\"}"));
        String link = sharedLink();
        // Expected order: variable, then type "01".
        assertEquals(HOST + "variable=lvl3&type=01", link);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("{\"type\":\"01\",\"variable\":\"lvl3\"}", next(5632));

        String user = userId();
        assertEquals("true", invoke(5634, "{\"url\":\"" + HOST + "\",\"task_id\":\"t1\",\"text\":\"\",\"variable\":\"gift\"}"));
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedLink()));
        // A new activity built with the link as its launch intent covers the read at start.
        activity = Robolectric.buildActivity(PluginMgr.class, launch).setup().get();
        JSONObject read = new JSONObject(next(5632));
        assertEquals("00", read.getString("type"));
        assertEquals(user, read.getString("user_id"));
        assertEquals("t1", read.getString("task_id"));
        assertEquals("gift", read.getString("variable"));
        // The link was made by this same user id, so an error text is expected beside the link's
        // fields.
        assertEquals(" 分享给自己！", read.getString("error"));
    }

    @Test
    public void backendTasksAndCdKeys() throws Exception {
        String user = userId();
        String task = postToBackend("TGCreateTask", "{\"info\":\"help me\"}");
        invoke(5636, "{\"task_id\":\"" + task + "\"}");
        // Code "200" with the task's config on success.
        assertEquals("{\"code\":\"200\",\"config\":{\"info\":\"help me\"}}", next(5636));
        invoke(5637, "{\"task_id\":\"" + task + "\",\"sender_id\":\"friend1\"}");
        assertEquals("{\"code\":\"200\"}", next(5637));
        // Sender this user, recipient friend2; 5635 should then list friend2 under cpt_users.
        postToBackend("TGUpdateTask", "{\"task_id\":\"" + task + "\",\"sender_id\":\"" + user + "\",\"recipient_id\":\"friend2\"}");
        invoke(5635, "{\"task_id\":\"" + task + "\"}");
        assertEquals("{\"code\":\"200\",\"config\":{\"cpt_users\":[\"friend2\"]}}", next(5635));
        invoke(5636, "{\"task_id\":\"no-such-task\"}");
        // An unknown task answers code "100" without config.
        assertEquals("{\"code\":\"100\"}", next(5636));

        String cdKey = postToBackend("TGCreateCDKeyTask", "{\"info\":\"gems\"}");
        invoke(5638, "{\"cdKey\":\"" + cdKey + "\",\"isConsume\":\"true\"}");
        // The first consume answers "104" with the key's config. The second answers "102" without
        // it, so a key gives its config once.
        assertEquals("{\"code\":\"104\",\"config\":{\"info\":\"gems\"}}", next(5638));
        invoke(5638, "{\"cdKey\":\"" + cdKey + "\",\"isConsume\":\"true\"}");
        assertEquals("{\"code\":\"102\"}", next(5638));
    }
}
