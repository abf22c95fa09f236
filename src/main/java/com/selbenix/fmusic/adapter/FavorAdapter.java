/*
 * Draws each video row from a list it shares with its caller, so changes to that list show after
 * notifyDataSetChanged. Each row shows the thumbnail, the title and a duration as m:ss or h:mm:ss.
 * Its two buttons flip flags on the YoutubeVideoInfo itself and then report the row's position to
 * the OnItemListener.
 */
package com.selbenix.fmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.fmusic.R;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.common.PrefHelper;
import com.selbenix.fmusic.model.YoutubeVideoInfo;

import java.util.ArrayList;

/**
 * Video rows with a select box and a favourite star; the star saves or removes the video in the
 * favourites before the listener hears of it.
 */
public class FavorAdapter extends ArrayAdapter<YoutubeVideoInfo>
{
	public interface OnItemListener
	{
		void onItemFavored(int position);
		void onItemSelected(int position);
	}

	boolean m_bAdver;
	OnItemListener m_listener;

	public FavorAdapter(Context context, boolean bAdver, ArrayList<YoutubeVideoInfo> list, OnItemListener listener)
	{
		super(context, 0, list);
		m_bAdver = bAdver;
		m_listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled and a reused view keeps its old listeners. Both click listeners below
		// are therefore set again on every call, which binds them to this position's item.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_video, parent, false);
		}
		final YoutubeVideoInfo info = getItem(position);

		ImageLoader.getInstance().displayImage(info.thumbnail, (ImageView) convertView.findViewById(R.id.iv_thumb), GlobalValues.display_option);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.tv_duration)).setText(formatDuration(info.duration));

		View ivSelect = convertView.findViewById(R.id.iv_select);
		ivSelect.setSelected(info.isSelected);
		ivSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag lives on the item, so both the redraw and the listener see the new
				// state.
				info.isSelected = !info.isSelected;
				notifyDataSetChanged();
				m_listener.onItemSelected(position);
			}
		});

		View ivFavor = convertView.findViewById(R.id.iv_favor);
		ivFavor.setSelected(info.isFavored);
		ivFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				info.isFavored = !info.isFavored;
				PrefHelper.setFavoredVideo(info, info.isFavored);
				notifyDataSetChanged();
				m_listener.onItemFavored(position);
			}
		});
		return convertView;
	}

	// "PT1H2M3S" -> "1:02:03", "PT4M5S" -> "4:05"
	private static String formatDuration(String duration)
	{
		// Each part is read on its own and a missing part counts as zero, so "PT45S" gives "0:45"
		// and an empty string gives "0:00".
		int h = part(duration, 'H'), m = part(duration, 'M'), s = part(duration, 'S');
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
	}

	private static int part(String duration, char unit)
	{
		// Takes the first run of digits directly before the unit letter; in "PT1H2M3S" the unit
		// 'M' matches "2M" and returns 2.
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+)" + unit).matcher(duration);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}
}
