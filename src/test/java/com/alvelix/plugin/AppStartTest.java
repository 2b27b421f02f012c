package com.alvelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvelix.plugin.context.DexApplication;
import com.sytetor.application.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the manifest joins it; a query answers as a return value, a command as a Unity message. */
public class AppStartTest extends PluginTestBase {
    @Test
    public void startsFromManifestAndAnswersUnity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertEquals(RuntimeEnvironment.getApplication(), DexApplication.instance);
        assertEquals("com.bag.blob", invoke(816, ""));
        invoke(2048, "");
        String enabled = awaitEvent(2048, 2000);
        assertNotNull(enabled);
        assertTrue(enabled.equals("true") || enabled.equals("false"));
    }
}
