/*
 * Tests where RegisterActivity, started as the launcher activity, sends the user. It sends them
 * nowhere when offline. Otherwise it opens MainActivity, passing the device account's email when
 * no registration id is stored and no extras when one is.
 */
package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gcm.GCMRegistrar;

public class LaunchTest extends AppTest {

    /**
     * Builds RegisterActivity with a launcher intent and returns whatever it started, or null if
     * it started nothing.
     */
    Intent launch(Application app) {
        Robolectric.buildActivity(RegisterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void offlineShowsTheAlertAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A null active network makes ConnectionDetector report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(launch(app));
        assertEquals("인터넷 연결을 확인해 주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void firstVisitOpensTheMainScreenWithTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's account manager gets one account, whose name is expected to arrive as the
        // email extra.
        shadowOf(AccountManager.get(app)).addAccount(new Account("buyer@example.com", "com.google"));
        Intent next = launch(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("buyer@example.com", next.getStringExtra("email"));
        // RegisterActivity also records first_visit and first, and the test pins the value it
        // writes.
        assertEquals(10, app.getSharedPreferences("first_visit", 0).getInt("first", 0));

        // 36=1 (app_skin) hides the title bar and shows the footer, as the asserts below check.
        settings("1=3366CC", "3=000000", "36=1");
        MainActivity main = startMain(next).get();
        // The application object is ParamClass, and its list holds the loaded settings by FACTOR
        // index, so index 1 is info_top_col.
        ParamClass params = (ParamClass) app;
        assertEquals("3366CC", params.getData().get(1));
        assertEquals(View.GONE, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_lay).getVisibility());
        WebView web = main.findViewById(R.id.webview);
        // The WebView starts on the first page url string.
        assertEquals(main.getString(R.string.string_url_1), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void registeredDeviceOpensTheMainScreenWithoutExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // Writing regId into GCMRegistrar's preferences file makes the device look registered, as
        // the next line confirms.
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "reg-1").commit();
        assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
        Intent next = launch(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A registered device gets a bare intent with no extras at all.
        assertTrue(next.getExtras() == null);
    }
}
