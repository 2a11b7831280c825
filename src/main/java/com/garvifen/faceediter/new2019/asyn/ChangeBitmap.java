/*
 * Makes one processed copy of a bitmap off the UI thread. In blur mode the copy is blurred;
 * otherwise it is skin-smoothed and whitened through the AmniXSkinSmooth instance it is given. A
 * loading dialog stays up from construction until the result is delivered.
 */
package com.garvifen.faceediter.new2019.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.garvifen.faceediter.new2019.custom.CustomGroup;
import com.garvifen.faceediter.new2019.dialog.DialogLoading;
import com.garvifen.faceediter.new2019.until.BitmapController;

public class ChangeBitmap extends AsyncTask<Bitmap, Void, Bitmap> {
    private int mode, value, whiten;
    private AmniXSkinSmooth amniXSkinSmooth;
    private Context context;
    private DialogLoading dialogLoading;

    /**
     * Shows the dialog right away, so it must be built on the UI thread. A subclass that overrides
     * onPostExecute has to call super, or the dialog stays open.
     */
    protected ChangeBitmap(Context context, AmniXSkinSmooth amniXSkinSmooth, int mode, int value, int whiten) {
        this.amniXSkinSmooth = amniXSkinSmooth;
        this.context = context;
        this.mode = mode;
        this.value = value;
        this.whiten = whiten;
        dialogLoading = new DialogLoading(context);
        dialogLoading.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // A blur value of 1 means no blur, and the input is returned unchanged.
        if (mode == CustomGroup.MODE_BLUR) {
            if (value != 1) {
                // The blur runs at a fixed width of 500. For example, a 1080×810 input becomes
                // 500×375 (810·500/1080), is blurred, and is scaled back to 1080×810.
                Bitmap bm = Bitmap.createScaledBitmap(bitmaps[0], 500, (bitmaps[0].getHeight() * 500) / bitmaps[0].getWidth(), true);
                bm = BitmapController.blurImage(context, bm, value);
                bm = Bitmap.createScaledBitmap(bm, bitmaps[0].getWidth(), bitmaps[0].getHeight(), true);
                return bm;
            }
        } else if ((value >= 1) || (whiten >= 1)) {
            // The stored bitmap goes through full beauty, then smoothing, then whitening, and the
            // SDK is uninitialised again before the result is returned.
            amniXSkinSmooth.storeBitmap(bitmaps[0], false);
            amniXSkinSmooth.initSdk();
            amniXSkinSmooth.startFullBeauty(value, whiten);
            amniXSkinSmooth.startSkinSmoothness(value);
            amniXSkinSmooth.startSkinWhiteness(whiten);
            Bitmap bitmap = amniXSkinSmooth.getBitmapAndFree();
            amniXSkinSmooth.unInitSdk();
            return bitmap;
        }
        return bitmaps[0];
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (dialogLoading.isShowing()) dialogLoading.cancel();
    }
}
