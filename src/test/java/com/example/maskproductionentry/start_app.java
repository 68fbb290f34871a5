/*
 * Finds the launcher activity through the package manager instead of naming a class, builds it
 * through its full lifecycle and drains the main looper. Then it walks the visible view tree to
 * print every text and draws the same decor view into a bitmap.
 */
package com.example.maskproductionentry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

// The start command (README): opens the manifest's launcher activity under Robolectric against the seeded
// SQL Server stand-in, prints the texts on its screen and saves a picture of it as target/start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class start_app {
    @Test
    public void start() throws Exception {
        // Every AsyncTask runs inline on the calling thread instead of a background executor, so
        // its results are on screen before the screen is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work posted to the main thread, so later view updates land before printing and
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName());
        print_texts(root);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory. try-with-resources closes the stream even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start.png");
    }

    static void print_texts(View v) {
        // A view that is not visible is skipped together with its whole subtree, so only what the
        // screen shows is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // Every TextView, including subclasses such as buttons, prints one line, in depth-first
        // order.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(t.getText().length() > 0 ? t.getText() : "[ ]");   // an empty field
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print_texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
