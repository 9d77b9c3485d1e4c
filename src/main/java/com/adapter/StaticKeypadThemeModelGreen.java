package com.adapter;

/** One image of a bundled theme folder, as an asset URL. */
public class StaticKeypadThemeModelGreen {

	public String itemPath;
}
