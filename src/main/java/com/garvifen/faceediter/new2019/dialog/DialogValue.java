package com.garvifen.faceediter.new2019.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;

import com.garvifen.faceediter.new2019.R;
import com.garvifen.faceediter.new2019.custom.CustomGroup;
import com.garvifen.faceediter.new2019.custom.Preview;

/**
 * Picks one value with a SeekBar and hands it to ITFDialogValue when OK is tapped. The type codes
 * are CustomGroup's: MODE_BLUR strength (1 to 25), MODE_SMOOTH strength (0 to 1000), MODE_REVERSE
 * radius and TOUCH_SIZE stroke width (1 to 200 px). Radius and stroke show their size in a Preview.
 */
public class DialogValue extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private final int min;
    private final Preview preview;

    public DialogValue(Context context, final int type, int value, final ITFDialogValue itfDialogValue) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_value);
        // SeekBar counts from 0, so the bar holds value - min.
        min = type == CustomGroup.MODE_SMOOTH ? 0 : 1;
        int max = type == CustomGroup.MODE_BLUR ? 25 : type == CustomGroup.MODE_SMOOTH ? 1000 : 200;
        preview = findViewById(R.id.preview);
        preview.setVisibility(type == CustomGroup.MODE_REVERSE || type == CustomGroup.TOUCH_SIZE ? View.VISIBLE : View.GONE);
        // A stroke shows as a filled circle of its width, a radius as an outline of that radius.
        preview.fillCicle(type == CustomGroup.TOUCH_SIZE);
        preview.setStroke(value);
        final SeekBar seekBar = findViewById(R.id.sb_value);
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itfDialogValue.result(type, seekBar.getProgress() + min);
                dismiss();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setStroke(progress + min);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface ITFDialogValue {
        void result(int type, int result);
    }
}
