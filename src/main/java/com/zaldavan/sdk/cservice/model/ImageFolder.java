/*
 * Plain holder for one folder. The public images list starts empty and callers fill it. Name,
 * first image path and the checked flag go only through accessors, and nothing here keeps them
 * consistent with images.
 */
package com.zaldavan.sdk.cservice.model;

import java.util.ArrayList;

/**
 * A folder of device images (or all of them), newest first.
 */
public class ImageFolder {
    public ArrayList<String> images = new ArrayList<>();
    private String name;
    private String firstImagePath;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
