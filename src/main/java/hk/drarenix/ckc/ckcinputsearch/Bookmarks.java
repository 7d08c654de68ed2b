/*
 * Stores bookmarks as two parallel string lists, "Word" and "Code", each saved as JSON text in the
 * private "bookmarks" SharedPreferences file. Each change loads both lists, edits the same index
 * in each and saves both back, so a word and its code stay paired only through their shared
 * position.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

class Bookmarks {
    private static final String SharedPreferencesName = "bookmarks";

    /**
     * Duplicates are not checked here; checkItemExists can be used first.
     */
    static void addToBookmarks(Context context, String saveword, String savecode) {
        ArrayList<String> SavedArrayWord = getArrayList(context, "Word");
        ArrayList<String> SavedArrayCode = getArrayList(context, "Code");

        SavedArrayWord.add(saveword);
        SavedArrayCode.add(savecode);

        saveArrayList(context, "Word", SavedArrayWord);
        saveArrayList(context, "Code", SavedArrayCode);
    }

    static boolean checkItemExists(Context context, String word) {
        ArrayList<String> SavedArrayWord = getArrayList(context, "Word");
        return SavedArrayWord.contains(word);
    }

    static boolean removeBookmark(Context context, String delWord) {
        ArrayList<String> SavedArrayWord = getArrayList(context, "Word");
        ArrayList<String> SavedArrayCode = getArrayList(context, "Code");

        // Only the first matching word is removed, together with the code at the same index.
        int delPosition = SavedArrayWord.indexOf(delWord);
        if (delPosition != -1) {
            SavedArrayWord.remove(delPosition);
            SavedArrayCode.remove(delPosition);

            saveArrayList(context, "Word", SavedArrayWord);
            saveArrayList(context, "Code", SavedArrayCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing the file drops both lists at once.
     */
    static void removeAllBookmarks(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    static ArrayList<String> getWordArrayList(Context context) {
        return Bookmarks.getArrayList(context, "Word");
    }

    static ArrayList<String> getCodeArrayList(Context context) {
        return Bookmarks.getArrayList(context, "Code");
    }

    private static void saveArrayList(Context context, String key, ArrayList<String> array) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // Gson writes the list as JSON array text, which getArrayList reads back.
        String json = gson.toJson(array);
        editor.putString(key, json);
        editor.apply();
    }

    private static ArrayList<String> getArrayList(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString(key,null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();

        // A missing key yields a new empty list, so callers can add to it without a null check.
        return json == null? new ArrayList<String>() : gson.fromJson(json, type);
    }
}
