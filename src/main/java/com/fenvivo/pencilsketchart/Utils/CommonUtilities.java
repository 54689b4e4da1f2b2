package com.fenvivo.pencilsketchart.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fenvivo.pencilsketchart.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared state of the editors and the app's server addresses.
 */
public class CommonUtilities {

    /**
     * The app's server. Every URL the app calls starts here; a run points it at another host with
     * the system property "server.url".
     */
    public static String ServerURL = System.getProperty("server.url", "http://api.example/appAdmin/");
    public static String SettingUrl = ServerURL + "index.php/api/getsettings?";
    public static String ABC = ServerURL + "ABC/";
    public static String Stickers = ServerURL + "Stickers/";
    public static String frames = ServerURL + "Frames/";
    /** The app's folder on external storage; content folders and saved pictures go below it. */
    public static String SDCardPath = "/PhotoEditor/";
    public static String AM_INTERTITIAL = "interstitial";
    public static String TestDeviceID = "test-device";

    public static Bitmap bitmap, Original, BlurBitmap, BlurBitmapTemp, FinalBitmap;
    public static int BlurProgress = 10;
    public static int imageBlurResourse = R.drawable.blur_background;

    /**
     * Scales the bitmap by scale, then blurs it with a box of the given radius (horizontal then
     * vertical pass). A radius below 1 returns the scaled copy unblurred.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        pix = boxPass(pix, width, height, radius, 1, width);
        pix = boxPass(pix, height, width, radius, width, 1);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One pass of a sliding box along lines of length len; step walks a line, lineStep the lines. */
    private static int[] boxPass(int[] in, int len, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + Math.min(len - 1, Math.max(0, i)) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int n = 2 * radius + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int cOut = in[base + Math.max(0, i - radius) * step];
                int cIn = in[base + Math.min(len - 1, i + radius + 1) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
        return out;
    }

    public static int convertPixelsToDp(int px, Context context) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    private static boolean exists(String path) {
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + path).isFile();
    }

    public static boolean isFileFound(String folder, String name) {
        return exists(folder + "/" + name);
    }

    public static boolean isFramesFileFound(String folder, String name) {
        return exists("Frames/" + folder + "/" + name);
    }

    public static boolean isStickersFileFound(String folder, String name) {
        return exists("Stickers/" + folder + "/" + name);
    }

    /** Extracts every entry of the zip below targetDir, keeping the entries' folders. */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        File target = new File(targetDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
