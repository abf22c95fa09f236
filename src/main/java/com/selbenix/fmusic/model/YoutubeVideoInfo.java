/*
 * One video's YouTube id, title, thumbnail and duration, plus the list's select and favourite
 * flags.
 */
package com.selbenix.fmusic.model;

public class YoutubeVideoInfo
{
	public String videoId = "";
	public String title = "";
	public String thumbnail = "";
	// ISO 8601, e.g. "PT4M13S"
	public String duration = "";
	public String category;
	public boolean isSelected = false;
	public boolean isFavored = false;
}
