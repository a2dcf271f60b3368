package com.veldezo.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps: the server stand-in per test, waiting on the main looper, login, clicks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    static final String URL = "http://127.0.0.1:8088";
    HttpServer server;

    interface Cond {
        boolean ok();
    }

    @Before
    public void startServer() throws Exception {
        // a phone is used by touch: lists then keep their first row, not a selected one, when data changes
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        server = ShopServer.start(8088);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until c holds (requests answer on it), for at most 5 s. */
    static void waitFor(Cond c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !c.ok(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /** Logs in as the login screen does: doLogin, then setLoginUser with the password. */
    static void login(String mobile) throws InterruptedException {
        final SPUser[] u = new SPUser[1];
        SPUserRequest.doLogin(mobile, "123456", new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                u[0] = (SPUser) response;
            }
        }, null);
        waitFor(new Cond() {
            public boolean ok() {
                return u[0] != null;
            }
        });
        u[0].setPassword("123456");
        SPMobileApplication.getInstance().setLoginUser(u[0]);
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static Activity start(Intent i) throws Exception {
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    /** The activity that a opens next, which must be of class c. */
    static Intent opened(final Activity a, Class<?> c) throws InterruptedException {
        final Intent[] i = new Intent[1];
        waitFor(new Cond() {
            public boolean ok() {
                return (i[0] = shadowOf(a).getNextStartedActivity()) != null;
            }
        });
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Clicks v a second after the last click (some buttons drop quicker ones). */
    static void click(View v) {
        idle(1000);
        assertTrue(v.performClick());
        idle(50);
    }

    /** The toast that clicking v shows. */
    static String toast(View v) throws InterruptedException {
        ShadowToast.reset();
        click(v);
        return waitToast();
    }

    static String waitToast() throws InterruptedException {
        waitFor(new Cond() {
            public boolean ok() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The row at position pos of the list, scrolled into view. */
    static View rowView(ListView lv, int pos) {
        lv.setSelection(pos);
        idle(50);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static String row(ListView lv, int pos, int id) {
        return ((TextView) rowView(lv, pos).findViewById(id)).getText().toString();
    }

    static void waitCount(final ListView lv, final int n) throws InterruptedException {
        waitFor(new Cond() {
            public boolean ok() {
                return lv.getCount() == n;
            }
        });
    }

    /** Pull to refresh: a drag from the top released 300px lower. */
    static void pull(View ptr) {
        pull(ptr, 10);
    }

    /** Pull to refresh from y: below the last row it scrolls nothing, so it asks for no more. */
    static void pull(View ptr, int y) {
        drag(ptr, MotionEvent.ACTION_DOWN, y);
        drag(ptr, MotionEvent.ACTION_MOVE, y + 190);
        drag(ptr, MotionEvent.ACTION_UP, y + 300);
    }

    /** A pull while the server is down: the refresh fails with its toast; the server then starts afresh. */
    void failedPull(View ptr) throws Exception {
        server.stop(0);
        ShadowToast.reset();
        pull(ptr);
        assertEquals("网络异常，请稍后重试", waitToast());
        server = ShopServer.start(8088);
    }

    /** Scrolls to the last row and drags the list up a little: coming to rest there asks for more. */
    static void more(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        idle(50);
        int y = lv.getHeight() - 5;
        drag(lv, MotionEvent.ACTION_DOWN, y);
        drag(lv, MotionEvent.ACTION_MOVE, y - 30);
        drag(lv, MotionEvent.ACTION_UP, y - 30);
        idle(50);
    }

    static void drag(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** Answer of the server stand-in to a request made outside the app. */
    static String http(String path) throws Exception {
        try (InputStream in = new URL(URL + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
