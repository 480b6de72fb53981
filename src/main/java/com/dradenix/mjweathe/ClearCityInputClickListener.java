package com.dradenix.mjweathe;

import android.view.View;
import android.widget.EditText;

final class ClearCityInputClickListener implements View.OnClickListener
{
  private CAddCityActivity activity;
  
  ClearCityInputClickListener(CAddCityActivity paramCAddCityActivity)
  {
    this.activity = paramCAddCityActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    CAddCityActivity localCAddCityActivity = this.activity;
    EditText localEditText = localCAddCityActivity.searchInput;
    localEditText.setText(null);
  }
}
