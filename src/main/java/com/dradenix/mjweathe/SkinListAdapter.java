/*
 * Supplies rows for the skin download list. Each row shows a COSDSkinInfo's name, author and
 * version, plus an icon, and the text is green when getSize() returns 1. While binding, it widens
 * the activity's firstVisible and visibleCount to cover the row being drawn and calls
 * activity.imageCache.clearOutsideRange with that window. Icons come from the cache by position;
 * otherwise they are decoded from the logo file at reduced size and stored in the cache.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class SkinListAdapter extends BaseAdapter  {
    private String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
	private LayoutInflater inflater;
    private Context context;
	List items;
private COSDSkinDownloadListActivity activity;


	public SkinListAdapter(COSDSkinDownloadListActivity activity, Context context,List items) {
		this.activity=activity;
        this.context = context;
        this.items = items;
        
        this.inflater = (LayoutInflater) context.getSystemService(inflaterService);
      
    }

	public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	BitmapFactory.Options opts;
    	// New rows inflate the layout and keep their child views in a ViewHolder set as the tag;
    	// recycled rows read the holder back. In both cases opts starts as a bounds-only decode.
    	if (convertView == null) {
    		holder = new ViewHolder();
    		opts = new BitmapFactory.Options(); 
            opts.inJustDecodeBounds = true;
            convertView = (LinearLayout) inflater.inflate(R.layout.cosdskin_list_item, null);
            
            holder.iconView = (ImageView) convertView.findViewById(R.id.header_image);
            holder.titleView = (TextView)convertView.findViewById(R.id.index_title_view);
            holder.subtitleView= (TextView)convertView.findViewById(R.id.index_detail);
            holder.detailView= (TextView)convertView.findViewById(R.id.cosdskin_list_item_detail);
            convertView.setTag(holder);
    	}
    	else{
    		opts = new BitmapFactory.Options(); 
            opts.inJustDecodeBounds = true;
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	
        
        // Both colors are set explicitly, so a recycled row never keeps the color of the skin it
        // showed before.
        if(((COSDSkinInfo)items.get(position)).getSize()==1){
        	holder.titleView.setTextColor(Color.GREEN);
        	holder.subtitleView.setTextColor(Color.GREEN);
        	holder.detailView.setTextColor(Color.GREEN);
        }
        else
        {
        	holder.titleView.setTextColor(Color.WHITE);
        	holder.subtitleView.setTextColor(Color.WHITE);
        	holder.detailView.setTextColor(Color.WHITE);
        }
        holder.titleView.setText(((COSDSkinInfo)items.get(position)).getSkinName());
        holder.subtitleView.setText(activity.getResources().getString(R.string.cosdskin_subtitle)+((COSDSkinInfo)items.get(position)).getAuthorName());
        holder.detailView.setText(activity.getResources().getString(R.string.version)+((COSDSkinInfo)items.get(position)).getVersion());
        
       
        
        
        
        
        
        

        // The window only grows. With firstVisible 3 and visibleCount 4, drawing row 9 gives 9 >
        // 7, so visibleCount becomes 6; drawing row 1 then lowers firstVisible to 1.
        // clearOutsideRange gets firstVisible - 1 as its lower bound only when firstVisible > 0,
        // so it never receives -1.
        if(position>activity.firstVisible+activity.visibleCount){
        	activity.visibleCount = position - activity.firstVisible;
			
			
			
		}if(activity.firstVisible>position){
			activity.firstVisible = position;

        }if(activity.firstVisible>0)
        {activity.imageCache.clearOutsideRange(activity.firstVisible-1, activity.firstVisible+activity.visibleCount);}
        else
        	activity.imageCache.clearOutsideRange(activity.firstVisible, activity.firstVisible+activity.visibleCount);
        
        Bitmap icon = activity.imageCache.findBitmap(position);
        if(icon==null){
            if (((COSDSkinInfo)items.get(position)).getLogoPath()!=null){
	    	// This first pass only fills outHeight and outWidth without allocating pixels.
	    	// outHeight is -1 when the file can't be decoded, and then a bundled drawable is used
	    	// and nothing is cached.
	    	BitmapFactory.decodeFile(((COSDSkinInfo)items.get(position)).getLogoPath(), opts);
	    	if(opts.outHeight == -1){
	    		icon = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.widget_bg_0));
	    		
	        }
			
			else
			{
			 // The divisor targets an icon about 50 pixels high. An outHeight of 240 gives 4.8,
			 // truncated to 4. Any height under 50 gives 0, which is raised to 1 so the image is
			 // decoded at full size.
			 int sampleSize = (int) (opts.outHeight / (50F));
			 if(sampleSize <= 0)
		            sampleSize = 1;
			 opts.inSampleSize = sampleSize;
			// The second pass, with bounds-only off, decodes the real bitmap, which is then cached
			// under this row's position.
			opts.inJustDecodeBounds = false;
			icon = BitmapFactory.decodeFile(((COSDSkinInfo)items.get(position)).getLogoPath(), opts);
			activity.imageCache.put(position, icon);
			}}
            else
            {
            	// Without a logo path, only row 0 gets the user icon. Other rows keep a null icon,
            	// and setImageBitmap(null) below clears any image left from a recycled row.
            	if(position==0)
            	icon = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.user_icon));
            }
			
	}
        holder.iconView.setImageBitmap(icon);

        
        
        
        
   

    
        return convertView;
    }
	
	
}
