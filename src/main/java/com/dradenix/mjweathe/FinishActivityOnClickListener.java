/*
 * Finishes the change-color activity when clicked, so a color that was picked but not confirmed is
 * not saved.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class FinishActivityOnClickListener implements View.OnClickListener
{
  private CChangeColorActivity activity;
  
  FinishActivityOnClickListener(CChangeColorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
