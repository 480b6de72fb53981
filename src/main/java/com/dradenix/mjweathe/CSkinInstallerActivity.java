/*
 * Lists skin packages in the moji folder on the SD card and lets the user install or delete the
 * one tapped. Each tap gets a fresh ten-digit install folder. The dialog buttons hand the work to
 * listener classes built on this activity, and onCreateDialog supplies one progress dialog for any
 * id.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CSkinInstallerActivity extends ListActivity {
	String m_SkinFile = "";
	ProgressDialog m_progressDialog = null;
	String m_timeStamp = "";
	private boolean isSkinListExist = true;
	Handler installHandler = null;
	String installDir = "";
	
	/**
	 * Keeps plain files whose names are longer than four characters and end in mja,
	 * case-sensitive: skin.mja qualifies, but .mja and skin.MJA do not. When none qualify, the
	 * list holds one hint line and isSkinListExist turns false, so clicks on that line are
	 * ignored.
	 */
	final List listSkinFiles(String path) {
		List result = new ArrayList();
		try {
			String[] fileNames = new File(path).list();
			String filePath;
			for (String fileName : fileNames) {
				filePath = path + "/" + fileName;
				if (new File(filePath).isFile())
					if (fileName.length() > 4)
						if (fileName.substring(fileName.length() - 3,
								fileName.length()).equals("mja"))
							result.add(fileName);
			}
			if (result.size() == 0) {
				isSkinListExist = false;
				result
						.add("没有发现皮肤包，请拷贝mja文件到SD卡的moji目录下。如果您下载的是zip格式并且解压缩之后没有mja文件，那么直接修改zip后缀为mja就可以使用。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The folder is listed before the code below creates it, so on a first run there is
		// nothing to list.
		List values = this.listSkinFiles("/sdcard/moji");
		String sdcardpath = "/sdcard/moji/";
		String[] skinlist = new String[values.size()];
		values.toArray(skinlist);
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, skinlist);

		this.setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
		try {
			File sdcardMoji = new File("/sdcard/moji");
			if(!sdcardMoji.exists()) {//如果/sdcard/moji 不存在则创建
				sdcardMoji.mkdirs();
			}
			// An empty .nomedia file keeps media scanners from indexing images inside the skins
			// folder.
			File nomedia=new File(sdcardpath+".nomedia"); //隐藏不希望加入文件列表的文件夹
			if(!nomedia.exists()) {
				nomedia.createNewFile();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		installHandler = new SkinInstallerHandler(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("请稍候,正在载入皮肤...");
		m_progressDialog.setTitle("正在安装...");
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setCancelable(true);
		return m_progressDialog;
	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		Log.d("onListItemClick", "position = " + position);

		// Clicks act only on real skin rows, not on the hint row.
		if ((position >= 0) && isSkinListExist) {
			// get selected items
			m_SkinFile = "/sdcard/moji/" + parent.getItemAtPosition(position).toString();
			
			Log.d("onItemSelected", "m_skinFile = " + m_SkinFile);
			Date date = new Date();
			// Ten digits from month to second with no year, so installDir looks like
			// /sdcard/moji/skin followed by ten digits.
			SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
			m_timeStamp = sdf.format(date);
			// m_SkinFile and installDir are filled in here, before any button of the dialog can be
			// pressed.
			installDir = "/sdcard/moji/skin" + m_timeStamp;
			new AlertDialog.Builder(this)
					.setTitle("请选择操作类型")
					.setPositiveButton("安装",
							new SkinInstallStartListener(this))
					.setNeutralButton("删除", new SkinListRefreshListener(this))
					.setNegativeButton("取消",
							new SkinInstallerCancelListener(this)).create()
					.show();
		}
	}
}
