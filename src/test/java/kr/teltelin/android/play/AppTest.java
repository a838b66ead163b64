/*
 * Base for the app's Robolectric tests. Each test gets a fresh temporary folder served by a
 * StubServer, and the HTTP proxy properties send the app's plain http requests to that stub. Tests
 * write the shop settings with settings and other files, such as images, with write. They then
 * start MainActivity through startMain, which waits until the settings have loaded. waitFor drives
 * the main looper while background threads finish.
 */
package kr.teltelin.android.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app under Robolectric against the stub backend, with data that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String PN = "kr.teltelin.android.play";
    /**
     * The settings keys in file order. An index here is the number used in settings changes, for
     * example 35 is sb_o and 36 is app_skin.
     */
    static final String[] FACTOR = {"img_url", "info_top_col", "info_back_col", "info_txt_col", "sb", "sb_lk",
            "u_kaka", "u_face", "u_blog", "u_insta", "a_kakao", "op_1", "op_2", "op_3", "op_4", "op_5", "op_6",
            "op_7", "op_8", "op_9", "op_10", "mb_1", "mb_2", "mb_3", "mb_lk_1", "mb_lk_2", "mb_lk_3",
            "al", "al_t", "al_m", "al_o", "al_link", "user_ch", "user_point", "info_list_div", "sb_o",
            "app_skin", "app_setting", "agree_setting", "agree_setting_p", "u_review"};

    Path data;
    StubServer stub;

    @Before
    public void startStub() throws Exception {
        data = Files.createTempDirectory("stub");
        stub = new StubServer(0, data);
        // These proxy properties send every http URL connection to the stub, whatever host the URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Writes the shop's settings: a plain layout, with entries changed by "index=value" pairs. */
    void settings(String... changes) throws Exception {
        // Every key starts empty, then gets the defaults a plain layout needs.
        String[] values = new String[FACTOR.length];
        java.util.Arrays.fill(values, "");
        // The tests switch the start banner on with 35=1 and the push layer on with 30=0, so these
        // defaults keep both off.
        values[0] = "http://banner-host.example/";
        values[1] = "3366CC";
        values[2] = "444444";
        values[3] = "FFFFFF";
        values[34] = "555555";
        values[35] = "0";
        values[30] = "1";
        values[36] = "2";
        for (String change : changes) {
            int eq = change.indexOf('=');
            // Each change is split at its first '=', so a value may itself contain '='. For
            // example, 4=start.png puts start.png at index 4, which is sb.
            values[Integer.parseInt(change.substring(0, eq))] = change.substring(eq + 1);
        }
        StringBuilder text = new StringBuilder();
        // One key=value line per key, in FACTOR order, written under the package name's folder.
        for (int i = 0; i < FACTOR.length; i++) text.append(FACTOR[i]).append('=').append(values[i]).append('\n');
        write(PN + "/settings.txt", text.toString());
    }

    void write(String name, String text) throws Exception {
        write(name, text.getBytes(StandardCharsets.UTF_8));
    }

    void write(String name, byte[] bytes) throws Exception {
        Path file = data.resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        // The loop runs at most 200 rounds with a 25 ms sleep each, about five seconds plus the
        // idling, before failing.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** MainActivity as RegisterActivity starts it, with its settings loaded. */
    ActivityController<MainActivity> startMain(Intent intent) throws Exception {
        // setup() runs create, start and resume. The slide menu's adapter is what waitFor watches
        // as the sign that the settings have loaded.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ListView menu = main.get().findViewById(R.id.list_slidermenu);
        waitFor(() -> menu.getAdapter() != null);
        return main;
    }
}
