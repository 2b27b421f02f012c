/*
 * Loads server-provided config files whose names come as a comma-separated list. init waits for
 * the __SERVER_CONFIG_LIST online parameter, which maps names to URLs, and each listed name found
 * there is read from the app files directory or downloaded there first. The file content is then
 * read on a background task into a shared map that getData and getParam query. A name stays mapped
 * to an empty string from the moment it is seen until its file has been read.
 */
package com.alvelix.plugin.server;

import android.text.TextUtils;

import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.item.DownLoadItem;
import com.alvelix.plugin.listener.DownLoadListener;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.DebugUtils;
import com.alvelix.plugin.utility.ParseUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfigMgr {

    /**
     * A concurrent map is used because entries are written from submitted background tasks while
     * the getters may read them from other threads.
     */
    private Map<String, String> _mapDic = new ConcurrentHashMap<>();

    private static ServerConfigMgr instance;

    public static ServerConfigMgr getInstance() {
        if (instance == null) {
            instance = new ServerConfigMgr();
        }
        return instance;
    }

    public void init(final String serverConfigList) {
        // A blank list means no listener is registered, so every lookup returns "".
        if (TextUtils.isEmpty(serverConfigList)){
            return;
        }
        EventSystem.getInstance().registerOnlineParamsListener("__SERVER_CONFIG_LIST", new EventSystem.EventOnlineParamsListener() {
            @Override
            public void onFetchConfig(String config_list) {
                // The list is split on each fetch, e.g. "shop,level" checks the keys shop and
                // level in the fetched parameters.
                parseConfig(config_list,serverConfigList.split(","));
            }
        });
    }

    private void parseConfig(String config_list, String[] serverConfigList) {
        if (TextUtils.isEmpty(config_list)){
            return;
        }
        Map<String, String> configMap = ParseUtils.parseParams(config_list);
        for (String configName : serverConfigList) {
            if (configMap.containsKey(configName)) {
                // An empty placeholder is stored first, so getData returns "" for a known name
                // until its file is parsed.
                _mapDic.put(configName, "");
                checkFileExist(configName, configMap.get(configName));
            }
        }
    }


    private void checkFileExist(final String configName, String url) {
        // 以 URL 的 hashCode 作为本地缓存文件名
        final String fileName = "" + url.hashCode();
        File file = new File(DexApplication.instance.getFilesDir(), fileName);
        if (!file.exists()) {
            DexApplication.instance.addDownLoad(
                    new DownLoadItem(fileName, url, new DownLoadListener() {
                        @Override
                        public void onFinished(boolean isSuccess) {

                            // On a failed download the placeholder stays empty.
                            if (isSuccess) {
                                parseFile(fileName, configName);
                            }
                        }
                    })

            );
        }else{
            parseFile(fileName,configName);
        }
    }

    private void parseFile(final String fileName, final String configName) {
        // The file is checked again because both the download callback and the cached path end
        // here.
        if (TextUtils.isEmpty(fileName)||!new File(DexApplication.instance.getFilesDir(), fileName).exists()){
            return;
        }
        DexApplication.instance.submit(new Runnable() {
            public void run() {

                try {
                    String jsonString = ParseUtils.getJsonString(fileName);
                    _mapDic.put(configName, jsonString);
                    DebugUtils.getInstance().Log("TW_DEVELOP","ParseFile: " + configName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the file's JSON text, or "" for unknown names and for names whose file is not loaded
     * yet.
     */
    public String getData(String key){
        if(_mapDic.containsKey(key)){
            return _mapDic.get(key);
        }
        return "";
    }
    /**
     * Extracts one named parameter from the loaded text through ParseUtils.getParam; unknown keys
     * give "".
     */
    public String getParam(String key,String name){
        if(_mapDic.containsKey(key)){
            return ParseUtils.getParam(_mapDic.get(key),name);
        }
        return "";
    }
}
