/*
 * Robolectric test that boots the app's launcher activity, prints every visible non-empty text in
 * its view tree and saves a PNG of the decor view. If the system property click names a view id,
 * it clicks that view and does the same for the screen that follows. NATIVE graphics mode makes
 * draw produce real pixels for the screenshots. The launch intent itself carries the activity
 * class, and the test builds that activity with the intent.
 */
package com.veldezo.mall;

import android.app.Activity;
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

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: `mvn -B test -Dtest=AppStart [-Dclick=view_id_name]`. It launches the launcher
 * activity, prints what the screen shows and saves target/start.png; with -Dclick it clicks that
 * view and prints and saves (target/click.png) the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The launcher is looked up through the package manager, so the test follows whichever
        // activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        show(activity, "start");
        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            // The name has to exist among the app's id resources; getIdentifier gives 0 for an
            // unknown name.
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            // Idling the main looper lets the work posted by the click run before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // When the click starts no activity, the same activity is shown again under the name
            // click.
            if (next != null) {
                Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextCls, next).setup().get();
            }
            show(activity, "click");
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // One second of looper time lets delayed posts and layout settle before the tree is read
        // and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // The bitmap takes the decor view's laid-out size, and the write needs the target
        // directory to exist already.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/" + name + ".png");
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree, so only text the screen
        // could show is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first in child order, so the printed lines follow the order of the
        // view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
