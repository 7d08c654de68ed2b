/*
 * Keeps a copy of the bundled SQLite database in the app's data directory and looks up CKC codes
 * in it. initDatabase copies the raw data resource there on the first run, or whenever the text of
 * the raw dbversion resource differs from the stored dbversion.txt. It then opens the file and
 * reports whether that worked. GetCkcCode opens the same file on each call, queries it and closes
 * it. Both paths assign the shared myDB field.
 */
package hk.drarenix.ckc.ckcinputsearch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 加載資料庫類別
class DBManager {
    private final String DB_NAME = "data.db";
    private final String PACKAGE_NAME = AppSetting.getPackageName();
    private final String APP_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    private final Context context;
    /**
     * Assigned both by initDatabase and by each GetCkcCode call; closeDatabase closes whichever
     * connection it holds at that moment.
     */
    private SQLiteDatabase myDB;

    DBManager(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // 資料庫資料存放的位置是 Application 的資料夾路徑
    // path = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + 套件名稱
    boolean initDatabase() {
        System.out.println(APP_PATH + "/" + DB_NAME);
        myDB = InitDatabase();
        // False means InitDatabase caught an exception and returned null.
        return myDB != null;
    }

    void closeDatabase() {
        myDB.close();
    }

    private SQLiteDatabase InitDatabase() {

        String DB_FULL_PATH = APP_PATH + "/" + DB_NAME;
        String DB_VERSION_FULL_PATH = APP_PATH + "/dbversion.txt";

        try {
            // 比較資料庫版本
            String newDB_Version = PublicFunction.readFileFromRaw(context, R.raw.dbversion);
            System.out.println("newDB_Version: " + newDB_Version);

            String oldDB_Version;

            if (!PublicFunction.FileExists(DB_FULL_PATH)) {
                // 判定是第一次LOAD
                System.out.println("First time run, copy database now.");

                // The version file is written before the copy starts; a failed copy removes it.
                PublicFunction.CreateFile(APP_PATH, "dbversion.txt", newDB_Version);

                CopyDatabase(DB_FULL_PATH);

            } else {
                // 判定資料庫存在

                if (!PublicFunction.FileExists(DB_VERSION_FULL_PATH)) {
                    // With no version file, any bundled version other than "0.0.0" counts as new,
                    // so the existing database is replaced.
                    oldDB_Version = "0.0.0";
                    System.out.println("Cannot find oldDB_Version");
                } else {
                    oldDB_Version = PublicFunction.ReadFile(APP_PATH, "dbversion.txt");
                    System.out.println("oldDB_Version: " + oldDB_Version);
                }

                // Only inequality is tested, so a bundled version that differs in either direction
                // replaces the database.
                if (!newDB_Version.equals(oldDB_Version)) {
                    // 資料庫版本比較
                    System.out.println("newDB_Version: " + newDB_Version + " not compare oldDB_Version: " + oldDB_Version);
                    PublicFunction.CreateFile(APP_PATH, "dbversion.txt", newDB_Version);

                    if (PublicFunction.FileExists(DB_FULL_PATH)) {
                        PublicFunction.DeleteFile(DB_FULL_PATH);
                    }

                    CopyDatabase(DB_FULL_PATH);

                } else {
                    System.out.println("Database version compare finish");
                }
            }
            // Reached by every branch that did not throw, whether or not a copy was made.
            return SQLiteDatabase.openOrCreateDatabase(DB_FULL_PATH, null);
        } catch (Exception e) {
            Log.e("initDatabase", "Exception");
            Log.e("Exception Message", String.valueOf(e.getMessage()));
            // Any failure returns null instead of an open database. Without the version file the
            // next start copies the database again.
            PublicFunction.DeleteFile(DB_VERSION_FULL_PATH);
            return null;
        }
    }

    private void CopyDatabase(String DB_FULL_PATH) throws IOException {
        // 轉換成 InputStream，再輸出
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.data);
             FileOutputStream fileOutputStream = new FileOutputStream(DB_FULL_PATH)) {

            // Each read fills at most this one-megabyte buffer, and only the bytes actually read
            // are written.
            byte[] readData = new byte[1000000];
            int i;
            // The loop ends when read returns 0 or -1 at the end of the resource.
            while ((i = inputStream.read(readData)) > 0) {
                fileOutputStream.write(readData, 0, i);
            }
            System.out.println("Copy Database successful");
        } catch (FileNotFoundException e) {
            Log.e("CopyDatabase", "FileNotFoundException");
            Log.e("Exception Message", String.valueOf(e.getMessage()));
            // Rethrown after logging, so the catch in InitDatabase returns null and removes the
            // version file.
            throw e;
        } catch (IOException e) {
            Log.e("CopyDatabase", "IOException");
            Log.e("Exception Message", String.valueOf(e.getMessage()));
            throw e;
        }
    }

    String GetCkcCode(String Unicode) {
        String myPath = APP_PATH + "/" + DB_NAME;
        // Each lookup opens its own connection here and closes it in the finally block, instead of
        // using the one from initDatabase.
        myDB = context.openOrCreateDatabase(myPath, Context.MODE_PRIVATE, null);

        try {
            Cursor cur;
            // Selects kCKC from every ckccode row whose kUnicode equals the argument, which is
            // passed as a bound parameter.
            cur = myDB.query("ckccode", new String[]{"kCKC"}, "kUnicode=?", new String[]{Unicode}, null, null, null);

            // No matching row gives an empty string.
            if (cur.getCount() <= 0) {
                cur.close();
                return "";
            }

            // join all CKC codes with ", " (e.g "1, 3, 4")
            StringBuilder ckccode = new StringBuilder();

            // loop all elements in cursors
            cur.moveToFirst();
            do {
                // The separator goes before each value except the first, so the values "5" and
                // then "12" become "5, 12".
                if (!ckccode.toString().isEmpty()) {
                    ckccode.append(", ");
                }
                ckccode.append(cur.getString(0));
            } while (cur.moveToNext());
            cur.close();

            return ckccode.toString();
        } catch (Exception e) {
            Log.e("Exception Message", String.valueOf(e.getMessage()));
        } finally {
            myDB.close();
        }
        // Reached only when the query throws: the error is logged and an empty string is returned,
        // the same result as no match.
        return "";
    }
}
