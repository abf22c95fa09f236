/*
 * Shows each entry of GlobalValues.f_division as a tile in a grid and, when a tile is tapped,
 * stores search parameters on the host MainActivity and switches it to the list screen.
 * onCreateView casts the activity before initView builds and fills the adapter, so m_Act is
 * already set when a tap reads it.
 */
package com.selbenix.fmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.adapter.KindAdapter;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.model.KindInfo;

import java.util.ArrayList;

public class KindFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    KindAdapter m_adapter;

    MainActivity m_Act;

    public static KindFragment newInstance()
    {
        return new KindFragment();
    }

    /**
     * Ten backgrounds, chosen by division position through the modulo in initData.
     */
    int[] resources = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};

    GridView lvList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_kind, container, false);

        m_Act = (MainActivity) getActivity();
        initView(v);
        return v;
    }

    private void initView(View v)
    {
        lvList = (GridView) v.findViewById(R.id.lvList);

        m_adapter = new KindAdapter(m_Act, new ArrayList<>());
        lvList.setAdapter(m_adapter);

        lvList.setOnItemClickListener(this);

        initData();
    }

    //init kind types
    private void initData()
    {
        // Clearing first means a rebuild replaces the tiles instead of adding a second copy of
        // them.
        m_adapter.clear();

        for (int i = 0; i < GlobalValues.f_division.length; i++) {
            KindInfo info = new KindInfo();
            info.kind = GlobalValues.f_division[i];

            // Backgrounds cycle through the ten drawables, so division 10 reuses bg1, division 11
            // reuses bg2, and so on.
            info.color = resources[i % resources.length];

            m_adapter.add(info);
        }

        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs onResume again when the fragment becomes visible after it has already been resumed,
        // because the visibility hint can change after the resume.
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

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped division goes into division, and keyword and searchKey are emptied, which
        // ListFragment reads as a division load. If f_search_type is neither 1 nor 2, the tap does
        // nothing.
        if (GlobalValues.f_search_type == 2) { //by video kind
            m_Act.division = m_adapter.getItem(position).kind;
            m_Act.keyword = "";
            m_Act.searchKey = "";
            m_Act.selectFrag("FRAGMENT_LIST");
        }
        else if (GlobalValues.f_search_type == 1) { //by kind plus keyword, searched on youtube
                m_Act.division = "";
                // Kind and f_keyword are joined with a bar. For example, "K" and "W" give "K|W",
                // and ListFragment then shows "K" as the title and searches YouTube for "K W".
                m_Act.keyword = m_adapter.getItem(position).kind + "|" + GlobalValues.f_keyword;
                m_Act.searchKey = "";
                m_Act.selectFrag("FRAGMENT_LIST");
        }
    }
}
