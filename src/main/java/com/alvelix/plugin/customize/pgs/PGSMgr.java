/*
 * Wraps Play Games Services sign-in, achievements, leaderboards and player stats behind a
 * singleton. onCreate initializes the SDK and builds the four clients, so it must run before any
 * other call. Silent checks on resume and explicit sign-in set m_IsSignSuccess once authentication
 * passes. Each feature method checks that flag first and returns without contacting the service
 * while it is false. Explicit sign-in and achievement updates report "true"/"false" through
 * EventSystem, while the UI methods launch activities through PluginMgr using fixed request codes.
 */
package com.alvelix.plugin.customize.pgs;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.PlayerStatsClient;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

public class PGSMgr {

    private static PGSMgr           instance;

    private GamesSignInClient       m_GamesSignInClient;
    private AchievementsClient      m_AchievementsClient;
    private LeaderboardsClient      m_LeaderboardsClient;
    private PlayerStatsClient       m_PlayerStatsClient;

    /**
     * Set to true by either sign-in path. Nothing in this class sets it back to false.
     */
    private boolean m_IsSignSuccess = false;
    /**
     * Request codes passed to startActivityForResult, so results from the achievements and
     * leaderboard screens reach PluginMgr's activity under these values.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    public static PGSMgr getInstance() {
        if (null == instance) {
            instance = new PGSMgr();
        }
        return instance;
    }

    public void onCreate(Context context) {
        PlayGamesSdk.initialize(context);
        // PluginMgr.getInstance() is passed as the activity these clients bind to, while the
        // context argument is used only to initialize the SDK.
        m_GamesSignInClient = PlayGames.getGamesSignInClient(PluginMgr.getInstance());
        m_AchievementsClient = PlayGames.getAchievementsClient(PluginMgr.getInstance());
        m_LeaderboardsClient = PlayGames.getLeaderboardsClient(PluginMgr.getInstance());
        m_PlayerStatsClient = PlayGames.getPlayerStatsClient(PluginMgr.getInstance());
    }

    /**
     * Re-checks authentication every time the host resumes.
     */
    public void onResume() {
        signInSilently();
    }

    public boolean isSignIn() {
        return m_IsSignSuccess;
    }

    private void signInSilently() {
        // isAuthenticated shows no UI. Its result only updates the flag and the log, and no event
        // is sent.
        Task<AuthenticationResult> task = m_GamesSignInClient.isAuthenticated();
        task.addOnCompleteListener(task1 -> {
            // getResult is called only after isSuccessful is true, because the && short-circuits
            // and a failed task is never asked for a result.
            boolean authenticated = task1.isSuccessful()
                    && task1.getResult().isAuthenticated();

            LogUtils.getInstance().Log_PGS(
                    " 身份验证 回调 isSuccessful = " + task1.isSuccessful()
                            + " 认证是否通过 " + authenticated);

            if (authenticated) {
                m_IsSignSuccess = true;
                LogUtils.getInstance().Log_PGS(
                        " 检查身份验证成功 开始上报 " );
            } else {
                LogUtils.getInstance().Log_PGS(
                        " 检查身份验证失败 开始登录 " );
            }
        });
    }

    public void startSignInIntent() {
        LogUtils.getInstance().Log_PGS( " 开始登录~ " );
        // Starts interactive sign-in. Unlike the silent check, it reports PGS_SIGN_IN in both
        // outcomes.
        Task<AuthenticationResult> task = m_GamesSignInClient.signIn();
        task.addOnCompleteListener(task1 -> {
            LogUtils.getInstance().Log_PGS(
                    " PGS 登录回调 isSuccessful = " + task1.isSuccessful()
                            + " 认证是否通过 " + (task1.isSuccessful() && task1.getResult().isAuthenticated()));
            if ( task1.isSuccessful() && task1.getResult().isAuthenticated() ) {
                m_IsSignSuccess = true;
                LogUtils.getInstance().Log_PGS( " PGS 登录成功~ " );
                EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_SIGN_IN, "true");
            } else {
                LogUtils.getInstance().Log_PGS( " PGS 登录失败~ ");
                EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_SIGN_IN, "false");
            }
        });
    }

    /**
     * Logs the given action text when not signed in and returns the flag, so callers can return
     * early in a single line.
     */
    private boolean isSignSuccess(String msg) {
        if (!m_IsSignSuccess) {
            LogUtils.getInstance().Log_PGS("未登录，无法" + msg);
        }
        return m_IsSignSuccess;
    }

    public void unlock(String achievementId) {
        // Returns with no event when not signed in, whereas increment reports "false" in the same
        // case.
        if (!isSignSuccess("上报基本成就")) {
            return;
        }
        LogUtils.getInstance().Log_PGS(
                " 基本成就 开始解锁 achievementId = " + achievementId );
        // unlockImmediate completes only after the server call finishes, so the success event
        // reflects a server-side unlock.
        m_AchievementsClient.unlockImmediate( achievementId )
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.getInstance().Log_PGS(
                                " 基本成就 解锁成功 achievementId = " + achievementId);
                        EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_ACHIEVEMENT_UNLOCK, "true");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // SIGN_IN_REQUIRED only adds an extra log line, and the event is "false"
                        // whichever status caused the failure.
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            LogUtils.getInstance().Log_PGS(
                                    " 基本成就 解锁失败 ====>> 用户需要使用Play游戏服务进行登录 ");
                        }
                        LogUtils.getInstance().Log_PGS(
                                " 基本成就 解锁失败 error = " + e.getMessage());
                        EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_ACHIEVEMENT_UNLOCK, "false");
                    }
                });
    }

    public void increment(String achievementId, int num) {
        if (!isSignSuccess("分步成就")) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_ACHIEVEMENT_INCREMENT, "false");
            return;
        }
        LogUtils.getInstance().Log_PGS(
                " 分步成就 开始解锁 achievementId = " + achievementId );
        // The Boolean passed to onSuccess is true when this increment completes the achievement.
        // Either way, the event reports "true".
        m_AchievementsClient.incrementImmediate(achievementId, num)
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean unlocked) {
                        if (unlocked.booleanValue()) {
                            LogUtils.getInstance().Log_PGS(
                                    " 分步成就 解锁成功 achievementId = " + achievementId);
                        } else {
                            LogUtils.getInstance().Log_PGS(
                                    " 分步成就 上传成功 achievementId = " + achievementId + " num = " + num);
                        }
                        EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_ACHIEVEMENT_INCREMENT, "true");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (((ApiException) e).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            LogUtils.getInstance().Log_PGS(
                                    " 基本成就 解锁失败 ====>> 用户需要使用Play游戏服务进行登录 ");
                        }
                        LogUtils.getInstance().Log_PGS(
                                " 分步成就 上传失败 error = " + e.getMessage());
                        EventSystem.getInstance().onReceiveEvent(PluginCode.PGS_ACHIEVEMENT_INCREMENT, "false");
                    }
                });
    }

    public void showAchievements() {
        if (!isSignSuccess("打开成就")) {
            return;
        }
        // Only the success path has a listener, so a failed intent request is neither logged nor
        // reported.
        m_AchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // The success line is logged even when no intent arrives and nothing is shown.
                if (intent != null) {
                    PluginMgr.getInstance().startActivityForResult(
                            intent, RC_ACHIEVEMENT_UI);
                }
                LogUtils.getInstance().Log_PGS(
                        " 显示成就 成功！ " );
            }
        });
    }

    public void submitScore(String leaderboardId, int score) {
        if (!isSignSuccess("排行榜更新玩家得分")) {
            return;
        }
        // Submitted without a listener, so no event or log follows the submission.
        m_LeaderboardsClient.submitScore(leaderboardId, score);
    }

    public void showLeaderboard(String leaderboardId) {
        if (!isSignSuccess("打开排行榜")) {
            return;
        }
        // As with achievements, the leaderboard screen opens only when the intent is non-null, and
        // failures have no listener.
        m_LeaderboardsClient.getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        if (intent != null) {
                            PluginMgr.getInstance().
                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    }
                });
    }

    public void checkPlayerStats() {
        if (!isSignSuccess("查询玩家统计数据")) {
            return;
        }
        // Passing true asks the client to reload stats from the server instead of using its cached
        // copy.
        Task<AnnotatedData<PlayerStats>> task = m_PlayerStatsClient.loadPlayerStats(true);
        task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<PlayerStats>>() {
            @Override
            public void onComplete(Task<AnnotatedData<PlayerStats>> task) {
                float playTimes;
                if (task.isSuccessful()) {
                    boolean isStale = task.getResult().isStale();
                    PlayerStats playerStats = task.getResult().get();
                    // A successful task can still carry null stats, so the fields are read only
                    // when stats are present.
                    if (playerStats != null) {
                        // 距上次游戏的天数
                        float daysBetween = playerStats.getDaysSinceLastPlayed();
                        // 上线次数
                        playTimes = playerStats.getNumberOfSessions();
                    }
                } else {
                    Exception exception = task.getException();
                    // On failure, the status code is read only when the exception is an
                    // ApiException.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int statusCode = apiException.getStatusCode();
                    }
                }
            }
        });
    }

}
