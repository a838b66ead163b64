/*
 * Feeds a list view with notice rows fetched as XML from a server. List_set has to run first: it
 * makes six separate blocking HTTP reads on the calling thread through getXmlDataList, one per
 * field. It then zips the parallel string lists into Paser_DTO entries in user_list. getView binds
 * one entry per row and writes the total count into a view of the hosting activity. PserListener
 * opens the link of a tapped entry in a browser, reading the entry one index before the given
 * position.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Paser_ListAdapter extends BaseAdapter {

    /**
     * Rows shown by the list. Only List_set fills it, and it only appends, so calling it twice
     * duplicates every row.
     */
    public ArrayList<Paser_DTO> user_list;
    private LayoutInflater mInflater;

    /**
     * Parallel lists, one per XML field, where index i of each list describes the same notice;
     * List_set pairs them up by index.
     */
    public ArrayList<String> sortlist;
    public ArrayList<String> titlelist;
    public ArrayList<String> contentlist;
    public ArrayList<String> datelist;
    public ArrayList<String> linklist;
    public ArrayList<String> ad_link;

    Context con;

    ParserViewHolder viewholder;

    /**
     * Base address that List_set joins with a script name; getXmlDataList then appends the package
     * name.
     */
    private final String Root_ADDRESS;
    /**
     * Shared by all instances; only onCancelled reads it, recycling it when it is set.
     */
    private static Bitmap bitmap = null;

    public Paser_ListAdapter(Context con) {
        user_list = new ArrayList<Paser_DTO>();
        this.con = con;
        mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Root_ADDRESS = "http://notice.example//action/";

    }

    @Override
    public int getCount() {

        // ListView ArrayList의 전체 길이를 반환 합니다.
        return user_list.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each getView call starts a new banner task, which sets a fixed drawable on the
        // activity's banner view once it reaches the UI thread.
        new ImageHeadBannerDownLoader().execute();
        TextView tv_tit;
        TextView tv_date;
        TextView tv_con;
        TextView tv_sort;
        TextView tv_num;


        // 리스트 한줄의 view를 구성하여 반환 합니다.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_parser, parent, false);
        }
        try {
            // tv_num is looked up in the hosting activity, not the row, so con must be an
            // Activity; otherwise the cast throws and the catch below shows the toast.
            tv_num = (TextView) ((Activity) con).findViewById(R.id.tv_num);

            tv_sort = ParserViewHolder.get(convertView, R.id.tv_sort);
            tv_tit = ParserViewHolder.get(convertView, R.id.tv_title);
            tv_con = ParserViewHolder.get(convertView, R.id.tv_con);
            tv_date = ParserViewHolder.get(convertView, R.id.tv_date);

            tv_num.setText(user_list.size() + "");
            tv_tit.setText((user_list.get(position)).getTitle());
            tv_con.setText((user_list.get(position)).getContent());
            tv_date.setText((user_list.get(position)).getDate());
            // A sort value of "2" gives a red labelled badge; any other value clears the badge, so
            // a recycled view never keeps the label of an earlier row.
            if ((user_list.get(position)).getSort().equals("2")) {
                tv_sort.setBackgroundResource(R.drawable.counter_bg_red);
                tv_sort.setText("플레이소식");
            } else {
                tv_sort.setBackgroundResource(R.drawable.trans);
                tv_sort.setText("");
            }

        } catch (Exception e) {
            // Any exception while binding, such as a bad cast or a null sort, shows this
            // connection toast and returns the row partly filled.
            Toast.makeText(con, "인터넷 연결이 좋지 않습니다.", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {

        }
        return convertView;

    }

    /**
     * Example: three title tags give three rows built from index 0..2 of each list; if any other
     * list is shorter, get throws, the catch swallows it, and only the rows added so far remain.
     * Returns titlelist.
     */
    public ArrayList<String> List_set() {
        try {

            sortlist = getXmlDataList(Root_ADDRESS + "alarm_data.php?pn=", "al_sort");
            titlelist = getXmlDataList(Root_ADDRESS + "alarm_data.php?pn=", "title");
            contentlist = getXmlDataList(Root_ADDRESS + "alarm_data.php?pn=", "message");
            datelist = getXmlDataList(Root_ADDRESS + "alarm_data.php?pn=", "date_at");
            linklist = getXmlDataList(Root_ADDRESS + "alarm_data.php?pn=", "pp_link");

            // Banner links come from a separate script and are kept apart from the rows.
            ad_link = getXmlDataList(Root_ADDRESS + "list_banner.php?pn=", "lk");

            // With no titles, one placeholder row with sort "1" is added, so getView shows the
            // message with no badge.
            if (titlelist.isEmpty()) {
                Paser_DTO dto = new Paser_DTO("1", "최근 3개월 알림 내용이 없습니다.", "", "", "");
                user_list.add(dto);
            } else {
                for (int i = 0; i < titlelist.size(); i++) {
                    Paser_DTO dto = new Paser_DTO(sortlist.get(i), titlelist.get(i), contentlist.get(i), datelist.get(i), linklist.get(i));
                    user_list.add(dto);
                }
            }
        } catch (Exception e) {

        }
        return titlelist;
    }

    /**
     * Reads entry position - 1, so position 0 gives index -1, which throws and shows the toast, as
     * does an app-less intent.
     */
    public void PserListener(int position) {

        try {
            String s_url = user_list.get(position - 1).getAl_link();
            if (!((user_list.get(position - 1)).getAl_link()).substring(0, 4).equals("http")) {
                s_url = "http://" + user_list.get(position - 1).getAl_link();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(s_url);
            intent.setData(uri);
            con.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(con, "이벤트 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * XmlPullParser를 활용하여 파싱을 시작한다.
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    private ArrayList<String> getXmlDataList(String path_url, String tagName) throws XmlPullParserException, IOException {
        // Opens path_url plus the package name and pull-parses the stream, adding the text of
        // every start tag named tagName in document order. Parse or network errors are logged and
        // the partial list is returned; the stream is closed in finally.
        ArrayList<String> ret = new ArrayList<String>();
        String rss = path_url;
        InputStream is = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            URL server = new URL(rss + con.getPackageName());
            is = server.openStream();
            xpp.setInput(is, "UTF-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals(tagName)) {
                        // nextText moves the parser to the matching end tag, so the next() below
                        // continues after this element.
                        ret.add(xpp.nextText());
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e("Error", "list fetch failed", e);
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return ret;
    }

    /**
     * Does no work in the background: onPreExecute finds the banner view on the UI thread, and
     * onPostExecute sets a fixed drawable on it with a null result.
     */
    public class ImageHeadBannerDownLoader extends AsyncTask<String, String, String> {

        private ImageView f_iv;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            f_iv = (ImageView) ((Activity) con).findViewById(R.id.li_banner_1);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            f_iv.setImageResource(R.drawable.top_graphic);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (bitmap != null)
                bitmap.recycle();
        }
    }

}
