/*
 * Shows each KindInfo as one coloured tile holding its name.
 */
package com.selbenix.fmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbenix.fmusic.R;
import com.selbenix.fmusic.model.KindInfo;

import java.util.ArrayList;

public class KindAdapter extends ArrayAdapter<KindInfo>
{
	public KindAdapter(Context context, ArrayList<KindInfo> list)
	{
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_kind, parent, false);
		}
		KindInfo info = getItem(position);
		// The item_kind layout's root must itself be a TextView, since the row view is cast to
		// one. color is applied as a background resource id.
		TextView tvKind = (TextView) convertView;
		tvKind.setText(info.kind);
		tvKind.setBackgroundResource(info.color);
		return convertView;
	}
}
