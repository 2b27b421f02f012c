/*
 * Static helpers for an Android plugin, covering installed-package and build queries, manifest
 * meta-data, the clipboard, vibration, share, email, link and store-review intents, network IP
 * lookup, screen and window metrics, and device memory. Several helpers keep static state between
 * calls: the clipboard manager set by init, a lazily created vibrator, a cached debug flag, a
 * cached total-memory value and a start/stop timing window. init must run before checkClipboard,
 * which reads the clipboard manager without a null check. Manifest meta-data is read through
 * getInfoString, which other helpers use for email, sharing and page URLs.
 */
package com.alvelix.plugin.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.system.EventSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Utility {
    /**
     * Filled only by init; getClipboardText and setClipboardText return or do nothing while it is
     * null, but checkClipboard dereferences it directly.
     */
    private static ClipboardManager currentCM;
    /**
     * Created on first use by initVibrate and then reused; if the service lookup yields null,
     * every vibration call does nothing and isShake returns false.
     */
    public static Vibrator mVibrator;
    /**
     * Computed once when the class loads, from the external storage root; twShare copies asset
     * images into this folder as share.png.
     */
    private static String sdcardSharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/";

    /**
     * Must run before any clipboard helper; calling it again simply replaces the cached manager
     * with one from the new context.
     */
    public static void init(Context context) {
        currentCM = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * A null or empty name returns false before any package query; otherwise the installed list
     * fetched with flags 0 is scanned for an exact, case-sensitive package name match.
     */
    public static boolean checkAppInstalled(Context mContext, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageManager mPackageManager = mContext.getPackageManager();

        List<PackageInfo> mListPackageInfo = mPackageManager.getInstalledPackages(0);

        if (null != mListPackageInfo && !mListPackageInfo.isEmpty()) {
            for (int i = 0; i < mListPackageInfo.size(); i++) {
                if (pkgName.equals(mListPackageInfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    //判断当前app是否来自google play
    public static boolean isFromGooglePlay(Context context) {
        final String FEEDBACK_GOOGLE_PLAY = "com.google.android.feedback";
        final String ANDROID_VENDING = "com.android.vending";
        final PackageManager packageManager = context.getPackageManager();

        try {
            // A null installer returns false, as does any exception from the lookup; only the two
            // package names above count as a store install.
            final String installer = packageManager.getInstallerPackageName(context.getPackageName());
            if (installer == null) {
                return false;
            }
            return ANDROID_VENDING.equals(installer) || FEEDBACK_GOOGLE_PLAY.equals(installer);
        } catch (final Exception ignored) {
        }

        return false;
    }

    /**
     * Inclusive on both ends for a non-negative min: with min 1 and max 6, Math.random() * 6 + 1
     * lies in [1, 7) and the int cast truncates it to 1..6.
     */
    public static int getRandom(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        return dMetrics.density;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float f) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((f * density) + 0.5f);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    /**
     * Cache for isDebug: 0 means not checked yet, 1 debuggable, 2 not debuggable. It is public, so
     * setting it back to 0 forces a fresh check.
     */
    public static int m_DebugStatus = 0;
    /**
     * The first call reads FLAG_DEBUGGABLE from the application flags and stores 1 or 2; if that
     * throws, the cache stays 0, false is returned and the next call tries again.
     */
    public static boolean isDebug(Context context) {
        if (m_DebugStatus == 0) {
            try {
                int flags = context.getApplicationInfo().flags;
                if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    m_DebugStatus = 1;
                } else {
                    m_DebugStatus = 2;
                }
                if (m_DebugStatus == 1) {
                    return true;
                }
            } catch (Exception ignored) { }
            return false;
        }

        if (m_DebugStatus == 1) {
            return true;
        }
        return false;
    }
    public static long getNowTimeTimestamp(){
        Date now = new Date();
        long timeStamp = now.getTime()/1000;
        // The seconds value is parsed back through Integer.valueOf, so it must fit in an int; the
        // Integer is then widened to the long return type.
        return Integer.valueOf(String.valueOf(timeStamp));
    }
    /**
     * Reads a string from the host app's manifest meta-data through DexApplication.instance. A
     * blank package name, a missing meta-data bundle, an absent key or any exception all give an
     * empty string, so callers test for empty rather than null.
     */
    public static String getInfoString(String strInfoKey) {
        try {
            PackageManager packageManager = DexApplication.instance.getPackageManager();
            String apkName = DexApplication.instance.getPackageName();
            if (packageManager == null || ParseUtils.isBlankString(apkName)) {
                return "";
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(apkName, PackageManager.GET_META_DATA);

            if (appInfo == null) {
                return "";
            }

            // Bundle.getString returns null when the key is absent or holds a non-string value;
            // both cases fall through to the empty-string return.
            String strInfo = appInfo.metaData.getString(strInfoKey);
            if (strInfo == null) {
                return "";
            }
            return strInfo;
        } catch (Exception ignored) {

        }
        return "";
    }

    public static String getVersionCode() {
        PackageManager manager = DexApplication.instance.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(DexApplication.instance.getPackageName(), 0);
            // Turns the integer version code into its decimal text; a missing package is logged
            // and "" is returned.
            return info.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getGameVersion() {
        PackageManager manager = DexApplication.instance.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(DexApplication.instance.getPackageName(), 0);
            // Returned as is, so a package with no version name gives null, while any exception
            // gives "".
            return info.versionName;  //版本名称
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 检测剪贴板
    public static String checkClipboard(Context context) {
        // Returns "" unless there is a primary clip that isProbablyUrl accepts; only then is the
        // text read.
        if (!currentCM.hasPrimaryClip()) {
            return "";
        }
        if (!isProbablyUrl(currentCM.getPrimaryClipDescription())) {
            return "";
        }
        return getClipboardText(context);
    }

    /**
     * From Android S the system classifier must have finished and rated the clip at least 0.9 for
     * the "url" entity type. Below S only a clip declaring the URI-list MIME type qualifies, so
     * plain text holding a URL returns false there.
     */
    private static boolean isProbablyUrl(ClipDescription primaryClipDescription) {
        if (primaryClipDescription == null) {
            return false;
        }
        // Android S使用新API，而其他版本使用老API，逻辑类似
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (primaryClipDescription.getClassificationStatus() != ClipDescription.CLASSIFICATION_COMPLETE) {
                return false;
            }
            if (primaryClipDescription.getConfidenceScore("url") >= 0.9f) {
                return true;
            }
        } else {
            if (primaryClipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                return true;
            }
        }
        return false;
    }

    public static String getClipboardText(Context context) {
        if (currentCM == null) {
            return "";
        }
        // 如果要主动从剪贴板读取数据，应先检查是否有内容：hasPrimaryClip
        if (currentCM != null && currentCM.hasPrimaryClip()) {
            ClipData cd = currentCM.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                // Only the first item is read; coerceToText turns URI or intent items into text,
                // so a non-text clip can still yield a string.
                CharSequence text = cd.getItemAt(0).coerceToText(context);
                if (text == null) {
                    return "";
                }
                return text.toString();
            }
        }
        return "";
    }

    public static void setClipboardText(String text) {
        if (currentCM != null) {
            try {
                // Replaces any current clip with a single plain-text item labelled "text"; a
                // NullPointerException from the clipboard service is swallowed.
                currentCM.setPrimaryClip(ClipData.newPlainText("text", text));
            } catch (NullPointerException ignored) {

            }
        }
    }

    public static void initVibrate() {
        if (mVibrator == null) {
            // The PluginMgr instance serves as the context for the vibrator lookup, which happens
            // only while the field is still null.
            mVibrator = (Vibrator) PluginMgr.getInstance()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * 震动
     *
     * @param nType 1-最短 2-较长 3-最长
     */
    public static void vibrate(int nType) {
        initVibrate();
        long time;
        // Maps the requested strength to milliseconds: 1 to 10, 2 to 20, 3 to 30; any other value
        // falls back to 10.
        switch (nType) {
            case 1:
                time = 10;
                break;
            case 2:
                time = 20;
                break;
            case 3:
                time = 30;
                break;
            default:
                time = 10;
                break;
        }
        if (mVibrator != null) {
            mVibrator.vibrate(time);
        }
    }
    /**
     * 震动
     *
     * @param nType 1-最短 2-较长 3-最长
     */
    public static void vibrateNew(int nType) {
        initVibrate();
        // 1:点击时振动 2:时效性振动 3:限时振动 4:Loading时
        int time;
        // Maps usage types to the duration passed to Vibrator.vibrate: 1 to 0, 2 to 1, 3 to 5, 4
        // to 2, and any other value to -1.
        switch (nType) {
            case 1:
                time = 0;
                break;
            case 2:
                time = 1;
                break;
            case 3:
                time = 5;
                break;
            case 4:
                time = 2;
                break;
            default:
                time = -1;
                break;
        }
        if (mVibrator != null) {
            mVibrator.vibrate(time);
        }
    }

    //是否支持震动
    public static boolean isShake() {
        initVibrate();
        if (mVibrator == null) return false;
        // The SDK check comes first, so hasAmplitudeControl, added in API 26, is only called on
        // Android O and later; the result is true only when the device has a vibrator that also
        // supports amplitude control.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mVibrator.hasVibrator() && mVibrator.hasAmplitudeControl());

    }

    public static void twShare(Context context, String text, String imageUri) {
        Uri uri = null;
        if (!TextUtils.isEmpty(imageUri)) {
            try {
                // Three image sources are handled. An "assets" prefix is removed with
                // substring(7), so "assets/img/a.png" opens "img/a.png", which is copied over any
                // old share.png and shared as a file URI. A content URI is used unchanged, and
                // anything else is treated as a file path exposed through the FileProvider
                // authority in BSTRING_AUTHORITIES meta-data.
                if (imageUri.startsWith("assets")) {
                    File f = null;
                    f = new File(sdcardSharePath, "share.png");
                    if (f.exists()) {
                        f.delete();
                    }
                    File p = new File(sdcardSharePath);
                    p.mkdirs();
                    AssetManager am = context.getAssets();
                    try (InputStream is = am.open(imageUri.substring(7));
                         OutputStream os = new FileOutputStream(f)) {
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = is.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                        os.flush();
                    }
                    uri = Uri.parse("file://" + sdcardSharePath + "share.png");

                } else if (imageUri.startsWith("content://")) {
                    uri = Uri.parse(imageUri);
                } else {
                    uri = FileProvider.getUriForFile(context, getInfoString("BSTRING_AUTHORITIES"), new File(imageUri));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // An installed matching app is tried first; when none resolves, a browser intent carrying
        // only the encoded text is started instead.
        Intent intent = createTwitterIntent(context, text, uri, null);
        context.startActivity(intent != null ? intent : createWebIntent(text, uri, null));
    }

    private static Intent createTwitterIntent(Context context, String text, Uri imageUri, URL url) {

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        StringBuilder sb = new StringBuilder();
        // Text and URL are joined with one space, and the space is added only when both are
        // present.
        if (!TextUtils.isEmpty(text)) {
            sb.append(text);
        }
        if (url != null) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(url.toString());
        }
        tweetIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // Starts as a text share and switches to image/jpeg only when an image stream is attached,
        // because the MIME type set last is the one kept.
        tweetIntent.setType("text/plain");
        if (imageUri != null) {
            tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            tweetIntent.setType("image/jpeg");
        }
        PackageManager manager = context.getPackageManager();
        // Only activities that accept the default category are considered. The first whose package
        // starts with the given prefix becomes the explicit target, and null means none was found.
        List<ResolveInfo> list = manager.queryIntentActivities(tweetIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean found = false;
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
            }
        }
        return found ? tweetIntent : null;
    }

    private static Intent createWebIntent(String text, Uri imageUri, URL url) {
        String u = "";
        if (url != null) {
            u = url.toString();
        }
        // Both query values are URL-encoded; twShare passes a null URL, so the url parameter is
        // always empty on that path.
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                urlEncode(text), urlEncode(u));
        Uri uri = Uri.parse(tweetUrl);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; null becomes "", and the checked
     * exception is rethrown unchecked because UTF-8 support is required on every Java platform.
     */
    private static String urlEncode(String s) {
        try {
            if (null == s) {
                return "";
            }
            return URLEncoder.encode(s, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    public static void openDiscord(Context context, String discordId) {
        String discordAppLink = "discord://invite/" + discordId;
        String discordUrl = "https://discord.gg/" + discordId;

        // FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context. If the app scheme has
        // no handler and startActivity throws, the web invite is opened instead; an exception from
        // that fallback reaches the caller.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(discordAppLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(discordUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The app link, when given, is tried first, and a successful launch returns true straight
     * away. Otherwise the web URL decides the result: false only when it is empty or its launch
     * throws. So a failed app link followed by a working web URL still returns true.
     */
    public static boolean openUrl(Context context, String strWebUrl, String strAppLink) {
        boolean bSuccess = true;
        if (!TextUtils.isEmpty(strAppLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(strWebUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                bSuccess = false;
            }
        } else {
            bSuccess = false;
        }
        return bSuccess;
    }




    public static boolean fbLike(Context context ) {
        String strPageID = getInfoString("PRODUCT_FB_PAGE_ID");
        String strPageUrl = getInfoString("PRODUCT_FB_PAGE_URL");

        String strPageID_TC = getInfoString("PRODUCT_FB_PAGE_ID_TC");
        String strPageUrl_TC = getInfoString("PRODUCT_FB_PAGE_URL_TC");

        boolean isTraditional = Tool.getInstance().isTraditional();

        LogUtils.getInstance().Log_Facebook(" 打开FB主页 isTraditional = "+isTraditional);

        // The traditional-Chinese page replaces the default only when both its ID and URL are set
        // and Tool reports traditional Chinese; setting just one of the pair keeps the default
        // page.
        if (!TextUtils.isEmpty(strPageID_TC) && !TextUtils.isEmpty(strPageUrl_TC) && isTraditional) {
            strPageID = strPageID_TC;
            strPageUrl = strPageUrl_TC;
            LogUtils.getInstance().Log_Facebook(" 打开FB主页 =======>>> 选中繁中 ");
        }
        // A blank page ID gives an empty app link, which makes openUrl go straight to the web URL.
        String strAppLink = ParseUtils.isBlankString(strPageID) ?  "" : "fb://page/" + strPageID;

        return openUrl(context,strPageUrl,strAppLink);
    }


    public static boolean twLike(Context context ) {
        String strPageID = getInfoString("PRODUCT_TW_PAGE_ID");
        // Same pattern as fbLike: no page ID means no app link, so only the configured web URL is
        // tried.
        String strAppLink = ParseUtils.isBlankString(strPageID) ?  "" : "twitter://" + strPageID;
        String strPageUrl = getInfoString("PRODUCT_TW_PAGE_URL");
        return openUrl(context,strPageUrl,strAppLink);
    }

    public static JSONObject getMailContent(Context context) {
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            String version = info.versionName;

            ApplicationInfo applicationInfo = info.applicationInfo;
            // labelRes is 0 when the label is a literal string rather than a resource;
            // getString(0) then throws, and the whole method returns null.
            int stringId = applicationInfo.labelRes;
            String appName = context.getResources().getString(stringId);
            String model = Build.MODEL;
            String releaseVersion = Build.VERSION.RELEASE;
            String did = EASProMgr.getInstance().Get__did();
            String adjustID = AdjustMgr.getInstance().getAdid();
            // The Adjust ID is normalised to "" but the did value is not; org.json's put with a
            // null value removes the key, so a null did leaves "did" out of the JSON.
            if (adjustID ==null ) {
                adjustID = "";
            }


            JSONObject resultJson = new JSONObject();
            resultJson.put("appName", appName);
            resultJson.put("versionName", version);
            resultJson.put("device_model", model);
            resultJson.put("version_release", releaseVersion);
            resultJson.put("did", did);
            resultJson.put("adjustID", adjustID);


            return resultJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMailSubject(Context context) {
        String appName = "";
        String version = "";
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            version = info.versionName;

            ApplicationInfo applicationInfo = info.applicationInfo;
            int stringId = applicationInfo.labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception e) {
        }
        String did = EASProMgr.getInstance().Get__did();

        // Yields "<name> <version> - <model> - Android <release> - DID <did>". If the package
        // lookup fails, name and version stay empty, so the text starts with two spaces and " - ".
        return appName + " " + version + " - " + Build.MODEL + " - Android " + Build.VERSION.RELEASE + " - DID " + did;
    }

    public static void sendEmail(Context context, final String toAddress, final String cc, final String subject, final String content) {
        Intent emailLauncher = new Intent(Intent.ACTION_SEND);
        emailLauncher.setType("text/plain");

        // An empty recipient falls back to the PRODUCT_EMAIL meta-data address, and an empty
        // subject falls back to getMailSubject.
        emailLauncher.putExtra(Intent.EXTRA_EMAIL, new String[]{TextUtils.isEmpty(toAddress) ? getInfoString("PRODUCT_EMAIL") : toAddress});
        if (!TextUtils.isEmpty(cc)) {
            emailLauncher.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        emailLauncher.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(subject) ? getMailSubject(context) : subject);
        emailLauncher.putExtra(Intent.EXTRA_TEXT, content);
        // No FLAG_ACTIVITY_NEW_TASK is set here, so the context must be one that can start an
        // activity without it, such as an Activity.
        context.startActivity(emailLauncher);
    }


    public static void sendEmailByAccessory(Context context, final String toAddress, final String cc, final String subject, final String content, final String accessoryContent) {
        // The log text is written to ErrorLog.txt in the app's external files directory, replacing
        // any earlier file. Only when that write succeeds is it attached and a chooser shown;
        // otherwise the text becomes the message body and the intent is started directly.
        String ACCESSORY = context.getExternalFilesDir("").toString() + File.separator + "ErrorLog.txt";
        Intent intent = new Intent(Intent.ACTION_SEND);
        Intent chooser = intent;
        File accessory = writeTxt(ACCESSORY, accessoryContent);
        if (accessory == null) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, accessoryContent);
        } else {
            Uri uri;
            // From API 24, exposing a file URI to another app throws FileUriExposedException, so
            // the file goes through the FileProvider authority from meta-data. That provider's
            // configured paths must cover the external files directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authorities = getInfoString("BSTRING_AUTHORITIES");
                uri = FileProvider.getUriForFile(PluginMgr.getInstance(), authorities, accessory);
            } else {
                uri = Uri.fromFile(accessory);
            }
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/html");
            // This second call replaces text/html, so the intent is sent as message/rfc822, the
            // type email clients register for.
            intent.setType("message/rfc822");
            chooser = Intent.createChooser(intent, "Choose Email Client");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{TextUtils.isEmpty(toAddress) ? getInfoString("PRODUCT_EMAIL") : toAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(subject) ? getMailSubject(context) : subject);
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        context.startActivity(chooser);
    }

    /**
     * Any existing file is deleted and recreated, then the content is written in GBK encoding. The
     * File is returned on success and null if creation or writing throws IOException.
     */
    public static File writeTxt(String filePath, String contentStr) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            Log.i("文件创建", "文件创建成功");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            FileOutputStream outStream = new FileOutputStream(filePath, false);
            OutputStreamWriter writer = new OutputStreamWriter(outStream, "gbk");
            writer.write(contentStr);
            writer.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void rate(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The store page URL is built from this app's own package name.
            Uri url = Uri.parse("https://play.google.com/store/apps/details?id=" +
                    info.packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // When the store app is installed, its launcher component becomes the explicit target
            // so the page opens there. A null launch intent or a missing browser throws, and the
            // exception is silently ignored.
            if (isGooglePlayEnable(context)) {
                intent.setComponent(context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void rateInGame(Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        // Two asynchronous steps: fetch a ReviewInfo, then launch the flow with it.
        // OP_RATE_IN_GAME receives "false" if either step fails, and "true" only when the launch
        // flow completes successfully. The review API does not report whether a review was
        // actually left.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    if (task2.isSuccessful()) {
                        EventSystem.getInstance().onReceiveEvent(PluginCode.OP_RATE_IN_GAME, "true");
                    } else {
                        EventSystem.getInstance().onReceiveEvent(PluginCode.OP_RATE_IN_GAME, "false");
                    }
                });
            } else {
                EventSystem.getInstance().onReceiveEvent(PluginCode.OP_RATE_IN_GAME, "false");
            }
        });
    }

    /**
     * Start time in milliseconds of the current timing window.
     */
    private static long _LAST_TIME = 0l;
    /**
     * Minimum time in milliseconds the window must last for stopCdCount to report "true".
     */
    private static int _JUDGE_TIME = 0;
    /**
     * Event code to report when the window closes; 0 means no window is open.
     */
    private static int _JUDGE_STATUS = 0;

    /**
     * Opens a window and overwrites any open one. Passing 0 as the event code makes the next
     * stopCdCount do nothing.
     */
    public static void startCdCount(int nJudgeStatus, int nTime) {
        _JUDGE_STATUS = nJudgeStatus;
        _JUDGE_TIME = nTime;
        _LAST_TIME = System.currentTimeMillis();
    }

    /**
     * With startCdCount(code, 3000), stopping after 3500 ms sends "true" under that code and
     * stopping after 2000 ms sends "false". The code is then reset to 0, so a second stop sends
     * nothing.
     */
    public static void stopCdCount() {
        if (_JUDGE_STATUS == 0) return;
        long nTime = System.currentTimeMillis() - _LAST_TIME;
        EventSystem.getInstance().onReceiveEvent(_JUDGE_STATUS, nTime >= _JUDGE_TIME ? "true" : "false");
        _JUDGE_STATUS = 0;
    }

    public static boolean isGooglePlayEnable(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Any failure, including NameNotFoundException when the store package is absent,
            // leaves packageInfo null and returns false.
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The share text always ends with a URL: the given one, or the PRODUCT_APPURL meta-data; with
     * no title it is the URL alone. An empty path is passed on as null.
     */
    public static void shareInternal(Context context, String title, String pathFile, String url) {
        // Title "Play" with url "U" gives "Play U". A null title with a null url gives just the
        // PRODUCT_APPURL meta-data value, which may be "".
        title = title == null ? "" : title + " ";
        if (url == null) {
            title += getInfoString("PRODUCT_APPURL");
        } else {
            title += url;
        }
        if (pathFile == null || pathFile.isEmpty()) {
            pathFile = null;
        }
        ShareFileUtils.shareImage(context, pathFile, title);
    }
    public static String getClientIp(Context context){
        try{
            // A "none" result, like any exception such as a missing network type, falls through to
            // an empty string.
            String netType = isWifiOrGPRS(context);
            if("wifi".equals(netType)){
                return getWIFILocalIpAddress(context);
            }else if("gprs".equals(netType)){
                return getGPRSLocalIpAddress();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /*
     * 判断手机的网络状态包括：wifi，net网络，当前没有网络
     */
    private static String isWifiOrGPRS(Context context){
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns "none" when there is no active network or it is not connected, before the
        // per-type states are read.
        if(conMan.getActiveNetworkInfo() == null || !conMan.getActiveNetworkInfo().isConnected()){
            return "none";
        }
        // getNetworkInfo returns null for a network type the device lacks, which throws here;
        // getClientIp catches that.
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo.State gprs = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected or connecting
        // reports "wifi".
        if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
            return "wifi";
        }else if(gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING){
            return "gprs";
        }else{
            return "none";
        }
    }
    public static String getWIFILocalIpAddress(Context context) {
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        int ipAddress;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo   = wifiManager.getConnectionInfo();
            ipAddress  = wifiInfo.getIpAddress();
            return int2ip(ipAddress);
        } catch (Exception e) {
            return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n"+e.getMessage();
        }
    }

    public static  String getGPRSLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, from any
            // interface, not only the mobile one. A SocketException or no match gives "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }catch (SocketException e) {
        }
        return "";
    }

    //将获取的int转为真正的ip地址
    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Reads the framework's status-bar dimension, not whether the bar is visible. If the
        // identifier is not found, getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Same lookup for the navigation-bar dimension; the value does not show whether a
        // navigation bar is currently displayed.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getScreenHeight(Context mContext) {
        try {
        	DisplayMetrics dMetrics = new DisplayMetrics();
	        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        // Real metrics cover the full display including system bars; any exception gives 0.
	        manager.getDefaultDisplay().getRealMetrics(dMetrics);
	        return dMetrics.heightPixels;
        }catch (Exception e){
        	e.printStackTrace();
        }
        return 0;
    }

    public static int getNavigationBarRealHeight(Activity  activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        Rect visibleRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleRect);

        DisplayMetrics dMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(dMetrics);
        // Real display height minus the bottom of the visible window frame. With 2400 px real
        // height and a visible bottom of 2274, the result is 126; anything covering the bottom,
        // such as the soft keyboard, also counts.
        return dMetrics.heightPixels - visibleRect.bottom;
    }


    public static boolean isGooglePlayPC(Context context) {
        // True only when the package manager reports this named system feature.
        return context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    public static double getStringNumber(String str) {
        // The US locale fixes "," as the grouping separator and "." as the decimal point, so
        // "1,234.5" parses to 1234.5. Parsing stops at the first invalid character, so "12abc"
        // gives 12. A parse failure returns -1, the same as parsing "-1", and a null string
        // throws.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        double number = -1;
        try {
            number = nf.parse(str).doubleValue();
            System.out.println("Parsed number: " + number);
        } catch (ParseException e) {
            System.err.println("Parsing failed: " + e.getMessage());
        }
        return number;
    }

    // API 24开始支持多任务
    public static double getStatusBarHeight(){
        if(PluginMgr.getInstance() == null){
            return 0;
        }
        // Non-zero only in multi-window mode on API 24 and later: at density 2.75, ceil(25 * 2.75)
        // = ceil(68.75) = 69. A missing PluginMgr instance gives 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PluginMgr.getInstance().isInMultiWindowMode()){
            return Math.ceil((25 * getScreenDensity(PluginMgr.getInstance())));
        }
        return 0;
    }

    public static boolean getMultiWindowStyle(){
        if(PluginMgr.getInstance() == null){
            return false;
        }

        // Same API-level and multi-window test as getStatusBarHeight(); false when no PluginMgr
        // instance exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PluginMgr.getInstance().isInMultiWindowMode()) {
            return true;
        }
        return false;
    }

    public static boolean isPad(){
        if(PluginMgr.getInstance() == null){
            return false;
        }

        int screenLayout = PluginMgr.getInstance().getResources().getConfiguration().screenLayout;
        // The masked size bucket is compared with LARGE, so both large and xlarge screens count as
        // a pad.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    public static int getScreenHeight(Activity mActivity) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        // Same real-metrics height as the Context overload, but it uses the activity's window
        // manager and has no exception handling.
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dMetrics);
        return dMetrics.heightPixels;
    }

    public static String getPackageName(Context mContext) {
        if (mContext == null) {
            return "";
        }
        return mContext.getPackageName();
    }

    public static String getRealPackageName() {
        int nUid = android.os.Process.myUid();
        // A shared user ID can map several packages to one uid; only the first is used. A null or
        // empty result falls back to the PluginMgr package name.
        String[] strPackage = PluginMgr.getInstance().getPackageManager().getPackagesForUid(nUid);
        if (strPackage != null && strPackage.length > 0) {
            return strPackage[0];
        }
        return PluginMgr.getInstance().getPackageName();
    }

    public static boolean isTablet(Context context) {
        // Same size-bucket test as isPad, but on the given context rather than the PluginMgr
        // instance.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getDisplayHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Height of the visible part of the window, which leaves out areas covered by system bars
        // or the soft keyboard.
        return rect.height();
    }

    /**
     * Total device memory in MiB, cached after the first positive reading.
     */
    private static double totalMemory = 0F;
    public static double getTotalMemory(Context context) {
        try {
            // Only a positive value is reused, so a failed or zero reading is retried on the next
            // call.
            if (totalMemory > 0) return totalMemory;

            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE
            );
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                // Bytes to MiB: a totalMem of 4294967296 gives 4096.0.
                totalMemory = mi.totalMem*1.0/(1024 * 1024);
                return totalMemory;
            }
            return 0F;
        } catch (Exception e) {
            return 0F;
        }

    }

    public static boolean isShowUMP(){
        // Returns true unconditionally; no device or configuration check is made here.
        return true;
    }
}
