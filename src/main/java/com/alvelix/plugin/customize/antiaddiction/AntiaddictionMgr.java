package com.alvelix.plugin.customize.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Real-name registration and the limits for minors of the 2019 notice on preventing minors'
 * addiction to online games: a minor plays at most 90 minutes a day and not from 22:00 to 8:00;
 * under 8 cannot pay, 8-15 pays at most 50 a payment and 200 a month, 16-17 at most 100 and 400.
 * The age comes from the birth date in the 18-character resident ID number. Play time counts while
 * the game is resumed; when it runs out EV_ANTI (278) goes out with "0". Unregistered players have
 * no play time and cannot pay. Kept in SharedPreferences, counters per ID number.
 * Answers: isRegistered/canPay "true"/"false"; getUserType "adult"/"minor" ("" unregistered);
 * getLeftTime seconds; maxAmount per payment and leftAmount this month ("-1" no limit).
 * register answers as event 8705 "true"/"false".
 */
public class AntiaddictionMgr {
    private static AntiaddictionMgr instance;

    public static synchronized AntiaddictionMgr getInstance() {
        if (instance == null) {
            instance = new AntiaddictionMgr();
        }
        return instance;
    }

    private static final long DAY_LIMIT_MS = 90 * 60 * 1000L;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private SharedPreferences sp;
    private Handler handler = new Handler(Looper.getMainLooper());
    private long resumedAt = -1;   // SystemClock.elapsedRealtime() of the last resume, -1 while paused

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            LogUtils.getInstance().Log_Tag("Anti", " play time is up");
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_ANTI, "0");
        }
    };

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("AntiaddictionMgr", Context.MODE_PRIVATE);
        resumedAt = -1;
        handler.removeCallbacks(timeUp);
        handler = new Handler(Looper.getMainLooper());
    }

    public void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
        schedule();
    }

    public void onPause() {
        countPlayTime();
        resumedAt = -1;
        handler.removeCallbacks(timeUp);
    }

    public void onDestroy() {
        onPause();
    }

    public String isRegistered() {
        return String.valueOf(!idNumber().isEmpty());
    }

    public void register(String username, String idCardNumber) {
        String birth = birthDate(idCardNumber);
        boolean ok = !ParseUtils.isBlankString(username) && birth != null;
        if (ok) {
            countPlayTime();
            sp.edit().putString("name", username.trim()).putString("id", idCardNumber.toUpperCase(Locale.US))
                    .putString("birth", birth).apply();
            schedule();
        } else {
            LogUtils.getInstance().Log_Tag("Anti", " registration refused, name or ID number not valid");
        }
        EventSystem.getInstance().onReceiveEvent(PluginCode.ANTI_REGISTER, String.valueOf(ok));
    }

    public String getUserType() {
        int age = age();
        return age < 0 ? "" : age >= 18 ? "adult" : "minor";
    }

    public String getLeftTime() {
        return String.valueOf(leftMs() < 0 ? -1 : leftMs() / 1000);
    }

    public String canPay(String amount) {
        BigDecimal value = amount(amount);
        BigDecimal max = maxPay();
        return String.valueOf(value != null && value.signum() > 0 && max != null
                && (max.signum() < 0 || (value.compareTo(max) <= 0 && value.compareTo(monthLeft()) <= 0)));
    }

    public void pay(String amount) {
        BigDecimal value = amount(amount);
        if (value == null || idNumber().isEmpty()) {
            return;
        }
        String key = "spent_" + idNumber() + "_" + today().substring(0, 6);
        sp.edit().putString(key, new BigDecimal(sp.getString(key, "0")).add(value).toPlainString()).apply();
    }

    public String maxAmount() {
        BigDecimal max = maxPay();
        return max == null ? "0" : text(max);
    }

    public String leftAmount() {
        return maxPay() == null ? "0" : text(monthLeft());
    }

    public void loginOut() {
        countPlayTime();
        handler.removeCallbacks(timeUp);
        sp.edit().remove("name").remove("id").remove("birth").apply();
    }

    /** yyyyMMdd of a valid 18-character resident ID number (form, date and check digit), else null. */
    private static String birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK_CHARS.charAt(sum % 11)) {
            return null;
        }
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            return date.after(new Date()) || birth.compareTo("18900101") < 0 ? null : birth;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Full years since the birth date today, -1 when not registered. */
    private int age() {
        String birth = sp == null ? "" : sp.getString("birth", "");
        if (birth.isEmpty()) {
            return -1;
        }
        String today = today();
        int age = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birth.substring(0, 4));
        return today.substring(4).compareTo(birth.substring(4)) < 0 ? age - 1 : age;
    }

    /** Per-payment cap: -1 no limit (adult), 0 cannot pay (under 8 or unregistered). */
    private BigDecimal maxPay() {
        int age = age();
        return age < 0 ? null : age >= 18 ? BigDecimal.valueOf(-1) : age < 8 ? BigDecimal.ZERO
                : BigDecimal.valueOf(age < 16 ? 50 : 100);
    }

    private BigDecimal monthLeft() {
        int age = age();
        if (age >= 18) {
            return BigDecimal.valueOf(-1);
        }
        BigDecimal cap = BigDecimal.valueOf(age < 8 ? 0 : age < 16 ? 200 : 400);
        BigDecimal spent = new BigDecimal(sp.getString("spent_" + idNumber() + "_" + today().substring(0, 6), "0"));
        return cap.subtract(spent).max(BigDecimal.ZERO);
    }

    /** Play time left today in ms: -1 no limit (adult), 0 unregistered or in the 22:00-8:00 pause. */
    private long leftMs() {
        int age = age();
        if (age >= 18) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (age < 0 || hour >= 22 || hour < 8) {
            return 0;
        }
        long played = sp.getLong(playKey(), 0);
        if (resumedAt >= 0) {
            played += SystemClock.elapsedRealtime() - resumedAt;
        }
        Calendar closing = (Calendar) now.clone();
        closing.set(Calendar.HOUR_OF_DAY, 22);
        closing.set(Calendar.MINUTE, 0);
        closing.set(Calendar.SECOND, 0);
        closing.set(Calendar.MILLISECOND, 0);
        return Math.max(0, Math.min(DAY_LIMIT_MS - played, closing.getTimeInMillis() - now.getTimeInMillis()));
    }

    /** Adds the time since the last resume to today's play time. */
    private void countPlayTime() {
        if (resumedAt < 0 || sp == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (!idNumber().isEmpty()) {
            sp.edit().putLong(playKey(), sp.getLong(playKey(), 0) + now - resumedAt).apply();
        }
        resumedAt = now;
    }

    private void schedule() {
        handler.removeCallbacks(timeUp);
        long left = leftMs();
        if (resumedAt >= 0 && left >= 0 && !idNumber().isEmpty()) {
            handler.postDelayed(timeUp, left);
        }
    }

    private String idNumber() {
        return sp == null ? "" : sp.getString("id", "");
    }

    private String playKey() {
        return "played_" + idNumber() + "_" + today();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
