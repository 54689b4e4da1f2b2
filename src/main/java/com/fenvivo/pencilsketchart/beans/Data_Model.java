package com.fenvivo.pencilsketchart.beans;

/** A list item that shows one drawable. */
public class Data_Model {
    private final int image;

    public Data_Model(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
