/*
 * Shows one of the place-2 ad images from GlobalValues in a dialog without a title bar. When the
 * image is tapped, the dialog acts through the owning MainActivity.
 */
package com.selbenix.fmusic.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbenix.fmusic.R;
import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.model.AdverImageInfo;

import java.util.Random;

/**
 * A random ad image of place 2; a tap opens its link, the close button dismisses it.
 */
public class MiddlePopupDialog extends Dialog
{
	MainActivity m_Act;
	AdverImageInfo m_info;

	public MiddlePopupDialog(MainActivity activity)
	{
		super(activity);
		m_Act = activity;
		// The image is picked once per dialog. The place-2 list must not be empty, because
		// Random.nextInt(0) throws IllegalArgumentException.
		m_info = GlobalValues.gAdverImageList2.get(new Random().nextInt(GlobalValues.gAdverImageList2.size()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_middle_popup);

		ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
		ImageLoader.getInstance().displayImage(m_info.image, ivImage, GlobalValues.display_option);
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the link is followed. "kakao" and "share" reuse
				// MainActivity's share actions. Any other value is opened only if URLUtil accepts
				// it as a URL; otherwise the tap just closes the dialog.
				dismiss();
				if (m_info.link.equals("kakao")) {
					m_Act.onKakaoShare();
				} else if (m_info.link.equals("share")) {
					m_Act.onShare();
				} else if (URLUtil.isValidUrl(m_info.link)) {
					m_Act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_info.link)));
				}
			}
		});
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
