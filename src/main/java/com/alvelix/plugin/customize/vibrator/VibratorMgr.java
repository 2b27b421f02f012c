/*
 * Plays haptic feedback through the device's default Vibrator, which is obtained lazily from the
 * PluginMgr context. Requests arrive as one-shot durations, predefined click effects, JSON
 * waveforms or dash-and-dollar Unity strings, with vibrateByUnityMsg routing a raw message to one
 * of these. Every request that starts playback bumps mVibrateId, calls cancelInternal to stop the
 * previous vibration, tries the VibrationEffect API on Android O and later and falls back to the
 * legacy long-based calls if that throws. It then posts a main-looper runnable that clears
 * mIsVibrating once the expected duration has passed, but only if no newer request has bumped the
 * id in the meantime.
 */
package com.alvelix.plugin.customize.vibrator;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vibrator wrapper supporting simple vibration, intensity, waveform, and Unity-compatible helpers.
 */
public class VibratorMgr {
    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static VibratorMgr instance;

    /**
     * Cap applied to each single timing entry, in milliseconds.
     */
    private static final long MAX_SEGMENT_DURATION_MS = 10000L;
    /**
     * Cap on the summed timings of one pattern; a pattern that exceeds it is rejected (JSON) or
     * truncated (Unity string).
     */
    private static final long MAX_TOTAL_DURATION_MS = 60000L;
    /**
     * Maximum number of timing entries accepted in one waveform.
     */
    private static final int MAX_PATTERN_ENTRIES = 128;

    /**
     * Generation counter; each scheduled reset remembers the id it was created with and does
     * nothing if the counter has moved on.
     */
    private int mVibrateId = 0;
    private Vibrator mVibrator;
    /**
     * Estimated from scheduled durations rather than queried from the hardware.
     */
    private boolean mIsVibrating = false;
    /**
     * Bound to the main looper, so reset runnables always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The one pending reset, kept so it can be removed when a new request or a cancel arrives.
     */
    private Runnable mResetVibratingRunnable;

    public static VibratorMgr getInstance() {
        if (instance == null) {
            instance = new VibratorMgr();
        }
        return instance;
    }

    /**
     * Does nothing once a vibrator is held; when the service lookup yields null, mVibrator stays
     * null and getVibrator calls init again on the next request.
     */
    public void init() {
        if (mVibrator != null) {
            return;
        }
        Context context = PluginMgr.getInstance();
        // Android S and later expose vibrators through VibratorManager, and earlier versions use
        // the single VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager =
                    (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            if (vibratorManager != null) {
                mVibrator = vibratorManager.getDefaultVibrator();
            }
        } else {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (mVibrator != null) {
            LogUtils.getInstance().Log_Tag("Vibrator", "init success, hasVibrator=" + mVibrator.hasVibrator()
                    + ", hasAmplitudeControl=" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mVibrator.hasAmplitudeControl()));
        } else {
            LogUtils.getInstance().Log_Tag("Vibrator", "init failed: vibrator service is null");
        }
    }

    public boolean hasVibrator() {
        Vibrator vibrator = getVibrator();
        return vibrator != null && vibrator.hasVibrator();
    }

    public boolean hasAmplitudeControl() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        Vibrator vibrator = getVibrator();
        return vibrator != null && vibrator.hasAmplitudeControl();
    }

    public void vibrate(long milliseconds) {
        vibrate(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public void vibrate(long milliseconds, int amplitude) {
        // The id is bumped before the availability check, so it advances even when nothing plays.
        int vibrateId = ++mVibrateId;
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibrate skipped: no vibrator");
            return;
        }

        // Stops the previous vibration and drops its pending reset, so an older timer cannot clear
        // the flag while this vibration runs.
        cancelInternal();
        // Non-positive durations fall back to a short 10ms buzz
        long duration = milliseconds <= 0 ? 10L : milliseconds;
        boolean started = false;

        // One-shot effects need Android O; if building or playing one throws, started stays false
        // and the legacy call below is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // DEFAULT_AMPLITUDE from vibrate(long) stays the default, and anything above
                // 255 is capped at 255.
                VibrationEffect effect = VibrationEffect.createOneShot(duration, clampIntensity(amplitude));
                vibrator.vibrate(effect);
                started = true;
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", "VibrationEffect.createOneShot failed, fallback to legacy: "
                        + e.getMessage());
            }
        }

        if (!started) {
            try {
                vibrator.vibrate(duration);
                started = true;
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", "legacy vibrate failed: " + e.getMessage());
            }
        }

        mIsVibrating = started;
        if (started) {
            // For example, vibrate(0) plays 10ms and clears the flag after 10ms.
            scheduleVibrationEnd(duration, vibrateId);
        }

        LogUtils.getInstance().Log_Tag("Vibrator", "vibrate id=" + vibrateId + " duration=" + duration
                + "ms intensity=" + amplitude + " api=" + Build.VERSION.SDK_INT);
    }

    /**
     * Level 1 or below, including negatives, gives 20ms at amplitude 90, level 2 gives 40ms at
     * 160, and 3 or higher gives 60ms at full 255.
     */
    public void vibrateFeedback(int level) {
        if (level <= 1) {
            vibrate(20, 90);
        } else if (level == 2) {
            vibrate(40, 160);
        } else {
            vibrate(60, 255);
        }
    }

    /**
     * Supports:
     * - JSON pattern object or array (starting with '{' or '['), see vibratePattern
     * - Unity custom pattern: 45-255-1674$$28-160-411$$...
     * - type codes: 0 = 20ms vibration, 1 = click, 2 = double click, 3 = heavy click, 4 = tick,
     *   any other number = vibrateFeedback level
     * - empty/null: default duration 20ms
     */
    public void vibrateByUnityMsg(String msg) {
        // The checks below run in this order. A leading brace or bracket wins first, then any dash
        // or "$$" selects the Unity pattern parser, and only then is the text read as a number. A
        // negative number such as "-1" therefore goes to vibrateUnityPattern, where it splits into
        // two fields, is dropped as an invalid group, and nothing plays. Text that is not a
        // number, such as "abc", parses to 0 and plays a 20ms buzz, and "7" reaches
        // vibrateFeedback(7) for 60ms at 255.
        if (msg == null || msg.trim().isEmpty()) {
            vibrate(20);
            return;
        }

        String value = msg.trim();
        if (value.startsWith("{") || value.startsWith("[")) {
            vibratePattern(value);
            return;
        }

        if (value.contains("-") || value.contains("$$")) {
            vibrateUnityPattern(value);
            return;
        }

        int oldType = parseInt(value, 0);
        switch (oldType) {
            case 0:
                vibrate(20);
                break;
            case 1:
                vibrateClick();
                break;
            case 2:
                vibrateDoubleClick();
                break;
            case 3:
                vibrateHeavyClick();
                break;
            case 4:
                vibrateTick();
                break;
            default:
                vibrateFeedback(oldType);
                break;
        }
    }

    public void vibrateClick() {
        vibratePredefined(VibrationEffect.EFFECT_CLICK, 20, "EFFECT_CLICK");
    }

    public void vibrateDoubleClick() {
        vibratePredefined(VibrationEffect.EFFECT_DOUBLE_CLICK, 40, "EFFECT_DOUBLE_CLICK");
    }

    public void vibrateHeavyClick() {
        vibratePredefined(VibrationEffect.EFFECT_HEAVY_CLICK, 60, "EFFECT_HEAVY_CLICK");
    }

    public void vibrateTick() {
        vibratePredefined(VibrationEffect.EFFECT_TICK, 15, "EFFECT_TICK");
    }

    /**
     * fallbackDuration is used both for the non-predefined fallback and as the delay before the
     * vibrating flag is reset, because a predefined effect reports no length.
     */
    private void vibratePredefined(int effectId, long fallbackDuration, String name) {
        int vibrateId = ++mVibrateId;
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            LogUtils.getInstance().Log_Tag("Vibrator", name + " skipped: no vibrator");
            return;
        }

        cancelInternal();

        // Predefined effects are used only on Android Q and later, and only when the device also
        // reports amplitude control; otherwise the code falls through to a plain buzz.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vibrator.hasAmplitudeControl()) {
            try {
                vibrator.vibrate(VibrationEffect.createPredefined(effectId));
                mIsVibrating = true;
                scheduleVibrationEnd(fallbackDuration, vibrateId);
                LogUtils.getInstance().Log_Tag("Vibrator", name + " id=" + vibrateId + " predefined");
                return;
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", name + " predefined failed: " + e.getMessage());
            }
        }

        // On O or later without amplitude control, this goes straight to the legacy duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl()) {
            try {
                vibrator.vibrate(VibrationEffect.createOneShot(fallbackDuration, VibrationEffect.DEFAULT_AMPLITUDE));
            } catch (Exception e) {
                vibrator.vibrate(fallbackDuration);
            }
        } else {
            vibrator.vibrate(fallbackDuration);
        }

        mIsVibrating = true;
        scheduleVibrationEnd(fallbackDuration, vibrateId);
        LogUtils.getInstance().Log_Tag("Vibrator", name + " id=" + vibrateId + " fallback "
                + fallbackDuration + "ms");
    }

    /**
     * Custom pattern JSON:
     * {"pattern":[0,80,20,50],"amplitudes":[0,180,0,120],"repeat":-1}
     * or a plain timing array: [0,80,20,50]
     * repeat == -1 means play once.
     */
    public void vibratePattern(String patternJson) {
        // Parsing and validation all run before cancelInternal, and any failure is caught by the
        // outer catch and only logged. Invalid JSON therefore leaves a vibration that is already
        // playing untouched.
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibratePattern skipped: no vibrator");
            return;
        }
        if (patternJson == null || patternJson.trim().isEmpty()) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibratePattern skipped: empty json");
            return;
        }

        try {
            String trimmed = patternJson.trim();
            long[] timings;
            int[] amplitudes = null;
            int repeatIndex = -1;

            if (trimmed.startsWith("{")) {
                JSONObject object = new JSONObject(trimmed);
                JSONArray timingArray = object.getJSONArray("pattern");
                // Each timing must be non-negative and is capped at 10000ms, and the running total
                // of the capped values may not pass 60000ms. For example, [0, 15000] is stored as
                // [0, 10000].
                if (timingArray.length() == 0 || timingArray.length() > MAX_PATTERN_ENTRIES) {
                    throw new IllegalArgumentException("pattern length out of range");
                }
                timings = new long[timingArray.length()];
                long totalDuration = 0;
                for (int i = 0; i < timingArray.length(); i++) {
                    timings[i] = validatePatternDuration(timingArray.getLong(i));
                    totalDuration += timings[i];
                    if (totalDuration > MAX_TOTAL_DURATION_MS) {
                        throw new IllegalArgumentException("pattern total duration out of range");
                    }
                }
                if (object.has("amplitudes")) {
                    JSONArray amplitudeArray = object.getJSONArray("amplitudes");
                    // Amplitudes must pair one-to-one with timings and are clamped to 0..255,
                    // where 0 is silence.
                    if (amplitudeArray.length() != timings.length) {
                        throw new IllegalArgumentException("amplitudes length mismatch");
                    }
                    amplitudes = new int[amplitudeArray.length()];
                    for (int i = 0; i < amplitudeArray.length(); i++) {
                        amplitudes[i] = clampWaveformAmplitude(amplitudeArray.getInt(i));
                    }
                }
                if (object.has("repeat")) {
                    repeatIndex = object.getInt("repeat");
                }
            } else {
                // The plain-array form carries timings only, so it plays with default amplitudes
                // and never repeats.
                JSONArray timingArray = new JSONArray(trimmed);
                if (timingArray.length() == 0 || timingArray.length() > MAX_PATTERN_ENTRIES) {
                    throw new IllegalArgumentException("pattern length out of range");
                }
                timings = new long[timingArray.length()];
                long totalDuration = 0;
                for (int i = 0; i < timingArray.length(); i++) {
                    timings[i] = validatePatternDuration(timingArray.getLong(i));
                    totalDuration += timings[i];
                    if (totalDuration > MAX_TOTAL_DURATION_MS) {
                        throw new IllegalArgumentException("pattern total duration out of range");
                    }
                }
            }

            // -1 means play once; any other value must index into timings, because the waveform
            // loops back to that entry.
            if (repeatIndex < -1 || repeatIndex >= timings.length) {
                throw new IllegalArgumentException("repeat out of range");
            }

            int vibrateId = ++mVibrateId;
            cancelInternal();
            boolean started = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    VibrationEffect effect;
                    if (amplitudes != null) {
                        effect = VibrationEffect.createWaveform(timings, amplitudes, repeatIndex);
                    } else {
                        effect = VibrationEffect.createWaveform(timings, repeatIndex);
                    }
                    vibrator.vibrate(effect);
                    started = true;
                } catch (Exception e) {
                    LogUtils.getInstance().Log_Tag("Vibrator", "VibrationEffect.createWaveform failed, fallback to legacy: "
                            + e.getMessage());
                }
            }

            if (!started) {
                try {
                    vibrator.vibrate(timings, repeatIndex);
                    started = true;
                } catch (Exception e) {
                    LogUtils.getInstance().Log_Tag("Vibrator", "legacy waveform vibrate failed: " + e.getMessage());
                }
            }

            mIsVibrating = started;
            // A repeating pattern gets no reset timer, so isVibrating stays true until cancel or
            // the next request. For [0,80,20,50] played once, the flag clears after 150ms.
            if (started && repeatIndex < 0) {
                scheduleVibrationEnd(sumPatternDuration(timings), vibrateId);
            }

            LogUtils.getInstance().Log_Tag("Vibrator", "vibratePattern id=" + vibrateId
                    + " patternLen=" + timings.length + " repeat=" + repeatIndex + " api=" + Build.VERSION.SDK_INT);
        } catch (Exception e) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibratePattern json parse error: " + e.getMessage());
        }
    }

    /**
     * Bumping the id makes any reset still in flight a no-op before the vibration is stopped.
     */
    public void cancel() {
        mVibrateId++;
        cancelInternal();
    }

    /**
     * Removes the pending reset first so it cannot fire after the flag has been cleared here or
     * set again by the caller's new vibration.
     */
    private void cancelInternal() {
        if (mResetVibratingRunnable != null) {
            mHandler.removeCallbacks(mResetVibratingRunnable);
            mResetVibratingRunnable = null;
        }
        Vibrator vibrator = getVibrator();
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", "cancel error: " + e.getMessage());
            }
        }
        mIsVibrating = false;
    }

    public boolean isVibrating() {
        return mIsVibrating;
    }

    /**
     * Lazily calls init and may still return null when the service is unavailable, which every
     * caller checks.
     */
    private Vibrator getVibrator() {
        if (mVibrator == null) {
            init();
        }
        return mVibrator;
    }

    /**
     * Unity custom pattern:
     * {vibrationDuration}-{intensity}-{sleep}$$...
     * Example: 45-255-1674$$28-160-411$$21-100-471$$140-12-0
     */
    private void vibrateUnityPattern(String msg) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern skipped: no vibrator");
            return;
        }
        if (msg == null || msg.trim().isEmpty()) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern skipped: empty value");
            return;
        }

        // The waveform starts with a 0ms silent entry. The legacy timings call treats entries as
        // alternating off and on starting with off, so this leading zero makes each group's
        // duration the "on" part and its sleep the "off" part.
        List<Long> timings = new ArrayList<>();
        List<Integer> amplitudes = new ArrayList<>();
        timings.add(0L);
        amplitudes.add(0);

        String[] groups = msg.split("\\$\\$");
        for (String group : groups) {
            String value = group == null ? "" : group.trim();
            if (value.isEmpty()) {
                continue;
            }
            // Fields past the third are ignored, and a field that is not a number parses to 0.
            String[] array = value.split("-");
            if (array.length < 3) {
                LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern invalid group: " + value);
                continue;
            }
            long duration = clampLong(parseLong(array[0], 0), 0, MAX_SEGMENT_DURATION_MS);
            int amplitude = clampWaveformAmplitude(parseInt(array[1], 0));
            long sleep = clampLong(parseLong(array[2], 0), 0, MAX_SEGMENT_DURATION_MS);
            // The first group that would push the list past 128 entries or the total past 60000ms
            // ends parsing, and later groups are dropped.
            if (timings.size() + 2 > MAX_PATTERN_ENTRIES
                    || sumPatternDuration(timings) + duration + sleep > MAX_TOTAL_DURATION_MS) {
                break;
            }
            // For example, "45-255-1674$$28-160-411" gives timings [0,45,1674,28,411] and
            // amplitudes [0,255,0,160,0], a total of 2158ms.
            timings.add(duration);
            amplitudes.add(amplitude);
            timings.add(sleep);
            amplitudes.add(0);
        }

        // Only the leading zero remains, so no group was valid.
        if (timings.size() <= 1) {
            LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern skipped: no valid segment value=" + msg);
            return;
        }

        // The id is bumped and the current vibration cancelled only after a usable pattern has
        // been built.
        int vibrateId = ++mVibrateId;
        long[] timingArray = new long[timings.size()];
        int[] amplitudeArray = new int[amplitudes.size()];
        for (int i = 0; i < timings.size(); i++) {
            timingArray[i] = timings.get(i);
            amplitudeArray[i] = amplitudes.get(i);
        }
        cancelInternal();

        boolean started = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The legacy fallback below ignores the amplitudes and plays every "on" entry at
                // the device default strength.
                VibrationEffect effect = VibrationEffect.createWaveform(timingArray, amplitudeArray, -1);
                vibrator.vibrate(effect);
                started = true;
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern createWaveform failed, fallback: "
                        + e.getMessage());
            }
        }
        if (!started) {
            try {
                vibrator.vibrate(timingArray, -1);
                started = true;
            } catch (Exception e) {
                LogUtils.getInstance().Log_Tag("Vibrator", "legacy custom waveform vibrate failed: " + e.getMessage());
            }
        }

        mIsVibrating = started;
        if (started) {
            scheduleVibrationEnd(sumPatternDuration(timingArray), vibrateId);
        }
        LogUtils.getInstance().Log_Tag("Vibrator", "vibrateUnityPattern value=" + msg
                + " patternLen=" + timings.size());
    }

    /**
     * A null argument throws inside the try and also yields defValue.
     */
    private int parseInt(String msg, int defValue) {
        try {
            return Integer.parseInt(msg.trim());
        } catch (Exception ignored) {
            return defValue;
        }
    }

    private long parseLong(String msg, long defValue) {
        try {
            return Long.parseLong(msg.trim());
        } catch (Exception ignored) {
            return defValue;
        }
    }

    /**
     * Negative values throw, so the whole JSON pattern is rejected; values above the cap are
     * shortened, e.g. 12000 becomes 10000.
     */
    private long validatePatternDuration(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("negative pattern duration");
        }
        return Math.min(value, MAX_SEGMENT_DURATION_MS);
    }

    private long sumPatternDuration(long[] timings) {
        long total = 0;
        for (long timing : timings) {
            total += timing;
        }
        return total;
    }

    private long sumPatternDuration(List<Long> timings) {
        long total = 0;
        for (Long timing : timings) {
            // Null entries count as 0.
            total += timing == null ? 0 : timing;
        }
        return total;
    }

    /**
     * Replaces any earlier pending reset. The captured vibrateId makes a runnable that fires late
     * do nothing once a newer request has bumped the counter. The 1ms minimum keeps a zero-length
     * pattern from resetting synchronously inside postDelayed's ordering.
     */
    private void scheduleVibrationEnd(long duration, int vibrateId) {
        if (mResetVibratingRunnable != null) {
            mHandler.removeCallbacks(mResetVibratingRunnable);
        }
        mResetVibratingRunnable = () -> {
            if (mVibrateId == vibrateId) {
                mIsVibrating = false;
                mResetVibratingRunnable = null;
            }
        };
        mHandler.postDelayed(mResetVibratingRunnable, Math.max(1, duration));
    }

    /**
     * Zero and negative values map to the platform default amplitude, so callers cannot request a
     * silent one-shot.
     */
    private int clampIntensity(int intensity) {
        if (intensity <= 0) {
            return VibrationEffect.DEFAULT_AMPLITUDE;
        }
        if (intensity > 255) {
            return 255;
        }
        return intensity;
    }

    private long clampLong(long value, long min, long max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Unlike clampIntensity, 0 is kept because a waveform uses amplitude 0 for silent gaps.
     */
    private int clampWaveformAmplitude(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > 255) {
            return 255;
        }
        return value;
    }
}
