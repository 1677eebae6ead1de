package com.galnofen.bhatibusservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.bhatibusservice.activity.NavigationDrawerActivity;
import com.galnofen.bhatibusservice.activity.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric hosts the launcher SplashScreen against the stand-in booking service and follows it
 * to the home screen, then prints the texts on that screen and saves it as target/home.png. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // If a screen starts nothing, StandIn.nextStarted fails after its 15-second wait, which
        // ends the run.
        while (!(screen instanceof NavigationDrawerActivity)) {
            Intent next = StandIn.nextStarted(screen);
            System.out.println("opens " + next.getComponent().getShortClassName());
            screen = StandIn.open(next);
        }
        Activity home = screen;
        // Thirty rounds of a 100 ms real sleep plus 100 ms of looper time give about 3 seconds for
        // the home screen's background replies to arrive and post their results to the main
        // thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = home.getWindow().getDecorView();
        System.out.println("--- texts on " + home.getClass().getSimpleName() + " ---");
        printTexts(root);
        // The decor view is measured and laid out at exactly 480 by 800 before drawing, since a
        // view that has not been laid out has no size to draw into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on the class, is what makes this draw real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text are printed, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
