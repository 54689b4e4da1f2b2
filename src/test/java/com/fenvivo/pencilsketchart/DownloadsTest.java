/*
 * Runs the sticker, letter and frame download paths of both editors end to end under Robolectric.
 * open seeds the Sticker, ABCs and Borders tables, picks a 200×100 photo on the home screen and
 * follows it into an editor. Taps in the editor enqueue requests on the shadow DownloadManager.
 * host then plays the system's part for the newest request: it fetches the URI from the test
 * server, sets the status, broadcasts completion and drains the main looper. Because host always
 * serves the latest request, the order of URIs it returns shows that the editor enqueues the next
 * tapped item only after the previous one completes.
 */
package com.fenvivo.pencilsketchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.StickersDownloadFragment;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.activities.MainActivityTest;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Registers LegacyStorageRequest for every test here, so each setDestinationInExternalPublicDir
 * call in the app goes through the shadow below.
 */
@Config(shadows = DownloadsTest.LegacyStorageRequest.class)
public class DownloadsTest extends AppTest {

    /**
     * The host's DownloadManager.Request for an app that targets SDK 22, which keeps legacy
     * external storage: any folder below it may be a destination, made when missing (Robolectric's
     * own allows only the standard folders, as for apps that target 29 and above, and puts a
     * folder named from the root outside external storage).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Injected by Robolectric as the real Request this shadow backs; returning it keeps a
         * builder chain in the app on the same object.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // dirType is joined to the external storage root as a plain path, so a value such as a
            // nested folder name works as well as a standard folder name.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            // The result is ignored: mkdirs returns false when the folder already exists, so a
            // second download into the same category folder still goes ahead.
            folder.mkdirs();
            // Records folder plus subPath as the request's destination; host reads it back through
            // getDestination.
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /** The stored data set of the sample server, then the editor opened from home with a photo. */
    private static <T extends FragmentActivity> T open(Class<T> type, int button) throws Exception {
        // The default first sticker category is "Love", the same name as the first letter
        // category.
        return open(type, button, "Love");
    }

    /** As above, with stickers as the name of the first sticker category. */
    private static <T extends FragmentActivity> T open(Class<T> type, int button, String stickers) throws Exception {
        // Both Counter fields are static, so they outlive one test's activities; they are zeroed
        // before each editor opens so that later counts such as the 12 asserted in the frame test
        // start from zero.
        CropResultFragment.Counter = 0;
        PhotoCascadeMainFragment.Counter = 0;
        // try-with-resources closes the database before the home screen opens its own copy. The
        // Sticker rows give two categories: stickers with two images, and Party. The ABCs rows
        // give three letters in two folders (Love, Bold). The Borders rows give Classic Wood with
        // two images and Floral with one.
        try (SQLiteDatabase db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            // The category name is bound through ? parameters, so a name with a space such as "Sea
            // Shells" needs no quoting in the SQL.
            db.execSQL("INSERT INTO Sticker VALUES (?, '1.png'), (?, '2.png'), ('Party', '1.png')", new Object[]{stickers, stickers});
            db.execSQL("INSERT INTO ABCs VALUES ('Love/A.png'), ('Love/B.png'), ('Bold/A.png')");
            db.execSQL("INSERT INTO Borders VALUES ('Classic Wood', '1.png'), ('Classic Wood', '2.png'), ('Floral', '1.png')");
        }
        // setup runs the home screen through create, start and resume before the photo result is
        // delivered to it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.pick(home, button, Activity.RESULT_OK, MainActivityTest.photo(200, 100));
        return follow(home, type);
    }

    private static File local(String path) {
        // Joined as plain strings rather than through File(parent, child), so separators come only
        // from SDCardPath and path; for example, local("Stickers/Sea Shells/1.png") is the
        // unpacked first sticker.
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + path);
    }

    private static View row(RecyclerView list, int position, int view) {
        // RecyclerView binds rows only after layout, and findViewHolderForAdapterPosition returns
        // null for a position not yet laid out; waiting first makes the lookup on the next line
        // non-null.
        waitFor("the list laid out", () -> list.isShown() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    /**
     * The host's part of the latest download: fetches its URI from the stub server into its
     * destination (or fails it), marks its status and broadcasts the completion. Returns the URI.
     */
    private static String host(boolean succeed) throws Exception {
        // With Integer.MAX_VALUE as keep, Math.min in the overload always picks body.length, so
        // the whole body is written.
        return host(succeed, Integer.MAX_VALUE);
    }

    /** As above, keeping only the first keep bytes of a successful download's file. */
    private static String host(boolean succeed, int keep) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // ShadowDownloadManager numbers enqueued requests from 0, so the count minus one is the
        // newest; for example, after two enqueues the ids are 0 and 1 and the count is 2.
        long id = manager.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        if (succeed) {
            File destination = new File(request.getDestination().getPath());
            // Makes the parent folder in case the destination was set some way other than through
            // LegacyStorageRequest, which already creates it.
            destination.getParentFile().mkdirs();
            // A real HTTP fetch through java.net.URL, so the URI the app built, including %20
            // escapes, must match a path the test server serves.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                byte[] body = in.readAllBytes();
                // For keep smaller than the body, only a prefix is written; host(true, 60) leaves
                // a file that exists but holds a cut-off zip.
                Files.write(destination.toPath(), Arrays.copyOf(body, Math.min(keep, body.length)));
            }
        }
        // The status is set before the broadcast, so a receiver that queries the download when
        // notified sees the final status rather than the earlier one.
        request.setStatus(succeed ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the completion receiver and any work it posts to the main thread before the caller
        // asserts on files and views.
        shadowOf(Looper.getMainLooper()).idle();
        // The URI is returned so each test can check which item the app asked for and in what
        // order.
        return request.getUri().toString();
    }

    /** Downloads the first category, named name, of a sticker list from its download screen, then taps its first sticker. */
    private static void downloadAndAddSticker(Activity editor, int menu, RecyclerView categories, ViewGroup stickers, String name) throws Exception {
        editor.findViewById(menu).performClick();
        // Two categories: the seeded one and Party.
        assertEquals(2, categories.getAdapter().getItemCount());
        // Before any download, the first category shows its download icon.
        assertEquals(View.VISIBLE, row(categories, 0, R.id.download_icon).getVisibility());
        row(categories, 0, R.id.imgPIPFramePreview).performClick();
        waitShown(editor.findViewById(R.id.DownloadFragment));
        // The download screen's button reads FREE for this category.
        assertEquals("FREE", StickersDownloadFragment.btnDownload.getText().toString());
        RecyclerView previews = editor.findViewById(R.id.recyclerPreviews);
        // Two previews, one for each of the category's seeded stickers 1.png and 2.png.
        assertEquals(2, previews.getAdapter().getItemCount());
        StickersDownloadFragment.btnDownload.performClick();
        // Spaces are escaped only in the URL. "Sea Shells" gives
        // …/Stickers/Sea%20Shells/Sea%20Shells.zip, while the unpacked files sit under the
        // unescaped "Stickers/Sea Shells/".
        String path = name.replace(" ", "%20");
        assertEquals(server.url() + "Stickers/" + path + "/" + path + ".zip", host(true));
        assertTrue(local("Stickers/" + name + "/1.png").isFile());
        assertEquals(View.GONE, StickersDownloadFragment.btnDownload.getVisibility());
        editor.findViewById(R.id.LL_Done).performClick();
        waitShown(categories);
        // Only the downloaded category loses its icon; Party at position 1 still needs
        // downloading.
        assertEquals(View.GONE, row(categories, 0, R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, row(categories, 1, R.id.download_icon).getVisibility());

        row(categories, 0, R.id.imgPIPFramePreview).performClick();
        RecyclerView list = editor.findViewById(R.id.Sticker_recycler_view);
        waitShown(list);
        // The downloaded category lists both of its stickers.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0, R.id.imgPIPFramePreview).performClick();
        assertEquals(1, stickers.getChildCount());
        View sticker = stickers.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // A drag from (5,5) to (25,5) on the added sticker moves it 20 px in x, checked to within
        // 0.5.
        sticker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        sticker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 25, 5, 0));
        assertEquals(20f, sticker.getTranslationX(), 0.5f);
    }

    @Test
    public void loveBlurStickerCategoryWithASpaceDownloadsThenItsStickerIsAdded() throws Exception {
        Main2Activity editor = open(Main2Activity.class, R.id.btnLoveBlur, "Sea Shells");
        // LoveBlur passes its own menu entry, its static category list and its sticker container
        // to the shared steps.
        downloadAndAddSticker(editor, R.id.LL_Stickers, CropResultFragment.Sticker_Category_recycler_view, editor.findViewById(R.id.sticker_view), "Sea Shells");
    }

    @Test
    public void photoCascadeStickerCategoryWithASpaceDownloadsThenItsStickerIsAdded() throws Exception {
        PhotoCascadeActivity editor = open(PhotoCascadeActivity.class, R.id.btnPhotoCascade, "Sea Shells");
        // PhotoCascade reaches the same steps through its own menu id and
        // PhotoCascadeMainFragment's static views.
        downloadAndAddSticker(editor, R.id.LL_Sticker, PhotoCascadeMainFragment.Sticker_Category_recycler_view, PhotoCascadeMainFragment.sticker_view, "Sea Shells");
    }

    @Test
    public void loveBlurLettersDownloadOneAtATimeInTapOrder() throws Exception {
        Main2Activity editor = open(Main2Activity.class, R.id.btnLoveBlur);
        editor.findViewById(R.id.LL_Abc).performClick();
        RecyclerView letters = CropResultFragment.ABCs;
        // All three seeded letters are listed flat, regardless of their folder.
        assertEquals(3, letters.getAdapter().getItemCount());
        // Row 1 is Love/B and row 0 is Love/A; B is tapped first, so it is fetched first.
        row(letters, 1, R.id.imgPIPFramePreview).performClick();
        row(letters, 0, R.id.imgPIPFramePreview).performClick();
        // While B is downloading, the row for A already shows progress, meaning it is waiting in
        // the queue.
        assertEquals(View.VISIBLE, row(letters, 0, R.id.LL_Progress).getVisibility());
        assertEquals(server.url() + "ABC/Love/B.png", host(true));
        assertEquals(server.url() + "ABC/Love/A.png", host(true));
        assertTrue(local("ABCs/Love/A.png").isFile());
        // Once the queue is empty, no receiver for download completion remains registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        assertEquals(View.GONE, row(letters, 0, R.id.download_icon).getVisibility());
        assertEquals(View.GONE, row(letters, 0, R.id.LL_Progress).getVisibility());
        row(letters, 0, R.id.imgPIPFramePreview).performClick();
        // After the download, tapping the letter adds exactly one view to the sticker container.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.sticker_view)).getChildCount());
    }

    @Test
    public void aFailedLetterDownloadLeavesTheQueueThenTheNextStartsAndATapQueuesItAgain() throws Exception {
        Main2Activity editor = open(Main2Activity.class, R.id.btnLoveBlur);
        editor.findViewById(R.id.LL_Abc).performClick();
        RecyclerView letters = CropResultFragment.ABCs;
        // Bold/A at row 2 is tapped before Love/A at row 0, so Bold is fetched first.
        row(letters, 2, R.id.imgPIPFramePreview).performClick();
        row(letters, 0, R.id.imgPIPFramePreview).performClick();
        // Failing the first download must drop it from the queue and start the next one.
        assertEquals(server.url() + "ABC/Bold/A.png", host(false));
        assertEquals(View.VISIBLE, row(letters, 2, R.id.download_icon).getVisibility());
        assertEquals(View.GONE, row(letters, 2, R.id.LL_Progress).getVisibility());
        // Row 0 shows progress because its download began after Bold/A failed.
        assertEquals(View.VISIBLE, row(letters, 0, R.id.LL_Progress).getVisibility());
        // Tapping the failed letter again queues it behind Love/A; the next two host calls confirm
        // that order.
        row(letters, 2, R.id.imgPIPFramePreview).performClick();
        assertEquals(server.url() + "ABC/Love/A.png", host(true));
        assertEquals(server.url() + "ABC/Bold/A.png", host(true));
        assertTrue(local("ABCs/Bold/A.png").isFile());
    }

    @Test
    public void photoCascadeLettersByCategoryDownloadThenAreAdded() throws Exception {
        PhotoCascadeActivity editor = open(PhotoCascadeActivity.class, R.id.btnPhotoCascade);
        editor.findViewById(R.id.LL_ABCs).performClick();
        RecyclerView categories = PhotoCascadeMainFragment.ABCsCategory;
        // PhotoCascade groups letters by their folder, giving two categories: Love and Bold.
        assertEquals(2, categories.getAdapter().getItemCount());
        row(categories, 0, R.id.imgCategoryPreview).performClick();
        RecyclerView letters = PhotoCascadeMainFragment.ABCs;
        waitShown(letters);
        // The Love category holds the two letters A and B; row 1 is Love/B.
        assertEquals(2, letters.getAdapter().getItemCount());
        row(letters, 1, R.id.imgPIPFramePreview).performClick();
        assertEquals(server.url() + "ABC/Love/B.png", host(true));
        assertEquals(View.GONE, row(letters, 1, R.id.download_icon).getVisibility());
        // Tapping the downloaded letter adds one view to the sticker container.
        row(letters, 1, R.id.imgPIPFramePreview).performClick();
        assertEquals(1, PhotoCascadeMainFragment.sticker_view.getChildCount());
    }

    @Test
    public void frameCategoryWithASpaceDownloadsThenItsFrameGoesOverThePhoto() throws Exception {
        Main2Activity editor = open(Main2Activity.class, R.id.btnLoveBlur);
        editor.findViewById(R.id.LL_frames).performClick();
        RecyclerView categories = CropResultFragment.frames_Category_recycler_view;
        // Two frame categories from the Borders rows: Classic Wood and Floral.
        assertEquals(2, categories.getAdapter().getItemCount());
        row(categories, 0, R.id.imgPIPFramePreview).performClick();
        // The space is escaped in the URL, as with stickers, and the zip is unpacked under the
        // unescaped folder name.
        assertEquals(server.url() + "Frames/Classic%20Wood/Classic%20Wood.zip", host(true));
        assertTrue(local("Frames/Classic Wood/2.png").isFile());
        // The completion receiver is unregistered once the only queued frame download finishes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        assertEquals(View.GONE, row(categories, 0, R.id.download_icon).getVisibility());
        row(categories, 0, R.id.imgPIPFramePreview).performClick();
        RecyclerView frames = CropResultFragment.frames_recycler_view;
        waitShown(frames);
        // The downloaded category lists both of its frames.
        assertEquals(2, frames.getAdapter().getItemCount());
        // Choosing frame row 1 sets an image on BorderImage; the Counter value reached along this
        // path is expected to be 12.
        row(frames, 1, R.id.imgPIPFramePreview).performClick();
        assertNotNull(CropResultFragment.BorderImage.getDrawable());
        assertEquals(12, CropResultFragment.Counter);
    }

    @Test
    public void aFailedOrBrokenFrameDownloadLeavesTheQueueThenATapStartsItAgain() throws Exception {
        Main2Activity editor = open(Main2Activity.class, R.id.btnLoveBlur);
        editor.findViewById(R.id.LL_frames).performClick();
        RecyclerView categories = CropResultFragment.frames_Category_recycler_view;
        // Floral (row 1) is tapped before Classic Wood (row 0), so Floral is fetched first.
        row(categories, 1, R.id.imgPIPFramePreview).performClick();
        row(categories, 0, R.id.imgPIPFramePreview).performClick();
        // The failed Floral request leaves the queue, which lets the Classic Wood download start.
        assertEquals(server.url() + "Frames/Floral/Floral.zip", host(false));
        // Only the first 60 bytes of the Classic Wood zip are written, so the download succeeds
        // but its archive is broken.
        assertEquals(server.url() + "Frames/Classic%20Wood/Classic%20Wood.zip", host(true, 60));
        // After the broken archive, row 0's progress is hidden, so that item has left the queue
        // too.
        assertEquals(View.GONE, row(categories, 0, R.id.LL_Progress).getVisibility());
        // A new tap on Floral queues it again, and this time it succeeds and unpacks.
        row(categories, 1, R.id.imgPIPFramePreview).performClick();
        assertEquals(server.url() + "Frames/Floral/Floral.zip", host(true));
        assertTrue(local("Frames/Floral/1.png").isFile());
    }
}
