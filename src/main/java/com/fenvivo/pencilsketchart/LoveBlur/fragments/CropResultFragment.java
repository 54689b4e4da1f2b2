/*
 * Runs an image-editing screen with a square composite, LL_Main, that holds the image over a
 * blurred background, and a bottom toolbar of panels for stickers, frames, the ABCs row, text,
 * margin, border and background effects. Done with no panel open copies LL_Main into
 * CommonUtilities.FinalBitmap, and FiltersFragment then replaces this fragment. Panels swap
 * through a slide-out followed by a slide-in, and the static Counter records the open panel so the
 * Done button and ManageBackPress can step back one level. One SeekBar serves margin, border, text
 * opacity and background blur, and the flag field decides which of these onProgressChanged
 * changes. Views and helpers are static so the static helpers and nested adapters can reach them,
 * so FindControls must run before any of them is used. Frame categories that are not on the device
 * download as zip files one at a time through DownloadManager and are unzipped into external
 * storage.
 */
package com.fenvivo.pencilsketchart.LoveBlur.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvivo.pencilsketchart.LoveBlur.Adapter.ABCsAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.Adapter.FramesAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.Adapter.StickerAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.Adapter.TextFontsAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;
import com.fenvivo.pencilsketchart.LoveBlur.bean.FramesBeans;
import com.fenvivo.pencilsketchart.LoveBlur.multiTouchLib.MultiTouchListener;
import com.fenvivo.pencilsketchart.LoveBlur.stickerView.StickerView;
import com.fenvivo.pencilsketchart.LoveBlur.textviewBubble.BubbleInputDialog;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.beans.StickerBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is its own click, seekbar and text-dialog listener. So every toolbar tap goes
 * through onClick, every slider move goes through onProgressChanged, and finished text comes back
 * through onComplete.
 */
public class CropResultFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {
    /**
     * These views are static so the static helpers (ManageBackPress, AddSticker, AddTextColor)
     * and the adapters can reach them. They point at the views of whichever instance last ran
     * FindControls, and they are null before that.
     */
    public static ImageView MainGPUImageView;
    public static ImageView BorderImage;
    public static ImageView imgButtonImage;
    public static RecyclerView ABCs;
    public static FrameLayout DownloadFragment;
    /**
     * LL_Main is the square view that mergeAndSave captures. LL_ImageCrop gets Padding on every
     * side. FrameLayoutText holds the text bubble and is dragged with MultiTouchListener.
     */
    FrameLayout LL_Main, LL_ImageCrop, FrameLayoutText;
    /**
     * Counter records which bottom panel is showing: 0 main menu, 3 sticker categories, 4 stickers
     * of one category, 5 alphabet list, 6 text menu, 7 fonts, 8 text opacity slider, 9 margin or
     * border slider, 10 background menu, 11 frame categories, 12 frames of one category, 13
     * background blur slider, 14 sticker download screen. Every panel change must set it, because
     * ManageBackPress and LL_Done both step back according to it.
     */
    public static int counter = 0, Counter = 0;
    /**
     * Static so AddTextColor can recolor it. It is null until FindControls runs.
     */
    public static TextView textbubble;
    public static ImageView imgTextClose;
    public static LinearLayout fragment_Blur, LL_MainMenu, LL_TextMainLayout, MainMenuContainer;
    LinearLayout LL_Stickers, LL_frames, LL_Abc, LL_Margin, LL_Border, LL_Backgrounds, LL_Text, LL_BlackW, LL_Original, LL_Blur, LL_BlackAndWhite, LL_BorderColor, LL_BlurBlackAndWhite, LL_framesColor;
    public static View MainMenu;
    public static RecyclerView Fonts_recycler_view, Sticker_recycler_view, Sticker_Category_recycler_view, frames_Category_recycler_view, frames_recycler_view;
    public static RelativeLayout MainContainer;
    /**
     * Kept statically so ManageBackPress can refresh the category row when it leaves the download
     * screen.
     */
    public static StickerCategoryAdapter stickerAdapter;
    /**
     * Category name handed to the download screen. It is set when a tapped category has no local
     * favicon.png.
     */
    public static String StickerCID = "";
    /**
     * Used only when background blur is 0. True shows CommonUtilities.bitmap, and false decodes
     * the drawable CommonUtilities.imageBlurResourse.
     */
    public static boolean imageBackFlag = true;
    public static int AddCounter = 2;
    static LinearLayout LL_BackgroundMenu;
    /**
     * Private and static. Other classes add stickers only through AddSticker, which targets the
     * instance that last ran FindControls.
     */
    private static StickerView sticker_view;
    private static Animation animation;
    /**
     * The activity from the last FindControls call. flyOut, flyIn and ManageBackPress load
     * animations and start activities with it.
     */
    private static Context mContext;
    int DisplayWidth, DisplayHeight;
    LinearLayoutManager linearLayoutManager, layoutManager;
    /**
     * Names what the shared seekbar edits: "Margin", "Border", "Opacity" or "Blur". onClick sets
     * it before moving the slider, and onProgressChanged reads it. The initial empty value matches
     * no branch.
     */
    String flag = "";
    DatabaseAdapter databaseAdapter;
    ImageView blurImage, ic_clear;
    SeekBar seekbar;
    /**
     * True while the text frame is meant to be showing. imgTextClose sets it false, and LL_AddText
     * uses it to choose between reshowing the frame and opening the text editor.
     */
    Boolean textflag = true;
    TextView txtProgressValue;
    LinearLayout LL_AddText, LL_FontStyle, LL_TextOpacity, LL_Done, LL_TextColor;
    ArrayList<String> FontsArrayList;
    BubbleInputDialog mBubbleInputDialog;
    com.google.android.gms.ads.AdView mAdView;
    public InterstitialAd interstitial;
    /**
     * Pixel paddings. Padding goes on LL_ImageCrop and Border on MainGPUImageView.
     * onProgressChanged keeps both current so that reopening a slider starts from them.
     */
    public int Padding = 10, Border = 2;
    AdView adView2;

    /**
     * Steps back one panel according to Counter. It plays the reverse of the transition that the
     * matching onClick branch made and sets Counter to the parent panel. For example, 4 flies the
     * sticker grid out, brings the category row back and leaves 3, while 13 returns from the blur
     * slider to the background menu and leaves 10. Values with no case, such as 1 or 2, do
     * nothing. Every case relies on the static views and mContext set by FindControls.
     */
    public static void ManageBackPress() {
        switch (Counter) {
            case 0:
                // Counter 0 means no panel is open, so back leaves the editor. It starts
                // MainActivity and finishes the activity held in Main2Activity.activity.
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                Main2Activity.activity.finish();
                break;
            case 3:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 4:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                Counter = 3;
                break;
            case 5:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(ABCs, MainMenu);
                Counter = 0;
                break;
            case 6:
                imgTextClose.setVisibility(View.GONE);
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_TextMainLayout, LL_MainMenu);
                Counter = 0;
                break;
            case 7:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(Fonts_recycler_view, LL_TextMainLayout);
                Counter = 6;
                break;
            case 8:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(fragment_Blur, LL_TextMainLayout);
                Counter = 6;
                break;
            case 9:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(fragment_Blur, LL_MainMenu);
                Counter = 0;
                break;
            case 10:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(LL_BackgroundMenu, LL_MainMenu);
                Counter = 0;
                break;
            case 11:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(frames_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 12:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(frames_recycler_view, frames_Category_recycler_view);
                Counter = 11;
                break;
            case 13:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                flyOut(fragment_Blur, LL_BackgroundMenu);
                Counter = 10;
                break;
            case 14:
                // Leaving the download screen shows MainContainer again and refreshes the category
                // row. On rebind, a category downloaded in the meantime finds its favicon.png and
                // loses its download badge.
                flyOut(DownloadFragment, MainContainer);
                stickerAdapter.notifyDataSetChanged();
                Counter = 3;
                break;
        }
    }

    /**
     * FindControls must come first, because the lines after it use LL_Main, blurImage and
     * MainGPUImageView. LL_Main is made a DisplayWidth square, for example 1080 by 1080 on a
     * 1080-pixel-wide display. The background shows CommonUtilities.bitmap passed through fastblur
     * with arguments 1.0f and 10, and the foreground shows the same bitmap unblurred. Any
     * exception is printed, and the partly wired view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_crop_reasult, container, false);

        try {
            FindControls(view);
            DisplayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            LL_Main.setLayoutParams(params);
            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1.0f, 10));
            MainGPUImageView.setImageBitmap(CommonUtilities.bitmap);
            // The com.facebook.ads banner goes into banner_container, which stays hidden until
            // onAdLoaded. If it errors, the container stays hidden and loadGoogleBanner tries the
            // second banner instead.
            adView2 = new AdView(getContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = view.findViewById(R.id.banner_container);
            adContainer.addView(adView2);
            adContainer.setVisibility(View.GONE);
            adView2.loadAd();
            adView2.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    adContainer.setVisibility(View.GONE);
                    loadGoogleBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    adContainer.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fallback banner. It looks up R.id.adView in the activity's layout, not in this fragment's
     * view, loads a plain AdRequest and then shows or hides that view depending on how the load
     * ends.
     */
    private void loadGoogleBanner() {
        mAdView = getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters here. imgTextClose and FrameLayoutText are found before
     * InflateBottomMenuLayout attaches listeners to them. mContext is also set before any panel
     * can animate. The static fields are overwritten each time, so whichever fragment ran this
     * last owns them.
     */
    public void FindControls(View view) {
        //--------------Layouts-----------------------------
        MainGPUImageView = view.findViewById(R.id.CropImage);
        MainMenuContainer = view.findViewById(R.id.toolbar_area);
        DownloadFragment = view.findViewById(R.id.DownloadFragment);
        MainContainer = view.findViewById(R.id.MainContainerArea);
        FrameLayoutText = view.findViewById(R.id.FrameLayoutText);
        LL_Main = view.findViewById(R.id.LL_Main);
        LL_ImageCrop = view.findViewById(R.id.LL_ImageCrop);
        BorderImage = view.findViewById(R.id.BorderImage);
        // mergeAndSave copies LL_Main's drawing cache into the final bitmap, so caching is
        // switched on here.
        LL_Main.setDrawingCacheEnabled(true);
        LL_Main.buildDrawingCache();
        textbubble = view.findViewById(R.id.textbubble);
        imgTextClose = view.findViewById(R.id.imgTextClose);
        blurImage = view.findViewById(R.id.blurImage);
        sticker_view = view.findViewById(R.id.sticker_view);
        ABCs = view.findViewById(R.id.ABCs);
        //---------------------Buttons-------------------------
        LL_Done = view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        TextView txtHeaderName = view.findViewById(R.id.txtHeaderName);
        mContext = getActivity();
        databaseAdapter = new DatabaseAdapter(getActivity());
        InflateBottomMenuLayout();
        // Two separate gaps. Padding spaces the image inside LL_ImageCrop, and Border pads
        // MainGPUImageView itself. The color chosen under LL_BorderColor is that view's
        // background, so it shows only in this padding: with the default Border of 2 the colored
        // edge is 2 pixels wide.
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
        MainGPUImageView.setPadding(Border, Border, Border, Border);
        ABCsData();
    }

    /**
     * Inflates the whole toolbar once, with every panel, into MainMenuContainer. After that,
     * panels are only shown and hidden by flyOut. Inflating with attachToRoot false and then
     * calling addView gives MainMenu the container's layout params and still returns the inflated
     * root. If any lookup or call throws, wiring stops at that point and the exception is only
     * printed.
     */
    public void InflateBottomMenuLayout() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = inflater.inflate(R.layout.xpro_main_menu, MainMenuContainer, false);
            MainMenuContainer.addView(MainMenu);
            LL_MainMenu = MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Blur = MainMenu.findViewById(R.id.fragment_Blur);
            LL_frames = MainMenu.findViewById(R.id.LL_frames);
            LL_framesColor = MainMenu.findViewById(R.id.LL_framesColor);
            LL_Stickers = MainMenu.findViewById(R.id.LL_Stickers);
            LL_Abc = MainMenu.findViewById(R.id.LL_Abc);
            LL_Margin = MainMenu.findViewById(R.id.LL_Margin);
            LL_Border = MainMenu.findViewById(R.id.LL_Border);
            LL_BorderColor = MainMenu.findViewById(R.id.LL_BorderColor);
            LL_Text = MainMenu.findViewById(R.id.LL_Text);
            LL_BlackW = MainMenu.findViewById(R.id.LL_BlackW);
            LL_Backgrounds = MainMenu.findViewById(R.id.LL_Backgrounds);
            LL_BlurBlackAndWhite = MainMenu.findViewById(R.id.LL_BlurBlackAndWhite);
            ic_clear = MainMenu.findViewById(R.id.ic_clear);
            seekbar = MainMenu.findViewById(R.id.sat_value);
            txtProgressValue = MainMenu.findViewById(R.id.txtProgressValue);

            LL_BackgroundMenu = MainMenu.findViewById(R.id.LL_BackgroundMenu);
            LL_Original = MainMenu.findViewById(R.id.LL_Original);
            LL_Blur = MainMenu.findViewById(R.id.LL_Blur);
            LL_BlackAndWhite = MainMenu.findViewById(R.id.LL_BlackAndWhite);
            LL_TextMainLayout = MainMenu.findViewById(R.id.LL_TextMainLayout);
            LL_AddText = MainMenu.findViewById(R.id.LL_AddText);
            LL_FontStyle = MainMenu.findViewById(R.id.LL_FontStyle);
            LL_TextColor = MainMenu.findViewById(R.id.LL_TextColor);
            LL_TextOpacity = MainMenu.findViewById(R.id.LL_TextOpacity);
            mBubbleInputDialog = new BubbleInputDialog(getActivity());
            //Recycler----------------------------------------------------------------------
            Sticker_recycler_view = MainMenu.findViewById(R.id.Sticker_recycler_view);
            Sticker_Category_recycler_view = MainMenu.findViewById(R.id.Sticker_Category_recycler_view);
            frames_Category_recycler_view = MainMenu.findViewById(R.id.frames_Category_recycler_view);
            frames_recycler_view = MainMenu.findViewById(R.id.frames_recycler_view);
            Fonts_recycler_view = MainMenu.findViewById(R.id.Fonts_recycler_view);
            // The recyclers are filled here, before the listeners, so each row already has its
            // adapter when its panel is first flown in.
            AddFontsRecycler();
            stickerData();
            BordersData();
            //-----------------------------Event-Listners------------------------
            LL_Stickers.setOnClickListener(this);
            LL_frames.setOnClickListener(this);
            LL_Abc.setOnClickListener(this);
            LL_Margin.setOnClickListener(this);
            LL_Border.setOnClickListener(this);
            LL_Text.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            imgTextClose.setOnClickListener(this);
            LL_BlackW.setOnClickListener(this);
            LL_Backgrounds.setOnClickListener(this);
            LL_Original.setOnClickListener(this);
            LL_Blur.setOnClickListener(this);
            LL_BorderColor.setOnClickListener(this);
            LL_BlurBlackAndWhite.setOnClickListener(this);
            LL_BlackAndWhite.setOnClickListener(this);
            LL_TextOpacity.setOnClickListener(this);
            LL_AddText.setOnClickListener(this);
            LL_FontStyle.setOnClickListener(this);
            LL_TextColor.setOnClickListener(this);
            LL_Done.setOnClickListener(this);
            LL_framesColor.setOnClickListener(this);
            seekbar.setOnSeekBarChangeListener(this);
            mBubbleInputDialog.setCompleteCallBack(this);
            FrameLayoutText.setOnTouchListener(new MultiTouchListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sticker category row from DatabaseAdapter.getAllStickers. The layoutManager field
     * is reassigned by each row builder, because a LayoutManager can belong to only one
     * RecyclerView. The field therefore keeps only the last manager created.
     */
    private void stickerData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Sticker_Category_recycler_view.setLayoutManager(layoutManager);
        Sticker_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<StickerBeans> myDataset = new ArrayList<StickerBeans>();
        DatabaseAdapter dbadd = new DatabaseAdapter(getActivity());
        myDataset.addAll(dbadd.getAllStickers());
        stickerAdapter = new StickerCategoryAdapter(myDataset, getActivity());
        Sticker_Category_recycler_view.setAdapter(stickerAdapter);
    }

    /**
     * Same pattern for the ABCs row, fed from getAllABCs. Unlike the other rows it comes from the
     * fragment's own view, not the toolbar, and its adapter is not stored in a field.
     */
    private void ABCsData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ABCs.setLayoutManager(layoutManager);
        ABCs.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ABCBeans> myDataset = new ArrayList<ABCBeans>();
        DatabaseAdapter dbadd = new DatabaseAdapter(getActivity());
        myDataset.addAll(dbadd.getAllABCs());
        ABCsAdapter adapter = new ABCsAdapter(myDataset, getActivity());
        ABCs.setAdapter(adapter);
    }

    /**
     * Fills the frame category row from getAllFrames through the nested FramesCategoryAdapter.
     * That adapter also downloads any category not yet on the device.
     */
    private void BordersData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        frames_Category_recycler_view.setLayoutManager(layoutManager);
        frames_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<FramesBeans> myDataset = new ArrayList<FramesBeans>();
        DatabaseAdapter dbadd = new DatabaseAdapter(getActivity());
        myDataset.addAll(dbadd.getAllFrames());
        FramesCategoryAdapter adapter = new FramesCategoryAdapter(myDataset, getActivity());
        frames_Category_recycler_view.setAdapter(adapter);
    }

    /**
     * Shows the strings of R.array.fonts_array, in array order, in the horizontal fonts row.
     */
    public void AddFontsRecycler() {
        FontsArrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(layoutManager);
        Fonts_recycler_view.setItemAnimator(new DefaultItemAnimator());
        FontsArrayList = new ArrayList<>();
        Collections.addAll(FontsArrayList, getResources().getStringArray(R.array.fonts_array));
        TextFontsAdapter adapter = new TextFontsAdapter(FontsArrayList, getActivity());
        Fonts_recycler_view.setAdapter(adapter);
    }

    /**
     * Static so the color picker callbacks can recolor the text bubble of the latest instance. It
     * fails if FindControls has not yet set textbubble.
     */
    public static void AddTextColor(int color) {
        textbubble.setTextColor(color);
    }

    /**
     * One switch serves every toolbar item. Opening a panel flies the current panel out and the
     * new one in, then sets Counter to that panel's code, so that Done and back can unwind it.
     */
    @Override
    public void onClick(View view) {
        // Used only by the Done case at Counter 0, to swap in FiltersFragment.
        FragmentManager fragmentManager = getFragmentManager();
        switch (view.getId()) {
            case R.id.LL_Stickers:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, Sticker_Category_recycler_view);
                Counter = 3;
                break;
            case R.id.LL_frames:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, frames_Category_recycler_view);
                Counter = 11;
                break;
            case R.id.LL_framesColor:
                // Tints the frame overlay. ImageView.setColorFilter(int) applies the color in
                // SRC_ATOP mode, so only BorderImage's opaque pixels change. Each pick applies
                // live, so cancel keeps the last color picked.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Border Color")
                        .initialColor(Color.parseColor("#ffffff"))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                BorderImage.setColorFilter(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                BorderImage.setColorFilter(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color == null)
                                            continue;
                                        if (sb == null)
                                            sb = new StringBuilder("Color List:");
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                        .build()
                        .show();
                break;

            // The slider runs 0..100 and is read as half the margin in pixels; see
            // onProgressChanged. setMax reports the old progress, so the margin's own value is
            // kept first and set back after it.
            case R.id.LL_Margin:
                // flag is set before the slider moves. setProgress calls onProgressChanged at once
                // when the value changes, and that call is routed by flag. With the default
                // Padding of 10 the slider lands on 5.
                flag = "Margin";
                flyOut(LL_MainMenu, fragment_Blur);
                int margin = Padding / 2;
                seekbar.setMax(100);
                seekbar.setProgress(margin);
                txtProgressValue.setText("" + Padding);
                Counter = 9;
                break;
            case R.id.LL_Border:
                // The border slider covers 0..25 pixels of padding around MainGPUImageView. With
                // the default Border of 2 it opens at 2.
                flag = "Border";
                flyOut(LL_MainMenu, fragment_Blur);
                seekbar.setProgress(Border);
                seekbar.setMax(25);
                txtProgressValue.setText("" + Border);
                Counter = 9;
                break;
            case R.id.LL_BorderColor:
                // Colors MainGPUImageView's background, which is visible only in its Border
                // padding. As with the frame tint, each pick applies live.
                ColorPickerDialogBuilder
                        .with(getActivity())
                        .setTitle("Border Color")
                        .initialColor(Color.parseColor("#ffffff"))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                MainGPUImageView.setBackgroundColor(selectedColor);
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                MainGPUImageView.setBackgroundColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color == null)
                                            continue;
                                        if (sb == null)
                                            sb = new StringBuilder("Color List:");
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                        .build()
                        .show();
                break;
            case R.id.LL_Abc:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // This swaps the whole MainMenu view for the ABCs row, not just LL_MainMenu. Back
                // and Done restore MainMenu.
                flyOut(MainMenu, ABCs);
                Counter = 5;
                break;
            case R.id.LL_Text:
                imgTextClose.setVisibility(View.VISIBLE);
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_TextMainLayout);

                if (!(textbubble.getText().toString().equals(""))) {
                    imgTextClose.setVisibility(View.VISIBLE);
                }
                Counter = 6;
                break;
            // Hides the text frame and clears textflag. The next LL_AddText then brings the frame
            // back with placeholder text instead of opening the editor.
            case R.id.imgTextClose:
                FrameLayoutText.setVisibility(View.GONE);
                textflag = false;
                break;
            case R.id.LL_BlackW:
                break;
            case R.id.LL_Backgrounds:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, LL_BackgroundMenu);
                Counter = 10;
                break;
            case R.id.LL_Original:
                // Restores the unfiltered CommonUtilities.Original as the background. It also
                // rebuilds the blur source at a tenth of the original size, using integer
                // division: 1200 by 900 becomes 120 by 90. Later blur moves work on that small
                // copy.
                blurImage.setImageBitmap(CommonUtilities.Original);
                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.Original, (CommonUtilities.Original.getWidth() * 10) / 100, (CommonUtilities.Original.getHeight() * 10) / 100, false);
                break;
            // The slider runs 0..100. setMax reports a progress it clamps, so the blur is kept
            // first and set back after it.
            case R.id.LL_Blur:
                flyOut(LL_BackgroundMenu, fragment_Blur);
                flag = "Blur";
                // Reusing CommonUtilities.BlurProgress puts the slider back where the last blur
                // left it.
                int blur = CommonUtilities.BlurProgress;
                seekbar.setMax(100);
                seekbar.setProgress(blur);
                txtProgressValue.setText(blur + " %");
                Counter = 13;
                break;
            case R.id.LL_BlurBlackAndWhite:
                // Makes the blur source a grayscale copy of Original, shrunk to 10 % in the same
                // way as LL_Original, then opens the blur slider. blurImage itself changes only
                // when onProgressChanged runs under the Blur flag.
                CommonUtilities.BlurBitmap = GrayScale(CommonUtilities.Original);
                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100, false);
                flyOut(LL_BackgroundMenu, fragment_Blur);
                flag = "Blur";
                blur = CommonUtilities.BlurProgress;
                seekbar.setMax(100);
                seekbar.setProgress(blur);
                txtProgressValue.setText(blur + " %");
                Counter = 13;
                break;
            case R.id.LL_BlackAndWhite:
                // Shows Original in grayscale without blur. BlurBitmap is left unchanged, so a
                // later blur still starts from whatever source was set last.
                blurImage.setImageBitmap(GrayScale(CommonUtilities.Original));
                break;
            //------------------------------------Text Fragment Event-------------------------------
            case R.id.LL_AddText:
                // textflag true means the frame is showing, so the dialog edits textbubble and
                // onComplete shows the result. False means the frame was closed, so it is shown
                // again with placeholder text.
                if (!textflag) {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    textbubble.setText("Hello World");
                    textflag = true;
                } else {
                    mBubbleInputDialog.setBubbleTextView(textbubble);
                    mBubbleInputDialog.show();
                }
                break;
            case R.id.LL_FontStyle:
                flyOut(LL_TextMainLayout, Fonts_recycler_view);
                Counter = 7;
                break;

            case R.id.LL_TextColor:
                viewColorPicker();
                break;
            case R.id.LL_TextOpacity:
                flyOut(LL_TextMainLayout, fragment_Blur);
                flag = "Opacity";
                // Alpha runs 0..255. The slider reopens at 255, which onProgressChanged shows as
                // 100% with alpha 1.0.
                seekbar.setMax(255);
                seekbar.setProgress(255);
                txtProgressValue.setText("100%");
                Counter = 8;
                break;
            case R.id.ic_clear:
                break;
            case R.id.LL_Done:
                // For Counter 3 to 13 this mirrors ManageBackPress. At 14 it swaps visibility
                // directly, without animation. At 0, with no panel open, it finishes editing.
                switch (Counter) {
                    case 3:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 4:
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                        Counter = 3;
                        break;
                    case 5:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(ABCs, MainMenu);
                        Counter = 0;
                        break;
                    case 6:
                        imgTextClose.setVisibility(View.GONE);
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_TextMainLayout, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 7:
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(Fonts_recycler_view, LL_TextMainLayout);
                        Counter = 6;
                        break;
                    case 8:
                        imgButtonImage.setImageResource(R.drawable.ic_true);
                        flyOut(fragment_Blur, LL_TextMainLayout);
                        Counter = 6;
                        break;
                    case 9:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 10:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(LL_BackgroundMenu, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 11:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(frames_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 12:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(frames_recycler_view, frames_Category_recycler_view);
                        Counter = 11;
                        break;
                    case 13:
                        imgButtonImage.setImageResource(R.drawable.ic_next);
                        flyOut(fragment_Blur, LL_BackgroundMenu);
                        Counter = 10;
                        break;
                    case 14:
                        MainContainer.setVisibility(View.VISIBLE);
                        DownloadFragment.setVisibility(View.GONE);
                        stickerAdapter.notifyDataSetChanged();
                        Counter = 3;
                        break;
                    case 0:
                        // Captures LL_Main while this fragment's view is still in place.
                        // FiltersFragment then replaces this fragment in R.id.MainContainer.
                        mergeAndSave();
                        FiltersFragment filtersFragment = new FiltersFragment();
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, filtersFragment).commit();

                        break;
                }
                break;
        }
    }


    public void mergeAndSave() {
        // Copies whatever LL_Main draws at this moment into a new ARGB_8888 bitmap of the same
        // size and stores it in CommonUtilities.FinalBitmap. LL_Main must already be laid out,
        // because Bitmap.createBitmap throws IllegalArgumentException when the width or height is
        // 0.
        Bitmap b = Bitmap.createBitmap(LL_Main.getWidth(), LL_Main.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(LL_Main.getDrawingCache(), 0, 0, null);
        try {
            CommonUtilities.FinalBitmap = b;
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TAG", "Image Created");
    }

    /**
     * Animates ViewFlyOut away, then hides it and brings ViewFlyIn in. The animation object
     * sits in a shared static field, so only one transition is tracked at a time.
     */
    private static void flyOut(final View ViewFlyOut, final View ViewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        ViewFlyOut.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is cleared through the static field before flyIn runs, because
                // flyIn replaces that field. If this happened after flyIn, it would strip the
                // fly-in animation's own listener.
                CropResultFragment.animation.setAnimationListener(null);
                ViewFlyOut.clearAnimation();
                // ViewFlyOut becomes GONE only after its exit animation ends. ViewFlyIn becomes
                // VISIBLE just after its entry animation starts, so the two panels never show at
                // the same time.
                ViewFlyOut.setVisibility(View.GONE);
                flyIn(ViewFlyIn);
                ViewFlyIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Starts the entry animation; the caller sets visibility. When the animation ends, the
     * listener and the view's animation are cleared so that a later flyOut on this view starts
     * fresh.
     */
    private static void flyIn(View myView) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        myView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CropResultFragment.animation.setAnimationListener(null);
                myView.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Builds an interstitial for CommonUtilities.AM_INTERTITIAL and shows it as soon as it loads.
     * The request marks CommonUtilities.TestDeviceID as a test device. Exceptions while
     * constructing the interstitial are swallowed.
     */
    public void displayAdMobInAd() {
        //Admob Interstatial Ad loading
        try {
            interstitial = new InterstitialAd(getActivity());
            // Insert the Ad Unit ID
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);

        } catch (Exception e) {
        }

        // Build an ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Shows the interstitial only once it has loaded. Any exception, including a null
     * interstitial, is swallowed.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a desaturated copy of src. src is copied into a mutable ARGB_8888 bitmap, and that
     * copy is drawn onto its own canvas through a saturation-0 color matrix, so src itself is
     * never changed.
     */
    private Bitmap GrayScale(Bitmap src) {
        // desaturate a mutable copy of the source
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);

        ColorMatrixColorFilter maFilter = new ColorMatrixColorFilter(ma);
        Bitmap bmOut = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(maFilter);
        Canvas myCanvas = new Canvas(bmOut);
        myCanvas.drawBitmap(bmOut, 0, 0, paint);

        // return final image
        return bmOut;
    }


    /**
     * Runs both for user drags and for the setProgress calls in onClick, and flag decides what the
     * value means.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (flag) {
            case "Margin":
                // Margin: the progress is half the padding, so 15 gives 30 pixels on every side of
                // LL_ImageCrop.
                Padding = i * 2;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtProgressValue.setText(i + " %");
                break;
            case "Border":
                // Border: the progress is used directly as MainGPUImageView's padding in pixels.
                Border = i;
                MainGPUImageView.setPadding(Border, Border, Border, Border);
                txtProgressValue.setText("" + Border);
                seekbar.setProgress(Border);
                break;
            case "Opacity":
                // Opacity: 128 out of 255 shows 50% because of integer division, and it sets alpha
                // to about 0.502.
                txtProgressValue.setText(((i * 100) / seekBar.getMax()) + "%");
                textbubble.setAlpha(seekbar.getProgress() / (float) seekBar.getMax());
                break;
            case "Blur":
                // Blur: the level is stored in CommonUtilities.BlurProgress so that reopening the
                // slider restores it. Above 0, blurImage shows fastblur of the small BlurBitmap at
                // that level. At 0 no blur runs, and imageBackFlag chooses the plain image.
                // Exceptions are swallowed, and the image shown before stays.
                CommonUtilities.BlurProgress = i;
                txtProgressValue.setText(CommonUtilities.BlurProgress + " %");
                try {
                    if (CommonUtilities.BlurProgress > 0) {
                        if (imageBackFlag) {
                            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, CommonUtilities.BlurProgress));
                        } else {
                            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, CommonUtilities.BlurProgress));
                        }
                    } else if (CommonUtilities.BlurProgress == 0) {
                        if (imageBackFlag) {
                            blurImage.setImageBitmap(CommonUtilities.bitmap);
                        } else {
                            blurImage.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), CommonUtilities.imageBlurResourse));
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * BubbleInputDialog hands back the view it edited, which is cast to TextView and given the new
     * text. The frame is shown in case it was hidden.
     */
    @Override
    public void onComplete(View view, String inputText) {
        ((TextView) view).setText(inputText);
        FrameLayoutText.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the bitmap to the StickerView of the instance that last ran FindControls. sticker_view
     * is null before that.
     */
    public static void AddSticker(Bitmap stickerBitmap) {
        sticker_view.addSticker(stickerBitmap);
    }

    /**
     * Text color picker. Each pick recolors textbubble live through AddTextColor, and ok applies
     * the final color again. Cancel therefore leaves the last picked color in place.
     */
    private void viewColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Text Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        AddTextColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        AddTextColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder("Color List:");
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    //----------------------sticker category--------------------------------
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        /**
         * Sticker categories as read from the database. Each item's getSticker(), trimmed, is both
         * the folder name under the external Stickers/ directory and the path part of the remote
         * icon URL.
         */
        public ArrayList<StickerBeans> dataSet;
        private Context mContext;
        AppPrefs appPrefs;
        ArrayList<Integer> stack;

        // Provide a suitable constructor (depends on the kind of dataset)
        public StickerCategoryAdapter(ArrayList<StickerBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
            appPrefs = new AppPrefs(mContext);
            stack = new ArrayList<Integer>();
        }

        // Provide a reference to the views for each data item
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;

            public MyViewHolder(View view) {
                super(view);
                this.imageViewIcon = view.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = view.findViewById(R.id.download_icon);
                this.LL_Progress = view.findViewById(R.id.LL_Progress);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
            return new CropResultFragment.StickerCategoryAdapter.MyViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final CropResultFragment.StickerCategoryAdapter.MyViewHolder holder, final int listPosition) {
            holder.imageViewIcon.setTag("" + listPosition);
            // Spaces become %20 for the remote URL. The local folder checked here keeps them, as
            // the click does.
            final String folder = dataSet.get(listPosition).getSticker().trim();
            final String picId = folder.replaceAll(" ", "%20");
            // The badge is reset to visible on every bind, because holders are recycled. It is
            // hidden again only when favicon.png exists locally.
            holder.download_icon.setVisibility(View.VISIBLE);
            if (CommonUtilities.isStickersFileFound(folder, "favicon.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String ExternalPath = Environment.getExternalStorageDirectory().toString();
                // Local icon path: the external storage root, then CommonUtilities.SDCardPath,
                // then Stickers/<folder>/favicon.png.
                Uri uri1 = Uri.fromFile(new File(ExternalPath + CommonUtilities.SDCardPath + "Stickers/" + folder + "/favicon.png"));
                holder.imageViewIcon.setImageURI(uri1);
            } else {
                Log.e("URL", CommonUtilities.Stickers + picId + "/favicon.png");
                // Not on the device yet, so Picasso loads the icon remotely. A folder named "My
                // Set" gives CommonUtilities.Stickers + "My%20Set/favicon.png".
                Picasso.with(mContext).load(CommonUtilities.Stickers + picId + "/favicon.png").into(holder.imageViewIcon);
            }

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final String folder = dataSet.get(listPosition).getSticker().trim();

                        // A category on the device opens its sticker row (Counter 4). Any other
                        // category goes to the download screen (Counter 14). StickerCID and
                        // StickersDownloadFragment's static button and data are set around the
                        // fly-in, so that screen shows the tapped category.
                        if (CommonUtilities.isStickersFileFound(folder, "favicon.png")) {
                            StickerData(folder);
                            flyOut(Sticker_Category_recycler_view, Sticker_recycler_view);
                            Counter = 4;
                        } else {
                            Counter = 14;
                            StickerCID = dataSet.get(listPosition).getSticker().trim();
                            StickersDownloadFragment.btnDownload.setVisibility(View.VISIBLE);
                            StickersDownloadFragment.btnDownload.setText("FREE");
                            flyOut(MainContainer, DownloadFragment);
                            StickersDownloadFragment.BindStickerDataByCategory(StickerCID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    //----------------------Stickers Files--------------------------------
    public void StickerData(String Sticker) {
        // Builds the sticker row from the regular files in Stickers/<Sticker>/. It drops any name
        // containing "favicon", "promo" or the category name, and the matching is case-sensitive.
        // In a category "Hearts", favicon.png and promo.png are dropped and 1.png is kept.
        // File.listFiles gives no guaranteed order, so the row order is not fixed. A missing
        // folder returns null and gives an empty row.
        String ExternalPath = Environment.getExternalStorageDirectory().toString();
        File[] files = new File(ExternalPath + CommonUtilities.SDCardPath + "Stickers/" + Sticker).listFiles();
        ArrayList<StickerBeans> myDataset = new ArrayList<StickerBeans>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    if (!file.getName().contains("favicon") && !file.getName().contains("promo") && !file.getName().contains(Sticker)) {
                        myDataset.add(new StickerBeans(Sticker, file.getName()));
                    }

            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(myDataset, getActivity());
            Sticker_recycler_view.setAdapter(adapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(myDataset, getActivity());
            Sticker_recycler_view.setAdapter(adapter);
        }
    }

    //----------------------Frames category--------------------------------
    public class FramesCategoryAdapter extends RecyclerView.Adapter<FramesCategoryAdapter.MyViewHolder> {
        /**
         * Frame category list that downloads missing categories one at a time. downloadQueue holds
         * the positions waiting, with the one being downloaded at its head, and each of them shows
         * a progress overlay.
         */
        public ArrayList<FramesBeans> dataSet;
        private Context mContext;
        AppPrefs appPrefs;
        ArrayList<Integer> downloadQueue;

        // Provide a suitable constructor (depends on the kind of dataset)
        public FramesCategoryAdapter(ArrayList<FramesBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
            appPrefs = new AppPrefs(mContext);
            downloadQueue = new ArrayList<Integer>();
        }

        // Provide a reference to the views for each data item
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;

            public MyViewHolder(View view) {
                super(view);
                this.imageViewIcon = view.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = view.findViewById(R.id.download_icon);
                this.LL_Progress = view.findViewById(R.id.LL_Progress);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public FramesCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_tab_image_card_row, parent, false);
            return new FramesCategoryAdapter.MyViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final FramesCategoryAdapter.MyViewHolder holder, final int listPosition) {
            holder.imageViewIcon.setTag("" + listPosition);
            // Spaces become %20 for the remote URL; the local folder keeps them, as the click does.
            final String folder = dataSet.get(listPosition).getFrames().trim();
            final String picId = folder.replaceAll(" ", "%20");
            holder.download_icon.setVisibility(View.VISIBLE);
            // A category counts as installed when Frames/<folder>/1.png exists, and that same file
            // serves as its icon.
            if (CommonUtilities.isFramesFileFound(folder, "1.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String ExternalPath = Environment.getExternalStorageDirectory().toString();
                Uri uri1 = Uri.fromFile(new File(ExternalPath + CommonUtilities.SDCardPath + "Frames/" + folder + "/" + "1.png"));
                holder.imageViewIcon.setImageURI(uri1);
            } else {
                Log.e("URL", CommonUtilities.frames + picId + "/" + "1.png");
                Picasso.with(mContext).load(CommonUtilities.frames + picId + "/" + "1.png").into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setTag("" + listPosition);
            // The overlay follows downloadQueue, so recycled holders show progress only for queued
            // positions.
            if (downloadQueue.contains(listPosition))
                holder.LL_Progress.setVisibility(View.VISIBLE);
            else
                holder.LL_Progress.setVisibility(View.GONE);

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position comes from the icon's tag, which is set on every bind, so
                        // it follows the item the holder currently shows.
                        final int Position = Integer.parseInt(v.getTag().toString());
                        final String folder = dataSet.get(Position).getFrames().trim();
                        if (CommonUtilities.isFramesFileFound(folder, "1.png")) {
                            FramesData(folder);
                            flyOut(frames_Category_recycler_view, frames_recycler_view);
                            Counter = 12;
                        } else {
                            // Each position is queued only once. This tap starts Download only
                            // when nothing is downloading; otherwise downloadNext reaches the
                            // position later. For example, tapping 2 and then 5 while idle queues
                            // [2, 5], downloads 2, and once 2 finishes or fails, downloads 5.
                            if (!downloadQueue.contains(Position))
                                downloadQueue.add(Position);
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(Position);
                            }
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Only one download runs at a time, so these fields describe that one. Download overwrites
         * them, and the receiver reads them when its broadcast arrives.
         */
        boolean currentDownloadingFlag = false;
        DownloadManager downloadManager;
        DownloadManager.Request request;
        long downloadId;
        private String CategoryName = "", CNameWithSpace = "";
        private String path = Environment.getExternalStorageDirectory().toString();

        /**
         * Enqueues the zip for the category at position with DownloadManager and registers for
         * completion broadcasts.
         */
        private void Download(final int position) {
            // Makes sure Frames/temp/ exists under external storage. The URL is
            // CommonUtilities.frames, then the encoded name, "/", the encoded name again and
            // ".zip", so a category Gold gives Gold/Gold.zip. The file is saved in the public
            // directory SDCardPath + Frames/temp/ under the encoded name, with no extension. The
            // receiver is registered on every call because it unregisters itself after each
            // finished or failed download.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Frames/temp/");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            String CName = dataSet.get(position).getFrames().trim();
            CNameWithSpace = CName;
            CName = CName.replaceAll(" ", "%20");
            CategoryName = CNameWithSpace.replaceAll(" ", "%20");
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Log.e("URL", CommonUtilities.frames + CName + "/" + CName + ".zip");
            Uri uri1 = Uri.parse(CommonUtilities.frames + CName + "/" + CName + ".zip");
            request = new DownloadManager.Request(uri1);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Frames Downloading")
                    .setDescription("Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Frames/temp/", CategoryName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Main2Activity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
        }

        /**
         * Drops the finished head of the queue, then downloads the next category or marks the
         * adapter idle.
         */
        private void downloadNext() {
            downloadQueue.remove(0);
            if (downloadQueue.size() != 0)
                Download(downloadQueue.get(0));
            else
                currentDownloadingFlag = false;
        }

        public BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so only the row for
                // downloadId is read. A cursor with no row, or any status other than success or
                // failure, changes nothing.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Download registers the receiver again for the next category.
                            context.unregisterReceiver(this);
                            request.setDescription("Please Wait ...");
                            try {
                                request.setDescription("Download Complete");
                                request.setDescription("Please Wait ...");
                                File file = new File(path + CommonUtilities.SDCardPath + "Frames/temp/" + CNameWithSpace);
                                // The archive is extracted into Frames/. From then on, a category
                                // counts as installed once Frames/<name>/1.png exists, both when
                                // the row is bound and when it is tapped.
                                CommonUtilities.unzip(file, path + CommonUtilities.SDCardPath + "Frames/");
                                if (!file.delete()) {
                                    request.setDescription("Download Complete");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even if unzipping throws. The finished category is the head
                                // of the queue. Removing it lets the next queued position start,
                                // or marks the downloader idle when none are left, and badges and
                                // progress overlays are redrawn either way.
                                downloadNext();
                                notifyDataSetChanged();
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // The failed category leaves the queue too, so a later tap queues it
                            // again.
                            context.unregisterReceiver(this);
                            request.setDescription("Download failed");
                            downloadNext();
                            notifyDataSetChanged();
                            break;
                    }
                }
                // The cursor is closed whatever the status.
                c.close();
            }
        };

        /**
         * Unregisters the completion receiver when the row is detached. The catch absorbs the
         * IllegalArgumentException that unregisterReceiver throws when the receiver is not
         * registered.
         */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            try {
                if (BackgrounddownloadReceiver != null)
                    getActivity().unregisterReceiver(BackgrounddownloadReceiver);
            } catch (Exception e) {
            }
        }
    }

    //----------------------Frames Files--------------------------------
    public void FramesData(String Frames) {
        // Builds the frame row from the regular files in Frames/<Frames>/. It drops names
        // containing "favicon", "Promo" (capital P, case-sensitive) or the category name. As with
        // stickers, the listFiles order is not guaranteed, and a missing folder gives an empty
        // row.
        String ExternalPath = Environment.getExternalStorageDirectory().toString();
        File[] files = new File(ExternalPath + CommonUtilities.SDCardPath + "Frames/" + Frames).listFiles();
        ArrayList<FramesBeans> myDataset = new ArrayList<FramesBeans>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    if (!file.getName().contains("favicon") && !file.getName().contains("Promo") && !file.getName().contains(Frames)) {
                        myDataset.add(new FramesBeans(Frames, file.getName()));
                    }

            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            frames_recycler_view.setLayoutManager(linearLayoutManager);
            frames_recycler_view.setItemAnimator(new DefaultItemAnimator());
            FramesAdapter adapter = new FramesAdapter(myDataset, getActivity());
            frames_recycler_view.setAdapter(adapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            frames_recycler_view.setLayoutManager(linearLayoutManager);
            frames_recycler_view.setItemAnimator(new DefaultItemAnimator());
            FramesAdapter adapter = new FramesAdapter(myDataset, getActivity());
            frames_recycler_view.setAdapter(adapter);
        }
    }
}
