/*
 * After the rank rows load, prints the tab titles from GlobalValues.f_menu, the kind names from
 * the kind grid's adapter and the numbered rank list with durations. It then draws the window's
 * decor view into a bitmap and writes it as a PNG. Native graphics mode makes that drawing produce
 * real pixels.
 */
package com.selbenix.fmusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.fragment.MainFragment;
import com.selbenix.fmusic.model.KindInfo;
import com.selbenix.fmusic.model.YoutubeVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (not a test; the README runs it alone): MainActivity under Robolectric against the
 * server stand-in; prints what the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		MainActivity act = StandIn.startApp();
		MainFragment main = StandIn.main(act);
		// Waiting for rows keeps the printed rank list from being empty.
		StandIn.waitFor(() -> main.rankFrag.m_adapter.getCount() > 0);

		System.out.println("tabs: " + String.join(" | ", GlobalValues.f_menu));
		Adapter kinds = ((android.widget.GridView) main.kindFrag.getView()).getAdapter();
		StringBuilder text = new StringBuilder("kinds:");
		for (int i = 0; i < kinds.getCount(); i++) {
			// The grid's adapter must yield KindInfo items for this cast to hold.
			text.append(" ").append(((KindInfo) kinds.getItem(i)).kind);
		}
		System.out.println(text);
		// The first tab title is used as the heading of the printed rank list.
		System.out.println(GlobalValues.f_menu[0] + ":");
		for (int i = 0; i < main.rankFrag.m_adapter.getCount(); i++) {
			YoutubeVideoInfo info = main.rankFrag.m_adapter.getItem(i);
			// Numbering starts at 1, so row 0 prints as "  1. title (duration)".
			System.out.println("  " + (i + 1) + ". " + info.title + " (" + info.duration + ")");
		}

		View root = act.getWindow().getDecorView();
		// The bitmap takes the decor view's size after layout.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
	}
}
