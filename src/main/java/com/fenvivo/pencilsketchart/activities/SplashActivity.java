/*
 * Runs the splash screen: it loads ads, resets the shared app lists in Common, starts
 * SettingService, and then either seeds the local database or goes straight to MainActivity. On a
 * first run, which means the PIP master table is empty, it works through a strict chain. It posts
 * the package name, runs the key task, fetches the sticker, ABC and border arrays, and stores them
 * one task after another. It then fetches app-master and trending rows and stores those. Each step
 * starts the next from a Volley callback or from onPostExecute, so the fields holding parsed
 * arrays are written before the next step reads them. Volley error paths and the last stage all
 * end in callHome.
 */
package com.fenvivo.pencilsketchart.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fenvivo.pencilsketchart.AdManager;
import com.fenvivo.pencilsketchart.Animationcomponent.DHKeyAgreement;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.Utils.ConnectionDetector;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.exit.services.Common;
import com.fenvivo.pencilsketchart.exit.services.SettingService;
import com.fenvivo.pencilsketchart.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	private static final String TAG_REQUEST = "MY_TAG";

	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String name = "";
	public static String email = "";
	AppPrefs objPref;
	ConnectionDetector cd;
	JsonObjectRequest jsonObjRequest;
	
	private RequestQueue mVolleyQueue;
	DatabaseAdapter objDb;
	SQLiteDatabase myDatabase;
	/**
	 * Parsed arrays from the getData response; they are kept here so that
	 * DecodeLatestData.onPostExecute can hand the ABC and border arrays to the next task in the
	 * chain.
	 */
	JSONArray jsonArrayABCs, jsonArrayStickers, jsonArrayBorders;
	JSONArray jsonAppData, jsonArrayBackgrounds, jsonArrayPatterns,
			jsonArrayGradiants, jsonArrayTextures, jsonArrayOverlay,
			jsonArrayDirectories, jsonTrandingData;

	/**
	 * Response and flag strings from the settings request, shared between getAppSettingData,
	 * startDecodingAppSettingData and DecodeAppSettingData.
	 */
	JSONObject responseAppData;
	String requestBody, AppDataSuccess, TodayTrandingSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);

		AdManager.getInstance().loadAds(SplashActivity.this);
		objPref = new AppPrefs(SplashActivity.this);
		cd = new ConnectionDetector(SplashActivity.this);
		mVolleyQueue = Volley.newRequestQueue(SplashActivity.this);
		objDb = new DatabaseAdapter(SplashActivity.this);

		// The lists are reset before SettingService starts, and any exception is swallowed so the
		// connectivity check below still runs.
		try {
			Common.allAppsArrayList = new ArrayList<>();
			Common.withBannersArrayList = new ArrayList<>();
			Common.withoutBannersArrayList = new ArrayList<>();
			Common.commonAllAppsArrayList = new ArrayList<>();
			startService(new Intent(SplashActivity.this, SettingService.class));
		} catch (Exception e1) {
		}
		try {
			// With no connection the database is not touched and the app opens home directly
			// through alertDialog.
			if (cd.isConnectingToInternet()) {
				syncDataSet();
				Log.e("Service", "Started from splash");
			} else {
				alertDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// On first run fetch the data set, otherwise start the background download service
	private void syncDataSet() {
		// An empty PIP master table is taken to mean the data set was never downloaded, so the
		// whole seeding chain runs.
		if (objDb.getPIPMasterSize() == 0) {
			// This POST runs alongside the key task, and its response is ignored, so it does not
			// hold back the rest of the chain.
			getDataSetDown();
			objPref.setIsFirstTimeLoading("false");
			// The key task's onPostExecute calls getData, which starts the fetch-and-store chain.
			new DHKEY_AGREEMENT_CIPHER().execute();
		} else {
			Log.e("Service", "Started from splash");
			// Data already exists, so refreshing is left to DownloadService and home opens without
			// waiting.
			startService(new Intent(SplashActivity.this, DownloadService.class));
			callHome();
		}
	}

	/* Fetches sticker, ABC and border data */
	private void getData() {
		String strDownloadUrl;
		// The URL is built by plain concatenation of the stored download URL, the file name and a
		// fixed query parameter.
		strDownloadUrl = objPref.getDownloadURL()
				+ objPref.getFileName();
		strDownloadUrl += "?oauth_tocken=123456";
		Uri.Builder mBuilder = Uri.parse(strDownloadUrl).buildUpon();
		Log.e("URl ", strDownloadUrl);
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				mBuilder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							// All three arrays are read before any decoding starts, so a missing
							// key throws here and no decode task is started.
							jsonArrayABCs = response.getJSONArray("ABCs");
							jsonArrayStickers = response
									.getJSONArray("Sticker");
							jsonArrayBorders = response
									.getJSONArray("Borders");
							new DecodeLatestData(jsonArrayStickers, "Sticker")
									.execute();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						// Home opens without the data set; the next start fetches it again.
						callHome();
					}
				});

		// Volley's policy here means a 30000 ms first timeout and one retry; with multiplier 1.0
		// the retry timeout grows to 30000 + 30000 × 1.0 = 60000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		jsonObjRequest.setTag(TAG_REQUEST);
		// Adding request to request queue
		mVolleyQueue.add(jsonObjRequest);

	}

	/* Fetches app master and trending data newer than the last stored AMID */
	private void getAppSettingData() {
		String strDownloadUrl;
		strDownloadUrl = CommonUtilities.SettingUrl;
		// A blank or single-space stored AMID counts as no prior sync, so "amid=0" is sent; after
		// a sync that stored "42", the query ends "amid=42".
		if (objPref.getLastAMID().equals("") || objPref.getLastAMID().equals(" ")) {
			strDownloadUrl += "amid=0";
		} else {
			strDownloadUrl += "amid=" + objPref.getLastAMID();
		}
		Uri.Builder mBuilder = Uri.parse(strDownloadUrl).buildUpon();
		Log.e("URl ", strDownloadUrl);
		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				mBuilder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							responseAppData = response;
							// Both flags are read before decoding, because
							// startDecodingAppSettingData and DecodeAppSettingData compare them
							// with "1".
							AppDataSuccess = responseAppData.getString("AppDataSuccess");
							TodayTrandingSuccess = responseAppData.getString("TodayTrandingSuccess");
							startDecodingAppSettingData("AppMaster");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
						callHome();
					}
				});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		jsonObjRequest.setTag(TAG_REQUEST);
		// Adding request to request queue
		mVolleyQueue.add(jsonObjRequest);

	}

	public void startDecodingAppSettingData(String model_type) {
		try {
			if (model_type.equalsIgnoreCase("AppMaster")) {
				// If the server reports no app-master data, storing is skipped and the method
				// recurses straight into the trending stage.
				if (AppDataSuccess.equals("1")) {
					jsonAppData = responseAppData.getJSONArray("AppMaster");
					new DecodeAppSettingData(jsonAppData, model_type).execute();
				} else {
					startDecodingAppSettingData("TodayTrandingMaster");
				}
			} else if (model_type.equalsIgnoreCase("TodayTrandingMaster")) {
				// The trending stage ends the chain: with data it hands off to
				// DecodeAppSettingData, whose onPostExecute calls callHome; without data it calls
				// home here.
				if (TodayTrandingSuccess.equals("1")) {
					jsonTrandingData = responseAppData
							.getJSONArray("TodayTrandingMaster");
					new DecodeAppSettingData(jsonTrandingData, model_type)
							.execute();
				}
				else {
					callHome();
				}
			} else {
				callHome();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Opens MainActivity after a short delay */
	public void callHome() {
		// The Handler is created on the thread that calls callHome; every caller here is a Volley
		// listener or onPostExecute, which run on the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing the splash keeps it out of the back stack, so pressing back from
				// MainActivity does not return here.
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}, 500);
	}

	/* Called when the network is not available */
	public void alertDialog() {
		callHome();
	}

	/* Builds a loading progress dialog */
	public void ProgressDialog() {

		SweetAlertDialog pDialog = new SweetAlertDialog(SplashActivity.this,
				SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(
				Color.parseColor("#A5DC86"));
		pDialog.setTitleText("Loading");
		pDialog.setCancelable(false);

	}

	/* Posts the package name to the download endpoint */
	private void getDataSetDown() {
		JSONObject jsonBody;

		try {
			jsonBody = new JSONObject();
			// The body is a JSON object with a single "aId" field holding this app's package name.
			jsonBody.put("aId", getApplicationContext().getPackageName());
			requestBody = jsonBody.toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Uri.Builder mBuilder = Uri
				.parse(CommonUtilities.ServerURL + "index.php/api/setdownload").buildUpon();
		// Null is passed as the JSON body; the getBody override below supplies the bytes of
		// requestBody instead.
		jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
				mBuilder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;

						// Only a ServerError that carries a response has a body to decode, using
						// the charset from its headers.
						if (error instanceof ServerError
								&& networkResponse != null) {
							try {
								String res = new String(
										networkResponse.data,
										HttpHeaderParser
												.parseCharset(networkResponse.headers));
								JSONObject obj = new JSONObject(res);
								Log.e("", "");
							} catch (UnsupportedEncodingException e1) {
								// Couldn't properly decode data to string
								e1.printStackTrace();
							} catch (JSONException e2) {
								// returned data is not JSONObject?
								e2.printStackTrace();
							}
						}

						if (error instanceof NetworkError) {
						} else if (error instanceof ServerError) {
						} else if (error instanceof AuthFailureError) {
						} else if (error instanceof ParseError) {
						} else if (error instanceof NoConnectionError) {
						} else if (error instanceof TimeoutError) {
						}
					}
				}) {
			@Override
			public byte[] getBody() {
				try {
					// If building the JSON failed, requestBody stays null and the request goes out
					// with no body.
					return requestBody == null ? null : requestBody
							.getBytes("utf-8");
				} catch (Exception e) {
					VolleyLog.wtf(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							requestBody, "utf-8");
					return null;
				}
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		jsonObjRequest.setTag(TAG_REQUEST);
		// Adding request to request queue
		mVolleyQueue.add(jsonObjRequest);

	}
	
	public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The key routine runs off the main thread, and a failure is only logged, so
				// getData still runs in onPostExecute.
				DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(
						"oauthentication_base64_hash128",
						"MODE_BASE_64_PRIVATE", getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getData();
		}
	}

	/* Stores sticker, ABC and border data in the database */
	public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
		String type = "";
		JSONArray jsonArr, jsonArray, jsonArraySticker;

		public DecodeLatestData(JSONArray jsonArr, String type) {
			this.jsonArr = jsonArr;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {

			try {
				// Each decode task opens the database into the shared myDatabase field; the tasks
				// run strictly one after another, because each starts the next from onPostExecute.
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
						MODE_PRIVATE, null);

				if (type.equalsIgnoreCase("Sticker")) {
					SQLiteStatement sqLiteStatement = myDatabase
							.compileStatement("INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);");
					myDatabase.beginTransaction();
					try {
						// One row is inserted per image, so a category with 3 images gives 3 rows
						// that share the same CategoryName.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject e = jsonArr.getJSONObject(i);
							sqLiteStatement.clearBindings();
							jsonArraySticker = e.getJSONArray("Images");
							for (int j = 0; j < jsonArraySticker.length(); j++) {
								sqLiteStatement.bindString(1, e
										.getString("Sticker"));
								sqLiteStatement.bindString(2,
										jsonArraySticker.get(j).toString());
								sqLiteStatement.execute();
							}
						}

						// The last element is read only for logging. An empty array makes the
						// index -1 and throws JSONException, which is caught here, so the
						// transaction below is still committed.
						JSONObject e = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("Sticker ", " :: " + e.getString("Sticker"));

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (type.equalsIgnoreCase("ABCs")) {
					SQLiteStatement sqLiteStatement = myDatabase
							.compileStatement("INSERT INTO ABCs(ABC) VALUES (?);");
					myDatabase.beginTransaction();
					try {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject e = jsonArr.getJSONObject(i);
							sqLiteStatement.clearBindings();

							sqLiteStatement.bindString(1,
									e.getString("ABC"));

							sqLiteStatement.execute();
						}

						JSONObject e = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("ABC ", " :: " + e.getString("ABC"));

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (type.equalsIgnoreCase("Borders")) {
					SQLiteStatement sqLiteStatement = myDatabase
							.compileStatement("INSERT INTO Borders(Borders,Images) VALUES (?,?);");
					myDatabase.beginTransaction();
					try {
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject e = jsonArr.getJSONObject(i);
							sqLiteStatement.clearBindings();
							jsonArray = e.getJSONArray("Images");
							for (int j = 0; j < jsonArray.length(); j++) {
								sqLiteStatement.bindString(1, e
										.getString("Borders"));
								sqLiteStatement.bindString(2,
										jsonArray.get(j).toString());
								sqLiteStatement.execute();
							}
						}

						JSONObject e = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("ABC ", " :: " + e.getString("Borders"));

					} catch (Exception e) {
						e.printStackTrace();
					}

				} 

				// The commit sits outside the type branches, so rows inserted before a parse
				// failure inside a branch are kept.
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
			} finally {
				Log.e("Insert ", "Data Success");
				// The database is closed even after a failure, so the next task in the chain
				// reopens it.
				myDatabase.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Fixed storage order: Sticker, then ABCs, then Borders, then the app-settings
			// request.
			if (type.equalsIgnoreCase("Sticker")) {
				new DecodeLatestData(jsonArrayABCs, "ABCs").execute();
			} else if (type.equalsIgnoreCase("ABCs")) {
				new DecodeLatestData(jsonArrayBorders, "Borders").execute();
			} else if (type.equalsIgnoreCase("Borders")) {
				getAppSettingData();
			} else {
				callHome();

			}
		}
	}


	/* Stores AppMaster and TodayTrandingMaster data in the database */
	public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
		String type = "";
		JSONArray jsonArr;

		public DecodeAppSettingData(JSONArray jsonArr, String type) {
			this.jsonArr = jsonArr;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {

			try {
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
						MODE_PRIVATE, null);
				if (type.equalsIgnoreCase("AppMaster")) {
					// The flag is checked again here, although startDecodingAppSettingData only
					// starts this task when it is "1".
					if (AppDataSuccess.equals("1")) {
						SQLiteStatement sqLiteStatement = myDatabase
								.compileStatement("INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);");
						myDatabase.beginTransaction();
						try {
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject e = jsonArr.getJSONObject(i);
								sqLiteStatement.clearBindings();

								sqLiteStatement.bindString(1, e
										.getString("AMID"));
								sqLiteStatement.bindString(2,
										e.getString("DAID"));
								sqLiteStatement.bindString(3, e
										.getString("PackageName"));
								sqLiteStatement.bindString(4,
										e.getString("AppName"));
								sqLiteStatement.bindString(5, e
										.getString("IconPath"));
								sqLiteStatement
										.bindString(
												6,
												e.getString("FullScreenPath"));
								sqLiteStatement.bindString(7, e
										.getString("Category"));
								sqLiteStatement
										.bindString(8, e.getString("Status"));
								sqLiteStatement.execute();
							}
							JSONObject e = jsonArr.getJSONObject(jsonArr
									.length() - 1);
							// The last row's AMID is stored, and the next getAppSettingData sends
							// it so the server returns only newer rows; app-master rows are
							// appended, never replaced.
							objPref.setLastAMID(e.getString("AMID"));
							Log.e("AMID ",
									" :: " + objPref.getLastAMID());

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
					if (TodayTrandingSuccess.equals("1")) {
						SQLiteStatement sqDelTT = myDatabase
								.compileStatement("DELETE FROM TodayTrandingMaster WHERE 1");
						SQLiteStatement sqLiteStatement = myDatabase
								.compileStatement("INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);");
						myDatabase.beginTransaction();
						try {
							sqDelTT.clearBindings();
							sqDelTT.execute();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject e = jsonArr.getJSONObject(i);
								sqLiteStatement.clearBindings();

								sqLiteStatement.bindString(1, e
										.getString("TTID"));
								sqLiteStatement.bindString(2,
										e.getString("AMID"));
								sqLiteStatement.execute();
							}
							// This reads the last element without using it; on an empty array it
							// throws, and the catch below absorbs the error.
							jsonArr.getJSONObject(jsonArr
									.length() - 1);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
			} finally {
				Log.e("Insert ", "Success");
				myDatabase.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After app-master data is stored, the trending stage always follows, and the trending
			// stage is the one that opens home.
			if (type.equalsIgnoreCase("AppMaster")) {
				startDecodingAppSettingData("TodayTrandingMaster");
			} else if (type.equalsIgnoreCase("TodayTrandingMaster")) {
				callHome();
			} else {
				callHome();

			}
		}
	}
}
