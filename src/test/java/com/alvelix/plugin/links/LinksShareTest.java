package com.alvelix.plugin.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alvelix.backend.GameServer;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.utility.Utility;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Share links read back at start and on a new intent (5632-5634), and the backend's tasks and CD keys (5635-5638). */
public class LinksShareTest extends PluginTestBase {
    private static final String HOST = "https://blob.go.link/s?";

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            GameServer.start(18080);
        } catch (BindException e) {
            // another test run on this machine already serves the same stand-in
        }
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    private String next(int id) throws Exception {
        String payload = awaitEvent(id, 5000);
        assertNotNull("event " + id, payload);
        messages.remove(id + "," + payload);
        return payload;
    }

    /** The player's backend user id (CloudStorage logs in at start). */
    private String userId() throws Exception {
        String user = invoke(9495, "");
        return user.isEmpty() ? next(9526) : user;
    }

    /** Another player talking to the backend directly; answers the "data" text. */
    private static String post(String endpoint, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Utility.getInfoString("STRING_SERVER_URL") + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getString("data");
        }
    }

    private String sharedLink() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT).trim();
    }

    @Test
    public void sharedLinksAreReadBackOnNewIntentAndAtStart() throws Exception {
        assertEquals("true", invoke(5633, "{\"url\":\"" + HOST + "\",\"variable\":\"lvl3\"}"));
        String link = sharedLink();
        assertEquals(HOST + "variable=lvl3&type=01", link);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("{\"type\":\"01\",\"variable\":\"lvl3\"}", next(5632));

        String user = userId();
        assertEquals("true", invoke(5634, "{\"url\":\"" + HOST + "\",\"task_id\":\"t1\",\"text\":\"\",\"variable\":\"\"}"));
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedLink()));
        activity = Robolectric.buildActivity(PluginMgr.class, launch).setup().get();
        JSONObject read = new JSONObject(next(5632));
        assertEquals("00", read.getString("type"));
        assertEquals(user, read.getString("user_id"));
        assertEquals("t1", read.getString("task_id"));
        assertEquals(" 分享给自己！", read.getString("error"));
    }

    @Test
    public void backendTasksAndCdKeys() throws Exception {
        String user = userId();
        String task = post("TGCreateTask", "{\"info\":\"help me\"}");
        invoke(5636, "{\"task_id\":\"" + task + "\"}");
        assertEquals("{\"code\":\"200\",\"config\":{\"info\":\"help me\"}}", next(5636));
        invoke(5637, "{\"task_id\":\"" + task + "\",\"sender_id\":\"friend1\"}");
        assertEquals("{\"code\":\"200\"}", next(5637));
        post("TGUpdateTask", "{\"task_id\":\"" + task + "\",\"sender_id\":\"" + user + "\",\"recipient_id\":\"friend2\"}");
        invoke(5635, "{\"task_id\":\"" + task + "\"}");
        assertEquals("{\"code\":\"200\",\"config\":{\"cpt_users\":[\"friend2\"]}}", next(5635));
        invoke(5636, "{\"task_id\":\"no-such-task\"}");
        assertEquals("{\"code\":\"100\"}", next(5636));

        String cdKey = post("TGCreateCDKeyTask", "{\"info\":\"gems\"}");
        invoke(5638, "{\"cdKey\":\"" + cdKey + "\",\"isConsume\":\"true\"}");
        assertEquals("{\"code\":\"104\",\"config\":{\"info\":\"gems\"}}", next(5638));
        invoke(5638, "{\"cdKey\":\"" + cdKey + "\",\"isConsume\":\"true\"}");
        assertEquals("{\"code\":\"102\"}", next(5638));
    }
}
