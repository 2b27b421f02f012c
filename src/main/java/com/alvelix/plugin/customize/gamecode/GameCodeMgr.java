/*
 * Routes game-code queries and activations through the YFGameCode SDK and reports each outcome as
 * an EventSystem event. onCreate initializes the SDK for the later query and activate calls. query
 * sends the code's content under GAMECODE_QUERY, and activate sends the key under
 * GAMECODE_ACTIVATE. In both cases an empty string marks failure, so listeners cannot tell a
 * missing code from an SDK error.
 */
package com.alvelix.plugin.customize.gamecode;

import android.content.Context;

import com.fineboost.gameops.GCActivateListener;
import com.fineboost.gameops.GCQueryListener;
import com.fineboost.gameops.GameCode;
import com.fineboost.gameops.YFGameCode;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

public class GameCodeMgr {

    private static GameCodeMgr instance;

    public static GameCodeMgr getInstance() {
        if (instance == null) {
            instance = new GameCodeMgr();
        }
        return instance;
    }

    public void onCreate(Context context) {
        LogUtils.getInstance().Log_GameCode(" 游戏码初始化 ========= ");
        YFGameCode.init(context);
    }

    public void query(String cdKey) {
        LogUtils.getInstance().Log_GameCode(" 开始查询游戏码 = cdKey = " + cdKey);
        YFGameCode.query(cdKey, new GCQueryListener() {
            @Override
            public void onCompleted(GameCode gameCode) {

                // A null GameCode on completion is handled like onFailed: an empty payload is
                // sent.
                if (gameCode != null) {
                    String cdkey = gameCode.getCdkey();
                    String content = gameCode.getContent();
                    LogUtils.getInstance().Log_GameCode(" 查询游戏码成功 = cdKey = " + cdkey + ", content = " + content);
                    EventSystem.getInstance().onReceiveEvent(PluginCode.GAMECODE_QUERY, content);
                    return;
                }

                LogUtils.getInstance().Log_GameCode(" 查询游戏码失败 = gameCode=null ");
                EventSystem.getInstance().onReceiveEvent(PluginCode.GAMECODE_QUERY, "");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.getInstance().Log_GameCode(" 查询游戏码失败 = code = " + errorCode + ", msg = " + errorMsg);
                EventSystem.getInstance().onReceiveEvent(PluginCode.GAMECODE_QUERY, "");
            }
        });
    }

    public void activate(String cdKey) {
        // The Adjust adid, read at call time, serves as the user id for activation.
        String adid = AdjustMgr.getInstance().getAdid();
        LogUtils.getInstance().Log_GameCode(" 开始激活游戏码 = cdKey = " + cdKey + " userid = " + adid);
        YFGameCode.activate(adid, cdKey, new GCActivateListener() {
            @Override
            public void onCompleted(String key) {
                LogUtils.getInstance().Log_GameCode(" 激活游戏码成功 = cdkey = " + key);
                // Success sends back the key reported by the SDK, not the cdKey passed in.
                EventSystem.getInstance().onReceiveEvent(PluginCode.GAMECODE_ACTIVATE, key);
            }

            @Override
            public void onError(String key, int errorCode, String errorMsg) {
                LogUtils.getInstance().Log_GameCode(" 激活游戏码失败 = cdkey = " + key + " errocode = " + errorCode + " errorMsg = " + errorMsg);
                EventSystem.getInstance().onReceiveEvent(PluginCode.GAMECODE_ACTIVATE, "");
            }
        });
    }
}
