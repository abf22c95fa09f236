/*
 * Loads a list of YouTube videos from one of three sources chosen by fields on MainActivity: a
 * server lookup by division, a YouTube search by keyword, or a server search by searchKey. Each
 * source yields a comma-joined list of video ids. videoDetail, running on a worker thread, fetches
 * the snippet and duration for those ids, then hands the result to the UI thread, where parseJSON
 * appends rows and setData marks favourites. m_bLockListView, set while a load is in flight, stops
 * onScroll from starting an overlapping page load. The bottom bar can select every row or open the
 * detail screen for the selected rows.
 */
package com.selbenix.fmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.adapter.FavorAdapter;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.common.Util;
import com.selbenix.fmusic.model.YoutubeVideoInfo;
import com.selbenix.fmusic.network.HttpRequestHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
{
    /**
     * Shares m_arrList with this fragment, so appending to the list and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    public FavorAdapter m_adapter;

    public static ListFragment newInstance()
    {
        return new ListFragment();
    }

    /**
     * Holds the rows from every page loaded so far. Only getVideoByKeyword clears it, so division
     * pages keep adding to it.
     */
    ArrayList<YoutubeVideoInfo> m_arrList = new ArrayList<YoutubeVideoInfo>();
    /**
     * m_nPage and m_nTotal drive division paging, and getVideoByKeyword also resets m_nTotal.
     */
    int m_nPage = 1;
    int m_nTotal = 0;
    boolean m_bLockListView = false;
    /**
     * Empty before the first YouTube search and after a reset. It becomes "no" once a response
     * carries no nextPageToken, which onScroll treats as the last page.
     */
    String nextPageToken = "";

    /**
     * Page number and total count for the server search by searchKey.
     */
    int m_nSearchPage = 1;
    int m_nSearchTotal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        m_Act = (MainActivity) getActivity();
        initView(v);
        return v;
    }

    MainActivity m_Act;
    ListView lvList;
    ImageView ivTab2;
    ImageView ivTab3;
    TextView tvTitle;

    private void initView(View v)
    {
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        v.findViewById(R.id.tv_find).setOnClickListener(this);

        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        lvList = (ListView) v.findViewById(R.id.lvList);
        lvList.setOnScrollListener(this);
        m_adapter = new FavorAdapter(m_Act, m_Act.m_bAdver, m_arrList, new FavorAdapter.OnItemListener()
        {
            @Override
            public void onItemFavored(int position)
            {

            }

            @Override
            public void onItemSelected(int position) {
                // If every row is selected, or the list is empty, the select-all tab shows as
                // selected. Otherwise it does not.
                boolean boolAll = true;

                for (int i = 0; i < m_arrList.size(); i++) {
                    if (!m_arrList.get(i).isSelected) {
                        boolAll = false;
                        break;
                    }
                }

                if (boolAll)
                    ivTab2.setSelected(true);
                else
                    ivTab2.setSelected(false);
            }
        });
        lvList.setAdapter(m_adapter);

        ivTab2 = (ImageView) v.findViewById(R.id.iv_tab2);
        ivTab3 = (ImageView) v.findViewById(R.id.iv_tab3);

        ivTab2.setOnClickListener(this);
        ivTab3.setOnClickListener(this);

        // Division takes priority. Keyword or searchKey is used only when no division is set, and
        // if all three are empty nothing loads.
        if (!m_Act.division.isEmpty()) {
            getVideoByDivision();
        }
        else if (!m_Act.keyword.isEmpty()|| !m_Act.searchKey.isEmpty()) {
            getVideoByKeyword();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!getUserVisibleHint()) {
            return;
        }
    }

    /**
     * Maps a video id to the division reported by the server. Only getVideoByDivision fills it,
     * and parseJSON reads it to set each row's category.
     */
    HashMap<String, String> categoryMap = new HashMap<String, String>();

    //when division is selected
    private void getVideoByDivision()
    {
        tvTitle.setText(m_Act.division);
        // Locks paging until the request ends. Every failure branch below releases the lock, and
        // on success videoDetail releases it.
        m_bLockListView = true;
        m_Act.showProgress();

        HttpRequestHelper http = HttpRequestHelper.getInstance();
        http.init(m_Act, new HttpRequestHelper.OnParseResponseListener() {
            @Override
            public void onSuccessResponse(JSONObject response) throws JSONException {
                // Progress is hidden as soon as the response arrives and shown again just before
                // the detail thread starts.
                m_Act.hideProgress();
                try
                {
                    int nRetCode = response.getInt("retcode");
                    String strMsg = response.getString("retmsg");

                    if (nRetCode == 0) {
                        m_nTotal = response.getJSONObject("retdata").getInt("total_count");
                        JSONArray arr = response.getJSONObject("retdata").getJSONArray("video");

                        String strId = "";
                        for (int i = 0; i < arr.length(); i++)
                        {
                            String str = arr.getJSONObject(i).getString("f_link");
                            String category = arr.getJSONObject(i).getString("f_division");
                            // The video id is the last slash-separated part of f_link. For
                            // example, "x/y/abc" splits into three parts and gives "abc".
                            int nIdx = str.split("/").length;
                            String videoId = str.split("/")[nIdx - 1];
                            categoryMap.put(videoId, category);
                            strId += videoId + ",";
                        }

                        if (strId.length() > 0) {
                            // Drops the trailing comma, so "a,b," becomes "a,b".
                            final String finalIds = strId.substring(0, strId.length() - 1);
                            m_Act.showProgress();
                            new Thread(){
                                @Override
                                public void run() {
                                    videoDetail(finalIds);
                                }
                            }.start();
                        }
                        else {
                            m_bLockListView = false;
                        }
                    } else {
                        m_bLockListView = false;
                        Toast.makeText(m_Act, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    m_bLockListView = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailResponse(JSONObject response) {
                m_bLockListView = false;
                m_Act.hideProgress();
            }

            @Override
            public boolean onError(int statusCode) {
                m_bLockListView = false;
                m_Act.hideProgress();

                return true;
            }
        });

        // Requests the m_nPage page for the current division. The response arrives in the listener
        // above.
        http.getVideoByDivision(m_Act.getPackageName(), m_Act.division, m_nPage);
    }

    //after getting video ids, make a youtube request to the ids to get detailed info
    private void videoDetail(String strId)
    {
        // Runs on a worker thread, started either here or in listFromYoutube. It performs a
        // blocking HTTP GET that asks YouTube for details of up to the given comma-separated ids.
        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(GlobalValues.YOUTUBE_URL + "videos?part=snippet,contentDetails&key=" + GlobalValues.f_youtube_api_key + "&id=" + strId));

            HttpResponse response = client.execute(httpGet);
            String jsonString = Util.convertStreamToString(response.getEntity().getContent());

            final JSONObject jsonObject = new JSONObject(jsonString);

            // The list and its adapter may only be changed on the UI thread.
            m_Act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseJSON(jsonObject);
                    setData();
                }
            });
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Reached after a successful request and after each of the four caught exceptions. At that
        // point the UI-thread parse has only been posted and may not have run yet.
        m_Act.hideProgress();
        m_bLockListView = false;
    }

    //parse result from youtube
    private void parseJSON(JSONObject jsonObject)
    {
        // A missing field throws and ends the loop, but rows already appended stay in the list.
        try
        {
            JSONArray arr = jsonObject.getJSONArray("items");

            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject info = arr.getJSONObject(i);

                YoutubeVideoInfo vInfo = new YoutubeVideoInfo();
                String strKind = info.getString("kind");
                // Any item whose kind is not "youtube#video" is skipped.
                if (strKind.equals("youtube#video"))
                {
                    vInfo.videoId = info.getString("id");
                    vInfo.title = info.getJSONObject("snippet").getString("title");
                    vInfo.thumbnail = info.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");
                    vInfo.duration = info.getJSONObject("contentDetails").getString("duration");
                    // Null for any id that getVideoByDivision has not recorded, which is usually
                    // the case for keyword results.
                    vInfo.category = categoryMap.get(vInfo.videoId);

                    m_arrList.add(vInfo);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void getVideoByKeyword()
    {
        // An empty keyword means a server search on searchKey. Otherwise the keyword goes to
        // YouTube. In both cases the title shows only the text before the first bar.
        boolean boolSearch = m_Act.keyword.isEmpty();
        String searchString = boolSearch ? m_Act.searchKey : m_Act.keyword;

        tvTitle.setText(searchString.split("\\|")[0]);

        // Starts a new search, so all paging state and previous rows are reset before the first
        // page is requested.
        m_nTotal = 0;
        m_nSearchTotal = 0;
        m_nSearchPage = 1;
        nextPageToken = "";
        m_arrList.clear();

        if (boolSearch) {
            listFromServer();
        }
        else {
            m_bLockListView = true;
            m_Act.showProgress();
            new Thread() {
                @Override
                public void run() {
                    listFromYoutube();
                }
            }.start();
        }
    }

    /**
     * Runs on a worker thread and performs a blocking HTTP GET. It asks for up to 50 results per
     * page and appends pageToken once an earlier page has supplied one.
     */
    private void listFromYoutube()
    {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();

            //검색어, 키 등을 URL 끝에 붙여서 쿼리문을 만들고
            String strQuery = m_Act.keyword;
            // A keyword of the form "K|W" is searched as "K W". Anything after a second bar is
            // dropped.
            if (m_Act.keyword.split("\\|").length > 1)
            {
                strQuery = m_Act.keyword.split("\\|")[0] + " " + m_Act.keyword.split("\\|")[1];
            }
            String str= GlobalValues.YOUTUBE_URL + "search?part=snippet&type=video&regionCode=KR" + "&videoDuration=" + GlobalValues.f_duration_type +
                    "&key=" + GlobalValues.f_youtube_api_key + "&maxResults=50" + "&q=" + URLEncoder.encode(strQuery, "utf-8");

            if (!nextPageToken.isEmpty()) {
                str += "&pageToken=" + nextPageToken;
            }
            //우리가 정한 str쿼리문을 가져와서 .execute를 활용해서 string로 만들어 준다.
            httpGet.setURI(new URI(str));

            HttpResponse response = client.execute(httpGet);
            String jsonString = Util.convertStreamToString(response.getEntity().getContent());
            //YouTube Data API(v3)리턴 형식이 JSON형식이다 보니 JSON 파서를 사용해 파싱한다(이를 위해 문자열 형태의 데이터를 객체로 바꿔주다)
            JSONObject jsonObject = new JSONObject(jsonString);

            // Stores "no" when the response has no further page, which ends paging in onScroll.
            nextPageToken = jsonObject.optString("nextPageToken", "no");

            JSONArray arr = jsonObject.getJSONArray("items");

            String strId = "";
            for (int i = 0; i < arr.length(); i++)
            {
                JSONObject info = arr.getJSONObject(i);
                String strKind = info.getJSONObject("id").getString("kind");
                if (strKind.equals("youtube#video"))
                {
                    String videoId = info.getJSONObject("id").getString("videoId");
                    strId += videoId + ",";
                }
            }

            if (strId.length() > 0) {
                // videoDetail runs on this same thread and releases the lock and hides progress
                // when it finishes.
                videoDetail(strId.substring(0, strId.length() - 1));
            }
            else {
                m_bLockListView = false;
                m_Act.hideProgress();
            }
        }
        catch (URISyntaxException e)
        {
            m_bLockListView = false;
            m_Act.hideProgress();
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            m_bLockListView = false;
            m_Act.hideProgress();
            e.printStackTrace();
        }
        catch (IOException e)
        {
            m_bLockListView = false;
            m_Act.hideProgress();
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            m_bLockListView = false;
            m_Act.hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Uses the shared HttpRequestHelper instance and re-registers the listener each time, so the
     * response goes to the most recent init call.
     */
    private void listFromServer()
    {
        m_bLockListView = true;
        m_Act.showProgress();

        HttpRequestHelper http = HttpRequestHelper.getInstance();
        http.init(m_Act, new HttpRequestHelper.OnParseResponseListener() {
            @Override
            public void onSuccessResponse(JSONObject response) throws JSONException {
                try
                {
                    int nRetCode = response.getInt("retcode");
                    String strMsg = response.getString("retmsg");

                    if (nRetCode == 0) {
                        m_nSearchTotal = response.getJSONObject("retdata").getInt("total_count");

                        // A total of zero ends the search with a fixed message instead of a detail
                        // request.
                        if (m_nSearchTotal == 0) {
                            m_bLockListView  = false;
                            m_Act.hideProgress();
                            Toast.makeText(m_Act, "검색내용이 없습니다.", Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        JSONArray arr = response.getJSONObject("retdata").getJSONArray("video");

                        // An empty page is not an error. It only releases the lock.
                        if (arr.length() == 0) {
                            m_bLockListView  = false;
                            m_Act.hideProgress();
                            return ;
                        }

                        String strId = "";
                        for (int i = 0; i < arr.length(); i++)
                        {
                            // Unlike the division response, this one carries the video id directly
                            // in f_videoId.
                            String videoId = arr.getJSONObject(i).getString("f_videoId");
                            strId += videoId + ",";
                        }

                        if (strId.length() > 0) {
                            final String finalIds = strId.substring(0, strId.length() - 1);
                            new Thread() {
                                @Override
                                public void run() {
                                    videoDetail(finalIds);
                                }
                            }.start();
                        }
                    } else {
                        m_bLockListView = false;
                        m_Act.hideProgress();
                        Toast.makeText(m_Act, strMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    m_bLockListView = false;
                    m_Act.hideProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailResponse(JSONObject response) {
                m_bLockListView = false;
                m_Act.hideProgress();
            }

            @Override
            public boolean onError(int statusCode) {
                m_bLockListView = false;
                m_Act.hideProgress();

                return true;
            }
        });

        // Requests page m_nSearchPage, which starts at 1 and is raised by onScroll.
        http.getYoutubeContent(m_Act.searchKey, m_nSearchPage);
    }


    /**
     * Marks a row as favoured when its id matches a saved favourite, using a nested scan of every
     * row against every favourite. Rows are only ever set to true here, never back to false.
     */
    private void setData()
    {
        ArrayList<YoutubeVideoInfo> arr = PrefHelper.loadFavoredVideos();
        for (int i = 0; i < m_arrList.size(); i++) {
            for (int j = 0; j < arr.size(); j++) {
                if (m_arrList.get(i).videoId.equals(arr.get(j).videoId)) {
                    m_arrList.get(i).isFavored = true;
                    break;
                }
            }
        }

        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_back:
                m_Act.onBackPressed();
                break;
            case R.id.iv_tab2:
                // Toggles the select-all tab and copies its new state to every row. With no rows
                // it does nothing.
                if (m_arrList.size() > 0 && m_adapter != null) {
                    ivTab2.setSelected(!ivTab2.isSelected());

                    for (int i=0; i < m_arrList.size(); i++) {
                        m_arrList.get(i).isSelected = ivTab2.isSelected();
                    }

                    m_adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_tab3:
                // Collects the selected rows in list order and clears their selection, then opens
                // the detail screen at the first of them. If nothing is selected the tap does
                // nothing.
                ArrayList<YoutubeVideoInfo> arrDetail = new ArrayList<YoutubeVideoInfo>();
                for (int i = 0; i < m_arrList.size(); i++)
                {
                    if (m_arrList.get(i).isSelected) {
                        arrDetail.add(m_arrList.get(i));
                        m_arrList.get(i).isSelected = false;
                    }
                }

                if (arrDetail.size() > 0) {
                    m_Act.moveToDetail(arrDetail, 0);
                }
                break;
            case R.id.tv_find:
                m_Act.selectFrag("FRAGMENT_SEARCH");
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // True once the last visible row is at or near the end. For example, with 50 rows and 8
        // visible, it fires when the first visible row is 42 or later. A list of exactly one row
        // never triggers it.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 1)
        {
            // YouTube paging goes first and continues only while a real token is held, meaning
            // neither empty nor "no".
            if (!m_Act.keyword.isEmpty() && !nextPageToken.equals("no") && !nextPageToken.isEmpty() && !m_bLockListView) {
                m_bLockListView = true;
                m_Act.showProgress();
                new Thread() {
                    @Override
                    public void run() {
                        listFromYoutube();
                    }
                }.start();
            }
            else if(!m_Act.searchKey.isEmpty() && !m_bLockListView && m_nSearchPage * 50 < m_nSearchTotal) {
                m_nSearchPage++;
                listFromServer();
            }
            else if (m_nPage * 50 < m_nTotal && !m_bLockListView)
            {
                m_nPage++;
                getVideoByDivision();
            }
        }
    }

}
