package com.selbenix.fmusic.model;

public class AdverImageInfo
{
	/**
	 * Address handed to the image loader.
	 */
	public String image = "";
	// "kakao", "share" or a URL
	public String link = "";
}
