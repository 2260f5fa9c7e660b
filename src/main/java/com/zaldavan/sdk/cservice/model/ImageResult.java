/*
 * Pairs the image list with the folder list. The fields are final, but the lists are kept as
 * given, so a caller's later changes show through the getters.
 */
package com.zaldavan.sdk.cservice.model;

import java.util.ArrayList;

/**
 * The scanned device images and their folders.
 */
public class ImageResult {
    private final ArrayList<String> images;
    private final ArrayList<ImageFolder> folders;

    public ImageResult(ArrayList<String> images, ArrayList<ImageFolder> folders) {
        this.images = images;
        this.folders = folders;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<ImageFolder> getFolders() {
        return folders;
    }
}
