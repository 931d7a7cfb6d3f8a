/*
 * Implements the KuiuPrefs settings on one private SharedPreferences file. Each reader method
 * binds a key name to the same default that KuiuPrefs declares, and the nested editor binds the
 * same key names for writing. Reads go through the field objects returned here. Writes start from
 * edit(), chain field puts and take effect with apply(). Key strings and defaults are repeated in
 * KuiuPrefs, in the readers and in the editor, so renaming or re-defaulting a setting means
 * changing all three together.
 */
package com.dalsator.kuiu;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

// @formatter:off
public final class KuiuPrefs_
    extends SharedPreferencesHelper
{

    public KuiuPrefs_(Context context) {
        // The file name comes from the passed Context's class, so different Context classes open
        // different files: a context of class com.dalsator.kuiu.MainActivity reads
        // "MainActivity_KuiuPrefs". KuiuSingleton_ passes the application context, so its settings
        // live in the file named after that context's class.
        super(context.getSharedPreferences((getLocalClassName(context)+"_KuiuPrefs"), Context.MODE_PRIVATE));
    }

    public KuiuPrefs_.KuiuPrefsEditor_ edit() {
        // Each call returns a new editor over the same preferences; its puts take effect once that
        // editor's apply() runs.
        return new KuiuPrefs_.KuiuPrefsEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix only when the class name starts with the package name followed by
     * a dot. With package "com.dalsator.kuiu" (13 chars), "com.dalsator.kuiu.MainActivity" gives
     * "MainActivity", but "com.dalsator.kuiuX" is kept whole because the char at index 13 is not '.'.
     * The length check keeps charAt in range.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        if ((!className.startsWith(packageName))||(className.length()<=packageLen)||(className.charAt(packageLen) != '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

    /**
     * 
     * @see KuiuPrefs#lastStart()
     */
    public LongPrefField lastStart() {
        // Each reader pairs its key with the default from KuiuPrefs; here 0 comes back until
        // lastStart is first stored.
        return longField("lastStart", 0);
    }

    /**
     * 
     * @see KuiuPrefs#lastInterstitial()
     */
    public LongPrefField lastInterstitial() {
        return longField("lastInterstitial", 0);
    }

    /**
     * 
     * @see KuiuPrefs#showad()
     */
    public IntPrefField showad() {
        // The default 1 must stay equal to @DefaultInt(1) on KuiuPrefs.showad, because reads here
        // use this literal, not the annotation.
        return intField("showad", 1);
    }

    /**
     * 
     * @see KuiuPrefs#lastvideoad()
     */
    public LongPrefField lastvideoad() {
        return longField("lastvideoad", 0);
    }

    /**
     * 
     * @see KuiuPrefs#penzgep()
     */
    public IntPrefField penzgep() {
        return intField("penzgep", 1);
    }

    /**
     * 
     * @see KuiuPrefs#cinema_last_update()
     */
    public LongPrefField cinema_last_update() {
        return longField("cinema_last_update", 0);
    }

    /**
     * 
     * @see KuiuPrefs#movie_last_update()
     */
    public LongPrefField movie_last_update() {
        return longField("movie_last_update", 0);
    }

    /**
     * 
     * @see KuiuPrefs#series_last_update()
     */
    public LongPrefField series_last_update() {
        return longField("series_last_update", 0);
    }

    /**
     * 
     * @see KuiuPrefs#rotate()
     */
    public IntPrefField rotate() {
        // rotate is the only int key that defaults to 0.
        return intField("rotate", 0);
    }

    /**
     * 
     * @see KuiuPrefs#exit()
     */
    public LongPrefField exit() {
        return longField("exit", 0);
    }

    /**
     * 
     * @see KuiuPrefs#firstStart()
     */
    public BooleanPrefField firstStart() {
        // Reads true whenever the key is unset, until false is written through the editor's
        // firstStart().
        return booleanField("firstStart", true);
    }

    /**
     * 
     * @see KuiuPrefs#language()
     */
    public StringPrefField language() {
        // The only string key; it falls back to "standard" while unset.
        return stringField("language", "standard");
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxMovie()
     */
    public BooleanPrefField checkBoxMovie() {
        // Like the other checkBox readers, this one defaults to true.
        return booleanField("checkBoxMovie", true);
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxSeries()
     */
    public BooleanPrefField checkBoxSeries() {
        return booleanField("checkBoxSeries", true);
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxGerman()
     */
    public BooleanPrefField checkBoxGerman() {
        return booleanField("checkBoxGerman", true);
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxEnglish()
     */
    public BooleanPrefField checkBoxEnglish() {
        return booleanField("checkBoxEnglish", true);
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxItaliano()
     */
    public BooleanPrefField checkBoxItaliano() {
        return booleanField("checkBoxItaliano", true);
    }

    /**
     * 
     * @see KuiuPrefs#checkBoxMagyar()
     */
    public BooleanPrefField checkBoxMagyar() {
        // Last reader; its key must match the editor's checkBoxMagyar key below.
        return booleanField("checkBoxMagyar", true);
    }

    /**
     * Editor fields are typed on KuiuPrefsEditor_, so each put returns this editor and writes can
     * chain, as in edit().firstStart().put(false).apply().
     */
    public final static class KuiuPrefsEditor_
        extends EditorHelper<KuiuPrefsEditor_>
    {

        KuiuPrefsEditor_(SharedPreferences sharedPreferences) {
            // Package-private, so code outside this package gets an editor only through edit().
            super(sharedPreferences);
        }

        /**
         * 
         * @see KuiuPrefs#lastStart()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> lastStart() {
            // Editor keys carry no default; they only name the key that put or remove writes.
            return longField("lastStart");
        }

        /**
         * 
         * @see KuiuPrefs#lastInterstitial()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> lastInterstitial() {
            return longField("lastInterstitial");
        }

        /**
         * 
         * @see KuiuPrefs#showad()
         */
        public IntPrefEditorField<KuiuPrefsEditor_> showad() {
            // Uses the same key string as the showad() reader, so a value put here is what that
            // reader returns.
            return intField("showad");
        }

        /**
         * 
         * @see KuiuPrefs#lastvideoad()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> lastvideoad() {
            return longField("lastvideoad");
        }

        /**
         * 
         * @see KuiuPrefs#penzgep()
         */
        public IntPrefEditorField<KuiuPrefsEditor_> penzgep() {
            return intField("penzgep");
        }

        /**
         * 
         * @see KuiuPrefs#cinema_last_update()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> cinema_last_update() {
            return longField("cinema_last_update");
        }

        /**
         * 
         * @see KuiuPrefs#movie_last_update()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> movie_last_update() {
            return longField("movie_last_update");
        }

        /**
         * 
         * @see KuiuPrefs#series_last_update()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> series_last_update() {
            return longField("series_last_update");
        }

        /**
         * 
         * @see KuiuPrefs#rotate()
         */
        public IntPrefEditorField<KuiuPrefsEditor_> rotate() {
            return intField("rotate");
        }

        /**
         * 
         * @see KuiuPrefs#exit()
         */
        public LongPrefEditorField<KuiuPrefsEditor_> exit() {
            // exit is stored as a long, matching the type of the exit() reader.
            return longField("exit");
        }

        /**
         * 
         * @see KuiuPrefs#firstStart()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> firstStart() {
            return booleanField("firstStart");
        }

        /**
         * 
         * @see KuiuPrefs#language()
         */
        public StringPrefEditorField<KuiuPrefsEditor_> language() {
            // The key "language" must match stringField("language", ...) in the reader.
            return stringField("language");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxMovie()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxMovie() {
            return booleanField("checkBoxMovie");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxSeries()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxSeries() {
            return booleanField("checkBoxSeries");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxGerman()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxGerman() {
            return booleanField("checkBoxGerman");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxEnglish()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxEnglish() {
            return booleanField("checkBoxEnglish");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxItaliano()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxItaliano() {
            return booleanField("checkBoxItaliano");
        }

        /**
         * 
         * @see KuiuPrefs#checkBoxMagyar()
         */
        public BooleanPrefEditorField<KuiuPrefsEditor_> checkBoxMagyar() {
            // Last editor key; keep this list in step with the readers above.
            return booleanField("checkBoxMagyar");
        }

    }

}
// @formatter:on
