package pswm.multimedia.custom.keyboard;

import java.util.ArrayList;

/** Names of the themes downloaded so far, saved as the string set "allthemeName". */
public class ThemeName {
	public static ArrayList<String> allthemeName = new ArrayList<String>();
}
