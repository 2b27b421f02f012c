// Stand-in for AIHelp's init callback (the served AIHelp 4.2.6 declares onAIHelpInitialized() without arguments; the code uses this form).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
