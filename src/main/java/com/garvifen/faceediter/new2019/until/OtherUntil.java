/*
 * Static helpers that start gallery image picking, size a centred view to fit a bitmap on screen,
 * share or save a bitmap, and build the fixed filter catalogues used for selection. The methods
 * keep no shared state and do not call one another, so each can be used alone.
 * takePhotoFromGallery returns its picked image later through the activity's onActivityResult
 * under request code 1. getParams sizes the displayed bitmap, and shareImageFunction or saveFile
 * export a bitmap. The three list builders return a new ArrayList of FilterTypeObject on every
 * call, so a caller may change its copy without affecting later calls.
 */
package com.garvifen.faceediter.new2019.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import com.garvifen.faceediter.new2019.R;
import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools;
import com.garvifen.faceediter.new2019.item.FilterTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OtherUntil {

    public static void takePhotoFromGallery(Activity mActivity) {
        Intent takePhotoFromGalleryIntent = new Intent();
        takePhotoFromGalleryIntent.setType("image/*");
        takePhotoFromGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= 19) {
            takePhotoFromGalleryIntent
                    .setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        mActivity.startActivityForResult(Intent.createChooser(takePhotoFromGalleryIntent,
                "Select image"), 1);
    }





    /**
     * Returns the largest size with the bitmap's aspect ratio that fits the screen width and the
     * screen height minus the size_tab and layout_mode dimensions. If the bitmap is relatively
     * wider than that area, width is filled; otherwise height is. Example: a 1080x1920 screen with
     * 420px of those dimensions gives 1080x1500 (ratio 0.72); a 2000x1000 bitmap (ratio 2) gets
     * 1080x540, and a 1000x2000 bitmap (ratio 0.5) gets 750x1500.
     */
    public static RelativeLayout.LayoutParams getParams(Bitmap bm,Context mContext){
        RelativeLayout.LayoutParams layoutParams;
        int widthDisplay = mContext.getResources().getDisplayMetrics().widthPixels;
        int heightDisplay = (int)(mContext.getResources().getDisplayMetrics().heightPixels-mContext.getResources().getDimension(R.dimen.size_tab)-mContext.getResources().getDimension(R.dimen.layout_mode));
        float ratioX = (float) bm.getWidth()/bm.getHeight();
        float ratioY= (float) widthDisplay/heightDisplay;
        if(ratioX>ratioY){
            // Multiplies before dividing so integer division rounds only once; dividing first
            // would truncate the ratio, often to 0 or 1.
            layoutParams= new RelativeLayout.LayoutParams(widthDisplay,widthDisplay*bm.getHeight()/bm.getWidth());
        }else{
            layoutParams= new RelativeLayout.LayoutParams(heightDisplay*bm.getWidth()/bm.getHeight(),heightDisplay);
        }
        // Centring spreads the unused space on both sides equally, and the rule only takes effect
        // if the view's parent is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;

    }


    /**
     * Writes the bitmap into the media store so the receiving app can read it through a content
     * URI. Every call adds a new gallery entry titled "title". Nothing is shared if the media
     * store refuses the image.
     */
    public static void shareImageFunction(Bitmap bitmap,Context mContext){
        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "title", null);
        if (path == null) {
            return;
        }
        // The string from insertImage is already a URI, so it is parsed and attached as
        // EXTRA_STREAM instead of being turned into a file URI.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Picture by " + mContext.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        mContext.startActivity(Intent.createChooser(share, "Share to..."));
    }

    /**
     * uriPath is a plain filesystem path: it is opened with FileOutputStream and later wrapped
     * with Uri.fromFile. The PNG format is lossless, so the quality argument of 100 does not
     * change the output. Failures are only printed, so the caller gets no sign that the save
     * failed.
     */
    public static void saveFile(Context mContext,String uriPath, Bitmap mFilterBitmap) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(uriPath);
            mFilterBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The media scan runs here, after close, so the gallery indexes the finished file. It
            // runs whenever the stream was opened, even if compress threw; if the path could not
            // be opened (for example a missing directory), fos stays null and no scan is sent.
            if (fos != null) {
                try {
                    fos.close();
                    Intent scanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(uriPath)));
                    mContext.sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Builds 27 entries whose image paths lie under filterpaper/ and whose values are all 0. The
     * first two entries are identical: both are named "light" and use TONE_CURVE, differing only
     * in their image path.
     */
    public static List<FilterTypeObject> listPaper(){
        List<FilterTypeObject> lisFilters = new ArrayList<FilterTypeObject>();
        lisFilters.add(new FilterTypeObject("filterpaper/filter_0","light", GPUImageFilterTools.FilterType.TONE_CURVE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_1","light", GPUImageFilterTools.FilterType.TONE_CURVE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_2","august", GPUImageFilterTools.FilterType.AUGUST_MARCH,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_3","baby", GPUImageFilterTools.FilterType.BABY_FACE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_4","blood", GPUImageFilterTools.FilterType.BLOOD_ORANGE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_5","cold desert", GPUImageFilterTools.FilterType.COLDDESERT,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_6","country", GPUImageFilterTools.FilterType.COUNTRY,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_7","fogy", GPUImageFilterTools.FilterType.FOGY_BLUE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_8","fresh blue", GPUImageFilterTools.FilterType.FRESH_BLUE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_9","ghost", GPUImageFilterTools.FilterType.GHOSTSINYOUR_HEAD,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_91","golden", GPUImageFilterTools.FilterType.GOLDEN_HOUR,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_92","green envy", GPUImageFilterTools.FilterType.GREEN_ENVY,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_93","kiss", GPUImageFilterTools.FilterType.KISSKISS,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_94","lul la bye", GPUImageFilterTools.FilterType.LULLABYE,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_95","moth wings", GPUImageFilterTools.FilterType.MOTH_WING,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_96","mystery", GPUImageFilterTools.FilterType.MYSTERY,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_97","old postcards", GPUImageFilterTools.FilterType.OLD_POSTCARDS_II,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_98","pistol", GPUImageFilterTools.FilterType.PISTOL,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_99","rivers rain", GPUImageFilterTools.FilterType.REVERS_AND_RAIN,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_991","sparks", GPUImageFilterTools.FilterType.SPARKS,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_992","toes", GPUImageFilterTools.FilterType.TOES,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_993","tone lemon", GPUImageFilterTools.FilterType.TONEL_EMON,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_994","trains", GPUImageFilterTools.FilterType.TRAINS,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_995","twin", GPUImageFilterTools.FilterType.TWIN_LUNGS,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_996","wild heart", GPUImageFilterTools.FilterType.WILD_AT_HEART,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_997","window", GPUImageFilterTools.FilterType.WINDOWN_WARMTH,0));
        lisFilters.add(new FilterTypeObject("filterpaper/filter_998","green", GPUImageFilterTools.FilterType.XANH,0));

        return lisFilters;
    }


    /**
     * Builds 19 entries under filter_light/. Their values field mixes two kinds of data: the
     * BLEND_* and I_* entries carry a drawable resource id, SATURATION, MONOCHROME, HAZE, VIGNETTE
     * and EMBOSS carry a number (86, 57, 75, 14, 2), and the two TONE_CURVE entries carry 0. Code
     * reading values has to tell these apart by filter type.
     */
    public static List<FilterTypeObject> listLightingFilter(){
        List<FilterTypeObject> lisFilters = new ArrayList<FilterTypeObject>();
        lisFilters.add(new FilterTypeObject("filter_light/filter_0","Light", GPUImageFilterTools.FilterType.TONE_CURVE,0));
        lisFilters.add(new FilterTypeObject("filter_light/filter_1","Light", GPUImageFilterTools.FilterType.TONE_CURVE,0));
        lisFilters.add(new FilterTypeObject("filter_light/filter_2","Start", GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE, R.drawable.com_rcplatform_opengl_filter_shadow_new_92));
        lisFilters.add(new FilterTypeObject("filter_light/filter_3","Amaro", GPUImageFilterTools.FilterType.I_AMARO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_4","Brannan", GPUImageFilterTools.FilterType.I_BRANNAN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_5","Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_6","Hefe", GPUImageFilterTools.FilterType.I_HEFE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_7","Sunset", GPUImageFilterTools.FilterType.SATURATION,86));

        lisFilters.add(new FilterTypeObject("filter_light/filter_8","1992", GPUImageFilterTools.FilterType.MONOCHROME,57));
        lisFilters.add(new FilterTypeObject("filter_light/filter_9","Crystal", GPUImageFilterTools.FilterType.BLEND_DISSOLVE, R.drawable.com_rcplatform_opengl_filter_shadow_new_93));
        lisFilters.add(new FilterTypeObject("filter_light/filter_91","Classic", GPUImageFilterTools.FilterType.HAZE,75));
        lisFilters.add(new FilterTypeObject("filter_light/filter_92","Film", GPUImageFilterTools.FilterType.VIGNETTE,14));
        lisFilters.add(new FilterTypeObject("filter_light/filter_93","Light 3", GPUImageFilterTools.FilterType.BLEND_DIVIDE, R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai));
        lisFilters.add(new FilterTypeObject("filter_light/filter_94","Sweet", GPUImageFilterTools.FilterType.EMBOSS,2));


        lisFilters.add(new FilterTypeObject("filter_light/filter_95","Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_96","Sutro", GPUImageFilterTools.FilterType.I_SUTRO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_97","Valencia", GPUImageFilterTools.FilterType.I_VALENCIA, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_98","Inkwell", GPUImageFilterTools.FilterType.I_WALDEN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_light/filter_99","Sepia", GPUImageFilterTools.FilterType.I_XPROII, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));

        return lisFilters;
    }
    /**
     * Builds 11 entries under filter_texture/, each with the same drawable id, so entries differ
     * only in filter type, image path and name. The first two entries both use TextTure2Filter.
     */
    public static List<FilterTypeObject> listTextTureFilter(){
        List<FilterTypeObject> lisFilters = new ArrayList<FilterTypeObject>();
        lisFilters.add(new FilterTypeObject("filter_texture/filter_0","1977", GPUImageFilterTools.FilterType.TextTure2Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_1","1977", GPUImageFilterTools.FilterType.TextTure2Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_2","Amaro", GPUImageFilterTools.FilterType.TextTure4Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_3","Hefe", GPUImageFilterTools.FilterType.TextTure5Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_4","Hefe", GPUImageFilterTools.FilterType.TextTure6Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_5","Amaro", GPUImageFilterTools.FilterType.TextTure7Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_6","I_HUDSON", GPUImageFilterTools.FilterType.TextTure8Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_7","1977", GPUImageFilterTools.FilterType.TextTure9Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_8","Hefe", GPUImageFilterTools.FilterType.TextTure10Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_9","Hefe", GPUImageFilterTools.FilterType.TextTure12Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        lisFilters.add(new FilterTypeObject("filter_texture/filter_91","Hefe", GPUImageFilterTools.FilterType.TextTure14Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        return lisFilters;
    }
}
