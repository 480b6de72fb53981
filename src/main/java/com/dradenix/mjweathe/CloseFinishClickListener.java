package com.dradenix.mjweathe;

import android.view.View;

final class CloseFinishClickListener implements View.OnClickListener
{
  private CWSContactsActivity activity;
  
  CloseFinishClickListener(CWSContactsActivity paramCWSContactsActivity)
  {
    this.activity = paramCWSContactsActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.database.close();
    this.activity.finish();
  }
}
