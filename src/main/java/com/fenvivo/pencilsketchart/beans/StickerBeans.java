package com.fenvivo.pencilsketchart.beans;

/** A sticker: its category and one image file of it. */
public class StickerBeans {
    private final String sticker, images;

    public StickerBeans(String sticker, String images) {
        this.sticker = sticker;
        this.images = images;
    }

    public String getSticker() {
        return sticker;
    }

    public String getImages() {
        return images;
    }
}
