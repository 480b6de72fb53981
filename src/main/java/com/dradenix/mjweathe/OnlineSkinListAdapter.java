package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OnlineSkinListAdapter extends BaseAdapter
{
  private SkinListBaseActivity activity;
  private Map bitmapCache = new HashMap();
  private Context context;
  private RemoteImageCache imageCache = new RemoteImageCache();
  private List skins;
  
  public OnlineSkinListAdapter(SkinListBaseActivity paramSkinListBaseActivity, Context paramContext, List paramList)
  {
    this.activity = paramSkinListBaseActivity;
    this.context = paramContext;
    this.skins = paramList;
  }
  
  @Override
  public final int getCount()
  {
    return this.skins.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    paramView = this.activity.inflater.inflate(R.layout.skin_list_item, null);
    String str1 = this.activity.skinPath + ((COSDSkinInfo)this.skins.get(paramInt)).getSkinId() + "_preview.jpg";
    File localFile = new File(str1);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.skin_item_preview);
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.skin_item_name);
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.skin_item_author);
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.skin_item_info);
    RatingBar localRatingBar = (RatingBar)paramView.findViewById(R.id.skin_item_rating);
    String str = ((COSDSkinInfo)this.skins.get(paramInt)).getSkinId();
    if (this.activity.isInstalled(str))
    {
      localTextView1.setTextColor(Color.GREEN);
      localTextView2.setTextColor(Color.GREEN);
      localTextView3.setTextColor(Color.GREEN);
    }
    else
    {
      localTextView1.setTextColor(Color.WHITE);
      localTextView2.setTextColor(Color.WHITE);
      localTextView3.setTextColor(Color.WHITE);
    }
    localTextView1.setText(((COSDSkinInfo)this.skins.get(paramInt)).getImagePath());
    localTextView2.setText(this.activity.getResources().getString(R.string.cosdskin_subtitle) + ((COSDSkinInfo)this.skins.get(paramInt)).getThumbnailPath());
    localTextView3.setText(this.activity.getResources().getString(R.string.skin_row_extra) + ((COSDSkinInfo)this.skins.get(paramInt)).getPageUrl());
    localRatingBar.setRating(Float.valueOf(((COSDSkinInfo)this.skins.get(paramInt)).getSubtitle()).floatValue());
    Bitmap localBitmap = this.activity.previewCache.findBitmap(paramInt);
    if (localFile.exists())
    {
      // Widen the tracked visible range and keep only its previews cached
      if (paramInt > this.activity.firstVisible + this.activity.visibleCount)
        this.activity.visibleCount = paramInt - this.activity.firstVisible;
      if (this.activity.firstVisible > paramInt)
        this.activity.firstVisible = paramInt;
      if (this.activity.firstVisible > 0)
        this.activity.previewCache.clearOutsideRange(this.activity.firstVisible - 1, this.activity.firstVisible + this.activity.visibleCount);
      else
        this.activity.previewCache.clearOutsideRange(this.activity.firstVisible, this.activity.firstVisible + this.activity.visibleCount);
    }
    if (localBitmap == null)
    {
      localBitmap = BitmapFactory.decodeFile(this.activity.skinPath + ((COSDSkinInfo)this.skins.get(paramInt)).getSkinId() + "_preview.jpg");
      if (localBitmap == null)
      {
        str = "http://skins.example/download/skin" + ((COSDSkinInfo)this.skins.get(paramInt)).getName();
        this.imageCache.loadImage(this.context, str, str1, new BitmapViewSetter(this, localImageView));
        return paramView;
      }
      this.activity.previewCache.put(paramInt, localBitmap);
    }
    localImageView.setImageBitmap(localBitmap);
    return paramView;
  }
}
