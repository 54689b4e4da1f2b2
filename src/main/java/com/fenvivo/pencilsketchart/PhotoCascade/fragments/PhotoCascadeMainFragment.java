/*
 * Builds the photo cascade editor: it stacks several copies of a blurred bitmap, each with more
 * padding than the last, and places the masked main photo on top. Bottom menus adjust blur
 * strength, mask shape, cascade style, text, stickers and ABC items. onCreateView fills the static
 * view fields, blurs CommonUtilities.BlurBitmap into BlurBitmapTemp, builds the menus and calls
 * CascadingBitmap(4). onClick swaps panels with flyOut and records the open panel in Counter; Done
 * steps back one level, and from the main menu it renders the container into
 * CommonUtilities.FinalBitmap and replaces this fragment with FiltersFragment. One seek bar serves
 * both blur and text opacity, chosen by flag, and the static helpers need onCreateView to have set
 * mContext, activity and the views first.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.Display;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvivo.pencilsketchart.AdManager;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.FiltersFragment;
import com.fenvivo.pencilsketchart.LoveBlur.multiTouchLib.MultiTouchListener;
import com.fenvivo.pencilsketchart.LoveBlur.stickerView.StickerView;
import com.fenvivo.pencilsketchart.MaskableFrameLayout.MaskableFrameLayout;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.PhotoCascade.adapter.ABCsAdapter;
import com.fenvivo.pencilsketchart.PhotoCascade.adapter.BlurShapeAdapter;
import com.fenvivo.pencilsketchart.PhotoCascade.adapter.CascadeShapeAdapter;
import com.fenvivo.pencilsketchart.PhotoCascade.adapter.StickerAdapter;
import com.fenvivo.pencilsketchart.PhotoCascade.adapter.TextFontsAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.StickersDownloadFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;
import com.fenvivo.pencilsketchart.beans.Data_Model;
import com.fenvivo.pencilsketchart.beans.StickerBeans;
import com.fenvivo.pencilsketchart.LoveBlur.textviewBubble.BubbleInputDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is its own click, seek bar and bubble-dialog listener, so one onClick, one
 * onProgressChanged and one onComplete handle every control registered with this.
 */
public class PhotoCascadeMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BubbleInputDialog.CompleteCallBack {

    /**
     * These views are static so the static helpers CascadingBitmap, flyOut, AddTextColor and
     * AddSticker can reach them; each onCreateView overwrites them with the newest layout's views.
     */
    public static LinearLayout LL_MainMenu;
    public static FrameLayout DownloadFragment;
    public static MaskableFrameLayout maskableFrameLayout;
    /**
     * Set in onCreateView; CascadingBitmap uses it to create the layer ImageViews and to get the
     * inflater for the mask row.
     */
    static Activity activity;
    private static int DisplayWidth;
    private static int DisplayHeight;
    public static ImageView imgButtonImage;
    public static LinearLayout LL_Reset, LL_Done;
    public static View MainMenu;
    /**
     * Context for showProgress and the fly animations; it stays null until onCreateView runs, so
     * those helpers must not be called earlier.
     */
    private static Context mContext;
    private static Animation animation;
    public static RecyclerView Sticker_recycler_view, Fonts_recycler_view, ABCs, ABCsCategory, recycler_view_shapes, recycler_view_cascade, Sticker_Category_recycler_view;
    /**
     * Counter records the open bottom panel: 0 main menu, 1 blur, 2 shapes, 3 cascade, 4 text, 5
     * fonts, 6 text opacity, 7 sticker categories, 8 stickers of one category, 9 download screen,
     * 10 ABC categories, 11 ABC items. onClick sets it when a panel opens and the Done case walks
     * it back. showInterstitialAds raises AddCounter on every click.
     */
    public static int Counter = 0, AddCounter = 2;
    public static LinearLayout fragment_Blur;
    LinearLayout LL_Shape, LL_Cascade;
    public static StickerCategoryAdapter stickerAdapter;
    public static ABCsAdapter abcsAdapter;
    public static TextView textbubble;
    public static ImageView imgTextClose;
    /**
     * Id of the sticker category picked while it is not yet on storage; it is set before the
     * download screen is bound to that category.
     */
    public static String StickerCID = "";
    public static LinearLayout LL_TextMainLayout;
    public static StickerView sticker_view;
    public static RelativeLayout MainContainer;
    static ImageView imgBlur;
    static ImageView imageView;
    LinearLayoutManager layoutManager, linearLayoutManager;
    RelativeLayout drawing_view_container;
    TextFontsAdapter fontsAdapter;
    AdView mAdView;
    ImageView ic_clear;
    LinearLayout LL_Border, LL_Text, LL_TextColor, LL_Sticker, LL_TextOpacity, LL_ABCs, LL_BorderColor, LL_FontStyle, LL_Blur, LL_AddText, MainMenuContainer;
    ArrayList<String> FontsArrayList;
    FrameLayout FrameLayoutText;
    BubbleInputDialog mBubbleInputDialog;
    RelativeLayout adViewContainer;
    AdView adView;
    com.facebook.ads.AdView adView2;
    /**
     * True while the text bubble is in use; imgTextClose clears it, and the next Add Text click
     * then shows the bubble again with default text instead of opening the dialog.
     */
    Boolean textflag = true;
    public InterstitialAd interstitial;
    /**
     * Dialog from the latest showProgress call; CascadingBitmap and mergeAndSave dismiss it when
     * they finish.
     */
    static ProgressDialog dia;
    SeekBar seekbar;
    TextView txtProgressValue;
    /**
     * Selects what the shared seek bar controls, "Blur" or "Opacity"; any other value, including
     * the initial empty one, makes onProgressChanged and the clear button do nothing.
     */
    String flag = "";
    /**
     * Blurred layer views from the latest CascadingBitmap call; each call replaces the list, and
     * onProgressChanged swaps the bitmap on every entry.
     */
    static ArrayList<ImageView> ImageArrayList;
    /**
     * Holder that receives the cascade layers and then the masked photo, in drawing order.
     */
    static RelativeLayout RL_Cascade;

    /**
     * Mask drawables offered in the shape list; BindShapeData wraps each id in one Data_Model.
     */
    int[] blurShape = new int[]{R.drawable.shape, R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4, R.drawable.shape5, R.drawable.shape6, R.drawable.shape7,
            R.drawable.shape8, R.drawable.shape9, R.drawable.shape10, R.drawable.shape11, R.drawable.shape12, R.drawable.shape13, R.drawable.shape14, R.drawable.shape15,
            R.drawable.shape16, R.drawable.shape17, R.drawable.shape18, R.drawable.shape19, R.drawable.shape20, R.drawable.shape21, R.drawable.shape22, R.drawable.shape23,
            R.drawable.shape24, R.drawable.shape25, R.drawable.shape26, R.drawable.shape27, R.drawable.shape28, R.drawable.shape29, R.drawable.shape30, R.drawable.shape31,
            R.drawable.shape32, R.drawable.shape33, R.drawable.shape34, R.drawable.shape35, R.drawable.shape36, R.drawable.shape37, R.drawable.shape38, R.drawable.shape39,
            R.drawable.shape40, R.drawable.shape41, R.drawable.shape42, R.drawable.shape43, R.drawable.shape44, R.drawable.shape45, R.drawable.shape46, R.drawable.shape47,
            R.drawable.shape48, R.drawable.shape49, R.drawable.shape50, R.drawable.shape51, R.drawable.shape52, R.drawable.shape53, R.drawable.shape54, R.drawable.shape55,
            R.drawable.shape56, R.drawable.shape57, R.drawable.shape58, R.drawable.shape59, R.drawable.shape60, R.drawable.shape61, R.drawable.shape62, R.drawable.shape63,
            R.drawable.shape64, R.drawable.shape65, R.drawable.shape66, R.drawable.shape67, R.drawable.shape68, R.drawable.shape69, R.drawable.shape70, R.drawable.shape71};

    /**
     * Cascade style drawables listed by BindCascadeData, one Data_Model per id.
     */
    int[] cascade = new int[]{R.drawable.cascade_1, R.drawable.cascade_2, R.drawable.cascade_3,
            R.drawable.cascade_4, R.drawable.cascade_5,
            R.drawable.cascade_6, R.drawable.cascade_7, R.drawable.cascade_8, R.drawable.cascade_9};


    /**
     * Builds the screen in a fixed order: FindControls and HeaderControl fill the view fields, the
     * drawing area is made square, the blur copy is made, the menus are inflated and the cascade
     * is drawn. Failures in that block are printed and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Failures in AdManager are swallowed, so ad setup can never stop the editor from
            // opening.
            AdManager.getInstance().createAd(getContext());
        } catch (Exception e) {

        }
        View rootView = inflater.inflate(R.layout.photo_cascade_fragment_main, container, false);
        try {
            // Both statics must be set before FindControls and CascadingBitmap, which rely on
            // them.
            mContext = getActivity();
            activity = getActivity();
            getActivity().setTitle("Filters");
            FindControls(rootView);
            HeaderControl(rootView);
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            // Only the width is used: a 1080-pixel-wide display gives a 1080 by 1080 drawing area,
            // which is also the size mergeAndSave later captures.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth);
            this.drawing_view_container.setLayoutParams(params);

            // BlurBitmapTemp must exist before CascadingBitmap hands it to every layer; the radius
            // is the stored BlurProgress.
            CommonUtilities.BlurBitmapTemp = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, CommonUtilities.BlurProgress);
            // Needs MainMenuContainer from FindControls, so it runs after it.
            InflateBottomMenuLayout();
            CascadingBitmap(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* ---------------------- START AD COMBINATION --------------------------*/
        final LinearLayout adContainer = rootView.findViewById(R.id.banner_container);
        // The Facebook banner is tried first and its container stays hidden until the ad loads; on
        // error the Google banner in the activity layout is loaded instead.
        adView2 = new com.facebook.ads.AdView(getContext(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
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
        /* ----------------------- END AD COMBINATION --------------------------*/

        return rootView;
    }

    /**
     * Fallback banner: looks up R.id.adView in the activity rather than in this fragment's view,
     * loads it, and shows or hides it depending on the result.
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
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the Reset and Done buttons with the next icon; onClick changes the icon to ic_true on
     * any click and back to ic_next on Done.
     */
    public void HeaderControl(View rootView) {
        imgButtonImage = rootView.findViewById(R.id.imgButtonImage);
        LL_Reset = rootView.findViewById(R.id.LL_Reset);
        LL_Done = rootView.findViewById(R.id.LL_Done);
        LL_Reset.setVisibility(View.VISIBLE);
        LL_Done.setVisibility(View.VISIBLE);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        LL_Reset.setOnClickListener(this);
        LL_Done.setOnClickListener(this);
    }

    /**
     * Finds the editing-area views and enables the drawing cache that mergeAndSave reads later;
     * the text frame can be dragged through MultiTouchListener.
     */
    public void FindControls(View rootView) {
        MainMenuContainer = rootView.findViewById(R.id.toolbar_area);
        drawing_view_container = rootView.findViewById(R.id.drawing_view_container);
        RL_Cascade = rootView.findViewById(R.id.RL_Cascade);
        this.drawing_view_container.setDrawingCacheEnabled(true);
        this.drawing_view_container.buildDrawingCache();
        MainContainer = rootView.findViewById(R.id.MainContainer);
        DownloadFragment = rootView.findViewById(R.id.DownloadFragment);
        sticker_view = rootView.findViewById(R.id.sticker_view);
        FrameLayoutText = rootView.findViewById(R.id.FrameLayoutText);
        imgTextClose = rootView.findViewById(R.id.imgTextClose);
        textbubble = rootView.findViewById(R.id.textbubble);
        FrameLayoutText.setOnTouchListener(new MultiTouchListener());
        imgTextClose.setOnClickListener(this);
    }


    /**
     * Stacks CascadingCount copies of BlurBitmapTemp in RL_Cascade. Each copy is centered and
     * fills the parent but is padded by convertPixelsToDp(i*70), so for 4 layers the raw paddings
     * are 0, 70, 140 and 210, and each later, smaller copy draws over the earlier ones. A wrapper
     * with margins of convertPixelsToDp(CascadingCount*50+1), 201 for 4 layers, then holds the
     * masked photo and is added last, so it sits on top. Views added by earlier calls are not
     * removed here.
     */
    public static void CascadingBitmap(int CascadingCount) {
        try {
            // The loading dialog is dismissed at the end of the outer try.
            showProgress();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            int Padding = 0;
            imgBlur = new ImageView(activity);
            // A fresh list, so onProgressChanged re-blurs only the layers built by this call.
            ImageArrayList = new ArrayList<>();
            for (int i = 0; i < CascadingCount; i++) {
                Padding = CommonUtilities.convertPixelsToDp(i * 70, activity);
                imgBlur = new ImageView(activity);
                imgBlur.setLayoutParams(param);
                imgBlur.setAdjustViewBounds(true);
                // All layers share the same blurred bitmap object.
                imgBlur.setImageBitmap(CommonUtilities.BlurBitmapTemp);
                imgBlur.setPadding(Padding, Padding, Padding, Padding);
                ImageArrayList.add(imgBlur);
                // Added in loop order, so a higher index is drawn above a lower one.
                RL_Cascade.addView(imgBlur);
            }
            RelativeLayout rl = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                View row = inflater.inflate(R.layout.photo_casade_shape_mask, null, false);
                int dp_Padding = CommonUtilities.convertPixelsToDp(CascadingCount * 50 + 1, activity);
                // The margin grows with the layer count, so the photo stays inside the deeper
                // layers.
                layoutParams.setMargins(dp_Padding, dp_Padding, dp_Padding, dp_Padding);
                rl.setLayoutParams(layoutParams);
                rl.setBackgroundColor(Color.TRANSPARENT);
                maskableFrameLayout = row.findViewById(R.id.maskableFramelayout);
                imageView = row.findViewById(R.id.imageView);

                RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                maskParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                maskableFrameLayout.setLayoutParams(maskParams);

                // The mask is the static PhotoCascadeActivity.drawable, read at the time this
                // runs.
                maskableFrameLayout.setMask(PhotoCascadeActivity.drawable);
                imageView.setImageBitmap(CommonUtilities.bitmap);
                // The black background shows wherever the photo bitmap does not cover the view.
                imageView.setBackgroundColor(Color.BLACK);
                rl.addView(maskableFrameLayout);
            } catch (Exception e) {
                // A failure in the mask step is printed and the wrapper is still added below, so
                // the blurred layers show without the photo.
                e.printStackTrace();
            }
            RL_Cascade.addView(rl);
            dia.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the bottom menu into MainMenuContainer, finds its panels, registers this fragment
     * as listener for each button and the seek bar, and then fills the lists.
     */
    public void InflateBottomMenuLayout() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = layoutInflater.inflate(R.layout.photo_cascade_main_menu, MainMenuContainer, false);
            MainMenuContainer.addView(MainMenu);
            LL_MainMenu = MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Blur = MainMenu.findViewById(R.id.fragment_Blur);
            LL_ABCs = MainMenu.findViewById(R.id.LL_ABCs);
            LL_Sticker = MainMenu.findViewById(R.id.LL_Sticker);
            LL_Text = MainMenu.findViewById(R.id.LL_Text);
            Sticker_recycler_view = MainMenu.findViewById(R.id.Sticker_recycler_view);
            Sticker_Category_recycler_view = MainMenu.findViewById(R.id.Sticker_Category_recycler_view);
            LL_TextMainLayout = MainMenu.findViewById(R.id.LL_TextMainLayout);
            LL_AddText = MainMenu.findViewById(R.id.LL_AddText);
            LL_FontStyle = MainMenu.findViewById(R.id.LL_FontStyle);
            LL_TextColor = MainMenu.findViewById(R.id.LL_TextColor);
            LL_TextOpacity = MainMenu.findViewById(R.id.LL_TextOpacity);
            Fonts_recycler_view = MainMenu.findViewById(R.id.Fonts_recycler_view);
            LL_Blur = MainMenu.findViewById(R.id.LL_Blur);
            LL_Shape = MainMenu.findViewById(R.id.LL_Shape);
            LL_Cascade = MainMenu.findViewById(R.id.LL_Cascade);
            ABCsCategory = MainMenu.findViewById(R.id.ABCsCategory);
            ABCs = MainMenu.findViewById(R.id.ABCs);
            recycler_view_shapes = MainMenu.findViewById(R.id.recycler_view_shapes);
            recycler_view_cascade = MainMenu.findViewById(R.id.recycler_view_cascade);
            ic_clear = MainMenu.findViewById(R.id.ic_clear);
            seekbar = MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = MainMenu.findViewById(R.id.txtProgressValue);
            LL_Text.setOnClickListener(this);
            LL_FontStyle.setOnClickListener(this);
            LL_TextColor.setOnClickListener(this);
            LL_TextOpacity.setOnClickListener(this);
            LL_Sticker.setOnClickListener(this);
            LL_ABCs.setOnClickListener(this);
            LL_AddText.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            seekbar.setOnSeekBarChangeListener(this);
            LL_Blur.setOnClickListener(this);
            LL_Shape.setOnClickListener(this);
            LL_Cascade.setOnClickListener(this);

            mBubbleInputDialog = new BubbleInputDialog(getActivity());
            // The dialog reports entered text back through onComplete.
            mBubbleInputDialog.setCompleteCallBack(this); // Set to fill in the callback of the dialog box

            AddFontsRecycler();
            stickerData();
            ABCsData();
            BindShapeData();
            BindCascadeData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal list of the mask shapes; BlurShapeAdapter handles the selection.
     */
    private void BindShapeData() {
        ArrayList<Data_Model> dataModels = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view_shapes.setLayoutManager(linearLayoutManager);
        for (int i : blurShape
                ) {
            dataModels.add(new Data_Model(i));
        }
        BlurShapeAdapter adapter = new BlurShapeAdapter(dataModels, getActivity());
        recycler_view_shapes.setAdapter(adapter);

    }

    /**
     * Horizontal list of the cascade styles; CascadeShapeAdapter handles the selection.
     */
    private void BindCascadeData() {
        ArrayList<Data_Model> dataModels = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view_cascade.setLayoutManager(linearLayoutManager);
        for (int i : cascade
                ) {
            dataModels.add(new Data_Model(i));
        }
        CascadeShapeAdapter adapter = new CascadeShapeAdapter(dataModels, getActivity());
        recycler_view_cascade.setAdapter(adapter);

    }

    /**
     * Sticker categories come from the local database; the adapter is kept in the static
     * stickerAdapter so the Done step that leaves the download screen can refresh it.
     */
    private void stickerData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Sticker_Category_recycler_view.setLayoutManager(layoutManager);
        Sticker_Category_recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<StickerBeans> stickerData = new ArrayList<StickerBeans>();
        DatabaseAdapter db = new DatabaseAdapter(getActivity());
        stickerData.addAll(db.getAllStickers());
        stickerAdapter = new StickerCategoryAdapter(stickerData, getActivity());
        Sticker_Category_recycler_view.setAdapter(stickerAdapter);
    }

    /**
     * ABC categories come from the database; tapping one calls ABCsData(String).
     */
    private void ABCsData() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ABCsCategory.setLayoutManager(layoutManager);
        ABCsCategory.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ABCBeans> abcsData = new ArrayList<ABCBeans>();
        DatabaseAdapter db = new DatabaseAdapter(getActivity());
        abcsData.addAll(db.getAllABCsByCategory());
        ABCsCategoryAdapter categoryAdapter = new ABCsCategoryAdapter(abcsData, getActivity());
        ABCsCategory.setAdapter(categoryAdapter);
    }

    /**
     * Font names come from the fonts_array string resource; the first list created here is
     * replaced before use.
     */
    public void AddFontsRecycler() {
        FontsArrayList = new ArrayList<String>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Fonts_recycler_view.setLayoutManager(layoutManager);
        Fonts_recycler_view.setItemAnimator(new DefaultItemAnimator());
        FontsArrayList = new ArrayList<String>();
        Collections.addAll(FontsArrayList, getResources().getStringArray(R.array.fonts_array));
        fontsAdapter = new TextFontsAdapter(FontsArrayList, getActivity());
        Fonts_recycler_view.setAdapter(fontsAdapter);
    }

    /**
     * Static so the color picker and other callers can recolor the text bubble without a fragment
     * reference.
     */
    public static void AddTextColor(int textColor) {
        textbubble.setTextColor(textColor);
    }

    /**
     * The color picker starts at white. The text color follows the wheel live and is set again on
     * OK, so cancel leaves the last color picked on the wheel in place.
     */
    private void viewColorPicker() {
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Border Color")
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
                                if (color != null) {
                                    if (sb == null) sb = new StringBuilder("Color List:");
                                    sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                }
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

    /**
     * Called by BubbleInputDialog: writes the entered text into the view it edited, which must be
     * a TextView, and shows the text frame.
     */
    @Override
    public void onComplete(View v, String text) {
        ((TextView) v).setText(text);
        FrameLayoutText.setVisibility(View.VISIBLE);

    }

    /**
     * Adds the bitmap as a new sticker on the shared sticker view; sticker_view must have been set
     * by onCreateView.
     */
    public static void AddSticker(Bitmap selectedBitmap) {
        sticker_view.addSticker(selectedBitmap);
    }

    /**
     * Only counts clicks; it shows no ad itself.
     */
    public void showInterstitialAds() {
        AddCounter++;
    }

    @Override
    public void onClick(View view) {
        // The count is raised before the check, so starting from 2 the first click already sees 3.
        showInterstitialAds();
        if (AddCounter == 2) {
            try {
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any click changes the header icon to ic_true; only the Done case puts ic_next back.
        imgButtonImage.setImageResource(R.drawable.ic_true);

        switch (view.getId()) {
            case R.id.LL_Reset:
                // Both dialog buttons only dismiss it; nothing else changes here.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
                break;

            // Done closes the current panel and shows its parent, moving Counter up one level: 5
            // (fonts) returns to 4 (text), and 4 returns to 0. The checks run in sequence without
            // else, and each new value has already been tested above, so one click moves exactly
            // one level. Because the 0 check comes first, a panel closed back to 0 does not also
            // trigger a save.
            case R.id.LL_Done:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                if (Counter == 0) {
                    // The result is captured before FiltersFragment replaces this fragment on the
                    // back stack.
                    mergeAndSave();
                    FragmentManager fragmentManager = getFragmentManager();
                    FiltersFragment filtersFragment = new FiltersFragment();
                    fragmentManager.beginTransaction().replace(R.id.Container, filtersFragment).addToBackStack(null).commit();
                }

                if (Counter == 1) {
                    flyOut(fragment_Blur, LL_MainMenu);
                    Counter = 0;
                }
                if (Counter == 2) {
                    flyOut(recycler_view_shapes, LL_MainMenu);
                    Counter = 0;
                }
                if (Counter == 3) {
                    flyOut(recycler_view_cascade, LL_MainMenu);
                    Counter = 0;
                }
                if (Counter == 4) {
                    flyOut(LL_TextMainLayout, LL_MainMenu);
                    Counter = 0;
                    imgTextClose.setVisibility(View.GONE);
                }
                if (Counter == 5) {
                    flyOut(Fonts_recycler_view, LL_TextMainLayout);
                    Counter = 4;
                }
                if (Counter == 6) {
                    flyOut(fragment_Blur, LL_TextMainLayout);
                    Counter = 4;
                }
                // Stickers
                if (Counter == 7) {
                    flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                    Counter = 0;
                }

                if (Counter == 8) {
                    flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                    Counter = 7;
                }
                if (Counter == 9) {
                    flyOut(DownloadFragment, MainContainer);
                    // Refreshing the category list lets a category downloaded on that screen show
                    // its local icon and open directly.
                    stickerAdapter.notifyDataSetChanged();
                    Counter = 7;
                }
                if (Counter == 10) {
                    flyOut(ABCsCategory, LL_MainMenu);
                    Counter = 0;
                }

                if (Counter == 11) {
                    flyOut(ABCs, ABCsCategory);
                    Counter = 10;
                }

                break;
            case R.id.LL_Blur:
                // flag is set before setProgress, so any onProgressChanged call that setProgress
                // causes is handled in the matching mode. The progress is ten times the radius.
                flag = "Blur";
                seekbar.setProgress(CommonUtilities.BlurProgress * 10);
                seekbar.setMax(100);
                txtProgressValue.setText("100%");
                flyOut(LL_MainMenu, fragment_Blur);
                Counter = 1;
                break;
            case R.id.LL_Shape:
                flyOut(LL_MainMenu, recycler_view_shapes);
                Counter = 2;
                break;
            case R.id.LL_Cascade:
                flyOut(LL_MainMenu, recycler_view_cascade);
                Counter = 3;
                break;
            case R.id.LL_Text:
                flyOut(LL_MainMenu, LL_TextMainLayout);
                Counter = 4;
                // The close icon appears only when the bubble already holds text.
                if (!textbubble.getText().toString().equals("")) {
                    imgTextClose.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.LL_FontStyle:
                flyOut(LL_TextMainLayout, Fonts_recycler_view);
                Counter = 5;
                break;

            case R.id.LL_TextColor:
                viewColorPicker();
                break;

            // The flag is set before setProgress, so any resulting onProgressChanged runs in
            // Opacity mode. setMax comes before setProgress so that 255 is not clamped to the
            // maximum of 100 left by blur mode.
            case R.id.LL_TextOpacity:
                flyOut(LL_TextMainLayout, fragment_Blur);
                this.flag = "Opacity";
                seekbar.setMax(255);
                seekbar.setProgress(255);
                txtProgressValue.setText("100%");
                Counter = 6;
                break;
            case R.id.LL_Sticker:
                flyOut(LL_MainMenu, Sticker_Category_recycler_view);
                Counter = 7;
                break;
            case R.id.LL_ABCs:
                flyOut(LL_MainMenu, ABCsCategory);
                Counter = 10;
                break;
            case R.id.LL_AddText:
                // With textflag true, the dialog edits textbubble and onComplete then shows the
                // frame; after the close icon has cleared textflag, the frame reappears with
                // "Hello World" instead.
                if (textflag) {
                    mBubbleInputDialog.setBubbleTextView(textbubble);
                    mBubbleInputDialog.show();
                } else {
                    FrameLayoutText.setVisibility(View.VISIBLE);
                    textbubble.setText("Hello World");
                    textflag = true;
                }
                break;

            case R.id.ic_clear:
                // Resets the seek bar of the current mode to its start value.
                switch (flag) {
                    case "Blur":
                        CommonUtilities.BlurProgress = 1;
                        // The progress is ten times the radius. When this changes the seek bar
                        // value it calls onProgressChanged in Blur mode, which re-blurs the layers
                        // with 10 / 10 = 1.
                        seekbar.setProgress(CommonUtilities.BlurProgress * 10);
                        txtProgressValue.setText("10%");
                        break;
                    case "Opacity":
                        // 255 of 255 means full opacity; the change callback then sets the
                        // bubble's alpha to 1.
                        seekbar.setProgress(255);
                        txtProgressValue.setText("100%");
                        break;
                }

                break;

            case R.id.imgTextClose:
                // Hides the text frame but keeps its text.
                FrameLayoutText.setVisibility(View.GONE);
                textflag = false;
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only the menu seek bar is handled; the setProgress calls in onClick also arrive here.
        if (seekBar.getId() == R.id.seekbar) {
            switch (flag) {
                case "Blur":
                    // The seek bar runs from 0 to 100 here. At 10 and above, the stored radius is
                    // a tenth of the progress, so 57 gives 5 and 100 gives 10, and every cascade
                    // layer is re-blurred with it. Below 10 the radius is 0 and the unblurred
                    // BlurBitmap is shown instead, and kept for layers drawn later.
                    if (i >= 10) {
                        CommonUtilities.BlurProgress = i / 10;
                        CommonUtilities.BlurBitmapTemp = CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, CommonUtilities.BlurProgress);
                        for (int ii = 0; ii < ImageArrayList.size(); ii++) {
                            ImageArrayList.get(ii).setImageBitmap(CommonUtilities.BlurBitmapTemp);
                        }
                        txtProgressValue.setText(i + "");
                    } else {
                        CommonUtilities.BlurProgress = i / 10;
                        CommonUtilities.BlurBitmapTemp = CommonUtilities.BlurBitmap;
                        for (int ii = 0; ii < ImageArrayList.size(); ii++) {
                            ImageArrayList.get(ii).setImageBitmap(CommonUtilities.BlurBitmap);
                        }
                        txtProgressValue.setText(i + "");

                    }

                    break;

                case "Opacity":
                    // In Opacity mode the maximum is 255, so progress 128 shows 128*100/255 = 50%
                    // with integer division and sets the alpha to about 0.50.
                    txtProgressValue.setText((i * 100) / seekBar.getMax() + "%");
                    textbubble.setAlpha((float) seekbar.getProgress() / seekBar.getMax());
                    break;
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Plays holder_bottom_back_fast on view. When it ends, view is set GONE, and viewFlyIn is
     * animated in and made VISIBLE. mContext must already be set by onCreateView.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is removed before flyIn loads a new animation into the shared
                // field.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays holder_bottom_fast on the view and clears the animation when it ends; the caller sets
     * the visibility.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    // Renders the drawing container into CommonUtilities.FinalBitmap
    public void mergeAndSave() {
        showProgress();
        // The close icon is hidden before the capture.
        imgTextClose.setVisibility(View.GONE);
        // The container must already be laid out: a width or height of 0 makes createBitmap throw.
        // Once laid out, the size is the DisplayWidth square set in onCreateView.
        Bitmap output = Bitmap.createBitmap(drawing_view_container.getWidth(), drawing_view_container.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(drawing_view_container.getDrawingCache(), 0, 0, null);
        try {
            CommonUtilities.FinalBitmap = output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dia.dismiss();
        Log.i("TAG", "Image Created");
    }

    /**
     * Creates a new non-cancelable dialog on each call and stores it in dia for the caller to
     * dismiss; mContext must already be set.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

// Custom Adapters......

    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        /**
         * Inner, non-static adapter, so item clicks can call the fragment's StickerData and
         * showInterstitialAds.
         */
        public ArrayList<StickerBeans> dataSet;
        ArrayList<Integer> stack;
        private Context mContext;
        AppPrefs appPrefs;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon, download_icon;
            FrameLayout LL_Progress;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
                this.download_icon = itemView.findViewById(R.id.download_icon);
                this.LL_Progress = itemView.findViewById(R.id.LL_Progress);
            }
        }

        public StickerCategoryAdapter(ArrayList<StickerBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
            appPrefs = new AppPrefs(context);
            stack = new ArrayList<Integer>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            holder.imageViewIcon.setTag("" + listPosition);
            String stickerID = dataSet.get(listPosition).getSticker();
            String sticker = stickerID.trim().replaceAll(" ", "%20");
            holder.download_icon.setVisibility(View.VISIBLE);

            if (CommonUtilities.isStickersFileFound(stickerID, "favicon.png")) {
                holder.download_icon.setVisibility(View.GONE);
                String root = Environment.getExternalStorageDirectory().toString();
                Uri imageUri = Uri.fromFile(new File(root + CommonUtilities.SDCardPath + "Stickers/" + stickerID + "/favicon.png"));
                holder.imageViewIcon.setImageURI(imageUri);
            } else {
                Picasso.with(mContext)
                        .load(CommonUtilities.Stickers + sticker + "/favicon.png")
                        .into(holder.imageViewIcon);
            }

            // A downloaded category opens its sticker list and sets Counter to 8. Otherwise
            // Counter becomes 9, and the download screen is labelled, swapped in for MainContainer
            // and bound to the category through StickersDownloadFragment's static members.
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showInterstitialAds();
                        String str = dataSet.get(listPosition).getSticker().trim();

                        if (CommonUtilities.isStickersFileFound(str, "favicon.png")) {
                            StickerData(str);
                            flyOut(Sticker_Category_recycler_view, Sticker_recycler_view);
                            Counter = 8;
                        } else {
                            Counter = 9;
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

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Lists the files in the category's folder as stickers, skipping subfolders and any name
     * containing "favicon", "promo" or the category id, so in category "Cats" a file
     * "Cats_cover.png" is skipped as well. A missing folder makes listFiles return null and binds
     * an empty list.
     */
    public void StickerData(String CID) {
        String root = Environment.getExternalStorageDirectory().toString();
        File rootpath = new File(root + CommonUtilities.SDCardPath + "Stickers/" + CID);
        File list[] = rootpath.listFiles();
        ArrayList<StickerBeans> dataModels = new ArrayList<>();
        if (list != null) {
            for (File clipFrame : list) {
                if (clipFrame.isFile()) {
                    if (clipFrame.getName().contains("favicon") || clipFrame.getName().contains("promo") || clipFrame.getName().contains(CID)) {
                        Log.e("Not Add", " " + clipFrame.getName());
                    } else {
                        dataModels.add(new StickerBeans(CID, clipFrame.getName()));
                    }
                }
            }
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(dataModels, getActivity());
            Sticker_recycler_view.setAdapter(adapter);
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            Sticker_recycler_view.setLayoutManager(linearLayoutManager);
            Sticker_recycler_view.setItemAnimator(new DefaultItemAnimator());
            StickerAdapter adapter = new StickerAdapter(dataModels, getActivity());
            Sticker_recycler_view.setAdapter(adapter);
        }
    }


    /**
     * Lists ABC categories, each with its name and a favicon loaded from the CommonUtilities.ABC
     * base with spaces encoded; a tap opens that category's items and sets Counter to 11.
     */
    public class ABCsCategoryAdapter extends RecyclerView.Adapter<ABCsCategoryAdapter.MyViewHolder> {
        public ArrayList<ABCBeans> dataSet;
        private Context mContext;
        AppPrefs appPrefs;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon;
            TextView txtCategoryName;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = itemView.findViewById(R.id.imgCategoryPreview);
                this.txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            }
        }

        public ABCsCategoryAdapter(ArrayList<ABCBeans> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
            appPrefs = new AppPrefs(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_editor_abc_category_row, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            holder.imageViewIcon.setTag("" + listPosition);
            holder.txtCategoryName.setText(dataSet.get(listPosition).getCategoryName());
            Picasso.with(mContext)
                    .load(CommonUtilities.ABC + dataSet.get(listPosition).getCategoryName().trim().replaceAll(" ", "%20") + "/favicon.png")
                    .into(holder.imageViewIcon);

            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position is read back from the tag set in onBindViewHolder.
                        int Position = Integer.parseInt(v.getTag().toString());
                        showInterstitialAds();
                        String CategoryName = dataSet.get(Position).getCategoryName();
                        ABCsData(CategoryName);
                        Counter = 11;
                        flyOut(ABCsCategory, ABCs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }

    /**
     * Loads the items of one category from the database into the static abcsAdapter and shows them
     * in the ABCs list.
     */
    public void ABCsData(String CategoryName) {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        ABCs.setLayoutManager(layoutManager);
        ABCs.setItemAnimator(new DefaultItemAnimator());
        ArrayList<ABCBeans> abcsData = new ArrayList<ABCBeans>();
        DatabaseAdapter db = new DatabaseAdapter(getActivity());
        abcsData.addAll(db.getAllABCs(CategoryName));
        abcsAdapter = new ABCsAdapter(abcsData, getActivity());
        ABCs.setAdapter(abcsAdapter);
    }

    /**
     * Builds an interstitial with the AM_INTERTITIAL unit and a request tagged with the test
     * device id, and shows it through displayInterstitial as soon as it loads.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (Exception e) {

        }
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Shows the interstitial only once it has loaded; any exception, including one from a null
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
}
