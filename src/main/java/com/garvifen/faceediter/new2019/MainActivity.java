/*
 * Shows the app's start screen, where the user picks a photo from the camera or the gallery and is
 * then sent on to ActivityFace with that photo's URI. The background picture is decoded by Glide
 * and blurred on a worker thread before it is shown. A banner ad is added under the content in
 * code. Pressing back either closes the screen at once or first shows the rating dialog, depending
 * on DialogRate.checkRated().
 */
package com.garvifen.faceediter.new2019;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garvifen.faceediter.new2019.dialog.DialogRate;
import com.garvifen.faceediter.new2019.until.BitmapController;
import com.garvifen.faceediter.new2019.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * URI of the file the camera was told to write to. For any result other than request code 1 it
     * is also the URI that is passed on.
     */
    private Uri uriCamera;
    private ImageView imBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The camera writes to uriCamera's file; it is kept if the screen is recreated meanwhile.
        if (savedInstanceState != null) uriCamera = savedInstanceState.getParcelable("uriCamera");
        initView();
        // Starts ServiceLove every time this screen is created, including after a recreation.
        startService(new Intent(this, ServiceLove.class));
        // The banner is built in code with the ad unit id from the bn string. It is added to the
        // root layout, centred at the bottom.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.bn));
        mAdView.loadAd(new AdRequest.Builder().build());
        RelativeLayout relativeLayout = findViewById(R.id.activity_main);
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        relativeLayout.addView(mAdView, relParam);
    }


    private void initView() {
        findViewById(R.id.im_camera).setOnClickListener(this);
        findViewById(R.id.im_image).setOnClickListener(this);
        imBg = findViewById(R.id.im_bg);
        // The blur task gets a mutable ARGB_8888 copy, so Glide's own bitmap is never handed to
        // it.
        Glide.with(this).load(R.drawable.im1).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                new BlurImage() {
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        imBg.setImageBitmap(bitmap);
                    }
                }.execute(resource.copy(Bitmap.Config.ARGB_8888, true));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_camera:
                takePhotoFromCamera();
                break;
            case R.id.im_image:
                OtherUntil.takePhotoFromGallery(this);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriCamera", uriCamera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture does nothing, and the screen stays as it is.
        if (resultCode != RESULT_OK) return;
        // For request code 1 the image URI comes from the returned intent. Every other code,
        // including the camera's 2, reuses uriCamera, which was set before the camera started.
        if (requestCode == 1) uriCamera = data.getData();
        Intent aFace = new Intent(this, ActivityFace.class);
        aFace.setData(uriCamera);
        startActivity(aFace);
    }


    /**
     * Every file already in the app's folder under Android/data on external storage is deleted
     * before a capture. So only the newest photo is kept, under a name made from "ghost" and the
     * current time in milliseconds.
     */
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + this.getPackageName();
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            File[] files = directory.listFiles();
            // Deletes only the direct entries of the folder. A non-empty subfolder is not removed
            // by File.delete().
            for (File file1 : files) file1.delete();
        }
        File file = new File(path, "ghost" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Saved before launch, because the camera writes to EXTRA_OUTPUT and the URI must survive
        // a recreation (see onSaveInstanceState).
        uriCamera = Uri.fromFile(file);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onBackPressed() {
        final DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // If checkRated() is true the screen closes without a prompt. Otherwise the dialog's
        // callback closes it.
        if (dialogRate.checkRated()) {
            finish();
        } else {
            dialogRate.show();
        }
    }

    /**
     * Blurs a bitmap off the UI thread with BitmapController.blurImage at value 25. The caller
     * overrides onPostExecute to show the result.
     */
    private class BlurImage extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return BitmapController.blurImage(MainActivity.this, params[0], 25);
        }
    }
}
