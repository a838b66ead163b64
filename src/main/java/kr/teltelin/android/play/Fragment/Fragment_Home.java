/*
 * A fragment that inflates fragment_home and hands that view and its url to Websetting, which sets
 * up the page.
 */
package kr.teltelin.android.play.Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.teltelin.android.play.R;
import kr.teltelin.android.play.websetting.Websetting;

/**
 * The home page: its view is the WebView itself, set up by Websetting with the given url.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class Fragment_Home extends Fragment {
	// Set only by the constructor and read once in onCreateView.
	String url;

	public Fragment_Home(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// The Websetting instance is not kept. Only its work on the view matters.
		new Websetting(view, url);
		return view;
	}
}
