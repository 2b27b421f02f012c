/*
 * Exercises local push: 2050 schedules unique work named "local_push_" plus the id, and 2051 and
 * 2052 cancel it. The tests also cover the notification permission answer, the notification
 * settings page, the battery-optimisation check and the app-details page. One test lets a push run
 * to its notification, then feeds the notification's saved tap intent back into the activity. It
 * expects the id to come back as event 2080 and from a later 2080 call.
 */
package com.alvelix.plugin.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.alvelix.plugin.PluginTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Local push through WorkManager and NotificationWorker (2050-2052), settings, battery and a tap (2080). */
public class LinksPushTest extends PluginTestBase {

    /**
     * get() blocks on the future. An id that was never enqueued gives an empty list, and get(0)
     * then throws IndexOutOfBoundsException.
     */
    private WorkInfo work(int id) throws Exception {
        return WorkManager.getInstance(activity).getWorkInfosForUniqueWork("local_push_" + id).get().get(0);
    }

    @Test
    public void scheduledPushIsShownAndItsTapReachesUnity() throws Exception {
        // the WorkManager that the manifest's startup provider creates, with its own scheduler, as on a device
        WorkManagerImpl.setDelegate(null);
        // Running the androidx-startup provider after clearing the delegate lets getInstance
        // return the WorkManager the app itself would start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bag.blob.androidx-startup");
        // firstTime 0 makes the work due at once, so it runs while the loop below idles.
        invoke(2050, "{\"id\":7,\"title\":\"Blob\",\"text\":\"Come back\",\"firstTime\":0}");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so the
        // worker's notification gets posted. shown stays null if none appears.
        for (int i = 0; i < 200 && (shown = shadowOf(nm).getNotification(7)) == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull(shown);
        assertEquals(WorkInfo.State.SUCCEEDED, work(7).getState());
        assertEquals("Blob", shown.extras.getString(Notification.EXTRA_TITLE));
        // Before any tap, 2080 answers "".
        assertEquals("", invoke(2080, ""));
        // The tap's saved intent goes to the running activity as a new intent, as tapping the
        // notification would.
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("7", awaitEvent(2080, 2000));
        assertEquals("7", invoke(2080, ""));
    }

    @Test
    public void cancelOneThenAll() throws Exception {
        // Nonzero delays keep both works waiting during the test, and 9 also repeats.
        invoke(2050, "{\"id\":8,\"title\":\"a\",\"text\":\"b\",\"firstTime\":600}");
        invoke(2050, "{\"id\":9,\"title\":\"a\",\"text\":\"b\",\"firstTime\":60,\"repeatingTime\":600}");
        // Cancelling "8" must leave 9 enqueued; 2052 then cancels the rest.
        invoke(2051, "8");
        assertEquals(WorkInfo.State.CANCELLED, work(8).getState());
        assertEquals(WorkInfo.State.ENQUEUED, work(9).getState());
        invoke(2052, "");
        assertEquals(WorkInfo.State.CANCELLED, work(9).getState());
    }

    @Test
    public void notificationPermissionAnswerReachesUnity() throws Exception {
        invoke(2049, "");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("false", awaitEvent(2049, 2000));
    }

    @Test
    public void settingsAndBatteryPages() {
        // Clears earlier starts so getNextStartedActivity returns the one this call starts.
        shadowOf(activity).clearNextStartedActivities();
        invoke(2053, "");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Until the shadow PowerManager marks the package as ignoring optimisations, 2054 answers
        // "false".
        assertEquals("false", invoke(2054, ""));
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals("true", invoke(2054, ""));
        invoke(2055, "");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }
}
