package com.alvelix.plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.alvelix.backend.GameServer;
import com.alvelix.plugin.utility.Utility;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the app as the manifest joins it and records what reaches UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected final List<String> messages = new CopyOnWriteArrayList<>();
    protected ActivityController<PluginMgr> controller;
    protected PluginMgr activity;

    @Before
    public void startApp() {
        UnityPlayer.setHost((gameObject, method, message) -> messages.add(message));
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // a new process: no FileProvider roots cached from an earlier test's app
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopHost() {
        UnityPlayer.setHost(null);
    }

    protected String invoke(int num, String param) {
        String ret = activity.invoke(num, param);
        idle();
        return ret;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the device ("+land" or "+port"): the configuration change reaches the running activity. */
    protected void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
        idle();
    }

    /** Waits (turning the main looper) for the first message "id,..." and returns its payload, or null. */
    protected String awaitEvent(int id, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            for (String m : messages) {
                if (m.startsWith(id + ",")) {
                    return m.substring(m.indexOf(',') + 1);
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Waits for the event "id,..." and takes it from the messages; returns its payload. */
    protected String next(int id) throws Exception {
        String payload = awaitEvent(id, 5000);
        assertNotNull("event " + id, payload);
        messages.remove(id + "," + payload);
        return payload;
    }

    /** The player's backend user id (CloudStorage logs in at start). */
    protected String userId() throws Exception {
        String user = invoke(9495, "");
        return user.isEmpty() ? next(9526) : user;
    }

    /** The game's backend stand-in, on the port of the manifest's STRING_SERVER_URL. */
    protected static void startBackend() throws Exception {
        try {
            GameServer.start(18080);
        } catch (BindException e) {
            // another test run on this machine already serves the same stand-in
        }
    }

    /** Another device or player talking to the backend directly; answers the "data" text. */
    protected static String postToBackend(String endpoint, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Utility.getInfoString("STRING_SERVER_URL") + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getString("data");
        }
    }
}
