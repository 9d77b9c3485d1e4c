/*
 * Feeds a grid of offline keyboard themes. Each row shows a theme preview, a title built from the
 * file name, and a check mark when the item matches the selected-theme string given at
 * construction. Asset themes load through Picasso by their asset URI and downloaded ones from a
 * File. getView briefly rewrites a downloaded item's packName to its folder path for the match,
 * then puts the full path back, so the list it shares with the caller ends each call as it
 * started.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class LazyThemeAdapterGreen extends BaseAdapter {

    private Activity activity;
    private ArrayList<OfflineKeypadThemeModelGreen> data;
    /**
     * Static, so each new adapter replaces it with an inflater from its own activity.
     */
    private static LayoutInflater inflater =null;
    public ImageLoader imageLoader;
    int w,h;
    
    LinearLayout.LayoutParams param;


	String selectedTheme;
    
    public LazyThemeAdapterGreen(Activity a, ArrayList<OfflineKeypadThemeModelGreen> items, String selectedTheme) {
        this.selectedTheme = selectedTheme;
    	activity = a;
        this.data=items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        
       
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        
        w = dm.widthPixels;
        h = dm.heightPixels;
        
        // Every row root gets this fixed 172 by 168 dp size, which DpToPx converts to pixels once
        // here.
        param = new LinearLayout.LayoutParams(KeypadGreenUtils.DpToPx(activity.getApplicationContext(), 172),
				KeypadGreenUtils.DpToPx(activity.getApplicationContext(), 168));
        
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the model, so callers that need the theme read the
     * list directly, as the fragment's click handler does.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



	public View getView(int position, View convertView, ViewGroup parent) {
		
		
        ViewHolder holder;
        OfflineKeypadThemeModelGreen item = data.get(position);
     

        // Rows are inflated once and then recycled. The holder kept in the tag saves repeat
        // lookups, and the fixed size is applied only at inflation.
        if (convertView == null) {

			convertView = inflater.inflate(R.layout.raw_item_themes, null);
            holder = new ViewHolder();
            
            holder.mainLay = (RelativeLayout)convertView.findViewById(R.id.themeIts);
			holder.mainLay.setLayoutParams(param);
            
            holder.image = (ImageView) convertView.findViewById(R.id.btnAlbum);
            holder.ivCheckBox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);
            

			holder.name = (TextView) convertView.findViewById(R.id.textView1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Keep the full path, because packName is changed below for the match and must be restored
        // afterwards.
        String tmpPkgName = item.packName;
    	
        String selectedTheme = this.selectedTheme;
        
        // Downloaded themes are compared by their folder path
		if(!item.packName.contains("file:///android_asset/albums"))
		{
			item.packName = item.packName.substring(0,item.packName.lastIndexOf("/"));
			selectedTheme = selectedTheme.replace("file:///android_asset/albums", "");
		}
        
        if( item.packName.equals( selectedTheme ) ) {
        	holder.ivCheckBox.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.ivCheckBox.setVisibility(View.GONE);
        }
        
        String name;
        
        if( item.fromAsset )
        {
        	name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/")+2, tmpPkgName.lastIndexOf("."));
    		
            Picasso.with( activity )
    				.load(tmpPkgName)
    				.noFade()
    				.into( holder.image );
        	
        }
        else
        {
        	// '/x/rose/rose.png' gives 'rose'. Both branches need a '.' after the last '/'.
        	name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/")+1, tmpPkgName.lastIndexOf("."));
        	
        	File f = new File( tmpPkgName );
        	
            Picasso.with( activity )
    				.load(f)
    				.noFade()
    				.into( holder.image );
        }
        
        // Restores the full png path so later calls see it again, including the click handler,
        // which passes packName to the apply screen.
        item.packName = tmpPkgName;
        
        // Capitalises each word and gives every word a trailing space, so 'rose garden' becomes
        // 'Rose Garden '. An empty name or two adjacent spaces make substring(0,1) throw.
        if( name.contains(" ") )
        {
        	String[] arr = name.split(" ");
        	name = "";
        	
        	for(String n : arr)
        	{
        		name += n.substring(0,1).toUpperCase() + n.substring(1,n.length());
        		name += " ";
        	}
        }
        else
        {
        	name = name.substring(0,1).toUpperCase() + name.substring(1,name.length());
        }
        
    	// Titles longer than 12 characters, counting any trailing space, are cut to 12 plus '...'.
    	if (name.length() > 12)
    		holder.name.setText(name.substring(0, 12) + "...");
    	else
    		holder.name.setText(name);


        return convertView;
    }
    
    /**
     * Row view cache, stored as the tag of each inflated row.
     */
    public static class ViewHolder {
        ImageView image;
        RelativeLayout mainLay;
        TextView name;
        FrameLayout frame;
        ImageView ivCheckBox;
        
    }
    
}
