/*
 * Adapter for a grid of online keyboard themes. Each row shows a capitalised, shortened theme name
 * and a screenshot that Picasso loads from the model's screenshot value. A second image in the row
 * becomes visible once that screenshot loads. Rows are inflated once at a fixed 172 by 168 dp and
 * recycled through a ViewHolder kept in the row tag.
 */
package com.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class OnlineLazyThemeAdapterGreen extends BaseAdapter {

    private Activity activity;
    private ArrayList<OnlineKeypadThemeModel> data;
    /**
     * Static, so each new adapter replaces it with an inflater from its own activity.
     */
    private static LayoutInflater inflater =null;
    TextView tv;
	public ImageLoader imageLoader;
    int w,h;
    
    LinearLayout.LayoutParams param;

	FrameLayout.LayoutParams params;
	
	ImageView image;
    ImageView ivMask;
    Typeface myTypeface;
	
	String selectedTheme;
    
    public OnlineLazyThemeAdapterGreen(Activity a, ArrayList<OnlineKeypadThemeModel> items) {
        activity = a;
        this.data=items;
        
        myTypeface = Typeface.createFromAsset( a.getAssets(), "rob.ttf" );
        
        imageLoader= ImageLoader.getInstance();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
       
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        
        w = dm.widthPixels;
        h = dm.heightPixels;
        
        // Fixed row size in pixels, set on the root of each newly inflated row.
        param = new LinearLayout.LayoutParams(KeypadGreenUtils.DpToPx(activity.getApplicationContext(), 172),
				KeypadGreenUtils.DpToPx(activity.getApplicationContext(), 168));
        
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the model.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



	public View getView(int position, View convertView, ViewGroup parent) {
		
		
        ViewHolder holder;
        OnlineKeypadThemeModel item = data.get(position);

        // Only new rows look up their views; recycled rows reuse the holder from their tag.
        if (convertView == null) {
        	
			convertView = inflater.inflate(R.layout.onlinetheme_raw_item_green, null);
            holder = new ViewHolder();
            
            holder.mainLay = (RelativeLayout)convertView.findViewById(R.id.themeIts);
			holder.mainLay.setLayoutParams(param);
            
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
            
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frame);

			holder.name = (TextView) convertView.findViewById(R.id.textView1);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        

        // Final copy so the Picasso callback can reach this row's view after getView returns.
        final ImageView iv = holder.image2;
        
    	// Titles over 12 characters keep their first 12, with the first letter uppercased, plus
    	// '...', so 'butterflytheme' becomes 'Butterflythe...'. An empty name makes substring(0,1)
    	// throw.
    	if (item.name.length() > 12)
    		holder.name.setText( item.name.substring(0, 1).toUpperCase() + item.name.substring(1, 12) + "..." );
    	else
    		holder.name.setText( item.name.substring(0, 1).toUpperCase() + item.name.substring(1, item.name.length()) );
    	
    	// Loads asynchronously. onSuccess runs later on the UI thread and reveals the second
    	// image, while onError leaves it as it was.
    	Picasso.with( activity )
				.load(item.screenshot)
				.into( holder.image, new Callback() {
					
					@Override
					public void onSuccess() {
						iv.setVisibility( View.VISIBLE );
					}
					
					@Override
					public void onError() {}
				});
    	
    	// The tag is set on every call, for new and recycled rows alike, so the next recycle finds
    	// this holder.
    	convertView.setTag(holder);


        return convertView;
    }
    
    public void setSelectedItem(String selected)
    {
    	selectedTheme = selected;
    }
    
    /**
     * Row view cache: image takes the screenshot, and image2 is revealed after it loads.
     */
    public static class ViewHolder {
        ImageView image;
        RelativeLayout mainLay;
        TextView name;
        FrameLayout frame;
        ImageView image2;
        
    }
    
}
