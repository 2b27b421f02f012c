package com.alvelix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.alvelix.backend.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: does Unity's part under Robolectric. It starts the app from the manifest, then reads
 * lines "<number> <param>" (or "T <number> <key> <value>") from standard input, calls
 * PluginMgr.invoke / invoke_T on the main thread and prints each return value, each message
 * that reaches UnitySendMessage and each notification the app posts; "rotate" turns the device. The backend stand-in runs on this machine for the whole session. Not a test (its name does not match Surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final Set<Notification> shown = new HashSet<>();

    public static void main(String[] args) throws Exception {
        // the game's backend stand-in, on the port of the manifest's STRING_SERVER_URL, before the app starts
        GameServer.start(18080);
        Result result = new JUnitCore().run(UnityHostExample.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        UnityPlayer.setHost((gameObject, method, message) -> System.out.println("<< " + gameObject + "." + method + ": " + message));
        // what the system does at process start: create the manifest's startup provider
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bag.blob.androidx-startup");
        ActivityController<PluginMgr> controller = Robolectric.buildActivity(PluginMgr.class).setup();
        PluginMgr activity = controller.get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String ret;
            if (line.equals("rotate")) {
                RuntimeEnvironment.setQualifiers(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "+land" : "+port");
                controller.configurationChange();
                ret = "" + activity.getResources().getConfiguration().orientation;
            } else if (line.startsWith("T ")) {
                String[] p = line.split(" ", 4);
                ret = activity.invoke_T(Integer.parseInt(p[1]), p[2], p.length > 3 ? p[3] : "");
            } else {
                String[] p = line.split(" ", 2);
                ret = activity.invoke(Integer.parseInt(p[0]), p.length > 1 ? p[1] : "");
            }
            System.out.println(">> " + line + " = " + ret);
            settle();
        }
    }

    /** Runs the main looper and gives background threads a moment; prints the notifications posted meanwhile. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (shown.add(n)) {
                System.out.println("!! notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
