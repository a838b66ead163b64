/*
 * Shows a parallax-scrolling list whose data is loaded off the UI thread. onCreateView builds the
 * adapter and inflates the layout, then starts ParserAsync. ParserAsync shows a spinner and asks
 * the adapter for its list in the background. When that finishes, it adds a header, hides the
 * spinner, attaches the adapter and sends item taps back to the adapter.
 */
package kr.teltelin.android.play.Fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.nirhart.parallaxscroll.views.ParallaxListView;

import java.util.ArrayList;

import kr.teltelin.android.play.Paser_ListAdapter;
import kr.teltelin.android.play.R;

@SuppressLint({ "ValidFragment", "NewApi" })
public class Fragment_List extends Fragment {
	Context con;
	View view;
	private ParallaxListView lv;
	ArrayList<String> idlist;
	String url = "";
	Paser_ListAdapter padapter;

	public Fragment_List() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The context comes from the container, so this fragment must be inflated into a parent
		// view; a null container would throw here.
		this.con = container.getContext();
		padapter = new Paser_ListAdapter(con);
		view = inflater.inflate(R.layout.main_list, container, false);
		lv = (ParallaxListView) view.findViewById(R.id.list);
		// Started last so that view and lv are already set when onPreExecute and onPostExecute
		// read them.
		new ParserAsync().execute();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class ParserAsync extends AsyncTask<String, Integer, Long> {
		ProgressBar progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = (ProgressBar) view.findViewById(R.id.list_progcircle);
			progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Long doInBackground(String... sUrl) {

			try {
				// Any exception is dropped, so onPostExecute still runs and attaches whatever the
				// adapter holds.
				idlist = padapter.List_set();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Long result) {
			/* ListView header */
			View header = (LayoutInflater.from(con).inflate(R.layout.list_header, null));
			// The header is added before setAdapter, so it is already in the list when the adapter
			// is attached.
			lv.addParallaxedHeaderView(header, null, false);

			progress.setVisibility(View.GONE);
			// The spinner is hidden only now, after the background load has ended.
			lv.setAdapter(padapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  /* ListView 클릭이벤트 */
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					padapter.PserListener(position);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
