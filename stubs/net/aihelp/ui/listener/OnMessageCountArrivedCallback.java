// Stand-in for AIHelp's unread-message callback (customer-support service; see AIHelpSupport).
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
