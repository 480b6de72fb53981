package com.dradenix.mjweathe;

import android.content.Context;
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
  private int displayMode = 3;
  private LayoutInflater inflater;
    
  public CityListAdapter(CAddCityActivity paramCAddCityActivity, Context paramContext)
  {
    this.activity = paramCAddCityActivity;
    this.context = paramContext;
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
  }
  
  public final void setDisplayMode(int paramInt)
  {
    this.displayMode = paramInt;
  }
  
  public final void setCities(List paramList)
  {
    this.cities = paramList;
  }
  
  @Override
  public final int getCount()
  {
    return this.cities.size();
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
    LinearLayout localLinearLayout = (LinearLayout)this.inflater.inflate(2130903062, null);
    TextView localTextView1 = (TextView)localLinearLayout.findViewById(2131492969);
    TextView localTextView2 = (TextView)localLinearLayout.findViewById(2131492970);
    Map localMap = (Map)this.cities.get(paramInt);
    String str1 = (String)localMap.get("cityName");
    String str2 = (String)localMap.get("cityProvince");
    switch (this.displayMode)
    {
    case 1:
      localTextView1.setText(str1);
      localTextView2.setVisibility(0);
      localTextView2.setText(" - " + str2);
      break;
    case 3:
      localLinearLayout.setGravity(17);
      CAddCityActivity localCAddCityActivity = this.activity;
      CShareData localCShareData = (CShareData)localCAddCityActivity.getApplicationContext();
      // The first entry is shown bold, except while searching or on 240x320 screens
      if ((paramInt == 0) && (!localCAddCityActivity.searching) && (localCShareData.resolutionType != ScreenResolution.SR_240_320))
      {
        localTextView1.getPaint().setFakeBoldText(true);
      }
      localTextView1.setText(str1);
      break;
    default:
      break;
    }
    return localLinearLayout;
  }
}
