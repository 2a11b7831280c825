package com.garvifen.faceediter.new2019.custom;

import android.content.Context;
import android.widget.TextView;

/**
 * The label of a LayoutMode item.
 */
public class MyText extends TextView {
    public MyText(Context context) {
        super(context);
    }
}
