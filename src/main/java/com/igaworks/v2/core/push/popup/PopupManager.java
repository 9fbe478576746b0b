/*
 * Holds the single current popup dialog and creates, shows and clears it. show posts its work to
 * the core executor. That task skips the popup when it is hidden for today, dismisses a dialog
 * that is already showing, builds a new one for the requested style, and shows it only while the
 * executor is active. The dialog and view close paths use dismissCurrent and resetState.
 */
package com.igaworks.v2.core.push.popup;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.CoreExecutor;
import com.igaworks.v2.core.CoreSettings;

public class PopupManager {
    /**
     * Shared with the dialogs and PopupView, which read it, dismiss it and set it to null.
     */
    protected static PopupDialog currentDialog;

    public static void show(final Activity activity, final PopupLocale.PopupStyle popupStyle) {
        // Leaves the popup type null; only the FULL_SCREEN style reads it.
        show(activity, popupStyle, null);
    }

    public static void show(final Activity activity, final PopupLocale.PopupStyle popupStyle, final PopupLocale.PopupType popupType) {

        CoreExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Once the executor has stopped, any open popup is closed instead of a new one
                // being shown.
                if(!CoreExecutor.getInstance().active){
                    dismissCurrent();
                    return;
                }
                try{
                    if (CoreSettings.isHiddenToday()) {
                        return;
                    }

                    // Only one popup is shown at a time: a dialog that is still showing is closed
                    // before the field is replaced.
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                    }

                    switch (popupStyle){
                        case BAR:
                            currentDialog = new PopupDialog.BarDialog(activity, PopupLocale.PopupAnimation.VERTICAL_SLIDE);
                            break;
                        case FULL_SCREEN:
                            currentDialog = new PopupDialog.FullScreenDialog(activity, popupType);
                            break;
                        case IN_APP:
                            currentDialog = new PopupDialog.InAppDialog(activity, PopupLocale.PopupAnimation.HORIZONTAL_SLIDE);
                            break;
                        default:
                            currentDialog = new PopupDialog(activity);
                            break;
                    }

                    // Checks active again, because the executor may have stopped while the dialog
                    // was being built.
                    if (currentDialog != null && CoreExecutor.getInstance().active) {
                        currentDialog.show();
                    } else {
                        Log.d("Adbrix_QA", "ERROR : Invaild State");
                    }
                } catch (Exception e) {
                    Log.w("Adbrix_QA", "Error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    protected static void dismissCurrent() {
        if(currentDialog != null) {
            currentDialog.dismiss();
        }
        // Set to null even when the field was already null, so repeated calls simply leave it
        // null.
        currentDialog = null;
    }

    /**
     * Runs before a popup is closed. It clears the static WebView reference and saves the
     * do-not-show-today choice from the full-screen view's check box. It does not dismiss the
     * dialog itself.
     */
    public static void resetState() {
        if (currentDialog != null) {
            PopupView.webView = null;

            if (currentDialog.currentView != null) {
                currentDialog.currentView.applyDontShowToday();
            }
        }
    }
}
