/*
 * Runs as a service that fetches app settings newer than the stored last AMID and writes them to
 * the database. onStartCommand builds the request from AppPrefs. The success callback hands the
 * JSON to store, which performs all inserts and the trending replacement in one SQLite
 * transaction. The service stops itself on success, on a parse failure and on a network error
 * alike.
 */
package com.fenvivo.pencilsketchart.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs in the background on a later start: asks for the app settings newer than the last AMID,
 * appends those apps to AppMaster, replaces TodayTrandingMaster, keeps the new last AMID, then
 * stops itself.
 */
public class DownloadService extends Service {
    /**
     * These names are both the JSON keys read and the AppMaster columns written; every value is
     * stored as a string.
     */
    private static final String[] APP_COLUMNS = {"AMID", "DAID", "PackageName", "AppName", "IconPath", "FullScreenPath", "Category", "Status"};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final AppPrefs prefs = new AppPrefs(this);
        // A missing or blank stored id sends 0. A non-blank one is sent as stored, without
        // trimming.
        String amid = prefs.getLastAMID().trim().isEmpty() ? "0" : prefs.getLastAMID();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, CommonUtilities.SettingUrl + "amid=" + amid, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // An exception inside store ends its transaction without marking it
                            // successful, so no database row from this response is kept.
                            store(response, prefs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopSelf();
                    }
                }));
        return START_NOT_STICKY;
    }

    private void store(JSONObject response, AppPrefs prefs) throws Exception {
        SQLiteDatabase db = new DatabaseAdapter(this).getWritableDatabase();
        // From here to the end of the try, the writes commit together only if
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            // An AppDataSuccess other than "1" skips the apps, but the trending part below still
            // runs.
            if (response.getString("AppDataSuccess").equals("1")) {
                JSONArray apps = response.getJSONArray("AppMaster");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (String column : APP_COLUMNS) {
                        values.put(column, app.getString(column));
                    }
                    db.insert("AppMaster", null, values);
                }
                if (apps.length() > 0) {
                    // The last entry is taken as the newest. For example, an array ending with
                    // AMID "57" stores "57", and the next run asks for amid=57.
                    prefs.setLastAMID(apps.getJSONObject(apps.length() - 1).getString("AMID"));
                }
            }
            // A missing TodayTrandingSuccess key throws, which also discards the AppMaster rows
            // inserted above.
            if (response.getString("TodayTrandingSuccess").equals("1")) {
                JSONArray trending = response.getJSONArray("TodayTrandingMaster");
                // The old rows are deleted first, so the table is replaced rather than merged; a
                // success with an empty array leaves it empty.
                db.delete("TodayTrandingMaster", null, null);
                for (int i = 0; i < trending.length(); i++) {
                    JSONObject entry = trending.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("TTID", entry.getString("TTID"));
                    values.put("AMID", entry.getString("AMID"));
                    db.insert("TodayTrandingMaster", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
