/*
 * Starts the activity that the package manager's launch intent names, passing it that intent, and
 * checks that the trackno tile is visible. It then renders the window at 1080 by 1920 pixels into
 * a PNG file; native graphics mode makes the drawing produce real pixels.
 */
package beldetia.mobile.callerid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: opens the launcher activity named in the manifest, as Android would, and saves its
 * first screen to the PNG named by -Dstart.png (target/start.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsAndShowsItsTiles() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the launch intent, so the test follows whatever the
        // manifest declares as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trackno).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // An exact measure and layout at the bitmap's size give the views real bounds before they
        // are drawn into it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The start.png system property picks the output file, with target/start.png as the
        // default; FileOutputStream fails if the folder does not exist.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            // compress returns false when the bitmap cannot be written; the quality of 100 has no
            // effect on lossless PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
