package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The system share sheet and toasts.
 */
public class ShareFileUtils {
    /**
     * Starts an ACTION_SEND chooser with the text and, when a path is given, the image through
     * the FileProvider whose authority is meta-data BSTRING_AUTHORITIES.
     */
    public static void shareImage(Context context, String imagePath, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        if (imagePath != null) {
            Uri uri = FileProvider.getUriForFile(context, Utility.getInfoString("BSTRING_AUTHORITIES"), new File(imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Posted to the UI thread, so it may be called from any thread.
     */
    public static void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
