/*
 * Application subclass that opens one private SharedPreferences file when the process starts and
 * keeps it, with one editor, in static fields. Every static getter and setter goes through those
 * two fields, so none may be called before onCreate has assigned them. Each setter writes a single
 * key and commits straight away. Each getter returns a fixed default when the key is absent.
 */
package com.utils;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.IOException;

public class PreferenceManager extends Application {

    /**
     * Shared by all static accessors and set only in createPreference.
     */
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            createPreference();
        } catch (IOException e) {
        }
    }

    /**
     * The IOException this declares is caught and ignored in onCreate.
     */
    private void createPreference() throws IOException {
        preferences = getSharedPreferences("lovevideomaker", MODE_PRIVATE);
        // A single editor is kept and reused by every setter, so their writes all go through one
        // object.
        prefEditor = preferences.edit();
        prefEditor.commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static String getImageMode() {
        // Returns "square" when "imgmode" has never been stored.
        return preferences.getString("imgmode", "square");
    }

    public static void setCounter(int counter) {
        prefEditor.putInt("counter", counter);
        // commit writes synchronously; its boolean result is not checked.
        prefEditor.commit();
    }

    public static int getCounter() {
        return preferences.getInt("counter", 0);
    }

    public static void setIndexId(int counter) {
        prefEditor.putInt("indexid", counter);
        prefEditor.commit();
    }

    public static int getIndexId() {
        return preferences.getInt("indexid", 0);
    }

    public static void setisMusic(Boolean ismusic) {
        prefEditor.putBoolean("ismusic", ismusic);
        prefEditor.commit();
    }

    public static Boolean getisMusic() {
        return preferences.getBoolean("ismusic", false);
    }


    public static void setSquareWidth(int squarewidth) {
        prefEditor.putInt("squarewidth", squarewidth);
        prefEditor.commit();
    }

    public static int getPortraitWidth() {
        return preferences.getInt("portraitwidth", 0);
    }

    /**
     * The value goes to the "portraitwidth" key that getPortraitWidth reads back, whatever the
     * parameter name says.
     */
    public static void setPortraitWidth(int squarewidth) {
        prefEditor.putInt("portraitwidth", squarewidth);
        prefEditor.commit();
    }


    public static void setRateYesCounter(int counter) {
        prefEditor.putInt("rateyescounter", counter);
        prefEditor.commit();
    }

    public static int getRateYesCounter() {
        return preferences.getInt("rateyescounter", 0);
    }

    public static void setVideoCounter(int counter) {
        prefEditor.putInt("vcounter", counter);
        prefEditor.commit();
    }

    public static int getVideoCounter() {
        return preferences.getInt("vcounter", 0);
    }

    /**
     * Stored under "ratecounter", a key separate from the "rateyescounter" key used by
     * setRateYesCounter.
     */
    public static void setRateNoCounter(int counter) {
        prefEditor.putInt("ratecounter", counter);
        prefEditor.commit();
    }

    public static int getRateNoCounter() {
        return preferences.getInt("ratecounter", 0);
    }
}
