/*
 * Commits the color chosen on the change-color screen. The header_text radio button decides what
 * is saved: selectedColor becomes the widget color, or else accentColor becomes the accent color.
 * Each is written to both prefs and the shared application data. It then starts an
 * immediate-update service for each enabled widget size and finishes the activity.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

final class ColorConfirmClickListener implements View.OnClickListener
{
  private CChangeColorActivity activity;
  
  ColorConfirmClickListener(CChangeColorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    RadioButton headerRadio = (RadioButton)activity.findViewById(R.id.header_text);
    if (headerRadio.isChecked())
    {
      // Sets both the stored preference and the in-memory copy held by shareData.
      activity.prefs.setWidgetColor(activity.selectedColor);
      activity.shareData.widgetColor = activity.selectedColor;
    }
    else
    {
      activity.prefs.setAccentColor(activity.accentColor);
      activity.shareData.accentColor = activity.accentColor;
    }
    // Refresh the widgets that are in use so they pick up the new color
    if (activity.prefs.isWidget4x1Enabled())
    {
      // The action string is empty; setClass names the service explicitly.
      Intent serviceIntent = new Intent("");
      serviceIntent.setClass(activity, CMojiWidget4x1$W41UpdateImmediatelyService.class);
      activity.startService(serviceIntent);
    }
    if (activity.prefs.isWidget4x2Enabled())
    {
      Intent serviceIntent = new Intent("");
      serviceIntent.setClass(activity, CMojiWidget4x2$W42UpdateImmediatelyService.class);
      activity.startService(serviceIntent);
    }
    activity.finish();
  }
}
