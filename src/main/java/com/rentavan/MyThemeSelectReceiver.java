/*
 * Moves the keyboard to its next theme whenever this receiver gets a broadcast, and saves the
 * choice to the theme preferences. It first stores the screen size in static fields of
 * KeypadGreenUtils, then takes one of three paths. For a bundled theme it steps theme_no through
 * an asset folder and takes the text colour from a table. For an online theme not flagged
 * fromAlarm it copies the package name, colour and number from the intent extras. For an online
 * theme reached with fromAlarm it steps the online theme number and reads the colour from a
 * bitmap. All writes go into one editor, which is saved once at the end.
 */
package com.rentavan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.SimpleGreenIME;

public class MyThemeSelectReceiver extends BroadcastReceiver {

    /**
     * Kept in a field so that the anonymous AsyncTasks below can reach the context after onReceive
     * has returned.
     */
    Context mContext;
    /**
     * Offset theme index, copied here so the background photo task can read it.
     */
    int positionTheme;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    boolean isStatic, isOnlineSelected, fromAlarm;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences(KeypadGreenUtils.THEME_PREFS, Context.MODE_PRIVATE);
        mContext = context;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Written on every broadcast, so these static values follow the current display metrics
        // before any photo work starts.
        KeypadGreenUtils.w = displayMetrics.widthPixels;
        KeypadGreenUtils.h = displayMetrics.heightPixels;

        edit = prefs.edit();
        // Cleared on every theme change; FontTab sets it to true only when the user picks a text
        // colour by hand.
        edit.putBoolean("isColorCodeChange", false);

        PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        isOnlineSelected = intent.getBooleanExtra("isOnline", false);
        fromAlarm = intent.getBooleanExtra("fromAlarm", false);

        if (!isOnlineSelected) {

            // theme_no holds the index currently in use, so adding one selects the next theme; an
            // unset preference gives 1.
            int position = prefs.getInt("theme_no", 0) + 1;
            int folderPosition = prefs.getInt("folderPosition", 0);
            String folderName = prefs.getString("folderName", "1glass");
            isStatic = prefs.getBoolean("staticTheme", false);

            int totalThemes = 0;
            try {
                // Counts the entries in the asset folder; on IOException the count stays 0, so the
                // wrap check below resets position to 0.
                totalThemes = context.getAssets().list(folderName).length;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Wraps around: with 7 entries and a stored theme_no of 6, position becomes 7 and then
            // 0.
            if (position >= totalThemes) {
                position = 0;
            }

            edit.putInt("theme_no", position);
            int tmpPos = position;

            // Turns the per-folder position into an index into one flat colour table: folder 1
            // adds 7, folder 2 adds 14, and any other value adds nothing. For example, folder 2 at
            // position 3 gives tmpPos 17.
            switch (folderPosition) {

                case 1:
                    tmpPos = 7 + tmpPos;
                    break;
                case 2:
                    tmpPos = 14 + tmpPos;
                    break;

            }

            edit.putInt("tmpPos", tmpPos);

            positionTheme = tmpPos;

            boolean isRepeatAll = prefs.getBoolean("isAllRepeat", false);

            // Background photos are refreshed only when isAllRepeat is set; the theme number and
            // colours below are saved either way.
            if (isRepeatAll) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Each flag is read at the moment of its own check, so the combined call
                        // runs only when neither orientation is set, and each orientation-only
                        // call runs whenever its own flag is still false.
                        if (!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet) {
                            KeypadGreenUtils.setPhoto(mContext, positionTheme);
                        }
                        if (!KeypadGreenUtils.isLandScapePhotoSet) {
                            KeypadGreenUtils.setPhotoLandscapeOnly(mContext, positionTheme);
                        }

                        if (!KeypadGreenUtils.isPhotoSet) {
                            KeypadGreenUtils.setPhotoPortraitOnly(mContext, positionTheme);
                        }
                        return null;
                    }
                }.execute();
            }

            // The theme number keeps the position inside the folder, while the colour lookup uses
            // the offset tmpPos.
            KeypadGreenUtils.selectedThemeNo = position;
            KeypadGreenUtils.textColorCode = SimpleGreenIME.char_colorCodes[tmpPos];
            KeypadGreenUtils.hintColorCode = SimpleGreenIME.char_colorCodes[tmpPos];

            edit.putBoolean("onlineThemeSelected", false);
            edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
            edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);

            KeypadGreenUtils.onlineThemeSelected = false;
        } else {

            // The static flag is set on both online paths, but the onlineThemeSelected preference
            // is written only when the intent is not flagged fromAlarm.
            KeypadGreenUtils.onlineThemeSelected = true;

            if (!fromAlarm) {
                edit.putBoolean("onlineThemeSelected", true);
                edit.putBoolean("isSelectAll", intent.getBooleanExtra("isSelectAll", false));
                KeypadGreenUtils.onlineSelectedThemePackageName = intent.getStringExtra("onlineSelectedPackageName");
                // Both colours come from the textColorCode extra and fall back to white when it is
                // absent.
                KeypadGreenUtils.textColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
                KeypadGreenUtils.hintColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
                KeypadGreenUtils.selectedOnlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);

                edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
                edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
                edit.putInt("onlineSelectedThemeNo", KeypadGreenUtils.selectedOnlineThemeNo);
                // The same number is saved under three keys, so code that reads any one of them
                // sees the same theme.
                edit.putInt("theme_no", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("selectedThemeNoOnline", KeypadGreenUtils.selectedOnlineThemeNo);


                edit.putString("onlineSelectedThemePackageName", KeypadGreenUtils.onlineSelectedThemePackageName);

                // On this path the background photo depends on the photochange preference, not on
                // isAllRepeat.
                if (prefs.getBoolean("photochange", false)) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            if (!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineTheme(mContext);
                            }
                            if (!KeypadGreenUtils.isLandScapePhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineThemeLandscapeOnly(mContext);
                            }

                            if (!KeypadGreenUtils.isPhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineThemePortraitOnly(mContext);
                            }
                            return null;
                        }
                    }.execute();
                }

            } else {
                // Advances the static online index with wraparound: with 5 themes, index 4 becomes
                // 5 and then 0; with a total of 0 it always ends at 0.
                KeypadGreenUtils.selectedOnlineThemeNo++;

                if (KeypadGreenUtils.selectedOnlineThemeNo >= KeypadGreenUtils.totalOnlineThemes) {
                    KeypadGreenUtils.selectedOnlineThemeNo = 0;
                }

                if (prefs.getBoolean("isAllRepeat", false)) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            if (!KeypadGreenUtils.isPhotoSet && !KeypadGreenUtils.isLandScapePhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineTheme(mContext);

                            }
                            if (!KeypadGreenUtils.isLandScapePhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineThemeLandscapeOnly(mContext);

                            }

                            if (!KeypadGreenUtils.isPhotoSet) {
                                KeypadGreenUtils.setPhotoFromOnlineThemePortraitOnly(mContext);
                            }
                            return null;
                        }
                    }.execute();

                }

                edit.putInt("theme_no", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("onlineSelectedThemeNo", KeypadGreenUtils.selectedOnlineThemeNo);
                edit.putInt("selectedThemeNoOnline", KeypadGreenUtils.selectedOnlineThemeNo);

                int colors = Color.WHITE;

                try {
                    // Builds the path from the package name, e.g.
                    // "<package>/theme2/colorcode.png". decodeFile returns null when it cannot
                    // decode, and the resulting exception is caught, so colors stays white.
                    Bitmap colorBim = BitmapFactory.decodeFile(KeypadGreenUtils.onlineSelectedThemePackageName + "/theme" +
                            KeypadGreenUtils.selectedOnlineThemeNo + "/colorcode.png");

                    // Samples the centre pixel; a 40×20 bitmap gives (20, 10).
                    int x = colorBim.getWidth() / 2;
                    int y = colorBim.getHeight() / 2;
                    colors = colorBim.getPixel(x, y);
                } catch (Exception e) {
                }

                KeypadGreenUtils.hintColorCode = colors;
                KeypadGreenUtils.textColorCode = colors;

                edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);
                edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);

            }
        }


        // apply writes to disk in the background, commit writes synchronously; the same edits are
        // saved either way.
        if (KeypadGreenUtils.isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }
    }
}
