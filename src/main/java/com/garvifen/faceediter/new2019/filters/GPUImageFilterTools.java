/*
 * Turns each FilterType into a newly built GPUImage filter, and through FilterAdjuster maps a 0 to
 * 100 slider onto the strength of the filters that have one. Tone-curve types load a curve file
 * from assets. Blend types pair a two-input blend filter with a decoded drawable through blend().
 * The rest are single-input filters, either with the library's defaults or with fixed parameters.
 * A caller builds the filter with createFilterForType and wraps that same instance in a
 * FilterAdjuster to tune it.
 */
package com.garvifen.faceediter.new2019.filters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.garvifen.faceediter.new2019.R;

import java.io.IOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filter for each entry of the filter pickers, and adjusts its strength.
 */
public class GPUImageFilterTools {

    /**
     * Returns a new filter on every call. Tone curve types read assets/curves/&lt;type name in lower
     * case&gt;.acv; blend and texture types blend the photo with a drawable.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Switching on a null type throws NullPointerException before any case runs.
        switch (type) {
            // All 26 tone-curve constants share this one body and differ only in the file they
            // read, for example GOLDEN_HOUR reads curves/golden_hour.acv.
            case TONE_CURVE:
            case AUGUST_MARCH:
            case BABY_FACE:
            case BLOOD_ORANGE:
            case COLDDESERT:
            case COUNTRY:
            case FOGY_BLUE:
            case FRESH_BLUE:
            case GHOSTSINYOUR_HEAD:
            case GOLDEN_HOUR:
            case GREEN_ENVY:
            case KISSKISS:
            case LULLABYE:
            case MOTH_WING:
            case MYSTERY:
            case OLD_POSTCARDS_II:
            case PISTOL:
            case REVERS_AND_RAIN:
            case SPARKS:
            case TOES:
            case TONEL_EMON:
            case TRAINS:
            case TWIN_LUNGS:
            case WILD_AT_HEART:
            case WINDOWN_WARMTH:
            case XANH:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                try {
                    // The filter closes the stream once the curves are read.
                    toneCurve.setFromCurveFileInputStream(context.getAssets()
                            .open("curves/" + type.name().toLowerCase(Locale.US) + ".acv"));
                } catch (IOException e) {
                    // A missing curve file leaves the identity curve, so the photo is unchanged.
                    e.printStackTrace();
                }
                return toneCurve;

            // Saturation, monochrome, haze and emboss are built with the library's default values
            // and keep them until FilterAdjuster.adjust() is called; these four and the vignette
            // are the only types adjust() changes.
            case SATURATION:
                return new GPUImageSaturationFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case VIGNETTE:
                // The centre (0.5, 0.5) is the middle of the image in texture coordinates and the
                // vignette colour is black. The fade runs from 0.3 to 0.75 of the distance from
                // the centre, and adjust() later moves only the 0.3 start.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case EMBOSS:
                return new GPUImageEmbossFilter();

            // These pair with the drawables the light list gives them.
            case BLEND_COLOR_DODGE:
                // Each call goes through blend(), so every filter created here decodes its own
                // copy of the drawable.
                return blend(context, new GPUImageColorDodgeBlendFilter(), R.drawable.com_rcplatform_opengl_filter_shadow_new_92);
            case BLEND_DISSOLVE:
                return blend(context, new GPUImageDissolveBlendFilter(), R.drawable.com_rcplatform_opengl_filter_shadow_new_93);
            case BLEND_DIVIDE:
                return blend(context, new GPUImageDivideBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai);

            // I_ and texture types all use the same drawable, so each gets its own blend kind.
            case I_AMARO:
                // The 19 I_ and TextTure types differ only in their blend class. The photo being
                // filtered is the first input and the drawable is the second, so for blends that
                // depend on input order, such as normal, alpha or source-over, the drawable is the
                // layer that gets composited.
                return blend(context, new GPUImageOverlayBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_BRANNAN:
                return blend(context, new GPUImageMultiplyBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_EARLYBIRD:
                return blend(context, new GPUImageSoftLightBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_HEFE:
                return blend(context, new GPUImageHardLightBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_NASHVILLE:
                return blend(context, new GPUImageScreenBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_SUTRO:
                return blend(context, new GPUImageDarkenBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_VALENCIA:
                return blend(context, new GPUImageLightenBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_WALDEN:
                return blend(context, new GPUImageColorBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case I_XPROII:
                return blend(context, new GPUImageColorBurnBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure2Filter:
                return blend(context, new GPUImageAddBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure4Filter:
                return blend(context, new GPUImageAlphaBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure5Filter:
                return blend(context, new GPUImageDifferenceBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure6Filter:
                return blend(context, new GPUImageExclusionBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure7Filter:
                return blend(context, new GPUImageHueBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure8Filter:
                return blend(context, new GPUImageLinearBurnBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure9Filter:
                return blend(context, new GPUImageLuminosityBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure10Filter:
                return blend(context, new GPUImageNormalBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure12Filter:
                return blend(context, new GPUImageSaturationBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case TextTure14Filter:
                return blend(context, new GPUImageSourceOverBlendFilter(), R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);

            // Every FilterType constant currently has a case above, so this is reached only by a
            // constant that has no case here.
            default:
                throw new IllegalStateException("No filter for type " + type);
        }
    }

    /**
     * Gives the blend the drawable as its second input and returns it.
     */
    private static GPUImageFilter blend(Context context, GPUImageTwoInputFilter filter, int drawableId) {
        // A new bitmap is decoded on every call, so filters created for the same type never share
        // a bitmap.
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId));
        return filter;
    }

    /**
     * Exactly the types the filter lists in OtherUntil name.
     */
    public enum FilterType {
        /**
         * The first 26 names double as asset names once lower-cased, so renaming one of them means
         * renaming its curves/ .acv file as well, or that filter silently falls back to the
         * identity curve.
         */
        TONE_CURVE, AUGUST_MARCH, BABY_FACE, BLOOD_ORANGE, COLDDESERT, COUNTRY, FOGY_BLUE,
        FRESH_BLUE, GHOSTSINYOUR_HEAD, GOLDEN_HOUR, GREEN_ENVY, KISSKISS, LULLABYE, MOTH_WING,
        MYSTERY, OLD_POSTCARDS_II, PISTOL, REVERS_AND_RAIN, SPARKS, TOES, TONEL_EMON, TRAINS,
        TWIN_LUNGS, WILD_AT_HEART, WINDOWN_WARMTH, XANH,
        BLEND_COLOR_DODGE, BLEND_DISSOLVE, BLEND_DIVIDE,
        SATURATION, MONOCHROME, HAZE, VIGNETTE, EMBOSS,
        I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_NASHVILLE, I_SUTRO, I_VALENCIA, I_WALDEN, I_XPROII,
        TextTure2Filter, TextTure4Filter, TextTure5Filter, TextTure6Filter, TextTure7Filter,
        TextTure8Filter, TextTure9Filter, TextTure10Filter, TextTure12Filter, TextTure14Filter
    }

    /**
     * Sets the strength of saturation, monochrome, haze, vignette and emboss filters. Any other
     * filter is left unchanged.
     */
    public static class FilterAdjuster {
        /**
         * The filter is held by reference, so adjust() changes the very instance the caller is
         * already rendering with.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Maps percentage, from 0 to 100, linearly onto the filter's strength range.
         */
        public void adjust(int percentage) {
            // For example, percentage 50 gives saturation 1.0, monochrome intensity 0.5, haze
            // distance 0.0, vignette start 0.35 and emboss intensity 2.0.
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) filter).setDistance(range(percentage, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                // The start stays below the end of 0.75, so the fade keeps its direction.
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 0.7f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0.0f, 4.0f));
            }
        }

        /**
         * Values outside 0 to 100 are not clamped: 150 gives saturation 3.0, and -10 gives haze
         * distance -0.3 + 0.6 * -10 / 100 = -0.36.
         */
        private static float range(int percentage, float start, float end) {
            return start + (end - start) * percentage / 100.0f;
        }
    }
}
