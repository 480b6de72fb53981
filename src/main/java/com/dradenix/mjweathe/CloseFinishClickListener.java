/*
 * On click, closes the contacts activity's database and then finishes the activity, so the
 * connection is released before the screen goes away.
 */
package com.dradenix.mjweathe;

import android.view.View;

final class CloseFinishClickListener implements View.OnClickListener
{
  private CWSContactsActivity activity;
  
  CloseFinishClickListener(CWSContactsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.database.close();
    this.activity.finish();
  }
}
