/*
 * An image view that works as a two-state check box. At construction it loads a checked and an
 * unchecked bitmap and shows the unchecked one. Each click on the view then flips the state
 * through its own click listener. The boolean flag and the shown bitmap are kept in step both by
 * setChecked and by the toggle path, so isChecked matches what the user sees.
 */
package com.igaworks.v2.core.push.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.igaworks.v2.core.push.notification.ImageUtils;

public class CheckImageView extends AppCompatImageView {

    /**
     * Starts false, which matches the unchecked bitmap that setUp shows first.
     */
    private boolean checked;
    private Bitmap checkedBitmap = null;
    private Bitmap uncheckedBitmap = null;

    public CheckImageView(Context context) {
        super(context);
        loadBitmaps(context);
        setUp();
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context);
        setUp();
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps(context);
        setUp();
    }

    /**
     * Must run before setUp in every constructor, because setUp displays uncheckedBitmap.
     */
    private void loadBitmaps(final Context context){
        uncheckedBitmap = ImageUtils.loadBitmap(context, "ic_check_normal.png");
        checkedBitmap = ImageUtils.loadBitmap(context, "ic_check_pressed.png");
    }

    private void setUp() {
        setImageBitmap(uncheckedBitmap);
        setOnClickListener(new ToggleClickListener(this));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The image is swapped before the flag is stored. Setting the value it already has only
     * applies the same bitmap again.
     */
    public void setChecked(boolean checked) {
        if(checked){
            setImageBitmap(checkedBitmap);
        }
        else{
            setImageBitmap(uncheckedBitmap);
        }

        this.checked = checked;
    }

    public abstract class CheckClickListener implements OnClickListener {
        /**
         * Flips the enclosing view's flag, so two clicks return it to unchecked, and shows the
         * bitmap that matches the new state.
         */
        public void toggle(final CheckImageView checkImageView) {
            checked = !checked;
            if(checked){
                setImageBitmap(checkedBitmap);
            }
            else{
                setImageBitmap(uncheckedBitmap);
            }
        }
    }

    /**
     * Registered by setUp, so every click on the view toggles it without any outside wiring.
     */
    private class ToggleClickListener extends CheckClickListener {
        private final CheckImageView checkImageView;

        public ToggleClickListener(final CheckImageView checkImageView) {
            this.checkImageView = checkImageView;
        }

        @Override
        public void onClick(View v) {
            toggle(checkImageView);
        }
    }
}
