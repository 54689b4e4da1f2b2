/*
 * Checks that DatabaseAdapter's letter queries group rows in the ABCs table by the folder part of
 * each stored path. Love and Lovely share a prefix, which tests that folders are matched whole.
 */
package com.fenvivo.pencilsketchart.adapter;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());

    /**
     * Joins either the category names or the stored paths with spaces, for one-line comparison.
     */
    private static String names(ArrayList<ABCBeans> list, boolean categories) {
        StringBuilder names = new StringBuilder();
        for (ABCBeans abc : list) {
            names.append(categories ? abc.getCategoryName() : abc.getABCs()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void lettersGroupByTheirFolderAndACategoryIsNoPrefixOfAnother() {
        try (SQLiteDatabase write = db.getWritableDatabase()) {
            // Love and Lovely share a prefix. The category list must name each folder once, in the
            // order each first appears in this insert, and a query for Love must not return
            // Lovely/B.png.
            write.execSQL("INSERT INTO ABCs VALUES ('Love/A.png'), ('Lovely/B.png'), ('Love/C.png'), ('Bold/A.png')");
        }
        assertEquals("Love Lovely Bold", names(db.getAllABCsByCategory(), true));
        assertEquals("Love/A.png Love/C.png", names(db.getAllABCs("Love"), false));
        assertEquals("Lovely/B.png", names(db.getAllABCs("Lovely"), false));
    }
}
