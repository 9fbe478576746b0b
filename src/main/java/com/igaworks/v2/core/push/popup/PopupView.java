/*
 * Builds the content of a full-screen popup in code. The content is either a scrolling image with
 * a control bar, or a web page with a divider and a control bar. The constructor loads the arrow
 * bitmaps and the labels for the device language, and createView then chooses the layout by popup
 * type. The control bar's listeners close the popup through PopupManager, toggle the
 * do-not-show-today check box, and move the web view back or forward. applyDontShowToday turns a
 * checked box into a saved setting.
 */
package com.igaworks.v2.core.push.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.v2.core.CoreSettings;
import com.igaworks.v2.core.push.notification.ImageUtils;

import java.util.Locale;
import java.util.Map;

public class PopupView {
    protected FrameLayout rootLayout;
    protected LinearLayout imageContainer;
    protected ImageView imageView;
    protected TextView dontShowTodayText;
    protected CheckImageView checkBox;
    protected TextView landingButton;
    protected TextView closeButton;
    protected ImageView leftArrow;
    protected ImageView rightArrow;
    /**
     * Static, so it refers to the most recently built web popup across all instances. The back and
     * forward listeners return early when it is null.
     */
    public static WebView webView;
    public static int counter;
    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;

    /**
     * Comes from the default locale; the control bar reads it to choose the label text size.
     */
    private String language = "";
    private Locale locale;

    private Map<String, String> strings;

    public static final String COLOR_ACCENT = "#3c9fe2";
    public static final String COLOR_WHITE = "#ffffff";
    public static final String COLOR_GRAY = "#777777";
    public static final String ARROW_LEFT_ICON = "ic_arrow_left";
    public static final String ARROW_RIGHT_ICON = "ic_arrow_right";
    private Activity activity;
    private PopupLocale.PopupType popupType;

    private FrameLayout container;
    private LinearLayout contentLayout;

    /**
     * Resources load at construction so that the labels and arrow bitmaps are ready before
     * createView builds the bar.
     */
    public PopupView(Activity activity, PopupLocale.PopupType popupType) {
        this.activity = activity;
        this.popupType = popupType;
        this.loadResources();
    }

    public Activity getActivity() {
        return activity;
    }

    private void loadResources(){
        leftArrowBitmap = ImageUtils.loadBitmap(getActivity(), ARROW_LEFT_ICON);
        rightArrowBitmap = ImageUtils.loadBitmap(getActivity(), ARROW_RIGHT_ICON);
        // Locale.getLanguage gives a code such as ko, zh or ja, which PopupLocale matches by
        // substring.
        locale = Locale.getDefault();
        language = locale.getLanguage();
        strings = PopupLocale.loadStrings(language);
    }

    /**
     * Replaces rootLayout on every call. When the web container cannot be built, the root is
     * returned empty.
     */
    public View createView(){
        this.rootLayout = new FrameLayout(getActivity());
        switch (popupType){
            case IMAGE:
                rootLayout.addView(createImageContainer());
                break;
            case WEB_VIEW:
                View webContainer = createWebViewContainer();
                if (webContainer != null) {
                    rootLayout.addView(webContainer);
                }
                break;
        }

        return rootLayout;
    }

    /**
     * Returns null if any step throws, and createView then leaves the root empty.
     */
    private View createWebViewContainer() {
        View view;
        try {
            // The container and content layout are kept in fields and replaced by each build.
            container = createFrameLayout();
            contentLayout = createVerticalLayout();

            LinearLayout webLayout = createWebLayout();


            // Stored in the static field before it is attached to the layout, so the arrow
            // listeners and resetState can reach it.
            webView = new WebView(getActivity());
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setBackgroundColor(Color.WHITE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient(){
                //Web view loading
                @Override
                public void onProgressChanged(WebView view, int progress){
                    // Progress arrives as 0 to 100; times 100 maps it onto the activity's 0 to
                    // 10000 progress scale, e.g. 50 gives 5000.
                    activity.setProgress(progress * 100);
                }
            });

            // Installed before loadUrl, so navigation from the first load already goes through
            // this client.
            webView.setWebViewClient(new PopupWebViewClient());
            webView.loadUrl("http://www.landing.example");
            webLayout.addView(webView);
            // The web layout has height 0 and weight 1, so it fills the space left after the
            // 1-pixel divider and the control bar of fixed height.
            LinearLayout divider = createDivider();
            LinearLayout controlBar = createControlBar();

            contentLayout.addView(webLayout);
            contentLayout.addView(divider);
            contentLayout.addView(controlBar);

            container.addView(contentLayout);
            view = container;

        } catch (Exception e) {
            Log.e("Adbrix_QA", "ERROR::getContainerForWebView: " + e.getMessage());
            view = null;
        }
        return view;
    }

    //Image PopUp 중 Image view 생성
    private View createImageContainer(){

        container = createFrameLayout();
        contentLayout = createVerticalLayout();
        ScrollView scrollView = createScrollView();

        imageContainer = new LinearLayout(this.getActivity());
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(getActivity());
        final String s_sample = "http://cfa.org/portals/0/Images/breeds/RB/profile2.jpg";

        LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(fillLayoutParams);

        // Downloaded off the main thread; the picture is shown on it once it has arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageUtils.downloadBitmap(s_sample);
                if(bitmap != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once the image arrives, its height changes to wrap content with
                            // adjusted bounds. The picture then keeps its aspect ratio, and the
                            // scroll view can scroll a tall image.
                            imageView.setImageBitmap(bitmap);

                            LinearLayout.LayoutParams imageLayoutParams =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            imageLayoutParams.gravity = Gravity.CENTER;

                            imageView.setLayoutParams(imageLayoutParams);
                            imageView.setAdjustViewBounds(true);
                            imageView.postInvalidate();
                        }
                    });
                }
            }
        }).start();
        // The bar is added after the scroll view, so it sits at the bottom of the vertical layout.
        LinearLayout controlBar = createControlBar();

        imageContainer.addView(imageView);
        scrollView.addView(imageContainer);
        contentLayout.addView(scrollView);
        contentLayout.addView(controlBar);
        container.addView(contentLayout);

        return container;
    }

    //하단 ControlBar 생성
    private LinearLayout createControlBar(){
        // Sizes come from ImageUtils.getScaledSize, so the bar is 100 scaled units tall and the
        // icons are 60.
        LinearLayout barRoot = new LinearLayout(getActivity());
        barRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtils.getScaledSize(getActivity(), 100, true)));
        barRoot.setBackgroundColor(Color.parseColor(COLOR_WHITE));
        barRoot.setOrientation(LinearLayout.HORIZONTAL);

        //Left Arrow
        LinearLayout.LayoutParams leftArrowParams = new LinearLayout.LayoutParams(ImageUtils.getScaledSize(getActivity(), 60, true), ImageUtils.getScaledSize(getActivity(), 60, true));
        leftArrowParams.gravity = Gravity.CENTER_VERTICAL;
        leftArrowParams.leftMargin = ImageUtils.getScaledSize(getActivity(), 10, true);

        leftArrow = new ImageView(getActivity());
        leftArrow.setImageBitmap(leftArrowBitmap);
        leftArrow.setLayoutParams(leftArrowParams);
        leftArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        // The arrows act only on the web view, and they are added to the bar only for WEB_VIEW
        // popups.
        leftArrow.setOnClickListener(backListener);

        //Right Arrow
        LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(ImageUtils.getScaledSize(getActivity(), 60, true), LinearLayout.LayoutParams.MATCH_PARENT);
        rightArrowParams.gravity = Gravity.CENTER_VERTICAL;
        rightArrowParams.leftMargin = ImageUtils.getScaledSize(getActivity(), 20, true);

        rightArrow = new ImageView(getActivity());
        rightArrow.setImageBitmap(rightArrowBitmap);
        rightArrow.setLayoutParams(leftArrowParams);
        rightArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        rightArrow.setOnClickListener(forwardListener);

        View spacer = new View(getActivity());
        // Zero width with weight 1 makes the spacer take all spare width, which pushes the views
        // after it to the right edge.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

        //CheckImageView
        LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(ImageUtils.getScaledSize(getActivity(), 60, true),
                LinearLayout.LayoutParams.MATCH_PARENT);
        checkLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        checkLayoutParams.leftMargin = ImageUtils.getScaledSize(getActivity(), 30, true);
        // Each bar gets a new check box, so the do-not-show-today choice starts unchecked every
        // time.
        checkBox = new CheckImageView(getActivity());
        checkBox.setLayoutParams(checkLayoutParams);

        //Don't show Today
        dontShowTodayText = new TextView(getActivity());
        LinearLayout.LayoutParams dontshowtodayParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dontshowtodayParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        dontshowtodayParams.rightMargin = ImageUtils.getScaledSize(getActivity(), 20, true);
        dontshowtodayParams.leftMargin = ImageUtils.getScaledSize(getActivity(), 15, true);
        dontShowTodayText.setLayoutParams(dontshowtodayParams);
        dontShowTodayText.setGravity(Gravity.CENTER);
        dontShowTodayText.setText(strings.get(PopupLocale.DONT_SHOW_TODAY_KEY));
        // A long label is cut with an ellipsis at its end.
        dontShowTodayText.setEllipsize(TextUtils.TruncateAt.END);
        dontShowTodayText.setTextColor(Color.parseColor(COLOR_ACCENT));
        dontShowTodayText.setBackgroundColor(Color.parseColor(COLOR_WHITE));
        dontShowTodayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 32, false));

        // Korean uses text size 32 and other languages use 28, replacing the size set just above.
        if(language.contains("ko")) {
            dontShowTodayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 32, false));
        } else {
            dontShowTodayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 28, false));
        }
        // Tapping the label also toggles the check box, through checkListener.
        dontShowTodayText.setOnClickListener(checkListener);

        //Image Go Text
        landingButton = new TextView(getActivity());
        LinearLayout.LayoutParams gotextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        gotextParams.gravity = Gravity.CENTER_VERTICAL;
        gotextParams.rightMargin = ImageUtils.getScaledSize(getActivity(), 30, true);
        landingButton.setLayoutParams(gotextParams);
        landingButton.setGravity(Gravity.CENTER);
        landingButton.setText(strings.get(PopupLocale.LANDING_BTN_KEY));

        landingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 28, false));
        landingButton.setTextColor(Color.parseColor(COLOR_ACCENT));
        landingButton.setPadding(0, 0, 0, 0);

        //Close
        closeButton = new TextView(getActivity());
        LinearLayout.LayoutParams closeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        closeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeParams.rightMargin = ImageUtils.getScaledSize(getActivity(), 30, true);
        closeButton.setLayoutParams(closeParams);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setText(strings.get(PopupLocale.CLOSE_BTN_KEY));

        closeButton.setTextColor(Color.parseColor(COLOR_ACCENT));
        closeButton.setBackgroundColor(Color.parseColor(COLOR_WHITE));

        if(language.contains("ko")) {
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 32, false));
        } else {
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImageUtils.getScaledTextSize(getActivity(), 28, false));
        }
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnClickListener(closeListener);

        // The order of the adds sets the layout. Web popups show the arrows, the spacer, the check
        // box, the label and close. Image popups show the check box, the label, the spacer, the
        // landing button and close. The spacer is added at most once, because only one of the two
        // branches matches.
        if(popupType == PopupLocale.PopupType.WEB_VIEW) {
            barRoot.addView(leftArrow);
            barRoot.addView(rightArrow);
            barRoot.addView(spacer);
        }
        barRoot.addView(checkBox);
        barRoot.addView(dontShowTodayText);

        if(popupType == PopupLocale.PopupType.IMAGE) {
            barRoot.addView(spacer);
            barRoot.addView(landingButton);
        }

        barRoot.addView(closeButton);
        return barRoot;
    }


    /**
     * Saves the check box state first, then dismisses the dialog and clears the manager's
     * reference so that the next show starts fresh.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupManager.resetState();
            if(PopupManager.currentDialog != null) {
                PopupManager.currentDialog.dismiss();
            }

            PopupManager.currentDialog = null;
        }
    };

    private View.OnClickListener checkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Gives taps on the label the same toggle that CheckImageView's own click performs.
            if(checkBox == null) return;

            if(checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                // Does nothing when no web popup exists or when there is no page to go back to.
                // Any error is printed and dropped.
                if(webView == null) return;

                if(webView.canGoBack()) {
                    webView.goBack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener forwardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if(webView == null) return;

                // Works like backListener, moving forward through the web view's history when that
                // is possible.
                if(webView.canGoForward()) {
                    webView.goForward();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ScrollView createScrollView(){
        ScrollView scrollView = new ScrollView(getActivity());
        // Height 0 with weight 1 lets the scroll view take the space above the control bar.
        // fillViewport stretches a short image to fill that space.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        scrollView.setFillViewport(true);
        return scrollView;
    }

    //Control 하단 선
    private LinearLayout createDivider(){
        LinearLayout divider = new LinearLayout(getActivity());
        // A line one pixel tall that separates the page from the control bar.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(Color.parseColor(COLOR_GRAY));
        return divider;
    }

    private LinearLayout createWebLayout(){
        LinearLayout webLayout = new LinearLayout(getActivity());
        webLayout.setBackgroundColor(Color.TRANSPARENT);
        webLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        return webLayout;
    }

    private LinearLayout createVerticalLayout() {
        LinearLayout vLayout = new LinearLayout(getActivity());
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return vLayout;
    }

    private FrameLayout createFrameLayout() {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return frame;
    }

    /**
     * Only a checked box writes the setting; an unchecked box leaves any earlier hidden-today
     * setting as it was. A view that never built a control bar has no check box, so this call does
     * nothing.
     */
    public void applyDontShowToday() {

        if(checkBox == null) return;

        if(checkBox.isChecked()) {
            CoreSettings.setHiddenToday(true);
        }
    }
}
