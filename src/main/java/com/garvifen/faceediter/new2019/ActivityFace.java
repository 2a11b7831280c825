/*
 * Photo-editing screen that loads an image from the launching intent's URI into a CustomGroup
 * canvas and lets the user blur, smooth, whiten, revert, deform or filter it. The bottom row of
 * tool buttons (llMode) is swapped for one tool panel at a time by changeLayout(), which stores
 * the open panel in ll so that onBackPressed() can return to the row and commit the edit with
 * ct.apply(). Mode buttons in lmMode are highlighted through chooseLayoutMode(), which also
 * enables canvas zoom only when the move mode is picked. Deform edits go through MeshView and
 * filters through GPUImageView; both are sized to the loaded bitmap, fed from ct.getBmOrigin(),
 * and their output is written back into ct. Save and share act on ct.getBmOrigin() after showing
 * an interstitial ad if one has loaded.
 */
package com.garvifen.faceediter.new2019;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garvifen.faceediter.new2019.adapter.AdapterFilter;
import com.garvifen.faceediter.new2019.asyn.SaveImage;
import com.garvifen.faceediter.new2019.custom.CustomGroup;
import com.garvifen.faceediter.new2019.custom.LayoutMode;
import com.garvifen.faceediter.new2019.custom.MeshView;
import com.garvifen.faceediter.new2019.dialog.DialogLoading;
import com.garvifen.faceediter.new2019.dialog.DialogValue;
import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools;
import com.garvifen.faceediter.new2019.item.FilterTypeObject;
import com.garvifen.faceediter.new2019.until.OtherUntil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityFace extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private LinearLayout llMode;
    private LinearLayout llBlurSmooth;
    private LinearLayout llWhiten;
    private LinearLayout llRevert;
    private LinearLayout llDeform;
    private LinearLayout llFilter;

    /**
     * Panel that is open while llMode is hidden; set only when changeLayout() leaves llMode, and
     * read by onBackPressed() to know which panel to close and how to commit it.
     */
    private LinearLayout ll;
    /**
     * Order matters because the code indexes this array directly: 0 is the move mode that enables
     * zoom, 1 is the shared blur/smooth button whose label is read in onClick(), 2 is its size
     * button, and 3 is the revert mode chosen for the revert panel.
     */
    private int idMode[] = {
            R.id.lm_move,
            R.id.lm_mode_blur_smooth,
            R.id.lm_mode_size,
            R.id.lm_mode_revert,
            R.id.lm_mode_eraser,
            R.id.lm_mode_90,
            R.id.lm_mode_stroke,
            R.id.lm_mode_touch,
            R.id.lm_mode_done,
            R.id.lm_paper,
            R.id.lm_light,
            R.id.lm_texture};
    /**
     * Parallel to idMode: lmMode[i] is the view whose id is idMode[i], so a found index in one
     * array addresses the other.
     */
    private LayoutMode lmMode[];
    private ImageView imSave;
    private ImageView imShare;

    /**
     * Id of the mode button currently highlighted; it starts at 0 and chooseLayoutMode() compares
     * against it to skip a repeat choice and to find the button to un-highlight.
     */
    private int idLmChoose;
    private CustomGroup ct;
    private InterstitialAd mInterstitialAd;

    //deform
    private MeshView meshView;
    //filter image
    private GPUImageView gpuImageView;
    private ArrayList<FilterTypeObject> arrFilter;
    private RecyclerView rv;
    private AdapterFilter adapterFilter;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature() must run before setContentView(), otherwise Android throws when
        // the feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face);
        initView();
        // Routes the launch intent through the same path as later intents so the first image is
        // loaded the same way as any image delivered afterwards.
        onNewIntent(getIntent());
        // The ad starts loading here so that it may already be loaded by the time save or share
        // checks isLoaded().
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fu));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Glide decodes the URI asynchronously; the loading dialog stays up until
        // onResourceReady() runs on the main thread with the bitmap.
        if (intent != null) {
            final DialogLoading dialogLoading = new DialogLoading(this);
            dialogLoading.show();
            Uri uri = intent.getData();
            Glide.with(this).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The deform and filter views get the same layout params as the bitmap-derived
                    // size so they overlay the canvas exactly when they are shown in its place.
                    RelativeLayout.LayoutParams params = OtherUntil.getParams(resource, ActivityFace.this);
                    meshView.setLayoutParams(params);
                    gpuImageView.setLayoutParams(params);
                    ct.setBitmap(resource);
                    if (dialogLoading.isShowing()) {
                        dialogLoading.cancel();
                    }
                }
            });
        }

    }

    private void initView() {
        ct = findViewById(R.id.ct);
        SeekBar sb_whiten = findViewById(R.id.sb_whiten);
        sb_whiten.setOnSeekBarChangeListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);

        imSave = findViewById(R.id.ic_save);
        imSave.setOnClickListener(this);
        imShare = findViewById(R.id.ic_share);
        imShare.setOnClickListener(this);

        findViewById(R.id.lm_blur).setOnClickListener(this);
        findViewById(R.id.lm_smooth).setOnClickListener(this);
        findViewById(R.id.lm_whiten).setOnClickListener(this);
        findViewById(R.id.lm_revert).setOnClickListener(this);
        findViewById(R.id.lm_deform).setOnClickListener(this);
        findViewById(R.id.lm_filter).setOnClickListener(this);

        findViewById(R.id.im_h).setOnClickListener(this);
        findViewById(R.id.im_v).setOnClickListener(this);
        findViewById(R.id.im_rep).setOnClickListener(this);
        findViewById(R.id.im_done).setOnClickListener(this);
        SeekBar sb_deform = findViewById(R.id.sb_deform);
        sb_deform.setOnSeekBarChangeListener(this);
        meshView = findViewById(R.id.view_deform);
        gpuImageView = findViewById(R.id.gpuimage);

        // Each mode view is looked up by its id and wired to this activity, filling lmMode in the
        // same order as idMode.
        lmMode = new LayoutMode[idMode.length];
        for (int i = 0; i < idMode.length; i++) {
            lmMode[i] = findViewById(idMode[i]);
            lmMode[i].setOnClickListener(this);
        }

        // Highlights the move mode and enables zoom as the starting state.
        chooseLayoutMode(idMode[0]);

        llMode = findViewById(R.id.ll_mode);
        llBlurSmooth = findViewById(R.id.ll_blur_smooth);
        llWhiten = findViewById(R.id.ll_whiten);
        RelativeLayout.LayoutParams laWhiten = (RelativeLayout.LayoutParams) llWhiten.getLayoutParams();
        // The whiten panel fills the screen width minus one mode-button dimension; for example a
        // 1080 px wide display and a 160 px dimension give a 920 px panel.
        laWhiten.width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.layout_mode_h));
        llWhiten.setLayoutParams(laWhiten);
        llRevert = findViewById(R.id.ll_revert);
        llDeform = findViewById(R.id.ll_deform);
        llFilter = findViewById(R.id.ll_filter);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        arrFilter = new ArrayList<>();
        // The filter list starts with the paper set, matching the paper category that onClick()
        // reloads when chosen.
        arrFilter.addAll(OtherUntil.listPaper());
        adapterFilter = new AdapterFilter(this, arrFilter, new AdapterFilter.ResultFilter() {
            @Override
            public void onResult(GPUImageFilterTools.FilterType type, int adjusterValue, int pos) {
                // Marks the tapped item as selected and redraws the list so the highlight moves.
                adapterFilter.setPosChoose(pos);
                adapterFilter.notifyDataSetChanged();
                // Position 0 is treated as "no filter": a plain GPUImageFilter is set and the
                // unfiltered canvas bitmap is shown again.
                if (pos == 0) {
                    gpuImageView.setFilter(new GPUImageFilter());
                    gpuImageView.setImage(ct.getBmOrigin());
                } else {

                    GPUImageFilter filter = GPUImageFilterTools.createFilterForType(ActivityFace.this, type);
                    if (mFilter == null || filter != mFilter) {
                        mFilter = filter;
                        gpuImageView.setFilter(mFilter);
                        // A new adjuster is built for each new filter because the adjuster is
                        // bound to the filter instance it was created with.
                        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                        // Values above 100 skip adjust(), leaving the filter at the default
                        // strength it was created with.
                        if (adjusterValue <= 100) {
                            mFilterAdjuster.adjust(adjusterValue);
                        }
                        // Forces GPUImageView to redraw with the new filter.
                        gpuImageView.requestRender();

                    }
                }

            }
        });
        rv.setAdapter(adapterFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lm_move:
                chooseLayoutMode(idMode[0]);
                break;
            case R.id.lm_smooth:
                changeLayout(llMode, llBlurSmooth, v.getId());
                break;
            case R.id.lm_blur:
                changeLayout(llMode, llBlurSmooth, v.getId());
                break;
            case R.id.lm_whiten:
                changeLayout(llMode, llWhiten, v.getId());
                break;
            case R.id.lm_revert:
                changeLayout(llMode, llRevert, v.getId());
                break;
            case R.id.lm_deform:
                changeLayout(llMode, llDeform, v.getId());
                break;
            case R.id.lm_filter:
                changeLayout(llMode, llFilter, v.getId());
                break;
            case R.id.lm_mode_blur_smooth:
                // Leaving eraser mode makes touches apply the blur/smooth effect rather than erase
                // it.
                ct.setEraser(false);
                chooseLayoutMode(v.getId());
                break;
            case R.id.lm_mode_size:
                // Blur and smooth share this button. The label text set in changeLayout() decides
                // which value is edited, so that text and this check must stay the same. Dialog
                // types are CustomGroup's codes, matching the switch in showDialogValue().
                if ((lmMode[1].getText()).equals("Blur")) {
                    showDialogValue(CustomGroup.MODE_BLUR, ct.getBlurValue());
                } else {
                    showDialogValue(CustomGroup.MODE_SMOOTH, ct.getSmoothValue());
                }
                break;
            case R.id.lm_mode_revert:
                // The revert brush runs with eraser off; the eraser button below reuses the same
                // brush with eraser on.
                ct.setEraser(false);
                chooseLayoutMode(v.getId());
                break;
            case R.id.lm_mode_eraser:
                ct.setEraser(true);
                chooseLayoutMode(v.getId());
                break;
            case R.id.lm_mode_stroke:
                showDialogValue(CustomGroup.MODE_REVERSE, ct.getStrokeRevert());
                break;
            case R.id.lm_mode_touch:
                showDialogValue(CustomGroup.TOUCH_SIZE, ct.getStroke());
                break;
            case R.id.lm_mode_90:
                // Acts at once on the canvas; the highlighted mode is unchanged.
                ct.set90();
                break;
            case R.id.lm_mode_done:
                ct.apply();
                break;
            case R.id.lm_paper:
                // Tapping the category that is already chosen keeps the current list and
                // selection; switching categories reloads the list and resets the selection to
                // position 0.
                if (v.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listPaper());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(v.getId());
                break;
            case R.id.lm_texture:
                if (v.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listTextTureFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(v.getId());
                break;
            case R.id.lm_light:
                if (v.getId() != idLmChoose) {
                    arrFilter.clear();
                    arrFilter.addAll(OtherUntil.listLightingFilter());
                    adapterFilter.setPosChoose(0);
                    adapterFilter.notifyDataSetChanged();
                }
                chooseLayoutMode(v.getId());
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_save:
                // The ad shows only if it has finished loading; the save proceeds either way
                // without waiting for the ad to close.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                // SaveImage runs on the current canvas bitmap; the Toast in onPostExecute runs on
                // the main thread once saving finishes.
                new SaveImage(ActivityFace.this) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        Toast.makeText(ActivityFace.this, "Complete", Toast.LENGTH_SHORT).show();

                    }
                }.execute(ct.getBmOrigin());
                break;
            case R.id.ic_share:

                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                // Shares the same bitmap that save writes, after the same optional ad.
                OtherUntil.shareImageFunction(ct.getBmOrigin(), ActivityFace.this);
                break;
            case R.id.im_h:
                // setWarp() receives 1 for the horizontal button and 0 for the vertical one,
                // selecting the warp direction used by the deform seek bar.
                meshView.setWarp(1);
                break;
            case R.id.im_v:
                meshView.setWarp(0);
                break;
            case R.id.im_rep:
                meshView.reloadWarp();
                break;
            case R.id.im_done:
                {
                    // Writes the warped bitmap into the canvas, then onBackPressed() closes the
                    // deform panel and hides the mesh view; that back path does not call apply()
                    // again for deform.
                    ct.apply(meshView.getWarpedBitmap());
                    onBackPressed();
                }
                break;
        }
    }

    private void chooseLayoutMode(int id) {
        // Choosing the already-highlighted mode does nothing, so zoom state and highlight are left
        // as they are.
        if (id == idLmChoose) {
            return;
        }
        if (id == idMode[0]) {
            ct.setEnableZoom(true);
        } else {
            ct.setEnableZoom(false);
        }
        // Clears the highlight from the previous mode button by restoring its selector background;
        // the loop stops at the first match.
        for (int i = 0; i < idMode.length; i++) {
            if (idMode[i] == idLmChoose) {
                lmMode[i].setBackgroundResource(R.drawable.sel_tran);
                break;
            }
        }
        idLmChoose = id;
        // Marks the newly chosen mode button with a grey background.
        for (int i = 0; i < idMode.length; i++) {
            if (idMode[i] == id) {
                lmMode[i].setBackgroundColor(Color.parseColor("#CACACA"));
                break;
            }
        }
    }

    private void changeLayout(View current, View change, int id) {
        // Leaving llMode means opening a tool panel: save/share are hidden, the panel is stored in
        // ll, and zoom and eraser are turned off so touches go to the tool.
        if (current == llMode) {
            imSave.setVisibility(View.GONE);
            imShare.setVisibility(View.GONE);
            imSave.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            imShare.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            ll = (LinearLayout) change;
            ct.setEnableZoom(false);
            ct.setEraser(false);
        } else {
            // Any other call is a return to llMode: save/share come back, zoom is re-enabled and
            // the move mode is highlighted.
            imSave.setVisibility(View.VISIBLE);
            imShare.setVisibility(View.VISIBLE);
            imSave.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            imShare.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            if (current == llRevert) {
                // Leaving the revert panel clears the canvas' revert state, and onBackPressed()
                // does not apply it afterwards.
                ct.clear();
            }
            ct.setEnableZoom(true);
            chooseLayoutMode(idMode[0]);
        }
        if (change == llDeform) {
            // The mesh gets the current edited bitmap and a fresh warp so deform always starts
            // from the latest canvas.
            meshView.setImageBitmapToView(ct.getBmOrigin(), false);
            meshView.setShowing(true);
            meshView.setVisibility(View.VISIBLE);
            meshView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            meshView.reloadWarp();
        } else if (change == llFilter) {
            // Drops the old GPU image and filter so the filter preview starts from the current
            // edited bitmap, unfiltered.
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setFilter(new GPUImageFilter());
            gpuImageView.setImage(ct.getBmOrigin());
            // The canvas and move button are hidden while filtering, since GPUImageView shows the
            // image in their place.
            ct.setVisibility(View.GONE);
            lmMode[0].setVisibility(View.INVISIBLE);
            lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            rv.setVisibility(View.VISIBLE);
            rv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show));
        }
        current.setVisibility(View.GONE);
        change.setVisibility(View.VISIBLE);
        current.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_hide));
        change.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_show));
        // The label text set here is what onClick() reads to tell blur from smooth.
        if (id == R.id.lm_blur) {
            ct.setMode(CustomGroup.MODE_BLUR);
            lmMode[1].setTextImage("Blur", R.drawable.ic_blur);
            lmMode[2].setTextImage("Blur Size", R.drawable.ic_blur_size);
            chooseLayoutMode(idMode[1]);
        } else if (id == R.id.lm_smooth) {
            ct.setMode(CustomGroup.MODE_SMOOTH);
            lmMode[1].setTextImage("Smooth", R.drawable.ic_smooth);
            lmMode[2].setTextImage("Smooth Size", R.drawable.ic_smooth_size);
            chooseLayoutMode(idMode[1]);
        } else if (id == R.id.lm_revert) {
            ct.setMode(CustomGroup.MODE_REVERSE);
            chooseLayoutMode(idMode[3]);
        }

    }

    /**
     * The dialog starts at the current value and reports back the same type code with the new
     * value, which the switch routes to the matching canvas setter.
     */
    private void showDialogValue(int type, int value) {
        DialogValue dialogValue = new DialogValue(this, type, value, new DialogValue.ITFDialogValue() {
            @Override
            public void result(int type, int result) {
                switch (type) {
                    case CustomGroup.MODE_BLUR:
                        ct.setBlurValue(result);
                        break;
                    case CustomGroup.MODE_REVERSE:
                        ct.setStroke(result);
                        break;
                    case CustomGroup.MODE_SMOOTH:
                        ct.setSmoothValue(result);
                        break;
                    case CustomGroup.TOUCH_SIZE:
                        ct.setStroke(result);
                        break;
                }
            }
        });
        dialogValue.show();
    }

    @Override
    public void onBackPressed() {
        // A hidden llMode means a tool panel is open, so back closes that panel; with llMode
        // showing, back asks to exit instead.
        if (llMode.getVisibility() == View.GONE) {
            changeLayout(ll, llMode, 0);
            // Deform only hides the mesh here; its result reaches the canvas only through the done
            // button.
            if (ll == llDeform) {
                meshView.setVisibility(View.GONE);
                meshView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            } else if (ll != llRevert) {
                if (ll == llFilter) {
                    // capture() blocks until GPUImageView renders at the canvas bitmap's size, so
                    // it runs off the main thread; the result is applied in onPostExecute on the
                    // main thread and skipped if capture was interrupted.
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            try {
                                return gpuImageView.capture(ct.getBmOrigin().getWidth(), ct.getBmOrigin().getHeight());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            if (bitmap != null) {
                                ct.apply(bitmap);
                            }
                        }
                    }.execute();
                    // The canvas and move button return and the filter list hides at once, while
                    // the capture may still be running.
                    ct.setVisibility(View.VISIBLE);
                    lmMode[0].setVisibility(View.VISIBLE);
                    lmMode[0].startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    rv.setVisibility(View.GONE);
                    rv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_hide));

                }
                // Runs straight after the capture task starts, before its onPostExecute, for every
                // panel except deform and revert.
                ct.apply();
            }
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder;
        // From Lollipop on the dialog uses the platform Material alert theme; older versions use
        // the default builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Exit")
                .setMessage("Do you sure you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button ends the activity; the negative button just
                        // closes the dialog.
                        ActivityFace.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.sb_deform) {
            // The deform bar's progress is shifted by 300 and divided by 5 with integer division
            // truncating toward zero: progress 300 gives 0, 550 gives 50, 0 gives -60, and 296
            // gives 0.
            meshView.warpMui((progress - 300) / 5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Whitening is applied once when the drag ends, unlike deform which updates on every
        // change.
        if (seekBar.getId() == R.id.sb_whiten) {
            int max = 50;
            // Progress is scaled to 0..50 with integer math; for example progress 40 on a bar with
            // max 100 gives 40*50/100 = 20.
            int whiteningValue = (seekBar.getProgress() * max) / seekBar.getMax();
            ct.setWhitenValue(whiteningValue);
        }
    }
}
