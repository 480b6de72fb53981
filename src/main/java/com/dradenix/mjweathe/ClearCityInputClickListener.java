/*
 * Clears the add-city activity's search input by setting its text to null when the attached view
 * is clicked.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class ClearCityInputClickListener implements View.OnClickListener
{
  private CAddCityActivity activity;
  
  ClearCityInputClickListener(CAddCityActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.searchInput.setText(null);
  }
}
