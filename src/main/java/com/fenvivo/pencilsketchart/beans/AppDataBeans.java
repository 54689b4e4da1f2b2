/*
 * Holds the four strings of one entry in the app settings' AppMaster list. Values are set once in
 * the constructor and never change.
 */
package com.fenvivo.pencilsketchart.beans;

/** One app of the app settings' AppMaster list. */
public class AppDataBeans {
    /**
     * Any of these may be an empty string; SettingService treats a blank fullScreenPath as an app
     * without a banner.
     */
    private final String packageName, appName, iconPath, fullScreenPath;

    public AppDataBeans(String packageName, String appName, String iconPath, String fullScreenPath) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
        this.fullScreenPath = fullScreenPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getFullScreenPath() {
        return fullScreenPath;
    }
}
