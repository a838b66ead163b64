/*
 * Robolectric tests of the parcel tracking screen (SearchActivity) and of the main screen's
 * WebView handling. The tracking test checks the title bar colour before and after setting 1 is
 * applied through the main screen. It also checks the clipboard prefill of the number field and
 * the courier URL built from spinner position and number. The WebView tests call the clients the
 * activity installed, taken from the shadow. They check which links stay in the page, which go to
 * apps or the market, and how progress and load errors are shown.
 */
package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TrackingAndLinksTest extends AppTest {

    /**
     * Every call builds a new activity, so each one reads the clipboard and colour as they stand
     * at that moment.
     */
    SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    int barColor(SearchActivity search) {
        return ((ColorDrawable) search.findViewById(R.id.title_bar_back).getBackground()).getColor();
    }

    @Test
    public void trackingOpensTheCouriersPage() throws Exception {
        // Before any settings are applied the bar is black. With 1=3366CC it becomes 0xFF3366CC,
        // so the six-digit value gets full alpha added.
        assertEquals(Color.BLACK, barColor(search()));
        settings("1=3366CC");
        startMain(new Intent());
        SearchActivity search = search();
        assertEquals(0xFF3366CC, barColor(search));
        // The clipboard is set before a fresh activity is built, since only that one is checked
        // for the prefilled number.
        search.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "123"));
        search = search();
        assertEquals("123", ((EditText) search.findViewById(R.id.ag_name)).getText().toString());
        ((Spinner) search.findViewById(R.id.spinner_mo)).setSelection(2);
        search.findViewById(R.id.i_btn).performClick();
        // Spinner position 2 and number 123 are appended to delivery_url as 2&iv_num=123.
        assertEquals(Uri.parse(search.getString(R.string.delivery_url) + "2&iv_num=123"),
                shadowOf(search).getNextStartedActivity().getData());
        search.findViewById(R.id.title_bar_back_btn).performClick();
        assertTrue(search.isFinishing());
        search = search();
        // The menu icon finishes the screen just as the back button does.
        search.findViewById(R.id.title_bar_menu_iconbtn).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void shopPageLinksStayOrGoToApps() throws Exception {
        settings();
        MainActivity main = startMain(new Intent()).get();
        WebView web = main.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A false result leaves these loads to the WebView, so shop pages over both http and https
        // stay in the page.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://shop.example/m/"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example/m/"));

        // When the app the link names is not installed, the link opens the market search for its
        // package. Once that package is installed, the same link starts an intent aimed at it.
        String card = "intent://pay#Intent;scheme=shinhan-sr-ansimclick;package=com.shcard.smartpay;end";
        assertTrue(client.shouldOverrideUrlLoading(web, card));
        assertEquals(Uri.parse("market://search?q=pname:com.shcard.smartpay"),
                shadowOf(main).getNextStartedActivity().getData());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.shcard.smartpay";
        shadowOf(main.getPackageManager()).installPackage(app);
        assertTrue(client.shouldOverrideUrlLoading(web, card));
        assertEquals("com.shcard.smartpay", shadowOf(main).getNextStartedActivity().getPackage());

        // A link naming this app's own package is still consumed, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=play;package=" + PN + ";end"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A link whose scheme is this app's package is started as an implicit browsable intent,
        // which resolves to SearchActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://track#Intent;scheme=" + PN + ";end"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(SearchActivity.class.getName(), main.getPackageManager()
                .resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void progressFollowsThePageAndErrorsAreSaid() throws Exception {
        settings();
        MainActivity main = startMain(new Intent()).get();
        WebView web = main.findViewById(R.id.webview);
        ProgressBar progress = main.findViewById(R.id.pro);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // After a page start and progress 40, the bar shows 40. Finishing the page hides it as
        // INVISIBLE, not GONE.
        client.onPageStarted(web, "http://shop.example/m/", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "http://shop.example/m/");
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // A host lookup error shows the connection toast.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://shop.example/m/");
        assertEquals("인터넷 연결을 확인해 주세요", ShadowToast.getTextOfLatestToast());
    }
}
