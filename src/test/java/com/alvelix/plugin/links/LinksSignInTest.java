/*
 * Covers sign-in commands through invoke: Facebook login, logout, profile, friends, token and
 * group page; Google sign-in through CredentialManager; Play Games achievements; and game codes.
 * LoginManager, CredentialManager and PlayGamesSdk each hold a static account. resetAccounts sets
 * them back to null after every test, and a test that needs a signed-out path sets "" first.
 * Answers that come later are read with next(code); others are the value invoke returns.
 */
package com.alvelix.plugin.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import androidx.credentials.CredentialManager;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.PluginTestBase;
import com.alvelix.plugin.customize.pgs.PGSMgr;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.PlayGamesSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Facebook login and group, Google sign-in, Play Games and game codes, each through PluginMgr.invoke. */
public class LinksSignInTest extends PluginTestBase {

    @After
    public void resetAccounts() {
        // null restores the default account for the next test. For CredentialManager, that is the
        // one named in google_credential.json.
        LoginManager.setAccount(null);
        CredentialManager.setAccount(null);
        PlayGamesSdk.setAccount(null);
    }

    @Test
    public void facebookLoginGivesProfileFriendsAndTokenUntilLogout() throws Exception {
        // Logging out first makes the test start logged out, whatever an earlier test left.
        invoke(4353, "");
        assertEquals("false", invoke(4354, ""));
        invoke(4352, "");
        assertEquals("true", next(4352));
        assertEquals("true", invoke(4354, ""));
        assertFalse(invoke(4357, "").isEmpty());
        invoke(4355, "");
        // The profile arrives as event 263, the friends list as 264.
        assertEquals("{\"id\":\"100001\",\"name\":\"Blob Player\"}", next(263));
        invoke(4356, "");
        assertEquals("[{\"id\":\"100002\",\"name\":\"Blob Friend\"},{\"id\":\"100003\",\"name\":\"Blob Rival\"}]", next(264));

        invoke(4353, "");
        assertEquals("false", invoke(4354, ""));
        // After logout, the token is "" and the profile event carries "".
        assertEquals("", invoke(4357, ""));
        invoke(4355, "");
        assertEquals("", next(263));
    }

    @Test
    public void facebookLoginWithoutAccountIsCancelled() throws Exception {
        // An empty account makes the login end as "false" and leaves the user logged out.
        LoginManager.setAccount("");
        invoke(4353, "");
        invoke(4352, "");
        assertEquals("false", next(4352));
        assertEquals("false", invoke(4354, ""));
    }

    @Test
    public void facebookGroupOpensInTheApp() {
        shadowOf(activity).clearNextStartedActivities();
        invoke(531, "blobgroup");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("fb://group/blobgroup", opened.getDataString());
    }

    @Test
    public void googleSignInAnswersAnIdTokenForTheServerClientId() throws Exception {
        invoke(10240, "");
        // CredentialManager.idToken builds an unsigned JWT whose claims sit in the second
        // dot-separated part. aud is the server client id asked for, and email is the account
        // name.
        String[] jwt = next(10240).split("\\.");
        // URL_SAFE decoding accepts the claims even though they were encoded with NO_PADDING.
        JSONObject claims = new JSONObject(new String(Base64.decode(jwt[1], Base64.URL_SAFE)));
        assertEquals("blob-server.apps.googleusercontent.com", claims.getString("aud"));
        assertEquals("player@blob.example", claims.getString("email"));
        invoke(10241, "");
        // clearCredentialStateAsync always reports success, so sign-out answers "true".
        assertEquals("true", next(10241));

        // With "", getCredentialAsync fails with "no Google account", and 10240 answers "false".
        CredentialManager.setAccount("");
        invoke(10240, "");
        assertEquals("false", next(10240));
    }

    @Test
    public void playGamesSignedInUnlocksAndIncrements() throws Exception {
        assertEquals("true", invoke(9984, ""));
        invoke(9985, "");
        assertEquals("true", next(9985));
        invoke(9986, "ach_first_win");
        assertEquals("true", next(9986));
        invoke(9987, "{\"achievementId\":\"ach_win_10\",\"num\":3}");
        assertEquals("true", next(9987));
        // An unknown achievement id answers "false".
        invoke(9986, "no_such_achievement");
        assertEquals("false", next(9986));
        shadowOf(activity).clearNextStartedActivities();
        invoke(9988, "");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void playGamesSignedOutAnswersAsSignedOutPlayer() throws Exception {
        PlayGamesSdk.setAccount("");
        // Clearing PGSMgr's static instance field keeps the rebuilt activity from reusing the
        // signed-in manager.
        Field field = PGSMgr.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        // Lets main-thread work queued during start finish before the first query.
        idle();
        assertEquals("false", invoke(9984, ""));
        invoke(9985, "");
        assertEquals("false", next(9985));
        invoke(9986, "ach_first_win");
        invoke(9987, "{\"achievementId\":\"ach_win_10\",\"num\":1}");
        assertEquals("false", next(9987));
        // Unlock while signed out is expected to send no 9986 event; awaitEvent gives null after
        // 200 ms.
        assertNull(awaitEvent(9986, 200));
    }

    @Test
    public void gameCodeIsQueriedAndActivatedOnce() throws Exception {
        invoke(8960, "BLOBGIFT2024");
        // A query answers the code's config, and activating answers the code once, then "".
        assertEquals("{\"gold\":500}", next(8960));
        invoke(8961, "BLOBGIFT2024");
        assertEquals("BLOBGIFT2024", next(8961));
        invoke(8961, "BLOBGIFT2024");
        assertEquals("", next(8961));
        invoke(8960, "NO-SUCH-CODE");
        // An unknown code answers "".
        assertEquals("", next(8960));
    }
}
