/*
 * Fills a RecyclerView with filter thumbnails loaded from the assets folder and highlights the
 * item at posChoose. A tap on a thumbnail is passed to a ResultFilter callback with that item's
 * filter type, value and adapter position. The adapter never changes the highlight itself: the
 * caller has to call setPosChoose and then notify the adapter to move it.
 */
package com.garvifen.faceediter.new2019.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvifen.faceediter.new2019.R;
import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools;
import com.garvifen.faceediter.new2019.item.FilterTypeObject;

import java.util.ArrayList;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder>{
    private Context context;
    private ArrayList<FilterTypeObject> arrFilter;
    private ResultFilter resultFilter;
    /**
     * Starts at 0, so the first item is highlighted until setPosChoose is called.
     */
    private int posChoose;

    public AdapterFilter(Context context, ArrayList<FilterTypeObject> arrFilter, ResultFilter resultFilter){
        this.context = context;
        this.arrFilter = arrFilter;
        this.resultFilter = resultFilter;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_filter,parent,false);
        return new ViewHolder(v,resultFilter);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load("file:///android_asset/"+arrFilter.get(position).getImgFilter()+".png").into(holder.getImFilter());
        // Both branches set the background, so a recycled holder never keeps an old highlight.
        if (position == posChoose ){
            holder.getImFilter().setBackgroundColor(Color.parseColor("#4d98ef"));
        }else {
            holder.getImFilter().setBackgroundResource(R.drawable.sel_tran);
        }
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * Non-static, so it can read the adapter's arrFilter when a tap arrives.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView imFilter;
        private ResultFilter resultFilter;

        ViewHolder(View itemView, ResultFilter resultFilter) {
            super(itemView);
            this.resultFilter = resultFilter;
            imFilter = itemView.findViewById(R.id.item_filter);
            imFilter.setOnClickListener(this);
        }

        ImageView getImFilter(){
            return imFilter;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects the holder's current place in the
            // list.
            resultFilter.onResult(arrFilter.get(getPosition()).getFilter(),arrFilter.get(getPosition()).getValues(),getPosition());
        }
    }
    /**
     * Sends no notify call. The new highlight only shows once the affected items are rebound.
     */
    public void setPosChoose(int pos){
        posChoose = pos;
    }

    public interface ResultFilter{
        public void onResult(GPUImageFilterTools.FilterType type, int value, int position);
    }
}
