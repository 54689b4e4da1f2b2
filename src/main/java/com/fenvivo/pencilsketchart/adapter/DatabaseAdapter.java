package com.fenvivo.pencilsketchart.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;
import com.fenvivo.pencilsketchart.LoveBlur.bean.FramesBeans;
import com.fenvivo.pencilsketchart.beans.StickerBeans;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.function.Function;

/**
 * The app's SQLite database: the data set (Sticker, ABCs, Borders) that the splash stores and the
 * app settings (AppMaster, TodayTrandingMaster).
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "PhotoEditor.db";

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Sticker(CategoryName TEXT, Images TEXT)");
        db.execSQL("CREATE TABLE ABCs(ABC TEXT)");
        db.execSQL("CREATE TABLE Borders(Borders TEXT, Images TEXT)");
        db.execSQL("CREATE TABLE AppMaster(AMID INTEGER, DAID TEXT, PackageName TEXT, AppName TEXT, IconPath TEXT, FullScreenPath TEXT, Category TEXT, Status TEXT)");
        db.execSQL("CREATE TABLE TodayTrandingMaster(TTID TEXT, AMID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rows of the stored data set; 0 until a first sync has stored it. */
    public int getPIPMasterSize() {
        try (SQLiteDatabase db = getReadableDatabase()) {
            return (int) (DatabaseUtils.queryNumEntries(db, "Sticker") + DatabaseUtils.queryNumEntries(db, "ABCs")
                    + DatabaseUtils.queryNumEntries(db, "Borders"));
        }
    }

    /** One bean a sticker category, with its first image, in stored order. */
    public ArrayList<StickerBeans> getAllStickers() {
        return read("SELECT CategoryName, MIN(Images) FROM Sticker GROUP BY CategoryName ORDER BY MIN(rowid)", null,
                c -> new StickerBeans(c.getString(0), c.getString(1)));
    }

    /** The stored images of one sticker category. */
    public ArrayList<StickerBeans> getStickers(String category) {
        return read("SELECT CategoryName, Images FROM Sticker WHERE CategoryName = ? ORDER BY rowid", new String[]{category},
                c -> new StickerBeans(c.getString(0), c.getString(1)));
    }

    public ArrayList<ABCBeans> getAllABCs() {
        return read("SELECT ABC FROM ABCs ORDER BY rowid", null, c -> new ABCBeans(c.getString(0)));
    }

    /** The letters of one category: those stored below its folder. */
    public ArrayList<ABCBeans> getAllABCs(String category) {
        return read("SELECT ABC FROM ABCs WHERE substr(ABC, 1, length(?) + 1) = ? || '/' ORDER BY rowid", new String[]{category, category},
                c -> new ABCBeans(c.getString(0)));
    }

    /** One bean a category, the first letter stored in it. */
    public ArrayList<ABCBeans> getAllABCsByCategory() {
        ArrayList<ABCBeans> list = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (ABCBeans abc : getAllABCs()) {
            if (seen.add(abc.getCategoryName())) {
                list.add(abc);
            }
        }
        return list;
    }

    /** One bean a frame category, with its first image. */
    public ArrayList<FramesBeans> getAllFrames() {
        return read("SELECT Borders, MIN(Images) FROM Borders GROUP BY Borders ORDER BY MIN(rowid)", null,
                c -> new FramesBeans(c.getString(0), c.getString(1)));
    }

    private <T> ArrayList<T> read(String sql, String[] args, Function<Cursor, T> row) {
        ArrayList<T> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(row.apply(c));
            }
        }
        return list;
    }
}
