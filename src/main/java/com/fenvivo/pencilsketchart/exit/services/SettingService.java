/*
 * Started as a service, it requests the full app-settings list with one Volley request. It turns
 * each AppMaster entry into an AppDataBeans and appends it to Common's static lists, sorted by
 * whether it has a banner. It then refreshes the home screen's list if one exists. Every outcome,
 * whether success, parse error or network error, ends with stopSelf.
 */
package com.fenvivo.pencilsketchart.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.beans.AppDataBeans;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills Common's lists with every app of the app settings (a banner is a FullScreenPath), then
 * stops itself. An open home screen's list is refreshed.
 */
public class SettingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // amid=0 asks for the list from the start, unlike DownloadService, which sends the last
        // stored AMID.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, CommonUtilities.SettingUrl + "amid=0", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other AppDataSuccess value skips parsing, but the service still
                            // stops.
                            if (response.getString("AppDataSuccess").equals("1")) {
                                JSONArray apps = response.getJSONArray("AppMaster");
                                for (int i = 0; i < apps.length(); i++) {
                                    JSONObject app = apps.getJSONObject(i);
                                    // getString throws on a missing key; the catch below then
                                    // stops parsing, and the apps added before that entry stay in
                                    // the lists.
                                    AppDataBeans bean = new AppDataBeans(app.getString("PackageName"), app.getString("AppName"),
                                            app.getString("IconPath"), app.getString("FullScreenPath"));
                                    // Each bean goes into both full lists and into exactly one of
                                    // the banner lists.
                                    Common.allAppsArrayList.add(bean);
                                    Common.commonAllAppsArrayList.add(bean);
                                    (bean.getFullScreenPath().trim().isEmpty() ? Common.withoutBannersArrayList : Common.withBannersArrayList).add(bean);
                                }
                                // A home screen already open lists the apps that have just arrived.
                                if (MainActivity.activity != null) {
                                    RecyclerView list = MainActivity.activity.findViewById(R.id.recyclerApps);
                                    list.getAdapter().notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success and after a parse failure alike.
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error leaves Common's lists as they were.
                        stopSelf();
                    }
                }));
        // If the process is killed, the service is not restarted, so the request is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
