package com.fenvivo.pencilsketchart.LoveBlur.bean;

/** A frame: its category and one image file of it. */
public class FramesBeans {
    private final String frames, images;

    public FramesBeans(String frames, String images) {
        this.frames = frames;
        this.images = images;
    }

    public String getFrames() {
        return frames;
    }

    public String getImages() {
        return images;
    }
}
