/*
 * Runs the app against the stub backend by hand and prints what the main screen ends up with;
 * nothing is asserted. The app's HTTP requests reach the stub through the JVM-wide http.proxyHost
 * and http.proxyPort properties. The activity that RegisterActivity starts is handed to
 * MainActivity, and the test waits for the menu adapter and the push image before it prints. The
 * stub is stopped in the finally block even when a wait or cast fails.
 */
package kr.teltelin.android.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import server.StubServer;

/**
 * The README's start: the stub backend with stubs/server/data, then the app as Android launches
 * it, from RegisterActivity. Not part of the test suite: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 is passed in, and the port actually in use is read back from port() for the proxy
        // setting.
        StubServer stub = new StubServer(0, Paths.get("stubs/server/data").toAbsolutePath());
        // These properties apply to plain-http URL connections in the whole JVM, not just to this
        // app.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(RegisterActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("RegisterActivity started " + next.getComponent().getShortClassName());
            // MainActivity is built from the very intent RegisterActivity started, so it sees
            // whatever extras were put on it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ListView menu = main.findViewById(R.id.list_slidermenu);
            AppTest.waitFor(() -> menu.getAdapter() != null);
            // This second wait means the prints below describe the screen after the push image
            // layer has shown.
            AppTest.waitFor(() -> ((View) main.findViewById(R.id.ad_layout_img)).getVisibility() == View.VISIBLE);

            System.out.println("home page loaded: " + shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
            System.out.println("settings: " + ((ParamClass) app).getData());
            // getData() is indexed by position, so get(36) is the value printed here as the layout
            // mode.
            System.out.println("layout mode " + ((ParamClass) app).getData().get(36) + ": title bar "
                    + shown(main, R.id.title_bar) + ", footer " + shown(main, R.id.footer_lay)
                    + ", SNS button " + shown(main, R.id.f_sns) + ", push layer " + shown(main, R.id.ad_layout));
            System.out.printf("title bar colour #%08X, menu colour #%08X, menu banners %d, menu entries %d%n",
                    ((ColorDrawable) main.findViewById(R.id.title_bar_back).getBackground()).getColor(),
                    ((ColorDrawable) main.findViewById(R.id.menu_back).getBackground()).getColor(),
                    ((android.widget.ViewFlipper) main.findViewById(R.id.flip)).getChildCount(), menu.getCount());
            // getNextStartedActivity removes each intent it returns, so the loop prints every
            // start still recorded and stops at null.
            for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("main screen opened " + opened.getComponent().getShortClassName());
            }
        } finally {
            stub.stop();
        }
    }

    /**
     * Both INVISIBLE and GONE print as hidden.
     */
    static String shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
