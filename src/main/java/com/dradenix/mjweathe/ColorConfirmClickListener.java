package com.dradenix.mjweathe;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

final class ColorConfirmClickListener implements View.OnClickListener
{
  private CChangeColorActivity activity;
  
  ColorConfirmClickListener(CChangeColorActivity paramCChangeColorActivity)
  {
    this.activity = paramCChangeColorActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    CChangeColorActivity localCChangeColorActivity = this.activity;
    RadioButton localRadioButton1 = (RadioButton)localCChangeColorActivity.findViewById(2131492906);
    if (localRadioButton1.isChecked())
    {
      localCChangeColorActivity.prefs.setWidgetColor(localCChangeColorActivity.selectedColor);
      localCChangeColorActivity.shareData.widgetColor = localCChangeColorActivity.selectedColor;
    }
    else
    {
      localCChangeColorActivity.prefs.setAccentColor(localCChangeColorActivity.otherColor);
      localCChangeColorActivity.shareData.accentColor = localCChangeColorActivity.otherColor;
    }
    // Refresh the widgets that are in use so they pick up the new color
    if (localCChangeColorActivity.prefs.isWidget4x1Enabled())
    {
      Intent localIntent = new Intent("");
      localIntent.setClass(localCChangeColorActivity, CMojiWidget4x1$W41UpdateImmediatelyService.class);
      localCChangeColorActivity.startService(localIntent);
    }
    if (localCChangeColorActivity.prefs.isWidget4x2Enabled())
    {
      Intent localIntent = new Intent("");
      localIntent.setClass(localCChangeColorActivity, CMojiWidget4x2$W42UpdateImmediatelyService.class);
      localCChangeColorActivity.startService(localIntent);
    }
    localCChangeColorActivity.finish();
  }
}
