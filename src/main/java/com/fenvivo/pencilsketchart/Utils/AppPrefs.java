package com.fenvivo.pencilsketchart.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: where the data set is fetched from, the last app id seen in the
 * app settings, and the first-run mark.
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public String getDownloadURL() {
        return prefs.getString("DownloadURL", CommonUtilities.ServerURL + "data/");
    }

    public String getFileName() {
        return prefs.getString("FileName", "dataset.json");
    }

    public String getLastAMID() {
        return prefs.getString("LastAMID", "");
    }

    public void setLastAMID(String amid) {
        prefs.edit().putString("LastAMID", amid).apply();
    }

    public void setIsFirstTimeLoading(String value) {
        prefs.edit().putString("IsFirstTimeLoading", value).apply();
    }
}
