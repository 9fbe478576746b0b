/*
 * Shows the terms screen with three checkboxes whose states are kept as bits in mSelectFlags, and
 * enables OK only when the first two are ticked. OK closes the screen and calls
 * KoreaSDK.onAgreementShowed, which stores the agreement and starts login again.
 */
package com.evdato.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.monawa.kangta.R;

public class KoreaSDKAgreementActivity extends Activity
{
    /**
     * Bit 0x1 is ckb1, 0x2 is ckb2 and 0x4 is ckb3.
     */
    public int         mSelectFlags = 0;
    private Button     mOK          = null;
    /**
     * Assigned at the end of onCreate; the posted sizing runnable reads it later, after onCreate
     * has returned.
     */
    public KoreaSDKAgreementActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy_diy_agreement);
        final ViewGroup ll = findViewById(R.id.xa_login_layout);
        ll.setAlpha(0.0f);
        ll.setScaleX(0.5f);
        // Runs after layout so getHeight is the measured height; both heights are divided by
        // density, so v is a dp ratio that scales the content to 85% of the screen height.
        ll.post(new Runnable()
        {

            @Override
            public void run()
            {
                ll.setVisibility(View.VISIBLE);
                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int h = dm.heightPixels;
                float density = dm.density;
                h = (int) (h/density);

                float height = ll.getHeight();

                height /= density;

                // scale the content so it fills 85% of the screen height
                float reqrate = 0.85f;
                // Example: an 800 dp screen and 500 dp of content give v = 800 × 0.85 / 500 =
                // 1.36.
                float v = h * reqrate / height;
                ll.setScaleX(v);
                ll.setScaleY(v);
                ll.setAlpha(1.0f);
            }
        });

        ((TextView) findViewById(R.id.txt_item1)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.txt_item2)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.txt_item3)).setMovementMethod(new ScrollingMovementMethod());
        ((CheckBox) findViewById(R.id.ckb1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    mSelectFlags = mSelectFlags | 0x1;
                }
                else
                {
                    // Clearing with AND NOT leaves the other two bits untouched.
                    mSelectFlags = mSelectFlags & (~0x1);
                }
                updateView();
            }
        });
        ((CheckBox) findViewById(R.id.ckb2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    mSelectFlags = mSelectFlags | 0x2;
                }
                else
                {
                    mSelectFlags = mSelectFlags & (~0x2);
                }
                updateView();
            }
        });
        ((CheckBox) findViewById(R.id.ckb3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    mSelectFlags = mSelectFlags | 0x4;
                }
                else
                {
                    mSelectFlags = mSelectFlags & (~0x4);
                }
                updateView();
            }
        });
        mOK = findViewById(R.id.btn_ok);
        mOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finish comes first, but onAgreementShowed launches the next screen from the
                // activity stored in KoreaSDK, not from this one.
                finish();
                KoreaSDK.getInstance().onAgreementShowed();
            }
        });
        mActivity = this;
        // With mSelectFlags still 0 this first call disables OK.
        updateView();
    }

    /**
     * Enabled only for 3 (ckb1 and ckb2) or 7 (all three): ckb3 is optional, and any combination
     * missing ckb1 or ckb2, such as 5, stays disabled.
     */
    public void updateView()
    {
        mOK.setEnabled(mSelectFlags == 3 || mSelectFlags == 7);
    }
}
