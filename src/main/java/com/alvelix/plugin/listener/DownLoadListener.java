/*
 * Callback that tells a download's caller whether the file arrived.
 */
package com.alvelix.plugin.listener;

public interface DownLoadListener {
    void onFinished(boolean isSuccess);
}
