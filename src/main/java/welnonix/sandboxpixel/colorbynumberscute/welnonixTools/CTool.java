/*
 * Static helpers around the game screens. loadImages fills the app's shared picture lists from the
 * assets once, deciding through the sort order which pictures start locked behind a video, and
 * resetStatus lets the next call load again. The rest open store pages, show plain and rewarded
 * video dialogs, check the network and post toasts to the main thread.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixTools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welnonix.sandboxpixel.colorbynumberscute.welnonixAds.CRewardedMan;
import welnonix.sandboxpixel.colorbynumberscute.welnonixExtension.WelnoNixApp;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorMapIO;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CColorsMap;
import welnonix.sandboxpixel.colorbynumberscute.welnonixUtil.CPixerImg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CTool {
    /**
     * True once loadImages has filled the app's picture lists; later calls leave them as they are
     * until resetStatus.
     */
    private static boolean isLoaded = false;

    /**
     * Reads a picture asset: {"width": w, "height": h, "colors": [w * h ARGB ints, row by row]},
     * where 0 is an empty cell. Returns null when the asset is missing or unreadable.
     */
    public static CColorsMap loadColorsMapFromJSONFromAssets(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole asset is read into memory first, since the JSON object is parsed from the
            // full text.
            for (int n; (n = is.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            is.close();
            JSONObject json = new JSONObject(text.toString("UTF-8"));
            int width = json.getInt("width");
            int height = json.getInt("height");
            JSONArray array = json.getJSONArray("colors");
            int[] colors = new int[width * height];
            // Fewer entries than width times height make getInt throw, so the method returns null;
            // extra entries are ignored.
            for (int i = 0; i < colors.length; i++) {
                colors[i] = array.getInt(i);
            }
            return new CColorsMap(colors, width, height);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Loads every picture asset (a name that starts with its level digit) in name order. Within a
     * level, each second picture that has no progress yet is locked behind a rewarded video.
     */
    public static synchronized void loadImages(Context context, int type) {
        // Synchronized with resetStatus, so two callers at once load the list a single time.
        if (isLoaded) return;
        new CColorMapIO(context);
        String[] files;
        try {
            files = context.getAssets().list("");
        } catch (IOException e) {
            // Returning before isLoaded is set lets the next call try again.
            return;
        }
        // Sorting groups each level's files together, which the position count below depends on.
        Arrays.sort(files);
        List<String> paths = new ArrayList<>();
        List<CPixerImg> images = new ArrayList<>();
        // A space matches no level digit, so the first picture starts at position 0.
        char level = ' ';
        int posInLevel = 0;
        for (String file : files) {
            // Only names starting with 0 to 4 and ending in .json are pictures.
            if (!file.matches("[0-4].*\\.json")) continue;
            CPixerImg img = new CPixerImg(context, file);
            if (!img.notNULL()) continue;
            // Files 0a, 0b, 0c, 1a get positions 0, 1, 2, 0, so only 0b is locked, and only if it
            // has no progress; skipped pictures do not count.
            posInLevel = file.charAt(0) == level ? posInLevel + 1 : 0;
            level = file.charAt(0);
            if (posInLevel % 2 == 1 && img.getProcess() == 0) {
                img.enableWatchAds(true);
            }
            paths.add(file);
            images.add(img);
        }
        WelnoNixApp app = WelnoNixApp.getInstance(context);
        // Cleared and refilled in place, so anything holding these lists sees the new contents.
        app.imagesPath.clear();
        app.imagesPath.addAll(paths);
        app.cPixerImgs.clear();
        app.cPixerImgs.addAll(images);
        isLoaded = true;
    }

    public static synchronized void resetStatus() {
        isLoaded = false;
    }

    public static void gotoChannel(Context context, String id) {
        openStore(context, "market://dev?id=" + id, "https://play.google.com/store/apps/dev?id=" + id);
    }

    public static void gotoApp(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void openStore(Context context, String storeUri, String webUri) {
        try {
            // The market scheme opens the store app; without one, the ActivityNotFoundException
            // falls back to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Asks whether to watch a video: type 1 unlocks a picture, type 2 gives more fills. Yes shows
     * the rewarded video and hands its events to the listener; no does nothing.
     */
    public static void showDialogRewardedVideoAd(Context context, int type, final RewardedVideoAdListener listener) {
        // Any type other than 1 gets the fills wording.
        String message = type == 1
                ? "Watch a video to unlock this picture?"
                : "No fills left. Watch a video to get more fills?";
        new AlertDialog.Builder(context)
                .setTitle("Watch a video")
                .setMessage(message)
                .setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The video is asked for only after Watch; it may still report failed to
                        // load if none is ready.
                        CRewardedMan.show(listener);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static boolean isInternetAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public static void toast(final Context context, final String message) {
        // Posted even from the main thread, so the toast always appears after the current work
        // finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
