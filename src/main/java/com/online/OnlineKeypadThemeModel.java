package com.online;

/** One theme of the theme server: its name, screenshot URL and zip URL. */
public class OnlineKeypadThemeModel {

	public String name;
	public String screenshot;
	public String url;

	public OnlineKeypadThemeModel(String name, String screenshot, String url) {
		this.name = name;
		this.screenshot = screenshot;
		this.url = url;
	}
}
