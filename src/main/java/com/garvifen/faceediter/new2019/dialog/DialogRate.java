package com.garvifen.faceediter.new2019.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.garvifen.faceediter.new2019.R;

/**
 * Asks the user to rate the app. Rating opens the app's store page and keeps a flag, so
 * checkRated() is true from then on. Either choice ends in callBack().
 */
public class DialogRate extends Dialog implements View.OnClickListener {
    private static final String KEY_RATED = "rated";
    private final DialogCallBack callBack;

    public DialogRate(Context context, DialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.bt_rate).setOnClickListener(this);
        findViewById(R.id.bt_exit).setOnClickListener(this);
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public boolean checkRated() {
        return preferences().getBoolean(KEY_RATED, false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.bt_rate) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
            // The flag is written only after startActivity returns, so if starting the store page
            // throws, checkRated() stays false and callBack is not reached.
            preferences().edit().putBoolean(KEY_RATED, true).apply();
        }
        callBack.callBack();
    }

    public interface DialogCallBack {
        void callBack();
    }
}
