package com.fenvivo.pencilsketchart.exit.services;

import com.fenvivo.pencilsketchart.beans.AppDataBeans;

import java.util.ArrayList;

/** The other apps of the app settings, as SettingService fills them. */
public class Common {
    public static ArrayList<AppDataBeans> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppDataBeans> commonAllAppsArrayList = new ArrayList<>();
}
