/*
 * Tests of pop-ups shown by PopupManager in the BAR, IN_APP and FULL_SCREEN styles, the last as an
 * image or a web view. They cover each window's size and gravity, the buttons that close it, the
 * don't-show-today check, labels by device language, web history arrows, image downloads and the
 * single current dialog. PopupManager.currentDialog is read as the dialog now showing. Each test
 * runs on a plain Activity whose screen size sets the expected window sizes.
 */
package com.igaworks.v2.core.push.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.v2.core.R;
import com.igaworks.v2.core.push.notification.ImageUtils;
import com.igaworks.v2.core.push.popup.PopupLocale.PopupStyle;
import com.igaworks.v2.core.push.popup.PopupLocale.PopupType;
import com.monawa.kangta.TestSupport;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    /**
     * Captured when the test object is made, so tearDown can restore the default locale that
     * labelsFollowTheDeviceLanguage changes.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private Activity activity;
    private final Point screen = new Point();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The display size is stored in screen, and expected window sizes are fractions of it.
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
    }

    @After
    public void tearDown() {
        Locale.setDefault(deviceLocale);
    }

    /**
     * PopupManager.show posts its work, so the main looper is idled before currentDialog is read.
     * It is null when nothing was shown.
     */
    private static PopupDialog show(Activity activity, PopupStyle style, PopupType type) {
        PopupManager.show(activity, style, type);
        TestSupport.idle();
        return PopupManager.currentDialog;
    }

    /**
     * A depth-first search for a TextView whose text matches exactly. The first match in child
     * order wins, and null is returned when none is found.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView text(PopupDialog dialog, String text) {
        // The search starts from the decor view, so it covers the whole dialog window.
        return text(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void barShowsAtTheBottom15PercentHighAndItsButtonClosesIt() {
        PopupManager.show(activity, PopupStyle.BAR);
        TestSupport.idle();
        PopupDialog bar = PopupManager.currentDialog;
        assertTrue(bar.isShowing());
        WindowManager.LayoutParams params = bar.getWindow().getAttributes();
        // The bar's height is 15 percent of the screen height, truncated by the cast; for example,
        // 1920 pixels gives 288.
        assertEquals((int) (screen.y * 0.15), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The bar's right arrow dismisses it.
        bar.findViewById(R.id.pop_up_bar_right_arrow).performClick();
        assertFalse(bar.isShowing());
    }

    @Test
    public void fullScreenImageShowsItsBarAndTheLabelOrImageTogglesTheCheck() {
        PopupDialog popup = show(activity, PopupStyle.FULL_SCREEN, PopupType.IMAGE);
        assertTrue(popup.isShowing());
        // A parent shows the image view is attached to the pop-up's layout.
        assertNotNull(popup.currentView.imageView.getParent());
        assertNotNull(text(popup, "Go"));
        assertNotNull(text(popup, "Close"));
        CheckImageView check = popup.currentView.checkBox;
        // A tap on the label ticks the check, and taps on the check itself then toggle it off and
        // on.
        text(popup, "Don't show me today").performClick();
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(check.isChecked());
        check.performClick();
        assertTrue(check.isChecked());
    }

    @Test
    public void dontShowTodayStopsLaterPopupsOnlyWhenTicked() {
        PopupDialog first = show(activity, PopupStyle.FULL_SCREEN, PopupType.IMAGE);
        // Closing without the tick still lets the next pop-up show.
        text(first, "Close").performClick();
        assertFalse(first.isShowing());

        PopupDialog second = show(activity, PopupStyle.FULL_SCREEN, PopupType.IMAGE);
        assertTrue(second.isShowing());
        text(second, "Don't show me today").performClick();
        text(second, "Close").performClick();
        assertFalse(second.isShowing());

        // After a ticked close, a later pop-up of another style is not shown either, and
        // currentDialog stays null.
        assertNull(show(activity, PopupStyle.BAR, null));
    }

    @Test
    public void labelsFollowTheDeviceLanguage() {
        // Each row holds a language code, then the expected don't-show-today label, then the close
        // label.
        String[][] cases = {
                {"en", "Don't show me today", "Close"},
                {"ko", "오늘 하루 그만보기", "닫기"},
                {"zh", "今日内不再显示", "关闭"},
                {"ja", "今日は表示しない", "閉じる"}};
        for (String[] language : cases) {
            // The locale changes before each show, and each new pop-up replaces the one before it.
            Locale.setDefault(new Locale(language[0]));
            PopupDialog popup = show(activity, PopupStyle.FULL_SCREEN, PopupType.IMAGE);
            assertNotNull(language[0], text(popup, language[1]));
            assertNotNull(language[0], text(popup, language[2]));
        }
    }

    @Test
    public void webPopupLoadsItsLandingPageAndTheArrowsMoveTheWebView() {
        PopupDialog popup = show(activity, PopupStyle.FULL_SCREEN, PopupType.WEB_VIEW);
        // PopupView.webView is static and is read here as the web view of the pop-up just shown.
        WebView web = PopupView.webView;
        assertEquals("http://www.landing.example", web.getUrl());
        // Robolectric's web view records no history by itself: the test does it for each page shown.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // PopupWebViewClient loads the new page into the same view and returns true, so the page
        // stays inside the pop-up.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.landing.example/event"));
        assertEquals("http://www.landing.example/event", web.getUrl());
        shadowOf(web).pushEntryToHistory(web.getUrl());
        // The left arrow moves back through the web view's history and the right arrow moves
        // forward.
        popup.currentView.leftArrow.performClick();
        assertEquals("http://www.landing.example", web.getUrl());
        popup.currentView.rightArrow.performClick();
        assertEquals("http://www.landing.example/event", web.getUrl());
        assertNotNull(text(popup, "Don't show me today"));
    }

    @Test
    public void inAppDialogIsCentred90By75WithTheCheckIconForItsImage() {
        PopupDialog popup = show(activity, PopupStyle.IN_APP, null);
        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        // The dialog is 90 percent of the width and 75 percent of the height; for example, 1080 by
        // 1920 gives 972 by 1440.
        assertEquals((int) (screen.x * 0.9), params.width);
        assertEquals((int) (screen.y * 0.75), params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        ImageView image = popup.findViewById(R.id.in_app_image);
        // Without a download shadow, the image keeps the check icon resource.
        assertEquals(R.drawable.ic_check_normal, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Downloads that succeed, noting the thread that asked. */
    @Implements(ImageUtils.class)
    public static class DownloadingImageUtils {
        /**
         * A copy-on-write list, since download threads add to it while the test thread reads it.
         */
        static final List<Thread> askers = new CopyOnWriteArrayList<>();

        @Implementation
        public static Bitmap downloadBitmap(String url) {
            askers.add(Thread.currentThread());
            // Every download succeeds at once with a 4 by 4 bitmap.
            return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * This polls up to 500 times, 10 ms apart (about five seconds), and idles the main looper each
     * time, so a result posted back from a download thread is applied. It fails if no bitmap has
     * arrived by then.
     */
    private static void awaitBitmap(ImageView image) throws InterruptedException {
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @Config(shadows = DownloadingImageUtils.class, instrumentedPackages = "com.igaworks.v2.core.push.notification")
    public void popupImagesDownloadOffTheMainThreadAndShowWhenTheyArrive() throws InterruptedException {
        ImageView inApp = show(activity, PopupStyle.IN_APP, null).findViewById(R.id.in_app_image);
        awaitBitmap(inApp);
        PopupDialog full = show(activity, PopupStyle.FULL_SCREEN, PopupType.IMAGE);
        awaitBitmap(full.currentView.imageView);
        // Once its bitmap arrives, the full-screen image view's height is wrap_content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, full.currentView.imageView.getLayoutParams().height);
        // Exactly two downloads are made, one per pop-up, and none on the main looper's thread.
        assertEquals(2, DownloadingImageUtils.askers.size());
        assertFalse(DownloadingImageUtils.askers.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void aSecondPopupReplacesTheFirstAndBackClosesIt() {
        PopupDialog first = show(activity, PopupStyle.BAR, null);
        PopupDialog second = show(activity, PopupStyle.IN_APP, null);
        // Showing a second pop-up dismisses the first.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.onBackPressed();
        assertFalse(second.isShowing());
        // Back dismisses the pop-up and clears currentDialog.
        assertNull(PopupManager.currentDialog);
    }
}
