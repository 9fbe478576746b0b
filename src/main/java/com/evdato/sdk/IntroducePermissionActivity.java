/*
 * Shows a permission introduction screen with a full-window launch image laid over it, then hands
 * off to AppActivity. onCreate scales the content to the screen, adds the image and schedules
 * DelayHandler two seconds later. That handler removes the image and continues at once when an
 * earlier run stored got_permissions; otherwise the OK button starts the runtime permission
 * request. The answer arrives in onRequestPermissionsResult, which continues only when the needed
 * permissions are granted. Static img, mUIHandler and sShowLauncherTime are shared between the
 * instance and the static removeLaunchImage, so onCreate must run before that method.
 */
package com.evdato.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.monawa.kangta.R;

import java.util.Vector;

import org.cocos2dx.lua.AppActivity;

public class IntroducePermissionActivity extends Activity
{
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; both uses must stay
     * on the same value.
     */
    protected static final int CODE_FOR_WRITE_PERMISSION = 777;
    protected static Handler mUIHandler;
    /**
     * Loaded from the got_permissions preference in onCreate; true means an earlier run reached
     * gotoAppActivity, so DelayHandler skips the OK step.
     */
    private boolean mGotPermissions = false;
    private Button mOK = null;
    /**
     * Static so removeLaunchImage can hide it; it holds the image from the most recent
     * createLaunchImage call until gotoAppActivity releases it.
     */
    private static ImageView img;
    /**
     * removeLaunchImage measures the two-second minimum display time from this value, which
     * onCreate overwrites with the current time.
     */
    public static long sShowLauncherTime = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_diy_permission_introduction);

        SharedPreferences sp = getSharedPreferences("SimpleData", MODE_PRIVATE);
        mGotPermissions = sp.getBoolean("got_permissions", false);

        final ViewGroup ll = findViewById(R.id.permission_introduction_content);
        // Starts transparent and half-width so the unscaled layout is not seen; the posted
        // runnable reveals it once it has been measured.
        ll.setAlpha(0.0f);
        ll.setScaleX(0.5f);
        // post defers the sizing until after layout, when getHeight returns the real height
        // instead of zero.
        ll.post(new Runnable()
        {

            @Override
            public void run()
            {
                ll.setVisibility(View.VISIBLE);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int h = dm.heightPixels;
                float density = dm.density;
                // Screen height and content height are both converted to dp, so their ratio does
                // not depend on density.
                h = (int) (h/density);

                float height = ll.getHeight();
                height /= density;

                // scale the content so it fills 90% of the screen height
                float reqrate = 0.9f;
                // Example: a 2400 px screen at density 3 is 800 dp; content 400 dp tall gives v =
                // 800 × 0.9 / 400 = 1.8, applied to both axes.
                float v = h * reqrate / height;
                ll.setScaleX(v);
                ll.setScaleY(v);
                ll.setAlpha(1.0f);
            }
        });
        mOK = findViewById(R.id.permission_introduction_btn_ok);
        mOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runtime permissions exist only from Android 6.0 (M); earlier versions, and M and
                // above with every permission already granted, go straight to AppActivity without
                // asking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (checkAndRequestPermission())
                    {
                        gotoAppActivity(false);
                    }
                }
                else
                {
                    gotoAppActivity(false);
                }
            }
        });

        // Created on the UI thread, so removeLaunchImage can hide the image through it from
        // whichever thread calls it.
        mUIHandler = new Handler();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity         = Gravity.CENTER;
        layoutParams.format          = PixelFormat.TRANSLUCENT;
        layoutParams.width           = ViewGroup.LayoutParams.FILL_PARENT;

        layoutParams.height          = ViewGroup.LayoutParams.FILL_PARENT;
        // The launch image is stacked over the layout set above, filling the window.
        addContentView(createLaunchImage(),layoutParams);
        // DelayHandler runs on this thread's looper after 2000 ms.
        new Handler().postDelayed(new DelayHandler(),2000);
        // Recorded after scheduling, so removeLaunchImage's two-second check counts from here.
        sShowLauncherTime = System.currentTimeMillis();
    }

    /**
     * Returns true when nothing must be asked (before M, or every listed permission already
     * granted) and false after starting a request whose answer comes to
     * onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermission()
    {
        boolean r = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] permissions = {
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };

            // Collects only the permissions not yet granted, so pressing OK again asks just for
            // what is still missing.
            Vector<String> needs = new Vector<String>();
            for (int i = 0; i < permissions.length; i++)
            {
                if(ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    needs.add(permissions[i]);
                }
            }
            String[] needArray = new String[needs.size()];
            for (int i = 0; i < needs.size(); i++)
            {
                needArray[i] = needs.get(i);
            }
            // With nothing missing no request is made and r stays true.
            if(needs.size() > 0)
            {
                ActivityCompat.requestPermissions(this, needArray, CODE_FOR_WRITE_PERMISSION);
                r = false;
            }
        }
        return r;
    }

    /**
     * On M and above it continues only if an earlier run stored got_permissions; otherwise the
     * screen stays until the user presses OK and the permissions are granted.
     */
    class DelayHandler implements Runnable
    {

        @Override
        public void run()
        {
            // This runnable runs on the UI thread, so any wait inside removeLaunchImage blocks
            // that thread.
            IntroducePermissionActivity.removeLaunchImage();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (mGotPermissions)
                {
                    gotoAppActivity(false);
                }
            }
            else
            {
                gotoAppActivity(false);
            }
        }
    }

    protected ImageView createLaunchImage()
    {
        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(R.mipmap.img_bg);
        return img;
    }


    /**
     * Waits out the rest of a two-second display counted from sShowLauncherTime, then posts the
     * hide to mUIHandler. Example: called 1500 ms after the time was recorded, it sleeps |2000 −
     * 1500| = 500 ms; at 2000 ms or later it does not sleep.
     */
    public static void removeLaunchImage()
    {
        if(System.currentTimeMillis() - sShowLauncherTime < 2000)
        {
            try
            {
                Thread.sleep(Math.abs(2000 - (System.currentTimeMillis() - sShowLauncherTime)));
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // img is null until createLaunchImage has run.
                if (img != null)
                {
                    img.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Persists got_permissions so later launches continue straight after the splash, makes the
     * background transparent, and starts AppActivity with no transition before finishing this
     * activity. fromYes is true only from the permission callback; the timer and the OK paths that
     * ask nothing pass false, which also hides the introduction content.
     */
    public void gotoAppActivity(boolean fromYes)
    {
        if(img != null)
        {
            img.setVisibility(View.GONE);
            // Released here, as this activity finishes below.
            img = null;
        }
        SharedPreferences sp = getSharedPreferences("SimpleData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("got_permissions", true);
        // commit writes synchronously, so the flag is stored before this activity finishes.
        editor.commit();

        if(fromYes == false)
        {
            findViewById(R.id.permission_introduction_content).setVisibility(View.GONE);
        }
        findViewById(R.id.permission_introduction_layout).setBackgroundColor(Color.TRANSPARENT);
        startActivity(new Intent(getApplication(), AppActivity.class));
        overridePendingTransition(0,0);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults)
    {
        switch (requestCode)
        {
            case CODE_FOR_WRITE_PERMISSION:
            {
                boolean r = permissions.length > 0;
                for (int i = 0; i < permissions.length; i++)
                {
                    // READ_PHONE_NUMBERS is skipped, so its denial alone never blocks continuing.
                    if(permissions[i].equals(Manifest.permission.READ_PHONE_NUMBERS))
                    {
                        continue;
                    }
                    // Any other denial stops the check; the screen stays and the user can press OK
                    // to ask again.
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        r = false;
                        break;
                    }
                }

                // An empty permissions array means the request was cancelled, so the screen stays.
                if(r)
                {
                    gotoAppActivity(true);
                }
            }
            break;
        }
    }
}
