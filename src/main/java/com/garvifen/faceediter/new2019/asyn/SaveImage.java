/*
 * Writes a bitmap as a PNG into a folder named after the app_name string on external storage, off
 * the UI thread. A loading dialog is shown from construction until the write finishes.
 */
package com.garvifen.faceediter.new2019.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.garvifen.faceediter.new2019.R;
import com.garvifen.faceediter.new2019.dialog.DialogLoading;
import com.garvifen.faceediter.new2019.until.OtherUntil;

import java.io.File;

public class SaveImage extends AsyncTask<Bitmap,Void,Void> {
    private DialogLoading dialogLoad;
    private Context context;

    public SaveImage(Context context){
        this.context = context;
        dialogLoad = new DialogLoading(context);
        dialogLoad.show();
    }
    @Override
    protected Void doInBackground(Bitmap... params) {
        String saveStore = Environment.getExternalStorageDirectory() +"/"+ context.getResources().getString(R.string.app_name);
        File fileStore = new File(saveStore);
        if (!fileStore.exists()){
            fileStore.mkdirs();
        }
        // Each name is "tattoo" plus the current time in milliseconds, so saves in different
        // milliseconds never overwrite each other.
        OtherUntil.saveFile(context,saveStore+"/tattoo"+System.currentTimeMillis()+".png",params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialogLoad.cancel();
    }
}
