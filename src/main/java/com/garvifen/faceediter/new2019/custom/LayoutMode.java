/*
 * A vertical tile with an icon above a one-line label in a fixed colour, used as a selectable mode
 * button. The label scrolls as a marquee when it is too long to fit. Text and icon come from the
 * ModeView attributes in XML or from setTextImage.
 */
package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvifen.faceediter.new2019.R;

public class LayoutMode extends LinearLayout {
    private MyText tv;
    private ImageView im;
    private String text= "";
    private Drawable image;

    public LayoutMode(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor reads the ModeView attributes. The other two leave the text empty and
     * the icon unset.
     */
    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModeView);
        text = typedArray.getString(R.styleable.ModeView_text);
        image = typedArray.getDrawable(R.styleable.ModeView_image);
        typedArray.recycle();
        init(context);
    }

    public LayoutMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // Both the tile and the icon get 4-pixel padding on every side.
        setPadding(4,4,4,4);
        im = new ImageView(context);
        im.setPadding(4,4,4,4);
        tv = new MyText(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
        tv.setTextColor(Color.parseColor("#4d98ef"));
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its TextView is selected, so the label is selected up
        // front.
        tv.setSelected(true);
        // Height 0 with weight 6: the icon is the only weighted child, so it takes all the height
        // the label leaves.
        LinearLayout.LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,0,6);
        addView(im,params);
        LinearLayout.LayoutParams param = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tv,param);
        // The text and icon are applied here, after the child views exist.
        tv.setText(text);
        if (image != null)
        im.setImageDrawable(image);
    }

    public void setTextImage(String s,int id){
        tv.setText(s);
        im.setImageResource(id);
    }

    public String getText(){
        return tv.getText().toString();
    }
}
