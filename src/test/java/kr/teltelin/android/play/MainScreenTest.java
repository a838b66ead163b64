/*
 * Tests MainActivity's screen once its settings load. It covers the colors and layout the settings
 * choose, the title bar hiding on scroll, the slide menu, the footer and SNS buttons, search, the
 * double back press and the call dialog. Each test begins with start, which writes the settings
 * and keeps the activity and its WebView. click idles the main looper so that posted work runs
 * before the asserts.
 */
package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

public class MainScreenTest extends AppTest {
    MainActivity main;
    WebView web;

    void start(String... changes) throws Exception {
        settings(changes);
        main = startMain(new Intent()).get();
        web = main.findViewById(R.id.webview);
    }

    Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void settingsLayOutTheScreen() throws Exception {
        // 36=0 (app_skin) shows the title bar and hides the footer. 1 to 3 and 34 set the colors
        // checked below, each hex string read as opaque, so 3366CC becomes 0xFF3366CC.
        start("1=3366CC", "2=445566", "3=000000", "34=778899", "36=0");
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.footer_lay).getVisibility());
        assertEquals(0xFF3366CC, ((ColorDrawable) main.findViewById(R.id.title_bar_back).getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) main.findViewById(R.id.menu_back).getBackground()).getColor());
        assertEquals(0xFF000000, ((TextView) main.findViewById(R.id.title_txt)).getCurrentTextColor());
        // With the text color set to 000000, the drawer and home icons are the black ones.
        assertEquals(R.drawable.ic_drawer_black,
                shadowOf(main.findViewById(R.id.title_bar_menu_btn).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_home_black,
                shadowOf(((ImageButton) main.findViewById(R.id.f_home)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.string_url_1), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void scrollingHidesTheTitleBarAndNeedsNoSettings() throws Exception {
        // A scroll event on an activity whose settings have not loaded yet must not fail.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReflectionHelpers.callInstanceMethod(main.findViewById(R.id.webview).getViewTreeObserver(), "dispatchOnScrollChanged");
        start("36=2");
        // Under 36=2, scrolling the page far down hides the title bar. dispatchOnScrollChanged is
        // not public API, so it is invoked by reflection to reach the scroll listeners.
        web.scrollTo(0, 4000);
        ReflectionHelpers.callInstanceMethod(web.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(View.GONE, main.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void slideMenuOpensLoadsAndCloses() throws Exception {
        start();
        // The menu button shows the slide layout and menu_close_btn hides it.
        View menu = main.findViewById(R.id.list_sliderlayout);
        click(R.id.title_bar_menu_btn);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(R.id.menu_close_btn);
        assertEquals(View.GONE, menu.getVisibility());

        ListView items = main.findViewById(R.id.list_slidermenu);
        // The menu has six entries. Position 3 loads the fourth page url and closes the menu,
        // position 4 opens the notice screen and position 5 shares the store link.
        assertEquals(6, items.getCount());
        click(R.id.title_bar_menu_btn);
        items.performItemClick(null, 3, 3);
        idle();
        assertEquals(main.getString(R.string.string_url_4), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, menu.getVisibility());
        items.performItemClick(null, 4, 4);
        assertEquals(Event_Activity.class.getName(), next().getComponent().getClassName());
        items.performItemClick(null, 5, 5);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the store url prefix and the package name, then a newline, then the
        // app's message.
        assertEquals(main.getString(R.string.string_playstore_url) + PN + "\n" + main.getString(R.string.string_app_con),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void footerAndSnsButtons() throws Exception {
        // 6 and 8 give the story and blog links, one without a scheme, and 40 gives the review
        // url. 7 (u_face) stays empty, so the facebook button is hidden.
        start("6=sns.example/story", "8=http://sns.example/blog", "40=http://shop.example/review");
        click(R.id.f_share);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        click(R.id.f_alarm);
        assertEquals(Event_Activity.class.getName(), next().getComponent().getClassName());
        click(R.id.f_ref);
        // Refresh reloads the page once rather than loading a new url.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(R.id.f_review);
        assertEquals("http://shop.example/review", shadowOf(web).getLastLoadedUrl());
        click(R.id.f_home);
        assertEquals(main.getString(R.string.string_url_1), shadowOf(web).getLastLoadedUrl());

        // With links set, the SNS button shows, and tapping it opens subshop_lay.
        assertEquals(View.VISIBLE, main.findViewById(R.id.f_sns).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.action_facebook).getVisibility());
        click(R.id.f_sns);
        assertEquals(View.VISIBLE, main.findViewById(R.id.subshop_lay).getVisibility());
        click(R.id.action_kakaostory);
        assertEquals(Uri.parse("http://sns.example/story"), next().getData());
        click(R.id.action_naver_m);
        assertEquals(Uri.parse("http://sns.example/blog"), next().getData());
    }

    @Test
    public void searchLoadsTheEncodedWords() throws Exception {
        start();
        click(R.id.f_search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_lay).getVisibility());
        EditText words = main.findViewById(R.id.search_txt);
        // The words are URL-encoded as UTF-8 and appended to the search url string, so the space
        // becomes +.
        words.setText("겨울 코트");
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        String url = main.getString(R.string.string_url_search) + URLEncoder.encode("겨울 코트", "UTF-8");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Loading about:blank first shows that the search button loads the url again rather than
        // leaving the old page in place.
        web.loadUrl("about:blank");
        click(R.id.search_btn);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        click(R.id.search_close);
        assertEquals(View.GONE, main.findViewById(R.id.search_lay).getVisibility());
    }

    @Test
    public void backGoesBackThenClosesOnASecondPressWithinThreeSeconds() throws Exception {
        start();
        // While the page can go back, back only steps the WebView back.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        // With no history, the first back shows the exit toast. After three seconds that press
        // expires, so the third press only starts a new window and the fourth, within it, finishes
        // the activity.
        main.onBackPressed();
        assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void callDialsTheNumber() throws Exception {
        start();
        // Call asks in a dialog first. Its positive button starts a dial intent with the tel:
        // number from the resources.
        main.Call();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.string_dialog_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the click's posted work run before the started activity is read.
        idle();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + main.getString(R.string.string_call_number)), dial.getData());
    }
}
