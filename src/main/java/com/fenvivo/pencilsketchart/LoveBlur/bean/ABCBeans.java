package com.fenvivo.pencilsketchart.LoveBlur.bean;

/**
 * One ABC letter, stored as its path below the ABC folder; the folder part is its category, for
 * example "Love/A.png" is in "Love".
 */
public class ABCBeans {
    private final String abc;

    public ABCBeans(String abc) {
        this.abc = abc;
    }

    public String getABCs() {
        return abc;
    }

    public String getCategoryName() {
        int slash = abc.lastIndexOf('/');
        return slash < 0 ? "" : abc.substring(0, slash);
    }
}
