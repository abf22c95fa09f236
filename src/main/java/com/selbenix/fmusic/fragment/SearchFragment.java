/*
 * Takes a word from the search box and opens the list screen for it through MainActivity.
 */
package com.selbenix.fmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;

/**
 * A word searched on the app server; ListFragment shows the result.
 */
public class SearchFragment extends Fragment implements View.OnClickListener
{
	MainActivity m_Act;
	EditText etSearch;

	public static SearchFragment newInstance()
	{
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, container, false);

		m_Act = (MainActivity) getActivity();
		etSearch = (EditText) v.findViewById(R.id.et_search);
		v.findViewById(R.id.iv_search).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		String word = etSearch.getText().toString().trim();
		// A blank or space-only entry shows a toast and stays on this screen.
		if (word.isEmpty()) {
			Toast.makeText(m_Act, "검색어를 입력하세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only searchKey is left set; keyword and division are cleared so an earlier choice cannot
		// mix in. selectFrag then clears the back stack, which removes this screen.
		m_Act.searchKey = word;
		m_Act.keyword = "";
		m_Act.division = "";
		m_Act.selectFrag("FRAGMENT_LIST");
	}
}
