/*
 * Sends EASPro analytics and online-parameter commands through invoke by numeric code, then checks
 * the answers and what YFDataAgent recorded. Online values come back as strings, with "" for an
 * unknown key. Earlier calls may already have filled the event list, so the event tests compare
 * its size around a call or look only at its last entry.
 */
package com.alvelix.plugin.customize.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alvelix.plugin.PluginTestBase;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

/** EASPro analytics and online parameters (fineboost stand-ins), through PluginMgr.invoke. */
public class SdkEASProTest extends PluginTestBase {
    @Test
    public void startReportsInitAndABTestThenServesOnlineValues() throws Exception {
        // Waits up to 2000 ms for each of the two events expected after start, so the lookups
        // below run once start has reported.
        assertNotNull(awaitEvent(1045, 2000));
        assertNotNull(awaitEvent(8209, 2000));
        assertEquals("50", invoke(768, "daily_reward"));
        assertEquals("", invoke(768, "no_such_key"));
        assertEquals("grid", invoke(8208, "shop_layout"));
        assertEquals("", invoke(8208, "no_such_test"));
    }

    @Test
    public void abTestEventOnlyForKeysInAnExperiment() {
        List<String> events = YFDataAgent.getEvents();
        int before = events.size();
        invoke(8210, "no_such_test");
        assertEquals(before, events.size());
        invoke(8210, "shop_layout");
        // The expected path is "exp_" plus the key, a slash and the variant, with the slash
        // escaped as \/ in the JSON text.
        assertEquals("ab_test {\"path\":\"exp_shop_layout\\/grid\"}", events.get(events.size() - 1));
    }

    @Test
    public void postEventTracksEventIdWithItsProperties() {
        List<String> events = YFDataAgent.getEvents();
        invoke(1024, "{\"event_id\":\"level_up\",\"lv\":3,\"mode\":\"hard\"}");
        // event_id is expected to become the event name and to be left out of the properties.
        assertEquals("level_up {\"lv\":3,\"mode\":\"hard\"}", events.get(events.size() - 1));
        int before = events.size();
        invoke(1024, "{\"lv\":4}");
        invoke(1024, "not json");
        assertEquals(before, events.size());
    }

    @Test
    public void postEventByUserSetsUserProperties() {
        invoke(1025, "{\"vip\":2,\"name\":\"ann\"}");
        assertEquals(2, YFDataAgent.getUserProperties().get("vip"));
        assertEquals("ann", YFDataAgent.getUserProperties().get("name"));
    }

    @Test
    public void regionComesFromDeviceLocaleAndIsCached() {
        // the lookup is asynchronous: an answer on the first call is the value cached at start
        assertEquals(Locale.getDefault().getCountry(), invoke(822, ""));
    }
}
