/*
 * Drives the photo commands through activity results. The command starts a camera or album intent,
 * the test writes a small JPEG where that intent asks, then returns a result. The plugin then
 * starts a crop intent, and after the crop result the saved file's path arrives as a Unity
 * message. cameraGalleryAndCropApps registers one component that answers capture, pick and crop so
 * these intents resolve, and StreamImageDecoder decodes images through BitmapFactory.
 */
package com.alvelix.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvelix.plugin.PluginTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 788/789: camera or album, then crop, as Android hands the results back to onActivityResult.
 * Robolectric's legacy ImageDecoder shadow does not match API 35's natives (and native graphics has
 * no Linux Arm build), so the platform decoder is replaced by BitmapFactory on the same stream.
 */
@Config(shadows = CorePhotoTest.StreamImageDecoder.class)
public class CorePhotoTest extends PluginTestBase {
    /**
     * Reads the resolver and URI held by the ImageDecoder.Source through reflection and decodes
     * that stream; BitmapFactory returns null when it cannot decode.
     */
    @Implements(ImageDecoder.class)
    public static class StreamImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static Bitmap decodeBitmap(ImageDecoder.Source source) throws IOException {
            ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
            try (InputStream in = resolver.openInputStream(ReflectionHelpers.getField(source, "mUri"))) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private File saveDir;

    @Before
    public void cameraGalleryAndCropApps() {
        // A single component handles all three intents, so finishCrop can check the crop intent's
        // component.
        ComponentName app = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        // Pick matches only content data and crop needs an image MIME type; addDataType declares a
        // checked exception, so it must be caught.
        pick.addDataScheme("content");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        try {
            crop.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        for (IntentFilter f : new IntentFilter[]{capture, pick, crop}) {
            // Implicit intents started for a result carry the default category, so filters without
            // it would not match.
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, f);
        }
        saveDir = new File(activity.getFilesDir(), "photos");
    }

    private void writeJpeg(OutputStream out) throws Exception {
        // An 8 by 8 black JPEG is enough to decode; closing the stream finishes the write to the
        // URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    /** The crop app writes its output and returns OK; the saved file's path is the event. */
    private void finishCrop(int code) throws Exception {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(new ComponentName("com.android.camera", "com.android.camera.Camera"), crop.intent.getComponent());
        // Writes to the URI the crop intent named as its output, as a crop app would.
        writeJpeg(activity.getContentResolver().openOutputStream(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        File saved = new File(saveDir, "a.jpg");
        // The plugin saves under the requested directory with the requested name and reports the
        // absolute path.
        assertEquals(saved.getAbsolutePath(), awaitEvent(code, 2000));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void takePhoto() throws Exception {
        invoke(788, "{\"path\":\"" + saveDir + "\",\"imageName\":\"a.jpg\"}");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent's EXTRA_OUTPUT names where the photo goes; the test writes there
        // before the OK result, which carries no data.
        writeJpeg(activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        finishCrop(788);
    }

    @Test
    public void albumPhoto() throws Exception {
        invoke(789, "{\"path\":\"" + saveDir + "\",\"imageName\":\"a.jpg\"}");
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked));
        // The album result names the picked image by a file URI in the result intent's data.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finishCrop(789);
    }

    @Test
    public void emptyPathOrCancelAnswersEmpty() throws Exception {
        // An empty path answers an empty message and shows a toast.
        invoke(788, "{\"path\":\"\",\"imageName\":\"a.jpg\"}");
        assertEquals("", awaitEvent(788, 1000));
        assertEquals("保存路径没传", ShadowToast.getTextOfLatestToast());

        invoke(789, "{\"path\":\"" + saveDir + "\",\"imageName\":\"a.jpg\"}");
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled album result also answers an empty path.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", awaitEvent(789, 1000));
    }
}
