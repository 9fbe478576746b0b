/*
 * Dialog windows that show a popup in three forms: a dimmed full-screen dialog holding a
 * PopupView, a short bar near the bottom, and a centered in-app card with an image fetched over
 * the network. The base constructor measures the activity's display into static fields, and the
 * subclasses read those fields after calling super. Each subclass sets window attributes and
 * content, then sets a final width and height last. Back presses go through PopupManager so that
 * its current-dialog reference is cleared as well.
 */
package com.igaworks.v2.core.push.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.push.notification.ImageUtils;

public class PopupDialog extends Dialog {
    /**
     * Read by PopupManager.resetState through the dialog. Only FullScreenDialog assigns it here,
     * so after a dialog of another style it still holds the last full-screen view.
     */
    protected static PopupView currentView;
    /**
     * Overwritten by every dialog construction. It stays 0 on platforms below HONEYCOMB_MR2, where
     * the size is not read.
     */
    protected static int screenWidth;
    protected static int screenHeight;

    private static LinearLayout.LayoutParams contentParams;

    public PopupDialog(@NonNull Context context) {
        super(context);

        // The context must be an Activity; any other context fails this cast with a
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // Display.getSize is used only from HONEYCOMB_MR2 on; on older versions the point stays at
        // 0 by 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            display.getSize(size);
        }
        this.screenHeight = size.y;
        this.screenWidth = size.x;
    }

    @Override
    public void onBackPressed() {
        // Goes through the manager rather than calling dismiss alone, so the manager's
        // currentDialog reference is also set to null.
        PopupManager.dismissCurrent();
    }

    protected static class FullScreenDialog extends PopupDialog {
        /**
         * Builds a title-less, dimmed window that fills the screen and hosts a PopupView of the
         * given type. requestWindowFeature has to come before setContentView, because the
         * framework rejects it once content has been set.
         */
        public FullScreenDialog(@NonNull Context context, PopupLocale.PopupType popupType) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            WindowManager.LayoutParams params = getWindow().getAttributes();

            // This assignment replaces every existing flag with dim-behind alone. The addFlags and
            // setFlags calls further down add to it.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND ;
            // A dim amount of 0.7 darkens the activity behind the dialog by 70 percent.
            params.dimAmount = 0.7f;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A transparent decor view with zero padding lets the content reach the edges of the
            // window.
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setFormat(PixelFormat.RGBA_8888);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The no-limits and fullscreen flags let the window extend over the status bar area.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setGravity(Gravity.CENTER);

            // This is a static field, so each new full-screen dialog replaces the params.
            contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            // The view is kept in a static field so that resetState can later read the state of
            // its check box.
            currentView = new PopupView((Activity) context, popupType);
            this.setContentView(currentView.createView(), contentParams);

            // After setContentView, width and height are set to match parent again on a copy of
            // the current attributes, so the final window fills the screen.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setAttributes(layoutParams);
        }
    }

    protected static class BarDialog extends PopupDialog {
        /**
         * A bottom bar that shows the pop_up_bar layout with a transparent background and no dim,
         * and that closes when its right arrow is tapped. HORIZONTAL_SLIDE falls to the default
         * branch and keeps the theme's window animation.
         */
        public BarDialog(@NonNull Context context, PopupLocale.PopupAnimation animation) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.pop_up_bar, null);

            Button rightArrow = view.findViewById(R.id.pop_up_bar_right_arrow);
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls Dialog.dismiss directly, so PopupManager.currentDialog still points at
                    // this dialog afterwards.
                    dismiss();
                }
            });

            Window window = this.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

            switch (animation){
                case VERTICAL_SLIDE:
                    windowLayoutParams.windowAnimations = R.style.verticalSlideAnimation;
                    break;
                case FADE_IN_OUT:
                    windowLayoutParams.windowAnimations = R.style.fadeAnimation;
                    break;
                default:
                    break;
            }
            windowLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // A vertical margin of 0.07 lifts the bar from the bottom edge by 7 percent of the
            // container height.
            windowLayoutParams.verticalMargin = 0.07f;
            window.setAttributes(windowLayoutParams);
            // The height is narrowed again after the content is set.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The transparent background and the cleared dim flag leave the activity around the
            // bar visible and not darkened.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.setContentView(view);

            // Falls back to 100 pixels where the screen was not measured; otherwise the height is
            // 15 percent of the screen. For example, a screen 2000 pixels tall gives a 300-pixel
            // bar.
            int dialogHeight = 100;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                dialogHeight = (int) (screenHeight * 0.15);
            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = dialogHeight;

            getWindow().setAttributes(layoutParams);
        }
    }

    protected static class InAppDialog extends PopupDialog {
        /**
         * A centered card with a white background that shows the pop_up_in_app layout.
         * VERTICAL_SLIDE, FADE_IN_OUT and HORIZONTAL_SLIDE each select their own window animation.
         */
        public InAppDialog(@NonNull Context context, PopupLocale.PopupAnimation animation) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.pop_up_in_app, null);
            final ImageView imageView = view.findViewById(R.id.in_app_image);
            final String s_sample = "https://images.sample.example/in_app.jpg";
            // The check icon stands in until the image, downloaded off the main thread, arrives,
            // and stays when the download fails.
            imageView.setImageResource(R.drawable.ic_check_normal);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtils.downloadBitmap(s_sample);
                    if (bitmap != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }).start();

            Window window = this.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

            switch (animation){
                case VERTICAL_SLIDE:
                    windowLayoutParams.windowAnimations = R.style.verticalSlideAnimation;
                    break;
                case FADE_IN_OUT:
                    windowLayoutParams.windowAnimations = R.style.fadeAnimation;
                    break;
                case HORIZONTAL_SLIDE:
                    windowLayoutParams.windowAnimations = R.style.horizontalSlideAnimation;
                    break;
                default:
                    break;
            }

            windowLayoutParams.gravity = Gravity.CENTER;
            window.setAttributes(windowLayoutParams);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.setContentView(view);


            // Fallback size in pixels where the screen was not measured. Otherwise the card takes
            // 75 percent of the height and 90 percent of the width; for example, a 1080 by 1920
            // screen gives a 972 by 1440 card.
            int dialogHeight = 500;
            int dialogWidth = 300;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                dialogHeight = (int) (screenHeight * 0.75);
                dialogWidth = (int) (screenWidth * 0.9);

            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.getWindow().getAttributes());
            layoutParams.width = dialogWidth;
            layoutParams.height = dialogHeight;

            getWindow().setAttributes(layoutParams);
        }
    }
}
