/*
 * Static helpers that read and write three values in the private "GamePreferences"
 * shared-preferences file: when an ad was last shown, the stored launch count, and whether a
 * five-star rating was given. Every save uses apply(), so the write reaches disk in the background
 * while reads in the same process see the new value at once. The launch count falls back to 0 and
 * the rating flag to false when they were never saved.
 */
package com.ralverex.fakecallsms;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class GamePreferences {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("GamePreferences", Context.MODE_PRIVATE);
    }

    public static void saveLastDateAdShown(Context context) {
        getPreferences(context).edit().putLong("lastDateAdShown", new Date().getTime()).apply();
    }

    // 0 ms when no ad date was ever saved.
    public static Date restoreLastDateAdShown(Context context) {
        return new Date(getPreferences(context).getLong("lastDateAdShown", 0));
    }

    public static void saveNumGameLaunch(Context context, int numLaunches) {
        getPreferences(context).edit().putInt("numGameLaunch", numLaunches).apply();
    }

    public static int restoreNumGameLaunch(Context context) {
        return getPreferences(context).getInt("numGameLaunch", 0);
    }

    public static void saveIsFiveStarRating(Context context, boolean isFiveStar) {
        getPreferences(context).edit().putBoolean("isFiveStarRating", isFiveStar).apply();
    }

    public static boolean restoreIsFiveStarRating(Context context) {
        return getPreferences(context).getBoolean("isFiveStarRating", false);
    }
}
