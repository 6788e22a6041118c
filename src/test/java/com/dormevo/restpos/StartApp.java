/*
 * Builds the login screen and lists the visible texts of its view tree on standard output. It then
 * lays the window out at 1024 × 768, draws it into a bitmap and writes that bitmap as a PNG.
 * Native graphics mode is what makes the drawing produce real pixels.
 */
package com.dormevo.restpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): creates the launcher under Robolectric with POSApp as the application,
 * prints the texts the screen shows and saves it as target/start.png. Not a test of a job: its name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getApplication().getClass().getName()
                + ", screen " + activity.getClass().getName() + ": " + activity.getTitle());
        printTexts(root);
        // Exact measure specs force the window to 1024 by 768 whatever size it asks for; layout
        // then places it at those bounds, which draw() needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1024, 768);
        Bitmap bitmap = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property can override the path; FileOutputStream fails if the
        // folder does not exist.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown() is false when the view or any ancestor is hidden, so only visible texts are
        // printed, with the hint added in brackets when one is set.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        // Visits children depth first, so texts print in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
