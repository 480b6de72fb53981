/*
 * Feeds the city list view from a list of maps, each with cityName and cityProvince entries, given
 * through setCities before the list is shown. setDisplayMode picks the row layout. Mode 1 shows
 * the name and province, mode 3 (the default) centers the name and may bold the first row, and any
 * other mode leaves the row's text unset. getView inflates a fresh row on every call and reads the
 * activity's searching flag and the application's resolution type.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

final class CityListAdapter extends BaseAdapter
{
  private CAddCityActivity activity;
  private List cities;
  private Context context;
  /**
   * Starts at 3, the centered name-only layout, until setDisplayMode changes it.
   */
  private int displayMode = 3;
  private LayoutInflater inflater;
    
  public CityListAdapter(CAddCityActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }
  
  public final void setDisplayMode(int mode)
  {
    this.displayMode = mode;
  }
  
  public final void setCities(List cities)
  {
    this.cities = cities;
  }
  
  @Override
  public final int getCount()
  {
    // setCities must be called before the list asks for a count, since cities starts as null.
    return this.cities.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    // Returns the boxed position rather than the city map.
    return Integer.valueOf(position);
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // convertView is not reused, so every call inflates a new row.
    LinearLayout itemLayout = (LinearLayout)this.inflater.inflate(R.layout.city_list_item, null);
    TextView nameView = (TextView)itemLayout.findViewById(R.id.city_item_name);
    TextView provinceView = (TextView)itemLayout.findViewById(R.id.city_item_province);
    Map city = (Map)this.cities.get(position);
    String cityName = (String)city.get("cityName");
    String provinceName = (String)city.get("cityProvince");
    switch (this.displayMode)
    {
    case 1:
      nameView.setText(cityName);
      provinceView.setVisibility(View.VISIBLE);
      // The province follows a dash, so a row reads "Name - Province".
      provinceView.setText(" - " + provinceName);
      break;
    case 3:
      itemLayout.setGravity(Gravity.CENTER);
      // Expects the application object to be a CShareData, which holds resolutionType.
      CShareData shareData = (CShareData)this.activity.getApplicationContext();
      // The first entry is shown bold, except while searching or on 240x320 screens
      if ((position == 0) && (!this.activity.searching) && (shareData.resolutionType != ScreenResolution.SR_240_320))
      {
        nameView.getPaint().setFakeBoldText(true);
      }
      nameView.setText(cityName);
      break;
    default:
      break;
    }
    return itemLayout;
  }
}
