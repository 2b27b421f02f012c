/*
 * Runs the plugin's backend commands through PluginTestBase.invoke and checks return values and
 * Unity messages for cloud saves, server config, accounts, rankings, age limits and level
 * difficulty. startServer brings GameServer up once for the class, and postToBackend acts as a
 * second client writing to the same server. next(id) waits for a message "id,payload" and removes
 * it, so each reply is consumed once and a later next for that id waits for a new one.
 */
package com.alvelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvelix.backend.GameServer;
import com.fineboost.sdk.dataacqu.YFDataAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

/** Cloud archive, account, ranking (against the backend stand-in), anti-addiction and adaptive difficulty. */
public class BackendJobsTest extends PluginTestBase {
    /**
     * Runs once before any test, so every command reaches GameServer; startBackend ignores a port
     * that is already bound.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        startBackend();
    }

    @Test
    public void cloudArchiveKeepsUploadsQueriesAndDeletes() throws Exception {
        String user = userId();
        assertFalse(user.isEmpty());
        // Drops 9526 messages left from the login at start, so the next(9526) below matches only
        // this call's message.
        messages.removeIf(m -> m.startsWith("9526,"));
        // Declares coins and level as cloud keys; sound, written later, stays out of the 9491 read
        // and the snapshot.
        invoke(0, "{\"CLOUD_KEYS\":\"coins,level\"}");
        assertEquals(user, next(9526));   // INIT tells Unity of the login on every start
        assertEquals("{}", next(9523));
        invoke(9489, "{\"KEY\":\"coins\",\"VALUE\":\"120\"}");
        invoke(9489, "{\"KEY\":\"\",\"VALUE\":\"lost\"}");
        // invoke_T takes key and value as separate arguments instead of JSON.
        activity.invoke_T(9520, "level", "7");
        activity.invoke_T(9489, "sound", "off");
        assertEquals("120", invoke(9488, "coins"));
        assertEquals("", invoke(9488, ""));
        assertEquals("7", invoke(9491, "level"));
        assertEquals("", invoke(9491, "sound"));
        // The snapshot holds only the declared keys, with string values.
        assertEquals("{\"coins\":\"120\",\"level\":\"7\"}", invoke(9522, ""));

        invoke(9493, "");
        assertEquals("{\"action\":\"upload\",\"code\":\"200\"}", next(9504));
        assertEquals("120", invoke(9492, "coins"));
        // Reading the server directly shows archive 0 now at version 1 with both keys.
        assertEquals("{\"version\":1,\"data\":{\"coins\":\"120\",\"level\":\"7\"}}",
                postToBackend("CloudQuery", "{\"user_id\":\"" + user + "\",\"archive_id\":0}"));
        invoke(9525, "synced");
        assertEquals("synced", invoke(9528, ""));

        // Deleting the cloud save leaves local values alone: the query returns {} while coins
        // still reads 120.
        invoke(9494, "");
        assertEquals("{\"action\":\"delete\",\"code\":\"200\"}", next(9504));
        invoke(9521, "");
        assertEquals("{}", next(9523));
        assertEquals("120", invoke(9488, "coins"));
    }

    @Test
    public void cloudConflictIsSettledByTheGamesChoice() throws Exception {
        String user = userId();
        invoke(9527, "{\"userid\":\"" + user + "\",\"archiveID\":3}");
        assertEquals(user, next(9526));
        assertEquals("{}", next(9523));
        activity.invoke_T(9489, "coins", "5");
        invoke(9524, "");
        assertEquals("{\"action\":\"upload\",\"code\":\"200\"}", next(9504));

        // another device of the same player saves, while this one plays on
        postToBackend("CloudUpload", "{\"user_id\":\"" + user + "\",\"archive_id\":3,\"data\":{\"coins\":\"900\"}}");
        // Both sides have moved from the 5 last uploaded, so the query raises 259 with the local
        // and cloud objects instead of a 9523 result.
        activity.invoke_T(9489, "coins", "6");
        invoke(9521, "");
        assertEquals("{\"local\":{\"coins\":\"6\"},\"cloud\":{\"coins\":\"900\"}}", next(259));
        // While the conflict is open, 9491 answers the uploaded 5 and 9492 the cloud's 900.
        assertEquals("5", invoke(9491, "coins"));
        assertEquals("900", invoke(9492, "coins"));
        // Choosing "true" takes the cloud side, so local coins become 900.
        invoke(9490, "true");
        assertEquals("{\"action\":\"choose\",\"code\":\"200\"}", next(9504));
        assertEquals("900", invoke(9488, "coins"));

        // cloud unchanged since: a query takes no choice
        invoke(9521, "");
        assertEquals("{\"coins\":\"900\"}", next(9523));
        // next(259) removed the earlier conflict message, so any 259 here would be a second
        // conflict.
        assertFalse(messages.toString().contains("259,"));
    }

    @Test
    public void serverConfigDownloadsTheFilesInitNames() throws Exception {
        // The download runs in the background, and 769 answers empty until the file has arrived.
        invoke(0, "{\"SERVER_CONFIG\":\"levels\"}");
        long end = System.currentTimeMillis() + 5000;
        while (invoke(769, "levels").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The kept text must equal the resource exactly; the \\A delimiter reads the whole stream
        // as one token.
        try (Scanner in = new Scanner(GameServer.class.getResourceAsStream("levels.json"), "UTF-8").useDelimiter("\\A")) {
            assertEquals(in.next(), invoke(769, "levels"));
        }
        assertEquals("", invoke(769, "shop"));
    }

    @Test
    public void accountRegistersVerifiesAndBinds() throws Exception {
        String user = userId();
        invoke(9744, "");
        assertEquals("{\"code\":\"000\"}", next(9744));
        invoke(9745, "");
        assertEquals("{\"code\":\"000\"}", next(9745));
        // A real address yields a reg_req_id, and GameServer keeps the code it sent for the test
        // to use.
        invoke(9745, "player@blob.example");
        String regReqId = new JSONObject(next(9745)).getString("reg_req_id");
        String code = GameServer.lastVerificationCode();
        // Chooses a code sure to differ from the real one: 000001 if the real code is 000000.
        String wrong = code.equals("000000") ? "000001" : "000000";

        invoke(9746, "{\"verification_code\":\"" + wrong + "\",\"reg_req_id\":\"" + regReqId + "\"}");
        assertEquals("{\"code\":\"101\"}", next(9746));
        invoke(9746, "{\"verification_code\":\"" + code + "\",\"reg_req_id\":\"" + regReqId + "\"}");
        assertEquals("200", new JSONObject(next(9746)).getString("code"));

        invoke(9747, "{\"userid\":\"" + user + "\",\"archiveID\":2}");
        assertEquals("200", new JSONObject(next(9747)).getString("code"));
        invoke(9744, "");
        JSONObject account = new JSONObject(next(9744));
        assertEquals("player@blob.example", account.getString("account"));
        assertEquals(user, account.getString("user_id"));
        assertEquals(2, account.getInt("archive_id"));
    }

    @Test
    public void rankingKeepsBestScoresInOrder() throws Exception {
        String me = invoke(4624, "");
        assertFalse(me.isEmpty());
        // Rows compare by the first score, then by the second.
        postToBackend("RankCommit", "{\"ranking_id\":\"week\",\"user_id\":\"rival\",\"scores\":[50,1],\"extends_info\":\"Rival\"}");
        invoke(4626, "{\"ranking_id\":\"week\",\"scores\":\"40|9\",\"extends_info\":\"Me\"}");
        // Ranks count from zero, and 40|9 loses to the rival's 50, landing at 1.
        assertEquals("{\"rank\":1,\"code\":\"200\",\"ranking_id\":\"week\"}", next(4626));
        // 50|3 ties the rival's 50 and wins on the second score, 3 over 1.
        invoke(4626, "{\"ranking_id\":\"week\",\"scores\":\"50|3\",\"extends_info\":\"Me again\"}");
        assertEquals(0, new JSONObject(next(4626)).getInt("rank"));
        invoke(4626, "{\"ranking_id\":\"week\",\"scores\":\"10\",\"extends_info\":\"worse\"}");
        assertEquals(0, new JSONObject(next(4626)).getInt("rank"));

        // start and end are inclusive, so 0 to 5 returns both rows and 1 to 1 returns one.
        invoke(4625, "{\"ranking_id\":\"week\",\"start\":0,\"end\":5}");
        JSONObject answer = new JSONObject(next(4625));
        assertEquals(2, answer.getInt("total"));
        JSONArray list = answer.getJSONArray("list");
        assertEquals(me, list.getJSONObject(0).getString("user_id"));
        assertEquals("Me again", list.getJSONObject(0).getString("extends_info"));
        assertEquals("rival", list.getJSONObject(1).getString("user_id"));
        invoke(4625, "{\"ranking_id\":\"week\",\"start\":1,\"end\":1}");
        assertEquals(1, new JSONObject(next(4625)).getJSONArray("list").length());
    }

    /** A valid ID number for someone born this many years (and days) ago. */
    private static String idNumber(int years, int days) {
        // Negative days move the date forward, so idNumber(18, -1) is someone who turns 18
        // tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -days);
        String id = "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()) + "123";
        // Each of the first 17 digits is multiplied by its weight and summed; the sum modulo 11
        // indexes the string below, so a remainder of 2 gives X.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    private String register(String id) throws Exception {
        invoke(8705, "{\"username\":\"张三\",\"idCardNumber\":\"" + id + "\"}");
        return next(8705);
    }

    @Test
    public void antiAddictionLimitsAMinor() throws Exception {
        // Restored in the finally block so later tests do not run in the shifted zone.
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now midday, outside the 22:00-8:00 pause
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        try {
            assertEquals("false", invoke(8704, ""));
            assertEquals("0", invoke(8707, ""));
            String minor = idNumber(12, 30);
            // Changes only the check digit, so this number fails on its checksum alone.
            String wrongDigit = minor.substring(0, 17) + (minor.charAt(17) == '0' ? '1' : '0');
            assertEquals("false", register(wrongDigit));
            assertEquals("false", invoke(8704, ""));

            assertEquals("true", register(minor));
            assertEquals("minor", invoke(8706, ""));
            // 5400 is the remaining play time in seconds: 30 minutes on the looper's clock below
            // leave 3600.
            assertEquals("5400", invoke(8707, ""));
            assertEquals("50", invoke(8710, ""));
            assertEquals("false", invoke(8708, "60"));
            for (int i = 0; i < 3; i++) {
                assertEquals("true", invoke(8708, "50"));
                invoke(8709, "50");
            }
            // After 150 is recorded, 8711 answers 50 and 50.5 is refused, though a single 50
            // passed earlier.
            assertEquals("50", invoke(8711, ""));
            assertEquals("false", invoke(8708, "50.5"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            controller.pause();
            assertEquals("3600", invoke(8707, ""));
            // After resuming, 59 minutes pass without a 278,0 message; the last minute brings it
            // and the time drops to zero.
            controller.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
            assertFalse(messages.contains("278,0"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals("0", next(278));
            assertEquals("0", invoke(8707, ""));

            invoke(8712, "");
            assertEquals("false", invoke(8704, ""));
            assertEquals("", invoke(8706, ""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void idNumberGivesTheAgeGroupAndItsCaps() throws Exception {
        assertEquals("true", register("11010519491231002X"));
        assertEquals("adult", invoke(8706, ""));
        assertEquals("-1", invoke(8707, ""));
        assertEquals("-1", invoke(8710, ""));
        assertEquals("true", invoke(8708, "648"));
        assertEquals("true", register(idNumber(18, 0)));
        assertEquals("adult", invoke(8706, ""));
        assertEquals("true", register(idNumber(18, -1)));
        assertEquals("minor", invoke(8706, ""));
        // Ages 16 and 17 allow 100 per payment and 400 in total, ages 8 to 15 allow 50 and 200,
        // and under 8 allows nothing, so even 1 is refused.
        assertEquals("100", invoke(8710, ""));
        assertEquals("400", invoke(8711, ""));
        assertEquals("true", register(idNumber(16, 0)));
        assertEquals("100", invoke(8710, ""));
        assertEquals("true", register(idNumber(15, 300)));
        assertEquals("50", invoke(8710, ""));
        assertEquals("200", invoke(8711, ""));
        assertEquals("true", register(idNumber(8, 0)));
        assertEquals("50", invoke(8710, ""));
        assertEquals("true", register(idNumber(7, 300)));
        assertEquals("0", invoke(8710, ""));
        assertEquals("false", invoke(8708, "1"));

        assertEquals("false", register("110105209912310029"));   // born in the future
        assertEquals("false", register("1101051949123100"));     // too short
        assertEquals("false", register("110105200102290029"));   // 29 February 2001
        assertEquals("true", register("110105200002290021"));    // 29 February 2000
        assertEquals("adult", invoke(8706, ""));
    }

    @Test
    public void adaptiveDifficultyFollowsFailsAndWins() throws Exception {
        // Difficulty starts at 100 and each fail lowers it by 10; 5888 turns true once it reaches
        // 80.
        assertEquals("false", invoke(5888, "3"));
        assertEquals("100", invoke(5890, "3"));
        assertEquals("90", invoke(5889, "{\"actionName\":\"fail\",\"level\":\"3\"}"));
        assertEquals("false", invoke(5888, "3"));
        assertEquals("80", invoke(5889, "{\"actionName\":\"fail\",\"level\":\"3\"}"));
        assertEquals("true", invoke(5888, "3"));
        assertEquals("80", invoke(5890, "3"));
        assertEquals("100", invoke(5890, "4"));
        // Six more fails would reach 20, but the difficulty stops at 50.
        for (int i = 0; i < 6; i++) {
            invoke(5889, "{\"actionName\":\"fail\",\"level\":\"3\"}");
        }
        assertEquals("50", invoke(5890, "3"));
        invoke(5891, "{\"event_id\":\"level_fail\",\"level\":3}");
        assertTrue(YFDataAgent.getEvents().contains("level_fail {\"ailv_difficulty\":50,\"level\":3}"));
        // A win puts the level back to 100 and turns 5888 false.
        assertEquals("100", invoke(5889, "{\"actionName\":\"win\",\"level\":\"3\"}"));
        assertEquals("false", invoke(5888, "3"));
    }
}
