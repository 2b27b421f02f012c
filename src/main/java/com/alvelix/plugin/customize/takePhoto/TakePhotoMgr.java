/*
 * Gets a square-cropped photo from the camera or the gallery and saves it as a JPEG at a path the
 * caller gives. takePhoto and choicePicFromAlbum check the target, record it with pluginCode and
 * start an activity. The host must forward each result to onActivityResult, which moves the flow
 * on. A camera shot or a copied gallery image becomes crop/1.jpg, onCropImage has a crop activity
 * write crop/2.jpg, and saveBitmap decodes and re-saves that file. The outcome goes to EventSystem
 * under pluginCode, as the saved file's absolute path or an empty string. The path, name, code and
 * both Uris sit in instance fields, so only one capture flow can be in progress at a time.
 */
package com.alvelix.plugin.customize.takePhoto;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.ShareFileUtils;
import com.alvelix.plugin.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class TakePhotoMgr {

    /**
     * Request codes passed with each startActivityForResult call, so onActivityResult can tell the
     * camera, gallery and crop results apart.
     */
    static final int CAMERA_REQUEST_CODE = 101;
    static final int REQUEST_ALBUM = 102;
    static final int REQUEST_CODE_CAPTURE_CROP = 103;

    /**
     * Content Uri of crop/1.jpg: the camera's output target or the copy of a gallery pick, and
     * always the crop input; it is null after a failed copy.
     */
    private Uri intermediateProvider;
    /**
     * Uri the crop activity writes to (crop/2.jpg): a content Uri on Android 8.1 and later, a file
     * Uri before that.
     */
    private Uri resultProvider;
    public final String APP_TAG = "crop";
    public String intermediateName = "1.jpg";
    public String resultName = "2.jpg";

    private static TakePhotoMgr instance;

    /**
     * Event code for the results of the flow in progress; -1 until takePhoto or choicePicFromAlbum
     * passes its checks.
     */
    private int pluginCode = -1;

    public TakePhotoMgr() {
    }

    public static TakePhotoMgr getInstance() {
        if (instance == null) {
            instance = new TakePhotoMgr();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // With EXTRA_OUTPUT set, the camera writes straight to intermediateProvider, so
                // only the result code matters here and data is not read.
                if (resultCode == Activity.RESULT_CANCELED) {
                    EventSystem.getInstance().onReceiveEvent(pluginCode, "");
                } else if (resultCode != Activity.RESULT_OK) {
                    EventSystem.getInstance().onReceiveEvent(pluginCode, "");
                } else {
                    onCropImage();
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == Activity.RESULT_CANCELED) {
                    EventSystem.getInstance().onReceiveEvent(pluginCode, "");
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked Uri comes from the gallery app, so the image is first copied to
                    // crop/1.jpg, which this app can grant to the crop activity.
                    Uri uri = data.getData();
                    // If the picked image cannot be copied, intermediateProvider is null and
                    // onCropImage reports an empty path.
                    saveBitmapFileToIntermediate(uri);
                    onCropImage();
                } else {
                    EventSystem.getInstance().onReceiveEvent(pluginCode, "");
                }
                break;
            case REQUEST_CODE_CAPTURE_CROP:
                // Other result codes, including cancel, end the flow here without an event.
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = loadFromUri(resultProvider);
                    // The decoded crop is written to the folder and name given to the entry
                    // method; a null bitmap makes saveBitmap return without an event.
                    File file = new File(mSavePath, mImageName);
                    saveBitmap(bitmap, file);
                }
                break;

        }

    }


    /**
     * Target folder and file name for the final JPEG, set by the latest entry call that passed its
     * checks.
     */
    private String mSavePath = "";
    private String mImageName = "";

    // 拍照
    public void takePhoto(String savePath, String imageName) {
        // A missing argument ends the request at once with an empty-path UT_TAKE_PHOTO event.
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(imageName)) {
            ShareFileUtils.showToast(PluginMgr.getInstance(), "保存路径没传");
            EventSystem.getInstance().onReceiveEvent(PluginCode.UT_TAKE_PHOTO, "");
            return;
        }
        // The folder is created if absent; if that fails, the request ends with an empty-path
        // event.
        File saveImagePath = new File(savePath);
        // 校验保存路径
        if (!saveImagePath.exists() && !saveImagePath.mkdirs()) {
            ShareFileUtils.showToast(PluginMgr.getInstance(), "路径格式不存在");
            EventSystem.getInstance().onReceiveEvent(PluginCode.UT_TAKE_PHOTO, "");
            return;
        }
        // State is recorded only after the checks pass, so a rejected call leaves an earlier
        // flow's target untouched.
        pluginCode = PluginCode.UT_TAKE_PHOTO;
        mSavePath = savePath;
        mImageName = imageName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File intermediateFile = getPhotoFile(intermediateName);
        // getUriForFile needs an authority declared for a FileProvider in the manifest;
        // getAuthority supplies it, and a mismatch throws IllegalArgumentException.
        intermediateProvider = FileProvider.getUriForFile(PluginMgr.getInstance(), getAuthority(), intermediateFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, intermediateProvider);
        // When no app handles image capture, nothing is started, so no result or event follows.
        if (intent.resolveActivity(PluginMgr.getInstance().getPackageManager()) != null) {
            safedk_PluginMgr_startActivityForResult_91f9d98298b347b28439f2dd64c3025b(PluginMgr.getInstance(), intent, CAMERA_REQUEST_CODE);
        }
    }

    // 从相册上传
    public void choicePicFromAlbum(String savePath, String imageName) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(imageName)) {
            ShareFileUtils.showToast(PluginMgr.getInstance(), "保存路径没传");
            EventSystem.getInstance().onReceiveEvent(PluginCode.UT_OPEN_PHOTO_ALBUM, "");
            return;
        }
        File saveImagePath = new File(savePath);
        // 校验保存路径
        if (!saveImagePath.exists() && !saveImagePath.mkdirs()) {
            ShareFileUtils.showToast(PluginMgr.getInstance(), "路径格式不存在");
            EventSystem.getInstance().onReceiveEvent(PluginCode.UT_OPEN_PHOTO_ALBUM, "");
            return;
        }
        pluginCode = PluginCode.UT_OPEN_PHOTO_ALBUM;
        mSavePath = savePath;
        mImageName = imageName;
        // ACTION_PICK on the external images collection lets the user choose an existing picture;
        // its Uri comes back in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(PluginMgr.getInstance().getPackageManager()) != null) {
            safedk_PluginMgr_startActivityForResult_91f9d98298b347b28439f2dd64c3025b(PluginMgr.getInstance(), intent, REQUEST_ALBUM);
        }
    }

    /**
     * Returns fileName inside a crop folder under the app's external files directory, for example
     * crop/1.jpg. A failure to create the folder is only logged, and the File is returned anyway.
     */
    public File getPhotoFile(String fileName) {
        // Get safe storage directory regardless of device
        File mediaStorageDir = new File(PluginMgr.getInstance().getExternalFilesDir(""), APP_TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(APP_TAG, "failed to create directory");
        }

        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    /**
     * Copies the picked image into the app's own file so the crop app can be granted a content Uri
     * this app controls. It is re-encoded as JPEG at quality 100. On any error intermediateProvider
     * is left null.
     */
    private void saveBitmapFileToIntermediate(Uri uri) {
        // Cleared first so that a failed copy cannot leave an earlier run's Uri for onCropImage to
        // use.
        intermediateProvider = null;
        try {
            Bitmap bitmap = loadFromUri(uri);
            if (bitmap == null) {
                return;
            }
            File intermediateFile = getPhotoFile(intermediateName);
            try (OutputStream os = new FileOutputStream(intermediateFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            }
            // Set only once the copy is written, so any error leaves it null.
            intermediateProvider = FileProvider.getUriForFile(PluginMgr.getInstance(), getAuthority(), intermediateFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Bitmap loadFromUri(Uri photoUri) {
        Bitmap image = null;
        // ImageDecoder exists from API 28 (P); older devices use MediaStore.getBitmap. An
        // IOException yields null.
        try {
            // check version of Android on device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // on newer versions of Android, use the new decodeBitmap method
                ImageDecoder.Source source = ImageDecoder.createSource(PluginMgr.getInstance().getContentResolver(), photoUri);
                if (source != null) {
                    image = ImageDecoder.decodeBitmap(source);
                }
            } else {
                // support older versions of Android by using getBitmap
                image = MediaStore.Images.Media.getBitmap(PluginMgr.getInstance().getContentResolver(), photoUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void onCropImage() {
        // Covers a failed gallery copy: the caller still gets an empty-path event.
        if (intermediateProvider == null) {
            EventSystem.getInstance().onReceiveEvent(pluginCode, "");
            return;
        }
        // Android 8.1 and later (SDK above O) pass content Uris and grant explicit permissions;
        // older versions fall through to a file Uri for the output.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            PluginMgr.getInstance().grantUriPermission(
                    "com.android.camera",
                    intermediateProvider,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(intermediateProvider, "image/*");

            int size = 0;
            // Only the first activity that answers the crop action is granted access and targeted
            // below, so size only matters as zero versus nonzero.
            List<ResolveInfo> listCam = PluginMgr.getInstance().getPackageManager().queryIntentActivities(intent, 0);
            if (listCam != null && !listCam.isEmpty()) {
                PluginMgr.getInstance().grantUriPermission(
                        listCam.get(0).activityInfo.packageName,
                        intermediateProvider,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                size = listCam.size();
            }

            // Without a crop activity, the user sees a toast and the flow stops with no event.
            if (size == 0) {
                Toast.makeText(PluginMgr.getInstance(), "Error, wasn't taken image!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // These extras ask for a scaled 1:1 crop, written to resultProvider instead of
                // being returned inside the Intent.
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                // Create a file to hold the output
                File croppedFile = getPhotoFile(resultName);

                // Wrap File object into a content provider. NOTE: authority here should match authority in manifest declaration
                resultProvider = FileProvider.getUriForFile(PluginMgr.getInstance(), getAuthority(), croppedFile);

                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, resultProvider);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                // The copy is aimed at the first resolved activity by component name, and that
                // package gets read and write access to resultProvider so it can write the cropped
                // image.
                Intent i = new Intent(intent);
                ResolveInfo res = listCam.get(0);

                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PluginMgr.getInstance().grantUriPermission(
                        res.activityInfo.packageName,
                        resultProvider,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

                safedk_PluginMgr_startActivityForResult_91f9d98298b347b28439f2dd64c3025b(PluginMgr.getInstance(), i, REQUEST_CODE_CAPTURE_CROP);
            }
        } else {
            // On Android 8.0 and earlier, the output is given as a plain file Uri to crop/2.jpg.
            resultProvider = Uri.fromFile(getPhotoFile(resultName));

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(intermediateProvider, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, resultProvider);
            safedk_PluginMgr_startActivityForResult_91f9d98298b347b28439f2dd64c3025b(PluginMgr.getInstance(), intent, REQUEST_CODE_CAPTURE_CROP);
        }

    }

    /**
     * Description : 保存bitmap图片
     *
     * @param bitmap   图片bitmap
     * @param fileName 文件名，包括扩展名，查看
     */
    public void saveBitmap(Bitmap bitmap, File fileName) {
        if (bitmap == null || fileName == null) {
            return;
        }


        try {
            // Quality is 20 here, against 100 for the intermediate copy, which trades detail for
            // file size.
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                /**
                 * 第一参数 ：图片格式 ；
                 * 第二个参数： 图片质量，100为最高，0为最差  ；
                 * 第三个参数：输出流；
                 */
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.flush();
            }
            Log.d("Save Bitmap", "The picture is save to your phone!");
            // The absolute path is reported only after the file is fully written; an IOException
            // is logged and sends no event.
            EventSystem.getInstance().onReceiveEvent(pluginCode, fileName.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAuthority() {
        // Looked up through Utility.getInfoString on every call.
        return Utility.getInfoString("BSTRING_AUTHORITIES");
    }

    /**
     * Logs a debug line and calls startActivityForResult on the given activity, skipping a null
     * intent; results come back to that activity's onActivityResult.
     */
    public static void safedk_PluginMgr_startActivityForResult_91f9d98298b347b28439f2dd64c3025b(PluginMgr activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/alvelix/plugin/PluginMgr;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
