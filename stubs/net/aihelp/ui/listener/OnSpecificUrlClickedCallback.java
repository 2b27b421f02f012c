// Stand-in for AIHelp's link-click callback (customer-support service; see AIHelpSupport).
package net.aihelp.ui.listener;

public interface OnSpecificUrlClickedCallback {
    void onSpecificUrlClicked(String url);
}
