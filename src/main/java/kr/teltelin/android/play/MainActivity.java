/*
 * Hosts a web view inside a drawer-and-toolbar shell whose look and features come from a settings
 * list fetched from a server. onCreate inflates the layout, reads the stored user email, starts
 * XmlParser, builds the drawer items, shows the home fragment and starts push registration.
 * XmlParser downloads the values named in factor on a background thread and stores them on the
 * application's ParamClass. On the main thread it then applies colors, visibility, social links,
 * the banner flipper and a daily notice panel from them. onResume later finds the home web view,
 * stores it in the static w_view that the click handlers load URLs into, and ties toolbar collapse
 * to scrolling.
 */
package kr.teltelin.android.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import kr.teltelin.android.play.Fragment.Fragment_Home;
import kr.teltelin.android.play.adapter.NavDrawerListAdapter;
import kr.teltelin.android.play.model.NavDrawerItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Most views and the current web view are kept in static fields so the inner task classes and
 * listeners can reach them. Those fields are filled by findViewById in onResume or in XmlParser,
 * and they only refer to this activity's views while its layout is the one inflated.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity {

    /*drawer menu view*/
    private NavDrawerListAdapter adapter;
    /**
     * Icon resource ids, matched by index to navMenuTitles. The array is read once in onCreate and
     * recycled right after the drawer items are built, so it must not be read later.
     */
    private TypedArray navMenuIcons;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private ListView mDrawerList;
    private RelativeLayout mDrawerList_lay;
    private String[] navMenuTitles;
    /**
     * The fragment placed in frame_container. Only displayView sets it, and the drawer click
     * handler removes it when the back stack is not empty.
     */
    Fragment m_fragment = null;
    /**
     * Looked up in onResume rather than onCreate, because the fragment's view exists only after
     * the replace transaction from displayView has run. Until onResume sets w_view, the handlers
     * that load URLs into it have no view to load into.
     */
    private static Fragment webview;
    private static WebView w_view = null;
    /**
     * The web view's layout params, changed in place. Its topMargin shrinks during scrolling and
     * is written back with setLayoutParams.
     */
    private static ViewGroup.MarginLayoutParams params_0;

    /**
     * Tag names requested from the server, in document order. getXmlData returns values in this
     * same order, so each index used elsewhere means the tag at that position. 0 is img_url, 1 to
     * 3 are the three colors, 6 to 9 the four social links, 12 is op_2, and 21 to 23 are mb_1 to
     * mb_3 with their links at 24 to 26. 27 to 31 are the al entries, 34 the divider color, 35
     * sb_o, 36 app_skin, 38 and 39 the agree flags, and 40 u_review. Inserting or removing a name
     * shifts every later index.
     */
    private static final String[] factor = {"img_url",
            "info_top_col", "info_back_col", "info_txt_col",
            "sb", "sb_lk",
            "u_kaka", "u_face", "u_blog", "u_insta",
            "a_kakao",
            "op_1", "op_2", "op_3", "op_4", "op_5", "op_6", "op_7", "op_8", "op_9", "op_10",
            "mb_1", "mb_2", "mb_3",
            "mb_lk_1", "mb_lk_2", "mb_lk_3",
            "al", "al_t", "al_m", "al_o",
            "al_link",
            "user_ch",
            "user_point", "info_list_div", "sb_o", "app_skin", "app_setting", "agree_setting", "agree_setting_p",
            "u_review",
    };

    /**
     * Set from the launching intent's "email" and "pw" extras in onCreate and passed to
     * ServerUtilities.register during push registration. Both stay null when the intent lacks
     * those extras.
     */
    public static String email;
    public static String password;
    /**
     * True for three seconds after a first back press that has no page to go back to. A second
     * press inside that window finishes the activity.
     */
    private boolean mFlag = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mFlag = false;
            }
        }
    };
    /**
     * Registered in onCreate for the ".android.DISPLAY_MESSAGE" action. It reads the "message"
     * extra without keeping it, then acquires and releases WakeLocker.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    intent.getExtras().getString("message");
                    WakeLocker.acquire(getApplicationContext());
                    WakeLocker.release();
                }
            };

    /**
     * Holds the last decoded image. Every ImageSet call overwrites it, and ImageSet also
     * overwrites d.
     */
    private static Bitmap bitmap = null;
    private static String user_mail;
    private Drawable d;

    ConnectionDetector cd;
    TextView lblMessage;
    /**
     * The notice panel's image view. ImagePushDownLoader.onPreExecute assigns it, and the panel's
     * close and checkbox handlers clear its background.
     */
    private static ImageView push_lay_img;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * These toolbar, footer and panel views are looked up again on every onResume, so the scroll
     * listener always works with the views of the current layout.
     */
    private static RelativeLayout rlay = null;
    private static RelativeLayout rlay_b = null;
    private static RelativeLayout ad_layout = null;
    private static TextView push_txt_title;
    private static TextView push_txt_content;
    private static RelativeLayout push_lay = null;
    private static LinearLayout subshop_lay = null;
    private static ImageButton f_sns;
    private Drawable p_d = null;
    /**
     * Menu banner drawables. ImageMenuBannerDownLoader fills slots 0 to 2 on its background thread
     * and hands them to the views in its onPostExecute.
     */
    private Drawable[] _d = new Drawable[4];

    /**
     * Set in XmlParser.onPreExecute. ImageMenuBannerDownLoader reads it, which works because that
     * downloader is only started from XmlParser.onPostExecute.
     */
    ViewFlipper mFlip;

    @Override
    protected void onResume() {
        super.onResume();
        rlay = (RelativeLayout) findViewById(R.id.title_bar);
        rlay_b = (RelativeLayout) findViewById(R.id.title_bar_back);
        subshop_lay = (LinearLayout) findViewById(R.id.subshop_lay);
        ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        f_sns = (ImageButton) findViewById(R.id.f_sns);

        // The fragment is found through its container. Any other fragment type skips the scroll
        // setup and leaves w_view unchanged.
        webview = getFragmentManager().findFragmentById(R.id.frame_container);
        if (webview instanceof Fragment_Home) {
            w_view = (WebView) ((Fragment_Home) webview).getView();
            final ViewTreeObserver observer = w_view.getViewTreeObserver();
            params_0 = (ViewGroup.MarginLayoutParams) w_view.getLayoutParams();
            // Skins "0" and "2" show the title bar over the web view, so the view starts 50 dp
            // down; at density 2.0 that is a 100 px margin. Other skins, or a list too short to
            // have entry 36, get no margin.
            try {
                if (!paramClass.getData().get(36).equals("0") && !paramClass.getData().get(36).equals("2")) {
                    params_0.topMargin = 0;
                } else {
                    params_0.topMargin = (int) (getResources().getDisplayMetrics().density * 50);
                }
            } catch (Exception e) {
                params_0.topMargin = 0;
            }
            // Links the title bar to the web view's scroll position. Only skins "0" and "2" get
            // past the guards below, and a list without entry 36 returns at once.
            observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (paramClass.getData().size() <= 36) {
                        return;
                    }
                    if (!paramClass.getData().get(36).equals("0")) {
                        if (!paramClass.getData().get(36).equals("2")) {
                            return;
                        }
                    }
                    try {
                        // Between scroll 0 and 3000 px the back bar keeps its alpha at 1 - scrollY
                        // / 3000 + 0.5 and the title bar stays shown. For example, scrollY 1500
                        // gives 1 - 0.5 + 0.5 = 1.0. From 3000 px on, the alpha is held at 0.5,
                        // the bar slides out, and the social sub-menu and notice panel close.
                        if (1 - w_view.getScrollY() / 3000f > 0) {
                            if (paramClass.getData().get(36).equals("0") || paramClass.getData().get(36).equals("2")) {
                                rlay_b.setAlpha(1 - w_view.getScrollY() / 3000f + 0.5f);
                                // The isShown checks make each show or hide run once per crossing
                                // of the 3000 px line, not on every scroll event.
                                if (!rlay.isShown()) {
                                    rlay.setVisibility(View.VISIBLE);
                                    rlay.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.viewin));
                                }
                            }
                        } else {
                            if (paramClass.getData().get(36).equals("0") || paramClass.getData().get(36).equals("2")) {
                                rlay_b.setAlpha(0.5f);
                                if (rlay.isShown()) {
                                    rlay.setVisibility(View.GONE);
                                    rlay.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.bar_up_out));
                                }
                            }
                            if (subshop_lay.isShown()) {
                                subshop_lay.setVisibility(View.GONE);
                                // clearAnimation removes the rotation that f_sns's click handler
                                // left on the button through setFillAfter.
                                f_sns.clearAnimation();
                            }
                            if (ad_layout.isShown()) {
                                ad_layout.setVisibility(View.GONE);
                                ad_layout.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.viewout));
                            }
                        }
                        // The top margin follows the scroll until it reaches zero: (50 - scrollY /
                        // 10) dp. At density 2.0, scrollY 200 gives (50 - 20) * 2 = 60 px. From
                        // scrollY 500 on, the margin stays 0.
                        if ((50 - w_view.getScrollY() / 10f) > 0) {
                            if (paramClass.getData().get(36).equals("0") || paramClass.getData().get(36).equals("2")) {
                                params_0.topMargin = (int) ((50 - w_view.getScrollY() / 10f) * getResources().getDisplayMetrics().density);
                            }
                        } else {
                            params_0.topMargin = 0;
                        }
                        // The new margin only takes effect once the params are set back on the
                        // view.
                        w_view.setLayoutParams(params_0);
                    } catch (Exception e) {

                    }
                }
            });
        }

        // ft is created once per onResume and shared by every drawer click. A click removes
        // m_fragment with it only when the back stack holds entries.
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (fragmentManager.getBackStackEntryCount() != 0) {
                    ft.remove(m_fragment).commit();
                }
                // Positions 0 to 3 load the four configured site URLs into the web view, 4 opens
                // Event_Activity and 5 shares the app. Any other position only updates the
                // selection.
                switch (position) {
                    case 0:
                        String market_url = getString(R.string.string_url_1);
                        w_view.loadUrl(market_url);
                        break;
                    case 1:
                        market_url = getString(R.string.string_url_2);
                        w_view.loadUrl(market_url);
                        break;
                    case 2:
                        market_url = getString(R.string.string_url_3);
                        w_view.loadUrl(market_url);
                        break;
                    case 3:
                        market_url = getString(R.string.string_url_4);
                        w_view.loadUrl(market_url);
                        break;
                    case 4:
                        Intent intent = new Intent(MainActivity.this, Event_Activity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        Share();
                        break;
                    default:
                        break;
                }

                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                // Runs after the item is marked checked, and is the same call the title bar menu
                // buttons make in mOnClick.
                new MainMenuAnimation(MainActivity.this);
            }
        });
    }

    /**
     * Handles the footer buttons by view id. The footer's search button and the search panel's
     * close button both toggle the panel through Search.
     */
    public void F_onClick(View v) throws UnsupportedEncodingException {
        if (v.getId() == R.id.f_home) {
            w_view.loadUrl(getString(R.string.string_url_1));
        } else if (v.getId() == R.id.f_ref) {
            w_view.reload();
        } else if (v.getId() == R.id.f_search || v.getId() == R.id.search_close) {
            Search();
        } else if (v.getId() == R.id.f_alarm) {
            Intent intent = new Intent(MainActivity.this, Event_Activity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.f_share) {
            Share();
        }
    }

    /**
     * Toggles the search panel. Opening it focuses the text field and attaches the Enter key and
     * search button handlers again each time. Closing it hides the panel and the soft keyboard.
     */
    public void Search() {
        final RelativeLayout sl = (RelativeLayout) findViewById(R.id.search_lay);
        final EditText ed_s = (EditText) findViewById(R.id.search_txt);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (sl.isShown()) {
            sl.setVisibility(View.GONE);
            sl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
            imm.hideSoftInputFromWindow(ed_s.getWindowToken(), 0);
        } else {
            sl.setVisibility(View.VISIBLE);
            sl.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_mark));
            ed_s.requestFocus();
            //검색 키를 눌렀을때 넘어감
            ed_s.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only Enter is consumed; returning false for other keys lets typing reach the
                    // field. The query URL is the search base string followed by the text,
                    // URL-encoded with the charset named in string_type. An unknown charset name
                    // raises UnsupportedEncodingException, which shows a toast instead of loading.
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        try {
                            w_view.loadUrl(getString(R.string.string_url_search) + URLEncoder.encode(ed_s.getText().toString(), getString(R.string.string_type)));
                            imm.hideSoftInputFromWindow(ed_s.getWindowToken(), 0);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "검색 링크를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            // Builds the same URL as the Enter key path, so either input runs the same search.
            Button search_btn = (Button) findViewById(R.id.search_btn);
            search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        w_view.loadUrl(getString(R.string.string_url_search) + URLEncoder.encode(ed_s.getText().toString(), getString(R.string.string_type)));
                        imm.hideSoftInputFromWindow(ed_s.getWindowToken(), 0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "검색 링크를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The application object, cast in onCreate. It carries the fetched settings list between this
     * activity, its tasks, and any other screen that reads getData().
     */
    ParamClass paramClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // This cast needs the manifest's application class to be ParamClass; with any other class
        // it throws ClassCastException here.
        paramClass = (ParamClass) getApplicationContext();

        Intent alarmIntent = getIntent();
        // When launched with ALARM_CLICK set, the activity reports the click in the background
        // through Click_AsyncTask.
        if (alarmIntent.getBooleanExtra("ALARM_CLICK", false)) {
            new Click_AsyncTask().execute();
        }

        try {
            // Missing keys fall back to "", so getXmlData always has a string to encode. The
            // settings fetch starts here, before the drawer list exists. Its results reach the
            // views in onPostExecute, which runs on the main thread only after onCreate has
            // returned. XmlParser looks up views in its field initializers, so it must be
            // constructed after setContentView.
            SharedPreferences pref_user = getSharedPreferences("USER", Activity.MODE_PRIVATE);
            user_mail = pref_user.getString("Email", "");
            String user_password = pref_user.getString("Pw", "");
            new XmlParser().execute();
        } catch (Exception e) {

        }
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        password = intent.getStringExtra("pw");
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        /*drawer menu*/
        mDrawerList_lay = (RelativeLayout) findViewById(R.id.list_sliderlayout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        navDrawerItems = new ArrayList<>();

        // Builds one drawer item per title, matched by index with the icon array. -1 is the
        // fallback when an icon entry has no resource.
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }

        // Recycle the typed array
        navMenuIcons.recycle();

        // On recreation the fragment manager restores the fragment itself, so the home fragment is
        // only added on a fresh start.
        if (savedInstanceState == null) {
            displayView(0);
        }

        cd = new ConnectionDetector(getApplicationContext());
        // Without a connection the activity shows a dialog and skips both push registration and
        // receiver registration. In that case onDestroy's unregister throws
        // IllegalArgumentException, which is caught there.
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(MainActivity.this, "인터넷 연결 오류", "인터넷 연결을 확인해 주세요.", false);
        } else {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            registerReceiver(mHandleMessageReceiver, new IntentFilter(".android.DISPLAY_MESSAGE"));
            final String regId = GCMRegistrar.getRegistrationId(this);
            // An empty id means the device has no GCM registration yet, so GCM is asked to
            // register. An existing id that is not yet recorded on the app's server is sent, with
            // the email and password, from a background task.
            if (regId.equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
                final MainActivity activity = this;
                mRegisterTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        ServerUtilities.register(activity, email, password, regId);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the field marks the task as finished, so onDestroy only cancels
                        // a task that is still running.
                        mRegisterTask = null;
                    }

                };
                mRegisterTask.execute(null, null, null);
            }
        }

    }

    /**
     * Both title bar menu buttons share this handler.
     */
    public void mOnClick(View v) {
        if (v.getId() == R.id.title_bar_menu_btn || v.getId() == R.id.title_bar_menu_iconbtn) {
            new MainMenuAnimation(this);
        }
    }

    /*밴드 처리*/
    protected void go_band() {
        // Sends a plain-text share intent limited by setPackage to one app. If that app is not
        // installed, startActivity throws ActivityNotFoundException, which is not caught here.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        i.putExtra(Intent.EXTRA_SUBJECT, "제목");
        i.putExtra(Intent.EXTRA_TEXT, "내용");

        i.setPackage("com.nhn.android.band");

        startActivity(i);
    }


    /**
     * Shows the offline dialog from onCreate.
     */
    AlertDialogManager alert = new AlertDialogManager();

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        switch (position) {
            // Only position 0 creates a fragment: a Fragment_Home for the first site URL. Other
            // positions leave m_fragment unchanged, so before any fragment exists they log an
            // error. The replace is committed asynchronously, which is why w_view is only looked
            // up later, in onResume.
            case 0:
                m_fragment = new Fragment_Home(getString(R.string.string_url_1));
                break;
            default:
                break;
        }

        if (m_fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, m_fragment).commit();

            // update selected item
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Asks for confirmation, then opens the dialer with the configured number filled in.
     * ACTION_DIAL does not place the call itself.
     */
    public void Call() {
        final String alertTitle = getString(R.string.string_dialog_title);
        final String call_number = getString(R.string.string_call_number);
        new AlertDialog.Builder(this)
                .setTitle(alertTitle)
                .setPositiveButton("예", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call_number)));
                    }
                })
                .setNegativeButton("아니오", null)
                .show();
    }

    public void Share() {
        // The shared text is the store URL prefix joined with this app's package name, a newline
        // and the configured message. A chooser lets the user pick the target app.
        final String app_con = getString(R.string.string_playstore_url) + getPackageName() + "\n" + getString(R.string.string_app_con);
        Intent msg = new Intent(android.content.Intent.ACTION_SEND);
        msg.addCategory(Intent.CATEGORY_DEFAULT);
        msg.putExtra(Intent.EXTRA_SUBJECT, "");
        msg.putExtra(Intent.EXTRA_TEXT, app_con);
        msg.putExtra(Intent.EXTRA_TITLE, "");
        msg.setType("text/plain");
        startActivity(Intent.createChooser(msg, "공유"));
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment webview = getFragmentManager().findFragmentById(R.id.frame_container);
            if (webview instanceof Fragment_Home) {
                final WebView w_view = (WebView) ((Fragment_Home) webview).getView();
                boolean goback = w_view.canGoBack();

                if (goback) {
                    w_view.goBack();
                } else {
                    if (!mFlag) {
                        Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
                        mFlag = true;
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    } else {
                        finish();
                        super.onBackPressed();
                    }
                }
            } else {
                if (!mFlag) {
                    Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
                    mFlag = true;
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    finish();
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Asks a still-running registration task to stop when the activity goes away.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        try {
            // unregisterReceiver throws when the receiver was never registered, which happens on
            // the offline path in onCreate. The catch logs it, and GCMRegistrar.onDestroy is then
            // skipped because it shares the same try.
            unregisterReceiver(mHandleMessageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Downloads the settings XML for this package and user email, and returns the text of each
     * requested tag in order. The parser only moves forward: for each tag it advances to the next
     * start tag with that name and takes its text, so the document must list the tags in the same
     * order as tags. A missing tag consumes the rest of the document and every later tag then goes
     * unfound, so the result is a prefix of the requested values. For example, if entry 36 is
     * absent the list ends with 36 values, indices 0 to 35. Any connect or parse failure is logged
     * and returns what was collected so far, possibly nothing.
     */
    private ArrayList<String> getXmlData(String[] tags) throws
            XmlPullParserException, IOException {
        // Get the XML
        String rss = "http://banner-host.example/action/my_banner.php?";

        ArrayList<String> ret = new ArrayList<String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // The package name and URL-encoded email go in the query string; the request is sent
            // as a POST with no body.
            URL url = new URL(rss + "pn=" + getPackageName() + "&u=" + URLEncoder.encode(user_mail, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(15000 /*milliseconds*/);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.connect();  // Starts the query

            // The status code is only logged. An error status makes getInputStream throw, and that
            // lands in the catch below.
            int response = conn.getResponseCode();
            Log.d("i", "The response is: " + response);

            InputStream is = conn.getInputStream();
            xpp.setInput(is, "UTF-8");

            int eventType = xpp.getEventType();
            // eventType is not advanced after a match. nextText leaves the parser on the matched
            // end tag, whose name differs from the next wanted tag, so the next pass moves on from
            // there.
            for (int i = 0; i < tags.length; i++) {
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG
                            && xpp.getName().equals(tags[i])) {
                        ret.add(xpp.nextText());
                        break;
                    }
                    eventType = xpp.next();
                }
            }
            is.close();
            return ret;

        } catch (Exception e) {
            Log.e("Error", "settings fetch failed", e);
        }
        return ret;
    }

    /**
     * Downloads up to three menu banner images on a background thread. On the main thread it binds
     * each one to a flipper image that opens its link in the web view. XmlParser.onPostExecute
     * starts it when op_2 is "1".
     */
    public class ImageMenuBannerDownLoader extends AsyncTask<String, String, String> {
        /**
         * onPreExecute fills only slots 0 to 2.
         */
        ImageView vf_img[] = new ImageView[4];
        /**
         * Indexed by each link's settings position (24 to 26) rather than by banner number, which
         * is why the array is this large.
         */
        String[] flip_url = new String[30];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            vf_img[0] = (ImageView) findViewById(R.id.menu_banner_1);
            vf_img[1] = (ImageView) findViewById(R.id.menu_banner_2);
            vf_img[2] = (ImageView) findViewById(R.id.menu_banner_3);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Each image URL is the img_url base, then the menubanner folder, then the
                // banner's file name from entries 21 to 23. One failed download aborts the ones
                // after it, and their slots keep their previous values.
                if (paramClass.getData().get(21) != "")
                    _d[0] = ImageSet(paramClass.getData().get(0) + "img/app/menubanner/" + paramClass.getData().get(21));
                if (paramClass.getData().get(22) != "")
                    _d[1] = ImageSet(paramClass.getData().get(0) + "img/app/menubanner/" + paramClass.getData().get(22));
                if (paramClass.getData().get(23) != "")
                    _d[2] = ImageSet(paramClass.getData().get(0) + "img/app/menubanner/" + paramClass.getData().get(23));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e", "The response is: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            {
                // With no banner names at all, the label and flipper are hidden; the loop below
                // still runs.
                if (paramClass.getData().get(21) == "" && paramClass.getData().get(22) == "" && paramClass.getData().get(23) == "") {
                    TextView best_label_tv = (TextView) findViewById(R.id.best_label);
                    best_label_tv.setVisibility(View.GONE);
                    mFlip.setVisibility(View.GONE);
                }
                for (int i = 0; i < 3; i++) {
                    try {
                        // po maps banner i to its link entry; for example, i = 1 gives entry 25.
                        // It is final so the click listener can capture it.
                        final int po = 24 + i;
                        if (paramClass.getData().get(po) == "") {
                            // An image without a link is removed from the flipper entirely, so it
                            // never takes a turn in the rotation.
                            mFlip.removeView(vf_img[i]);
                        } else {
                            vf_img[i].setVisibility(View.VISIBLE);
                            flip_url[po] = paramClass.getData().get(po);
                            try {
                                if (!flip_url[po].substring(0, 4).equals("http")) {
                                    flip_url[po] = "http://" + flip_url[po];
                                }
                            } catch (Exception e) {

                            }
                            vf_img[i].setImageDrawable(_d[i]);
                            vf_img[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    w_view.loadUrl(flip_url[po]);
                                    new MainMenuAnimation(MainActivity.this);
                                }
                            });
                            // Clearing the slot once the view holds the drawable means a later run
                            // starts with empty slots.
                            if (null != _d[i]) {
                                _d[i] = null;
                            }
                        }
                    } catch (Exception e) {

                        // Any failure stops the loop and leaves the later banners as they were.
                        break;
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Fetches the notice panel's image from the img_url base plus the push folder and entry 27, on
     * a background thread, then shows it. XmlParser starts it only when entry 27 is longer than 16
     * characters. A failed download is ignored, and the view then shows whatever p_d held, which
     * is null on first use.
     */
    public class ImagePushDownLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            push_lay_img = (ImageView) findViewById(R.id.ad_layout_img);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                p_d = ImageSet(paramClass.getData().get(0) + "img/app/push/" + paramClass.getData().get(27));
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                push_lay_img.setVisibility(View.VISIBLE);
                push_lay_img.setImageDrawable(p_d);
                // p_d is cleared once the view holds the drawable, so a later run does not show a
                // stale image by mistake.
                if (null != p_d) {
                    p_d = null;
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Runs ServerUtilities_AlarmCheck.register with this activity on a background thread. Failures
     * are only printed.
     */
    public class Click_AsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServerUtilities_AlarmCheck ServerUtilities_AlarmCheck_DownLoader = new ServerUtilities_AlarmCheck();
                ServerUtilities_AlarmCheck_DownLoader.register(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * The pending push registration task, or null once it has finished or when none was started.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * Fetches the settings list in the background, stores it in paramClass, then applies it to the
     * UI in onPostExecute. Each section there has its own try block, so a failure in one section
     * skips only that section; often the cause is an index beyond a short list. The field
     * initializers call findViewById when the task is constructed.
     */
    public class XmlParser extends AsyncTask<String, String, String> {
        RelativeLayout title_lay = (RelativeLayout) findViewById(R.id.title_bar);
        private Button title_bar_menu_btn = (Button) findViewById(R.id.title_bar_menu_btn);
        private Button action_search = (Button) findViewById(R.id.action_search);
        private RelativeLayout bar_lay = (RelativeLayout) findViewById(R.id.title_bar_back);
        private RelativeLayout menu_lay = (RelativeLayout) findViewById(R.id.menu_back);
        private RelativeLayout search_lay = (RelativeLayout) findViewById(R.id.search_lay);
        private LinearLayout footer_lay = (LinearLayout) findViewById(R.id.footer_lay);
        private ListView Menu_li = (ListView) findViewById(R.id.list_slidermenu);
        private TextView title_txt = (TextView) findViewById(R.id.title_txt);
        private TextView be_txt = (TextView) findViewById(R.id.best_label);
        private LinearLayout subshop_lay = (LinearLayout) findViewById(R.id.subshop_lay);
        private EditText search_txt = (EditText) findViewById(R.id.search_txt);
        private ImageButton f_sns = (ImageButton) findViewById(R.id.f_sns);

        /**
         * Indexed by the settings position (6 to 9) of each social link.
         */
        String[] sub_url = new String[10];
        TextView best_txt;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mFlip = (ViewFlipper) findViewById(R.id.flip);
            best_txt = (TextView) findViewById(R.id.best_label);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // getXmlData catches its own failures, so a partial or empty list is stored here
                // and replaces any previous one.
                paramClass.setData(getXmlData(factor));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (paramClass.getData().get(0) != "") {
                    // When sb_o is "1", Main_firstActivity opens unless the day of month stored
                    // under Banner_day equals today's. The default 0 never matches a real day (1
                    // to 31), so it opens when nothing is stored. Only the day of month is
                    // compared, so a value saved on the 5th also blocks it on the 5th of another
                    // month. Posting with zero delay starts the activity after this callback
                    // returns.
                    if (paramClass.getData().get(35).equals("1")) {
                        try {
                            SharedPreferences pref_DAY = getSharedPreferences("Banner_day", Activity.MODE_PRIVATE);
                            if (pref_DAY.getInt("DAY", 0) != new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(MainActivity.this, Main_firstActivity.class));
                                    }
                                }, 0);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                // The drawer adapter is attached only here, after the fetch, so the drawer stays
                // empty until then. If get(0) or get(35) throws on a short list, this step is
                // skipped as well.
                adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                mDrawerList.setAdapter(adapter);
            } catch (Exception e) {

            }

            try {
                // When either agree flag is "1" and FIRST_RUN holds no false value for RUN,
                // Agree_Activity opens. RUN defaults to true.
                if (paramClass.getData().get(38).equals("1") || paramClass.getData().get(39).equals("1")) {
                    // 첫 실행시
                    SharedPreferences pref = getSharedPreferences("FIRST_RUN", MODE_PRIVATE);
                    boolean first = pref.getBoolean("RUN", true);
                    if (first) {
                        Intent intent = new Intent(MainActivity.this, Agree_Activity.class);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
            try {
                // app_skin picks which bars appear: "0" gives the title bar and slide menu, "1"
                // the footer only, "2" all three, and "99" none. Any other value leaves the
                // layout's defaults.
                if (paramClass.getData().get(36).equals("0")) {
                    title_lay.setVisibility(View.VISIBLE);
                    menu_lay.setVisibility(View.VISIBLE);
                    footer_lay.setVisibility(View.GONE);
                } else if (paramClass.getData().get(36).equals("1")) {
                    title_lay.setVisibility(View.GONE);
                    menu_lay.setVisibility(View.GONE);
                    footer_lay.setVisibility(View.VISIBLE);
                } else if (paramClass.getData().get(36).equals("2")) {
                    title_lay.setVisibility(View.VISIBLE);
                    menu_lay.setVisibility(View.VISIBLE);
                    footer_lay.setVisibility(View.VISIBLE);
                } else if (paramClass.getData().get(36).equals("99")) {
                    title_lay.setVisibility(View.GONE);
                    menu_lay.setVisibility(View.GONE);
                    footer_lay.setVisibility(View.GONE);
                }
                // hex RGB from the server, made opaque by subtracting 0x01000000
                bar_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(1), 16) - 16777216);
                // For example, "ffffff" parses to 16777215, and subtracting 16777216 gives -1,
                // which is 0xFFFFFFFF, opaque white. A value with non-hex characters makes
                // parseInt throw NumberFormatException, and the rest of this section is skipped.
                footer_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(1), 16) - 16777216);
                menu_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(2), 16) - 16777216);
                search_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(2), 16) - 16777216);
                Menu_li.setBackgroundColor(Integer.parseInt(paramClass.getData().get(2), 16) - 16777216);

                // Entry 34 is the divider color, drawn 1 px high.
                Menu_li.setDivider(new ColorDrawable(Integer.parseInt(paramClass.getData().get(34), 16) - 16777216));
                Menu_li.setDividerHeight(1);

                // Pressed rows take the top bar color and the activated row takes the menu
                // background color.
                StateListDrawable li_states = new StateListDrawable();
                li_states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Integer.parseInt(paramClass.getData().get(1), 16) - 16777216));
                li_states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(Integer.parseInt(paramClass.getData().get(2), 16) - 16777216));

                Menu_li.setSelector(li_states);
                Menu_li.setActivated(true);

                title_txt.setTextColor(Integer.parseInt(paramClass.getData().get(3), 16) - 16777216);
                be_txt.setTextColor(Integer.parseInt(paramClass.getData().get(3), 16) - 16777216);
                search_txt.setTextColor(Integer.parseInt(paramClass.getData().get(3), 16) - 16777216);
                search_txt.setHintTextColor(Integer.parseInt(paramClass.getData().get(3), 16) - 16777216);

                // The search buttons appear only when string_url_search is non-empty; this is set
                // again below for the dark text case.
                final String s_string = getString(R.string.string_url_search);
                Button action_search = (Button) findViewById(R.id.action_search);
                ImageButton ib_3 = (ImageButton) findViewById(R.id.f_search);
                if (s_string.length() != 0) {
                    ib_3.setVisibility(View.VISIBLE);
                    action_search.setVisibility(View.VISIBLE);
                } else {
                    ib_3.setVisibility(View.GONE);
                    action_search.setVisibility(View.GONE);
                }
                // For the two dark text colors "000000" and "525252", every toolbar and footer
                // icon is swapped for its black version.
                if (paramClass.getData().get(3).equals("000000") || paramClass.getData().get(3).equals("525252")) {
                    title_bar_menu_btn.setBackgroundResource(R.drawable.ic_drawer_black);
                    action_search.setBackgroundResource(R.drawable.ic_action_search_black);
                    Button sb_c = (Button) findViewById(R.id.search_close);
                    sb_c.setBackgroundResource(R.drawable.ic_action_close_black);
                    Button search_btn = (Button) findViewById(R.id.search_btn);
                    search_btn.setBackgroundResource(R.drawable.ic_action_search_black);

                    ImageButton ib_1 = (ImageButton) findViewById(R.id.f_home);
                    ib_1.setImageResource(R.drawable.ic_action_home_black);

                    ImageButton ib_2 = (ImageButton) findViewById(R.id.f_ref);
                    ib_2.setImageResource(R.drawable.ic_action_ref_black);

                    if (s_string.length() != 0) {
                        ib_3.setVisibility(View.VISIBLE);
                        ib_3.setImageResource(R.drawable.ic_action_search_black);
                        action_search.setVisibility(View.VISIBLE);
                        action_search.setBackgroundResource(R.drawable.ic_action_search_black);
                    } else {
                        ib_3.setVisibility(View.GONE);
                        action_search.setVisibility(View.GONE);
                    }

                    ImageButton ib_4 = (ImageButton) findViewById(R.id.f_alarm);
                    ib_4.setImageResource(R.drawable.ic_action_alarm_black);

                    ImageButton ib_5 = (ImageButton) findViewById(R.id.f_share);
                    ib_5.setImageResource(R.drawable.ic_action_share_black);
                }
                // action_search here is the local variable looked up above, which hides the field
                // of the same name.
                action_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Search();
                    }
                });

            } catch (Exception e) {

            }
            try {
                if (paramClass.getData().get(12).equals("1")) {
                    new ImageMenuBannerDownLoader().execute();
                    mFlip.startFlipping();
                    mFlip.setFlipInterval(5000);
                    mFlip.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.viewin));
                    mFlip.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.viewout));
                } else {
                    mFlip.stopFlipping();
                    mFlip.setVisibility(View.GONE);
                    best_txt.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
            // Entries 6 to 9 are the four social links. Each non-empty one makes its footer button
            // btn[i] and its menu button btn_m[i - 5] visible, so 6 maps to 1 and 9 maps to 4.
            // Both buttons open the link outside the app, and showing any of them also shows
            // f_sns, the toggle for the social sub-menu.
            for (int i = 6; i < 10; i++) {
                try {
                    if (paramClass.getData().get(i) != "") {
                        final int po = i;
                        sub_url[i] = paramClass.getData().get(i);
                        try {
                            if (!paramClass.getData().get(i).substring(0, 4).equals("http")) {
                                sub_url[i] = "http://" + sub_url[i];
                            }
                        } catch (Exception e) {

                        }
                        // New arrays are made on each pass, so only the slot for the current i is
                        // ever filled.
                        Button btn[] = new Button[10];
                        Button btn_m[] = new Button[5];
                        switch (i) {
                            case 6:
                                btn[6] = (Button) findViewById(R.id.action_kakaostory);
                                btn_m[1] = (Button) findViewById(R.id.action_kakaostory_m);
                                btn_m[1].setVisibility(View.VISIBLE);
                                break;
                            case 7:
                                btn[7] = (Button) findViewById(R.id.action_facebook);
                                btn_m[2] = (Button) findViewById(R.id.action_facebook_m);
                                btn_m[2].setVisibility(View.VISIBLE);
                                break;
                            case 8:
                                btn[8] = (Button) findViewById(R.id.action_naver);
                                btn_m[3] = (Button) findViewById(R.id.action_naver_m);
                                btn_m[3].setVisibility(View.VISIBLE);
                                break;
                            case 9:
                                btn[9] = (Button) findViewById(R.id.action_instagram);
                                btn_m[4] = (Button) findViewById(R.id.action_instagram_m);
                                btn_m[4].setVisibility(View.VISIBLE);
                                break;
                        }
                        if (btn[i] != null) {
                            f_sns.setVisibility(View.VISIBLE);
                            btn[i].setVisibility(View.VISIBLE);
                            btn[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri u = Uri.parse(sub_url[po]);
                                    intent.setData(u);
                                    startActivity(intent);
                                }
                            });
                        }
                        btn_m[i - 5].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri u = Uri.parse(sub_url[po]);
                                intent.setData(u);
                                startActivity(intent);
                            }
                        });
                        // menu_sns is shown only for skin "0"; skins "1" and "2" hide it, and any
                        // other skin leaves it as it was.
                        LinearLayout menu_sns = (LinearLayout) findViewById(R.id.menu_sns);
                        if (paramClass.getData().get(36).equals("0")) {
                            menu_sns.setVisibility(View.VISIBLE);
                        } else if (paramClass.getData().get(36).equals("1")) {
                            menu_sns.setVisibility(View.GONE);
                        } else if (paramClass.getData().get(36).equals("2")) {
                            menu_sns.setVisibility(View.GONE);
                        }
                    }
                    // The review setup sits inside the loop, so it runs once per social entry and
                    // binds the same listeners again each time. Entry 40 is the review URL: it
                    // shows in the slide menu for skin "0" and in the footer for skins "1" and
                    // "2".
                    final ImageButton review_btn = (ImageButton) findViewById(R.id.f_review);
                    final Button m_review_btn = (Button) findViewById(R.id.action_review);
                    if (paramClass.getData().get(40) != "") {
                        if (paramClass.getData().get(36).equals("0")) {
                            m_review_btn.setVisibility(View.VISIBLE);
                        } else if (paramClass.getData().get(36).equals("1")) {
                            review_btn.setVisibility(View.VISIBLE);
                        } else if (paramClass.getData().get(36).equals("2")) {
                            review_btn.setVisibility(View.VISIBLE);
                        }
                        if (paramClass.getData().get(3).equals("000000") || paramClass.getData().get(3).equals("525252")) {
                            review_btn.setImageResource(R.drawable.ic_action_review_black);
                        }
                    }
                    review_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            w_view.loadUrl(paramClass.getData().get(40));
                        }
                    });
                    m_review_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            w_view.loadUrl(paramClass.getData().get(40));
                            new MainMenuAnimation(MainActivity.this);
                        }
                    });
                    if (paramClass.getData().get(3).equals("000000") || paramClass.getData().get(3).equals("525252")) {
                        // isShown is true only if f_sns and all its ancestors are visible. With
                        // the footer hidden, the icon swap and the click handler below are
                        // skipped.
                        if (f_sns.isShown()) {
                            f_sns.setImageResource(R.drawable.ic_action_sns_black);
                        }
                    }

                    if (f_sns.isShown()) {
                        f_sns.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!subshop_lay.isShown()) {
                                    subshop_lay.setVisibility(View.VISIBLE);
                                    // Opening rotates f_sns 135 degrees about its center and keeps
                                    // it there with setFillAfter. Closing rotates it back from 135
                                    // to 0.
                                    RotateAnimation ro = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    ro.setDuration(400);
                                    ro.setFillAfter(true);
                                    f_sns.startAnimation(ro);
                                    subshop_lay.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha1));
                                } else {
                                    subshop_lay.setVisibility(View.GONE);
                                    RotateAnimation ro = new RotateAnimation(135, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    ro.setDuration(400);
                                    ro.setFillAfter(true);
                                    f_sns.startAnimation(ro);
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                    // Any exception ends the loop, so the later social entries and the review
                    // setup are not processed.
                    break;
                }
            }
            try {
                SharedPreferences pref_DAY_push = getSharedPreferences("push_day", Activity.MODE_PRIVATE);
                // The notice panel shows when al_o (entry 30) is "0" and the day of month stored
                // under push_day differs from today's. The panel takes the top bar color, and its
                // title and text show only when entries 28 and 29 are non-empty.
                if (paramClass.getData().get(30).equals("0")) {
                    if (pref_DAY_push.getInt("DAY", 0) != new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH)) {
                        push_lay = (RelativeLayout) findViewById(R.id.ad_layout);
                        push_txt_title = (TextView) findViewById(R.id.push_title);
                        push_txt_content = (TextView) findViewById(R.id.push_txt);
                        push_lay.setVisibility(View.VISIBLE);
                        push_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(1), 16) - 16777216);
                        // The panel image is fetched only when entry 27 is longer than 16
                        // characters.
                        if ((paramClass.getData().get(27)).length() > 16) {
                            new ImagePushDownLoader().execute();
                        }
                        if (!paramClass.getData().get(28).equals("")) {
                            push_txt_title.setVisibility(View.VISIBLE);
                            push_txt_title.setText(paramClass.getData().get(28));
                        }
                        if (!paramClass.getData().get(29).equals("")) {
                            push_txt_content.setVisibility(View.VISIBLE);
                            push_txt_content.setText(paramClass.getData().get(29));
                        }
                        Button ad_close = (Button) findViewById(R.id.ad_close);
                        final CheckBox ch = (CheckBox) findViewById(R.id.push_24_check);
                        final SharedPreferences.Editor edit = pref_DAY_push.edit();
                        // Ticking the box hides the panel at once and saves today's day, so it
                        // stays hidden for the rest of that day. Unticking does nothing.
                        ch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ch.isChecked()) {
                                    edit.putInt("DAY", new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
                                    edit.commit();
                                    push_lay.setVisibility(View.GONE);
                                    if (push_lay_img != null) {
                                        push_lay_img.setBackground(null);
                                    }
                                }
                            }
                        });
                        ad_close.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // CHECK records the box state, and DAY is saved only when the box
                                // is ticked. Closing without ticking it lets the panel return on
                                // the next launch.
                                edit.putBoolean("CHECK", ch.isChecked());
                                edit.commit();
                                if (ch.isChecked()) {
                                    edit.putInt("DAY", new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH));
                                    edit.commit();
                                }
                                push_lay.setVisibility(View.GONE);
                                if (push_lay_img != null) {
                                    push_lay_img.setBackground(null);
                                }
                            }
                        });
                        RelativeLayout ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                        ad_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (paramClass.getData().get(31) != "") {
                                    try {
                                        String url = paramClass.getData().get(31);
                                        if (!paramClass.getData().get(31).substring(0, 4).equals("http")) {
                                            url = "http://" + paramClass.getData().get(31);
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(MainActivity.this, "이벤트 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Downloads and decodes an image at full size on the calling thread; both callers run it from
     * background tasks. The connect timeout is 1 s and the read timeout 5 s. The status is only
     * logged, and an error status makes getInputStream throw IOException to the caller. The
     * decoded bitmap and its drawable are also written to the bitmap and d fields, overwriting
     * them on each call. If the stream cannot be decoded, decodeStream returns null and the
     * drawable wraps no bitmap.
     */
    public Drawable ImageSet(String str_imgurl) throws
            MalformedURLException, IOException {

        URL url = new URL(str_imgurl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(5000 /*milliseconds*/);
        conn.setConnectTimeout(1000 /*milliseconds*/);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.connect();  // Starts the query

        int response = conn.getResponseCode();
        Log.d("i", "The response is: " + response);

        InputStream is = conn.getInputStream();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 1 keeps every pixel, so memory use is width times height times bytes per
        // pixel. A 1000 x 800 image at 4 bytes per pixel takes about 3.2 MB.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;

        bitmap = BitmapFactory.decodeStream(is, null, options);
        d = new BitmapDrawable(bitmap);
        is.close();
        return d;
    }

}
