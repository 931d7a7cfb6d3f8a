/*
 * Declares the app's persisted settings for AndroidAnnotations' shared-preferences support: each
 * method is one key, stored under its method name, and its annotation gives the value returned
 * while that key has never been written.
 */
package com.dalsator.kuiu;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface KuiuPrefs
{
    @DefaultLong (0)
    long lastStart();

    @DefaultLong (0)
    long lastInterstitial();

    /**
     * showad and penzgep start at 1, while the other int key, rotate, starts at 0.
     */
    @DefaultInt (1)
    int showad();

    @DefaultLong (0)
    long lastvideoad();


    @DefaultInt (1)
    int penzgep();

    @DefaultLong (0)
    long cinema_last_update();

    @DefaultLong (0)
    long movie_last_update();

    @DefaultLong (0)
    long series_last_update();

    @DefaultInt (0)
    int rotate();

    @DefaultLong (0)
    long exit();

    /**
     * All boolean keys start true, so every checkBox key reads true until something writes false.
     */
    @DefaultBoolean (true)
    boolean firstStart();

    @DefaultString ("standard")
    String language();

    @DefaultBoolean (true)
    boolean checkBoxMovie();

    @DefaultBoolean (true)
    boolean checkBoxSeries();

    @DefaultBoolean (true)
    boolean checkBoxGerman();

    @DefaultBoolean (true)
    boolean checkBoxEnglish();

    @DefaultBoolean (true)
    boolean checkBoxItaliano();

    @DefaultBoolean (true)
    boolean checkBoxMagyar();

}
