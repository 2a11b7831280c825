/*
 * Pairs one filter choice with the image path and display name shown for it, plus an int setting.
 * OtherUntil builds fixed lists of these, and a caller reads the filter type and values back to
 * apply the choice. Every field can be replaced through its setter after construction.
 */
package com.garvifen.faceediter.new2019.item;

import com.garvifen.faceediter.new2019.filters.GPUImageFilterTools;

public class FilterTypeObject {
    private String imgFilter;
    private String nameFilter;
    private GPUImageFilterTools.FilterType filter;
    /**
     * Holds either a plain number or a drawable resource id, depending on which list built the
     * entry: 0 throughout listPaper, numbers such as 86 or 2, or an R.drawable id in
     * listLightingFilter, and always a drawable id in listTextTureFilter.
     */
    private int values;

    public FilterTypeObject(String imgFilter, String nameFilter, GPUImageFilterTools.FilterType filter, int values) {
        this.imgFilter = imgFilter;
        this.nameFilter = nameFilter;
        this.filter = filter;
        this.values = values;
    }

    public String getImgFilter() {
        return imgFilter;
    }

    public void setImgFilter(String imgFilter) {
        this.imgFilter = imgFilter;
    }

    public String getNameFilter() {
        return nameFilter;
    }

    public void setNameFilter(String nameFilter) {
        this.nameFilter = nameFilter;
    }

    public GPUImageFilterTools.FilterType getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilterTools.FilterType filter) {
        this.filter = filter;
    }

    public int getValues() {
        return values;
    }

    public void setValues(int values) {
        this.values = values;
    }
}
