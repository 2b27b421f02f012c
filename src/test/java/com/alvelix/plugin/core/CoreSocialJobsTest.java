/*
 * Checks the commands that open outside links, share content, compose mail and rate the app,
 * reading what each one launched from the activity's Robolectric shadow. started() takes the next
 * intent in launch order, so each launching command is followed by exactly one started() call to
 * keep the two paired. Commands that report an outcome later are completed by resume(), which runs
 * the activity through pause and resume, and their answer is read with awaitEvent and a timeout.
 * The rate test waits on the real clock because the outcome it expects depends on elapsed time.
 */
package com.alvelix.plugin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alvelix.plugin.PluginTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Links and follows, share, mail and rate, with their countdown events on the next onResume. */
public class CoreSocialJobsTest extends PluginTestBase {
    private Intent started() {
        // Each call removes the intent from the shadow's queue and returns null when none is left,
        // so a command that launched nothing fails on the getData that follows.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void resume() {
        // Pausing first and then resuming drives a new onResume, which is when pending jobs send
        // their result.
        controller.pause().resume();
        idle();
    }

    @Test
    public void linksAndCountdown() throws Exception {
        invoke(520, "https://blob.example/page");
        assertEquals(Uri.parse("https://blob.example/page"), started().getData());
        invoke(521, "blob://open");
        assertEquals(Uri.parse("blob://open"), started().getData());
        invoke(529, "");
        assertEquals(Uri.parse("https://blob.example/terms"), started().getData());
        invoke(532, "");
        assertEquals(Uri.parse("discord://invite/blobgame"), started().getData());

        invoke(513, "");
        assertEquals(Uri.parse("twitter://blobgame"), started().getData());
        invoke(512, "");
        assertEquals(Uri.parse("fb://page/100000000000001"), started().getData());
        // Only the last link opened reports after the resume: 512 answers false within 100 ms, and
        // 513, opened before it, sends nothing.
        resume();
        assertEquals("false", awaitEvent(512, 100));
        assertNull(awaitEvent(513, 0));
    }

    @Test
    public void share() throws Exception {
        File img = new File(activity.getExternalFilesDir(""), "shot.png");
        // An empty file is enough, because only its path is shared and it is turned into a
        // provider content URI under external_files.
        new FileOutputStream(img).close();
        invoke(516, "{\"text\":\"hi\",\"img\":\"" + img.getAbsolutePath() + "\",\"url\":\"https://u.example\"}");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text and the url are joined with a single space.
        assertEquals("hi https://u.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertEquals("content://com.bag.blob.fileprovider/external_files/shot.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // With no url, the app's store page is added after the text; with no text, as in the next
        // call, the url is sent alone with no leading space.
        invoke(514, "{\"text\":\"yo\"}");
        send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("yo https://play.google.com/store/apps/details?id=com.bag.blob", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
        invoke(514, "{\"url\":\"https://blob.example/l7\"}");
        assertEquals("https://blob.example/l7", started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // 515 without a Twitter app: the web intent
        invoke(515, "{\"text\":\"t\",\"img\":\"\"}");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The tweet text is URL-encoded: the space becomes + and the link's colon and slashes
        // become %3A and %2F.
        assertTrue(web.getDataString().startsWith("https://twitter.com/intent/tweet?text=t+https%3A%2F%2Fplay.google.com"));
        // with the Twitter app: its share activity
        ComponentName tw = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tw);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tw, filter);
        // This time the image path names the real file, so the stream extra carries its content
        // URI.
        invoke(515, "{\"text\":\"t\",\"img\":\"" + img.getAbsolutePath() + "\"}");
        Intent tweet = started();
        assertEquals(tw, tweet.getComponent());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("t https://play.google.com"));
        assertEquals("content://com.bag.blob.fileprovider/external_files/shot.png",
                tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        resume();
        assertEquals("false", awaitEvent(515, 100));
    }

    @Test
    public void mail() throws Exception {
        // An empty parameter falls back to the default recipient and a subject that begins with
        // Blob.
        invoke(519, "");
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@blob.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Blob "));

        // Each JSON field fills one extra: email goes to EXTRA_EMAIL, copyTo to EXTRA_CC, title to
        // the subject and text to the body.
        invoke(519, "{\"email\":\"a@b.example\",\"copyTo\":\"c@b.example\",\"title\":\"T\",\"text\":\"body\"}");
        mail = started();
        assertArrayEquals(new String[]{"a@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"c@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("T", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With no email but with an accessory, the mail arrives wrapped in a chooser, and the
        // accessory text is written to ErrorLog.txt in external files and attached through the
        // provider.
        invoke(519, "{\"text\":\"body\",\"copyTo\":\"c@b.example\",\"accessory\":\"log line\"}");
        mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"c@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("content://com.bag.blob.fileprovider/external_files/ErrorLog.txt",
                mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File log = new File(activity.getExternalFilesDir(""), "ErrorLog.txt");
        assertEquals("log line", new String(Files.readAllBytes(log.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void rate() throws Exception {
        invoke(517, "");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.bag.blob"), started().getData());
        // 3100 ms is just over three seconds, which is the time that has to pass between opening
        // the store page and returning for the answer to be true.
        Thread.sleep(3100); // the countdown is measured on the wall clock
        resume();
        assertEquals("true", awaitEvent(517, 100));

        // real Play in-app review: no Play Store here, so the flow fails
        invoke(518, "");
        // The 10 s wait gives the review flow time to fail and report back.
        assertEquals("false", awaitEvent(518, 10000));
    }
}
