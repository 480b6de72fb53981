/*
 * Handles a choice from the widget help dialog's list. Index 0 opens widget settings, 1 the color
 * sample, 2 the skin installer, 3 the SD-card skin loader and 4 the custom loader. Items 2 and 3
 * are refused with a toast on 640x960 and 540x960 screens. After every choice, refused or unknown
 * ones included, the host activity finishes.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

// 按钮数组点击监听类
final class WidgetDialogClickListener implements DialogInterface.OnClickListener {
    WidgetDialogClickListener(WidgetHelpClickListener listener) {
        m_listener = listener;
    }

    private WidgetHelpClickListener m_listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // The action is empty; setClass on the next line picks the activity.
                Intent widgetSettingIntent = new Intent("");

            	widgetSettingIntent.setClass(m_listener.activity, CWidgetSetting.class);
            	m_listener.activity.startActivity(widgetSettingIntent);
            	break;
            case 1:
                Intent colorSampleIntent = new Intent("");
                colorSampleIntent.setClass(m_listener.activity, CChangeColorSampleActivity.class);
                m_listener.activity.startActivity(colorSampleIntent);
                break;
            // Starts the installer unless the screen is 640x960 or 540x960, where it shows
            // hd_not_func instead.
            case 2:
                //HD

                if (m_listener.activity.shareData.resolutionType != ScreenResolution.SR_640_960&&m_listener.activity.shareData.resolutionType != ScreenResolution.SR_540_960)
                {
                    Intent skinInstallerIntent = new Intent("");
                    skinInstallerIntent.setClass(m_listener.activity, CSkinInstallerActivity.class);
                    m_listener.activity.startActivity(skinInstallerIntent);
                } else {
                    Toast.makeText(m_listener.activity, R.string.hd_not_func, Toast.LENGTH_SHORT).show();

                }                break;
            case 3:
                // Same screen test as case 2; a resolution that must block these features has to
                // be added to both.
                if (m_listener.activity.shareData.resolutionType != ScreenResolution.SR_640_960&&m_listener.activity.shareData.resolutionType != ScreenResolution.SR_540_960)
                {
                    Intent skinLoaderIntent = new Intent("");
                    skinLoaderIntent.setClass(m_listener.activity, CSkinSDCardLoader.class);
                    m_listener.activity.startActivity(skinLoaderIntent);
                } else {
                    Toast.makeText(m_listener.activity, R.string.hd_not_func, Toast.LENGTH_SHORT).show();

                }
                break;
            case 4:
                Intent customLoaderIntent = new Intent("");
                customLoaderIntent.setClass(m_listener.activity, CCustomLoaderActivity.class);
                m_listener.activity.startActivity(customLoaderIntent);
                break;
        }
        // Runs after startActivity, so the chosen screen opens before the helper closes. It also
        // runs on the toast path and for indexes the switch does not handle.
        m_listener.activity.finish();
    }
}
