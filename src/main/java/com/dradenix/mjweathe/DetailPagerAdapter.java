/*
 * Builds the four pages of the skin download detail screen from fields of
 * COSDSkinDownloadDetailActivity. It reads skinInfo and the user's comment and score, and writes
 * back file paths, the preview bitmap and bannerLayout. getView ignores convertView and inflates a
 * new layout on every call, so each call redoes all bindings, and showing page 3 calls
 * owner.requestPreviewImages again.
 */
package com.dradenix.mjweathe;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;

/**
 * Four fixed pages: 0 skin info, 1 the user's comment, 2 the user's rating, 3 the account page.
 */
final class DetailPagerAdapter extends BaseAdapter
{
	private COSDSkinDownloadDetailActivity owner;
	
	public DetailPagerAdapter(COSDSkinDownloadDetailActivity activity)
	{
		owner = activity;
		
		// These only build paths and create no file. A cache name is the skin id plus a size
		// suffix, so id X gives "X_4x1.jpg" in imgCacheDir.
		owner.file4x1 = new File(owner.imgCacheDir + "/" + owner.skinInfo.getSkinId() + "_4x1.jpg");
	    owner.file4x2 = new File(owner.imgCacheDir + "/" + owner.skinInfo.getSkinId() + "_4x2.jpg");
	}

	@Override
	public int getCount() 
	{
		return 4;
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		LinearLayout v = null;
		// A single listener instance is attached to both buttons below.
		DownloadDetailClickListener buttonListener = new DownloadDetailClickListener(owner);
		
		String detail = owner.getResources().getString(R.string.skin_download_detail_face_introduction_short);
        String score = owner.getResources().getString(R.string.score_recommend);
        String updateTime = owner.getResources().getString(R.string.update_time);
        String size = owner.getResources().getString(R.string.file_size);
        
        if(position == 0)
		{
			v = (LinearLayout)owner.inflater.inflate(R.layout.download_detail_item, null);
			
			TextView face = (TextView)v.findViewById(R.id.detail_face);
			TextView about = (TextView)v.findViewById(R.id.detail_about);
			TextView score_text = (TextView)v.findViewById(R.id.detail_score);
			TextView update_text = (TextView)v.findViewById(R.id.detail_update_time);
			TextView size_text = (TextView)v.findViewById(R.id.detail_file_size);
			ImageView preview = (ImageView)v.findViewById(R.id.img_about);
			Button btn_return = (Button)v.findViewById(R.id.btn_return);
			Button btn_use = (Button)v.findViewById(R.id.downloadoptbtn);
			
			// Button sizes follow the screen: on a 720 by 1280 screen each button is 158 by 102
			// pixels (0.22 × 720 = 158.4 and 0.08 × 1280 = 102.4, both truncated).
			btn_return.setWidth((int) (0.22 * owner.screenWidth));
			btn_return.setHeight((int) (0.08 * owner.screenHeight));
			btn_use.setWidth((int) (0.22 * owner.screenWidth));
			btn_use.setHeight((int) (0.08 * owner.screenHeight));
			
			ViewGroup.LayoutParams params = preview.getLayoutParams();

			// Both preview dimensions come from screenWidth, which gives a 4:5 box; a width of 720
			// yields 288 by 360.
			params.width = (int) (owner.screenWidth * 0.4f);
			params.height = (int) (owner.screenWidth * 0.5f);
			preview.setLayoutParams(params);
			
			// When owner.position is 0, the page shows fixed resource texts and a bundled drawable
			// instead of skinInfo values.
			if(owner.position == 0)
			{
				about.setText(R.string.sogou_traditional);
				face.setText(detail + owner.getResources().getString(R.string.sogou_traditional_description));
				score_text.setText(score + "5分");
		        update_text.setText(updateTime + "2011-5-1");
		        size_text.setText(size + "1M");
		        preview.setImageResource(R.drawable.skin_preview);
			}
			else
			{
				about.setText(owner.skinInfo.getSkinName());
				face.setText(detail + owner.skinInfo.getVersion());
		        score_text.setText(score + owner.skinInfo.getScore());
		        update_text.setText(updateTime + owner.skinInfo.getPublishDate());
		        size_text.setText(size + owner.skinInfo.getSizeText());
		        
		        File previewFile = new File(owner.mojiDir + owner.dirPathName + "/preview.jpg");
		        File cachedPreviewFile = new File(owner.imgCacheDir + "/" + owner.skinInfo.getSkinId() + "_preview.jpg");
				
				// The installed folder's preview is preferred over the cached copy, but a file is
				// decoded only while previewBitmap is null. Whichever bitmap is decoded first is
				// therefore kept for later calls.
				if(previewFile.exists())
				{
					if(owner.previewBitmap == null)
					{
						owner.previewBitmap = BitmapFactory.decodeFile(previewFile.toString());
					}
				}
				else if(cachedPreviewFile.exists() && owner.previewBitmap == null)
				{
					owner.previewBitmap = BitmapFactory.decodeFile(cachedPreviewFile.toString());
				}
				
		        // If neither file exists and nothing was decoded before, this passes null and the
		        // view shows no image.
		        preview.setImageBitmap(owner.previewBitmap);
			}
			
			btn_return.setOnClickListener(buttonListener);	
			btn_use.setOnClickListener(buttonListener);
		}
		else if(position == 1)
		{
			v = (LinearLayout)owner.inflater.inflate(R.layout.item_4x2, null);
			TextView skin4x2 = (TextView)v.findViewById(R.id.skin4x2);
			
			// A null comment keeps the layout's own text.
			if(owner.myComment != null)
				skin4x2.setText(owner.myComment);
		}
		else if(position == 2)
		{
			v = (LinearLayout)owner.inflater.inflate(R.layout.item_4x1, null);
			RatingBar scoreBar = (RatingBar)v.findViewById(R.id.downloadscorebar);
	
			// myScore holds the rating as text. Null or empty keeps the default, and non-numeric
			// text throws NumberFormatException.
			if(owner.myScore != null && !owner.myScore.equals(""))
				scoreBar.setRating(Float.valueOf(owner.myScore));
		}
		else
		{
			v = (LinearLayout)owner.inflater.inflate(R.layout.download_detail_item_3, null);
			// Assigned on owner before requestPreviewImages is called.
			owner.bannerLayout = (LinearLayout)v.findViewById(R.id.emptyskinsdolayout_detail);
			TextView qq_text = (TextView)v.findViewById(R.id.qqaccount);
			
			qq_text.setText(owner.skinInfo.getAuthorName());
			
			// Runs on every getView for this page, not only the first.
			owner.requestPreviewImages();
		}
		
		return v;
	}
}
