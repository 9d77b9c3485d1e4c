package com.online;

import java.util.ArrayList;

/**
 * What PrefetchDataGet hands its results to: the file URLs of a category, the online themes, or
 * that there is no network.
 */
public interface onListDataLoad {

	void onlistLoaded(String[] paths);

	void onlistLoaded(ArrayList<OnlineKeypadThemeModel> paths);

	void isInternetAvailable(boolean isAvailble);
}
