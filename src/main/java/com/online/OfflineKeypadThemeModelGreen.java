package com.online;

/**
 * One row of the offline theme list: the thumbnail path of a theme (an asset URL for bundled
 * themes, a file path for downloaded ones) and whether it is bundled.
 */
public class OfflineKeypadThemeModelGreen {

	public String packName;
	public boolean fromAsset;

	public OfflineKeypadThemeModelGreen(String packName, boolean fromAsset) {
		this.packName = packName;
		this.fromAsset = fromAsset;
	}
}
