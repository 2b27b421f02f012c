/*
 * Checks the clipboard, toast and vibration commands through PluginTestBase.invoke. Each effect is
 * read back from Robolectric's shadow services or from the recorded Unity messages.
 */
package com.alvelix.plugin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.util.ArrayMap;

import com.alvelix.plugin.PluginTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Clipboard, toast and vibration commands. */
public class CoreDeviceJobsTest extends PluginTestBase {
    @Test
    public void clipboardAndToast() throws Exception {
        // 786 copies text and 773 reads it back; while the clip is unclassified, 823 answers empty
        // and sends an empty payload.
        invoke(786, "hello blob");
        assertEquals("hello blob", invoke(773, ""));
        assertEquals("", invoke(823, ""));
        assertEquals("", awaitEvent(823, 500));

        // Clears messages so awaitEvent finds this second 823 message, not the first.
        messages.clear();
        invoke(786, "https://blob.example/x");
        // the system's text classifier marks the clip as a URL
        ClipDescription d = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClipDescription();
        ArrayMap<String, Float> scores = new ArrayMap<>();
        scores.put("url", 1f);
        // The test marks the clip description as a URL by reflection, so 823 then sends the clip
        // text as its payload.
        ReflectionHelpers.callInstanceMethod(d, "setConfidenceScores", ClassParameter.from(java.util.Map.class, scores));
        ReflectionHelpers.callInstanceMethod(d, "setClassificationStatus",
                ClassParameter.from(int.class, ClipDescription.CLASSIFICATION_COMPLETE));
        invoke(823, "");
        assertEquals("https://blob.example/x", awaitEvent(823, 500));

        invoke(785, "toast text");
        assertEquals("toast text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibration() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(vibrator).setHasVibrator(true);
        shadowOf(vibrator).setHasAmplitudeControl(true);
        // 784 gives 10 ms per level, so 3 gives 30 and an unparsable level gives 10; 820 with 3
        // gives 5.
        invoke(784, "3");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        invoke(784, "x");
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        invoke(820, "3");
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
        assertEquals("true", invoke(807, ""));
        assertEquals("true", invoke(10497, ""));
        assertEquals("true", invoke(10498, ""));
        invoke(10496, "{\"pattern\":[0,40,30,60]}");
        assertArrayEquals(new long[]{0, 40, 30, 60}, shadowOf(vibrator).getPattern());
        // Each $$ segment is duration-amplitude-gap; the pattern starts with a 0 delay and then
        // alternates duration and gap, giving 0,45,100,28,0.
        invoke(10512, "45-255-100$$28-160-0");
        assertArrayEquals(new long[]{0, 45, 100, 28, 0}, shadowOf(vibrator).getPattern());
        invoke(10512, "");
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        // Without amplitude control, 807 and 10498 answer false.
        shadowOf(vibrator).setHasAmplitudeControl(false);
        assertEquals("false", invoke(807, ""));
        assertEquals("false", invoke(10498, ""));
    }
}
