package com.dradenix.mjweathe;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 重新载入皮肤的线程
 * 
 */
final class SkinReloadThread extends Thread {
	private CSkinSDCardLoader loader;
	
	public SkinReloadThread(CSkinSDCardLoader loader, Handler handler) {
		this.loader = loader;
		this.handler = handler;
	}
	
	private Handler handler = null;

	/**
	 * Reports to the handler: 0 with text in obj for progress, -1 on falling back to "ORG", 1 when
	 * done. An export failure sends -1 and not 1, so the failure is not shown as a success.
	 */
	@Override
	public void run() {
		try {
			// 显示进度提示窗口
			Message msg = this.handler.obtainMessage(0);

			msg.obj = "请稍后，正在执行优化和切换...";
			this.handler.sendMessage(msg);

			// 首先取得当前皮肤（缓存图片以它为前缀）
			String oldSkin = this.loader.prefs.getSkinName();

			// 将当前保存的皮肤设置为新皮肤
			this.loader.prefs
					.setSkinName((String) this.loader.skinDirs.get(this.loader.selectedIndex));
			
			// 记录桌面插件的启用状态
			CShareData shareData = (CShareData) this.loader.getApplicationContext();
			// These flags decide which widget reload services start below.
			shareData.useWidget4x1 = this.loader.prefs.isWidget4x1Enabled();
			shareData.useWidget4x2 = this.loader.prefs.isWidget4x2Enabled();
			
			// 删除已经缓存过的图片
			for (int i = 0; i < 10; i++) {
				
				// The cached images are named after the old skin, e.g. "skin12n41_0.png". Each of
				// n41_0..9 and n42_0..9 is deleted on its own, so one failure does not stop the rest.
				try {
					this.loader.deleteFile(oldSkin + "n41_" + i + ".png");
				} catch (Exception ex) {}
				
				try {
					this.loader.deleteFile(oldSkin + "n42_" + i + ".png");
				} catch (Exception ex) {}
			}
			
			// "ORG" needs no export. Other skins export their images, and a failure reverts the
			// preference to "ORG".
			boolean failed = false;
			if (!((String) this.loader.skinDirs.get(this.loader.selectedIndex)).equals("ORG")) {
				if (!this.loader.exportSkinImages((String) this.loader.skinDirs
						.get(this.loader.selectedIndex))) {
					this.loader.prefs.setSkinName("ORG");
					failed = true;
					// 若失败则直接切换至默认皮肤
					msg = this.handler.obtainMessage(-1);
					this.handler.sendMessage(msg);
				}
			}

			// serviceIntent表示待打开的服务
			if (shareData.useWidget4x1) {
				// Only enabled widget sizes get a reload service.
				Intent serviceIntent = new Intent("");
				serviceIntent.setClass(this.loader,
						CMojiWidget4x1$W41ReloadSkinService.class);
				this.loader.startService(serviceIntent);
			}

			if (shareData.useWidget4x2) {
				Intent serviceIntent = new Intent("");
				serviceIntent.setClass(this.loader,
						CMojiWidget4x2$W42ReloadSkinService.class);
				this.loader.startService(serviceIntent);
			}

			if (!failed) {
				msg = this.handler.obtainMessage(1);
				this.handler.sendMessage(msg);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			
			// Any exception reverts to "ORG" and sends only -1, never 1.
			this.loader.prefs.setSkinName("ORG");
			// 若失败则直接切换至默认皮肤
			Message msg = this.handler.obtainMessage(-1);
			this.handler.sendMessage(msg);
		}
	}
}
