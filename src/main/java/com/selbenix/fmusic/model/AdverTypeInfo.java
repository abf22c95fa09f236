/*
 * One ad kind from the settings' adver_type array: whether it is on, its type and its percentage.
 */
package com.selbenix.fmusic.model;

public class AdverTypeInfo
{
	public boolean f_enable = false;
	// "admob" or "image"
	public String f_type = "";
	public int f_percentage = 0;
}
