/*
 * Runs the app under Robolectric with native graphics. It starts MainActivity with the current
 * first-run flag, types the "text" system property or a default phrase into the search box, and
 * lets two seconds of looper time pass. It then prints the title and each row's word and code, and
 * draws the whole window into a PNG.
 */
package hk.drarenix.ckc.ckcinputsearch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches MainActivity, prints what the Search tab shows and writes
 * target/screenshot.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.txtSearch)).setText(System.getProperty("text", "縱橫輸入法"));
        // Two seconds of looper time lets posted and delayed work land before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Action bar: " + ((TextView) activity.findViewById(R.id.actionbar_textview)).getText());
        RecyclerView list = activity.findViewById(R.id.lstResult);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.txtWord)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.txtCode)).getText());
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's laid-out size, and drawing the root onto a Canvas over
        // it renders the whole window. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File screenshot = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
