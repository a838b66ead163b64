/*
 * Configures a WebView found inside a given view and decides where each link goes. Pages over http
 * or https load in the WebView itself. Any other scheme is passed to versionCheckUrlLoading, whose
 * verdict decides whether to launch an installed app through an intent, open a store page for a
 * missing one, or drop the link. Above JELLY_BEAN_MR2, intent URLs are parsed directly; at or
 * below it, ISP, Lotte and other schemes each get their own branch. A shared ProgressBar tracks
 * loading.
 */
package kr.teltelin.android.play.websetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import kr.teltelin.android.play.R;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class Websetting {
	public WebView webview;
	Context con;
	ProgressBar progressBar;


	// v must contain views with the ids webview and pro, and its context must be an Activity,
	// because URL handling casts con to Activity.
	public Websetting(View v, String url) {
		webview = (WebView) v.findViewById(R.id.webview);
		con = v.getContext();
		progressBar = (ProgressBar)v.findViewById(R.id.pro);

		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setSupportMultipleWindows(false);
		// This later call overrides the true set two lines above, so built-in zoom ends up off.
		set.setBuiltInZoomControls(false);
		set.setSupportZoom(false);
		set.setBlockNetworkImage(false);
		set.setLoadsImagesAutomatically(true);
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setDomStorageEnabled(true);
		// History, cache and view are cleared before loadUrl, so each Websetting starts from an
		// empty page state.
		webview.clearHistory();
		webview.clearCache(true);
		webview.clearView();
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 자바스크립트
																				// 새창
																				// 띄우기(멀티뷰)
																				// 허용에
																				// 대한
																				// 설정
		webview.loadUrl(url);

		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView
			 *      , java.lang.String)
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new checker for each URL, so the TID and package name it stores never carry
				// over between links.
				versionCheckUrlLoading urlLoadClass = new versionCheckUrlLoading();
				Log.d("url", url);

				// Returning false lets the WebView load web URLs itself; only other schemes reach
				// the app checks below.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}

				int SDK_INT = Build.VERSION.SDK_INT;
				System.out.println("SDK_INT   ========" + SDK_INT);
				
				if(SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
					String urlCheck = urlLoadClass.CheckUrlLoading(url, (Activity) con, SDK_INT);
					System.out.println("urlCheck ===============" + urlCheck);
					
					// "error" means the named package is not in SeachCardPackage, and "" means the
					// URL had more than one ;package= segment; both drop the link.
					if (urlCheck.equals("error") || urlCheck.equals("")) {
						return true;
					}
					if (!urlCheck.equals("NoInstall")) {
						try {
							// Component and selector are cleared and BROWSABLE is added, so the
							// system resolves the target from the intent's data and package rather
							// than from a component named in the page.
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							con.startActivity(intent);
							return true;
							
						} catch (Exception e) {
							e.printStackTrace();
							if (url.startsWith("intent://mvaccine?")) {
								return true;
							}
							
							String packageNm;
							final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
							final String INTENT_PROTOCOL_PACKAGE = "package=";
							final String INTENT_PROTOCOL_END = ";end";
							
							int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_PACKAGE);
							if (customUrlEndIndex < 0) {
								return true;
							}
							int packageEndIndex = customUrlEndIndex + INTENT_PROTOCOL_PACKAGE.length();

							int packageStartIndex = url.indexOf(INTENT_PROTOCOL_END);
							if (packageStartIndex < 0) {
								packageStartIndex = url.length();
							}
							packageNm = url.substring(packageEndIndex, packageStartIndex);
							con.startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageNm)));
							return true;

						}
					} else {  /* 설치 
						 	  * */
						final String packageName = urlLoadClass.getPackageName();
						// Opens a store search for the package that CheckUrlLoading recorded as
						// missing, then falls through to return true.
						Uri uri = Uri.parse("market://search?q=pname:"+ packageName);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						con.startActivity(intent);	
					}
					
				}else{
				
				String urlCheck = urlLoadClass.CheckUrlLoading(url, (Activity)con, SDK_INT);
				String ispUrl = "intent://TID="+urlLoadClass.getTID()+"#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end";
				
				if(urlCheck.equals("NoInstall")){
					System.out.println("ispUrl  ===========" + ispUrl);
					final String packageName = urlLoadClass.getPackageName();
					Uri uri = Uri.parse("market://search?q=pname:"+ packageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					con.startActivity(intent);
					
				}else if(urlLoadClass.getPackageName().equals("kvp.jjy.MispAndroid320")){
					try {
						Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(ispUrl));
						con.startActivity(intent1);
						
					} catch (Exception e) {
						e.printStackTrace();
						// Returning false after a failed launch hands the URL back to the WebView
						// to load.
						return false;
					}
					
				}else if(urlCheck.equals("kvp.jjy.MispAndroid320")){
					try{
						Intent otherActivity = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
						otherActivity.addCategory(Intent.CATEGORY_BROWSABLE);
						otherActivity.setComponent(null);
						otherActivity.setSelector(null);
						con.startActivity(otherActivity); 
						
					} catch(Exception e){
						e.printStackTrace();
						return false;
					}
					
				}else if(urlCheck.equals("com.lcacApp") || urlLoadClass.getPackageName().equals("com.lcacApp")){
					try{  /* 롯데 
						   * */
						Intent otherActivity = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
						otherActivity.addCategory(Intent.CATEGORY_BROWSABLE);
						otherActivity.setComponent(null);
						otherActivity.setSelector(null);
						con.startActivity(otherActivity);
						
					}catch(Exception ex){
						ex.printStackTrace();
						if(url.startsWith("intent://mvaccine?")){
							return true;
						}
					}	
					
				}
				else {
					try {
						// Any other scheme is opened with a plain VIEW intent on the raw URL.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						con.startActivity(intent);
						
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}
			// Every branch that has not returned earlier ends here, which tells the WebView not to
			// load the URL.
			return true;
		}
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE rather than GONE, so the bar keeps its layout space between loads.
				progressBar.setVisibility(View.INVISIBLE);
				
			}
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Every reported load error shows the same connectivity message, whatever the
				// errorCode.
				Toast.makeText(v.getContext(), "인터넷 연결을 확인해 주세요", Toast.LENGTH_LONG).show();
			}
			
		});

	}

}
