/*
 * Installs MultiDex, publishes itself through a static instance once onCreate runs, and then
 * starts a fixed sequence of ad, analytics, support, storage, ranking and sign-in managers. It
 * also owns a five-thread pool that callers reach through submit. addDownLoad uses that pool to
 * fetch a URL into the app's private files directory. A shared list of in-flight downloads stops
 * the same URL from being queued twice until its task finishes and reports through the item's
 * listener.
 */
package com.alvelix.plugin.context;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.alvelix.plugin.customize.AIHelp.AIHelpMgr;
import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBEventMgr;
import com.alvelix.plugin.customize.facebook.FBLoginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.google.GoogleSignInMgr;
import com.alvelix.plugin.customize.rank.RankMgr;
import com.alvelix.plugin.item.DownLoadItem;
import com.alvelix.plugin.utility.DebugUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DexApplication extends Application {
    public static DexApplication instance;

    /**
     * Fixed at five threads, so at most five submitted tasks, downloads included, run at once; the
     * rest wait in the pool's queue.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(5);

    /**
     * Copy-on-write, so the for-each in addDownLoad can iterate while pool threads remove finished
     * items without a ConcurrentModificationException.
     */
    private List<DownLoadItem> downLoadItems = new CopyOnWriteArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by the
        // managers initialised there.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            // shutdown lets queued tasks finish but accepts no new ones, so a later submit is
            // rejected by the pool.
            executors.shutdown();
        }catch (Exception exception){}
    }

    public void submit(Runnable runnable){
        executors.execute(runnable);
    }

    /**
     * Returns silently if an item with the same URL, compared ignoring case, is still in the list;
     * that duplicate's listener is never called.
     */
    public void addDownLoad(final DownLoadItem item){
        for (DownLoadItem loadItem: downLoadItems) {
            if(item.url.equalsIgnoreCase(loadItem.url)){
                return;
            }
        }

        DebugUtils.getInstance().Log("TW_DEVELOP", "DownLoad Item:"+ item.url);
        downLoadItems.add(item);

        submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean result = false;
                try{
                    URL url = new URL(item.url);
                    connection = (HttpURLConnection)url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setUseCaches(false);
                    // Only HTTP 200 writes a file; any other status leaves result false, so the
                    // listener receives false.
                    if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        int conLen = connection.getContentLength();
                        int len = 0;
                        int total = 0;
                        byte[] bytes = new byte[1 << 12];
                        inputStream = connection.getInputStream();
                        // Opens filename under getFilesDir() in private mode, which truncates any
                        // existing file of that name.
                        outputStream = openFileOutput(item.filename, MODE_PRIVATE);
                        while((len = inputStream.read(bytes)) != -1){
                            outputStream.write(bytes, 0, len);
                            total += len;
                        }

                        // The byte count must equal Content-Length: a 5000-byte body with
                        // Content-Length 5000 passes, but a length reported as -1 never matches,
                        // so that download is treated as failed and deleted.
                        if(total == conLen) {
                            result = true;
                        }
                    }
                }catch (Exception ex){

                }finally {
                    // Remove the incomplete file on any failure
                    if(!result){
                        File temp = new File(getFilesDir(), item.filename);
                        if(temp.exists()){
                            temp.delete();
                        }
                    }

                    if(outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {

                        }
                    }

                    if(inputStream != null){
                        try {
                            inputStream.close();
                        }catch (IOException e){

                        }
                    }
                    if(connection != null){
                        connection.disconnect();
                    }
                }

                // Runs on the pool thread, and before the item leaves the list, so re-queuing the
                // same URL from inside onFinished is dropped as a duplicate.
                item.listener.onFinished(result);
                downLoadItems.remove(item);
            }
        });
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/alvelix/plugin/context/DexApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Set only here, so instance is null until onCreate has run.
        instance = this;

        // Each manager below receives the application or its context in this fixed order on every
        // process start.
        FineAdsMgr.getInstance().ApplicationInit(this);
        EASProMgr.getInstance().onApplicationCreated(instance);
        AdjustMgr.getInstance().ApplicationonCreate(this);
        FBEventMgr.getInstance().onCreate(getApplicationContext());
        AIHelpMgr.getInstance().ApplicationInit(this);
        CloudStorage.getInstance().onApplicationCreated(this);
        RankMgr.getInstance().ApplicationonCreate(this);
        FBLoginMgr.getInstance().onCreate();
        GoogleSignInMgr.getInstance().init(this);
    }

}
