package com.selbenix.fmusic.model;

public class KindInfo
{
	/**
	 * Text shown on the tile.
	 */
	public String kind = "";
	// drawable id of the tile's background
	public int color;
}
