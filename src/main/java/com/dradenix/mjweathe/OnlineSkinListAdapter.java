/*
 * List adapter for online skins. Each row shows name, author, note and score from a COSDSkinInfo,
 * coloured green when the activity reports the skin as installed, plus a preview image. The
 * preview comes from the activity's position-keyed cache, otherwise from skinPath plus the id and
 * "_preview.jpg" on disk. If neither has it, RemoteImageCache loads it and hands it to a
 * BitmapViewSetter for the row's ImageView. The adapter also widens the activity's firstVisible
 * and visibleCount and trims the preview cache to that range.
 */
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
  
  public OnlineSkinListAdapter(SkinListBaseActivity activity, Context context, List skins)
  {
    this.activity = activity;
    this.context = context;
    this.skins = skins;
  }
  
  @Override
  public final int getCount()
  {
    return this.skins.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    // getItem returns the boxed position, not the COSDSkinInfo.
    return position;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A new row is inflated on every call, so the convertView passed in is always replaced.
    convertView = this.activity.inflater.inflate(R.layout.skin_list_item, null);
    String previewPath = this.activity.skinPath + ((COSDSkinInfo)this.skins.get(position)).getSkinId() + "_preview.jpg";
    File previewFile = new File(previewPath);
    ImageView previewView = (ImageView)convertView.findViewById(R.id.skin_item_preview);
    TextView nameView = (TextView)convertView.findViewById(R.id.skin_item_name);
    TextView authorView = (TextView)convertView.findViewById(R.id.skin_item_author);
    TextView infoView = (TextView)convertView.findViewById(R.id.skin_item_info);
    RatingBar ratingBar = (RatingBar)convertView.findViewById(R.id.skin_item_rating);
    String skinId = ((COSDSkinInfo)this.skins.get(position)).getSkinId();
    // Installed skins get green text and the rest white, so the colours follow isInstalled on
    // every redraw.
    if (this.activity.isInstalled(skinId))
    {
      nameView.setTextColor(Color.GREEN);
      authorView.setTextColor(Color.GREEN);
      infoView.setTextColor(Color.GREEN);
    }
    else
    {
      nameView.setTextColor(Color.WHITE);
      authorView.setTextColor(Color.WHITE);
      infoView.setTextColor(Color.WHITE);
    }
    nameView.setText(((COSDSkinInfo)this.skins.get(position)).getSkinName());
    authorView.setText(this.activity.getResources().getString(R.string.cosdskin_subtitle) + ((COSDSkinInfo)this.skins.get(position)).getAuthorName());
    infoView.setText(this.activity.getResources().getString(R.string.skin_row_extra) + ((COSDSkinInfo)this.skins.get(position)).getNote());
    // getScore must be a number string such as "3.5"; parseFloat throws on null or non-numeric
    // text.
    ratingBar.setRating(Float.parseFloat(((COSDSkinInfo)this.skins.get(position)).getScore()));
    // The cache is read before the range is trimmed below, so a bitmap found here is still shown
    // even if trimming then evicts it.
    Bitmap preview = this.activity.previewCache.findBitmap(position);
    // The visible range is tracked only for rows whose preview file already exists on disk.
    if (previewFile.exists())
    {
      // Widen the tracked visible range and keep only its previews cached
      if (position > this.activity.firstVisible + this.activity.visibleCount)
        this.activity.visibleCount = position - this.activity.firstVisible;
      if (this.activity.firstVisible > position)
        this.activity.firstVisible = position;
      // One extra row above firstVisible is kept when such a row exists; at 0 there is none.
      if (this.activity.firstVisible > 0)
        this.activity.previewCache.clearOutsideRange(this.activity.firstVisible - 1, this.activity.firstVisible + this.activity.visibleCount);
      else
        this.activity.previewCache.clearOutsideRange(this.activity.firstVisible, this.activity.firstVisible + this.activity.visibleCount);
    }
    if (preview == null)
    {
      // This decodes the same file as previewPath; null means the file is missing or is not a
      // readable image.
      preview = BitmapFactory.decodeFile(this.activity.skinPath + ((COSDSkinInfo)this.skins.get(position)).getSkinId() + "_preview.jpg");
      if (preview == null)
      {
        String url = "http://skins.example/download/skin" + ((COSDSkinInfo)this.skins.get(position)).getPreviewPath();
        // previewPath is passed as the local path for the download, and this row's image arrives
        // later through the BitmapViewSetter.
        this.imageCache.loadImage(this.context, url, previewPath, new BitmapViewSetter(this, previewView));
        // The row is returned without an image, and the preview cache is not filled on this path.
        return convertView;
      }
      // Only bitmaps decoded from disk are cached, keyed by list position.
      this.activity.previewCache.put(position, preview);
    }
    previewView.setImageBitmap(preview);
    return convertView;
  }
}
