package com.dradenix.mjweathe;

import android.view.View;

final class FinishActivityOnClickListener implements View.OnClickListener
{
  private CChangeColorActivity activity;
  
  FinishActivityOnClickListener(CChangeColorActivity paramCChangeColorActivity)
  {
    this.activity = paramCChangeColorActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
