/*
 * Drives the support-chat commands and checks what reached AIHelpSupport: the entrance shown, the
 * user config, the language, unread counts and links tapped inside the chat.
 */
package com.alvelix.plugin.customize.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

/** AIHelp customer support (stand-in), through PluginMgr.invoke. */
public class SdkAIHelpTest extends PluginTestBase {
    @Test
    public void showSendsTagsCustomDataAndIds() {
        invoke(9217, "vip,android");
        invoke(9218, "{\"level\":7,\"coins\":\"120\"}");
        // A payload that is not JSON is ignored, so the custom data from the line above is kept.
        invoke(9218, "not json");
        invoke(9216, "{\"processId\":\"E001\",\"welcomeMessage\":\"Hi there\"}");
        assertEquals("E001", AIHelpSupport.getShowing().entranceId);
        assertEquals("Hi there", AIHelpSupport.getShowing().welcomeMessage);
        UserConfig user = AIHelpSupport.getUserConfig();
        assertEquals("vip,android", user.userTags);
        // Numbers in the custom data come back as strings, so 7 becomes "7".
        assertEquals("{\"level\":\"7\",\"coins\":\"120\"}", user.customData);
        // The user name and user id are taken from the EASPro device id and the Adjust adid.
        assertEquals(EASProMgr.getInstance().Get__did(), user.userName);
        assertEquals(AdjustMgr.getInstance().getAdid(), user.userId);
        AIHelpSupport.close();
    }

    @Test
    public void languageIsHandedOnUnlessBlank() {
        invoke(9219, "zh_CN");
        // A blank language is ignored, and zh_CN stays.
        invoke(9219, " ");
        assertEquals("zh_CN", AIHelpSupport.getLanguage());
    }

    @Test
    public void unreadCountReachesUnity() throws Exception {
        // A count of 0 is sent even though no message has arrived.
        assertEquals("0", awaitEvent(9220, 2000));
        messages.clear();
        AIHelpSupport.receiveMessage();
        assertEquals("1", awaitEvent(9220, 2000));
    }

    @Test
    public void linksTappedInChatAreRoutedByHost() throws Exception {
        invoke(9216, "{\"processId\":\"E002\",\"welcomeMessage\":\"\"}");
        // For this host, the path of the decoded adj_link value, bonus, becomes the 1040 payload,
        // and the chat is closed.
        AIHelpSupport.clickUrl("https://blob.go.link/level9?adj_link=https%3A%2F%2Fblob.go.link%2Fbonus");
        assertEquals("bonus", awaitEvent(1040, 2000));
        assertNull(AIHelpSupport.getShowing());

        messages.clear();
        invoke(9216, "{\"processId\":\"E002\",\"welcomeMessage\":\"\"}");
        AIHelpSupport.clickUrl("https://other.example/page");
        // Another host gives an empty 1040, while 1047 still answers the earlier bonus.
        assertEquals("", awaitEvent(1040, 2000));
        assertEquals("bonus", invoke(1047, ""));
    }
}
