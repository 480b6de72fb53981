/*
 * Updates CSkinSDCardLoader's progress dialog from worker messages and ends the operation with an
 * alert. Message 0 replaces the progress text with the String in obj, messages 1 and 2 show fixed
 * result messages, and any other code shows a fixed failure message.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class SkinSDCardLoaderHandler extends Handler
{
	final CSkinSDCardLoader loader;
	
	SkinSDCardLoaderHandler(CSkinSDCardLoader loader)
	{
		super();
		
		this.loader = loader;
	}

	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 0:
				
				loader.progressDialog.setMessage((String)msg.obj);
				
				break;
				
			case 1:
				
				Dialog alertDialog = new AlertDialog.Builder(loader)
	            .setIcon(R.drawable.error)
	            .setTitle(R.string.error)
	            .setMessage("切换成功,请退出主程序查看效果." +
	            		  "注意:非官方发布的个别皮肤,不能保证所有屏幕下的显示效果,若出现问题请切换回官方皮肤.")
	            .setPositiveButton(R.string.alert_dialog_ok, new NoOpActivityDialogListener(this))
	            .create();
				
				// dismissDialog throws IllegalArgumentException unless dialog id 0 was shown
				// through showDialog. Every case except 0 therefore needs the progress dialog to
				// be up first.
				loader.dismissDialog(0);
				alertDialog.show();
				
				break;
				
			case 2:
				
				Dialog msgDialog = new AlertDialog.Builder(loader)
                .setIcon(R.drawable.error)
                .setTitle(R.string.error)
                .setMessage("删除成功!")
                .setPositiveButton(R.string.alert_dialog_ok, new FinishActivityClickListener(this))
                .create();
				
				loader.dismissDialog(0);
				msgDialog.show();
				
				break;
				
			default:
				
				Dialog dlg = new AlertDialog.Builder(loader)
               .setIcon(R.drawable.error)
               .setTitle(R.string.error)
               .setMessage("出现异常，请确认您已经启用桌面插件，并检查皮肤是否损坏。请暂时切换为默认皮肤。")
               .setPositiveButton(R.string.alert_dialog_ok, new FinishActivityOkListener(this))
               .create();
				
				loader.dismissDialog(0);
				dlg.show();
				
                break;
		}
	}
}
