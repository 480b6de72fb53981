/*
 * Removes files and directory trees, and lists skin folders. deleteDir empties a folder through
 * deleteContents. That method deletes plain files and handles each subfolder by recursing into it
 * and then calling deleteDir on it, so the two methods alternate down the tree before each emptied
 * folder is removed. Errors are printed rather than thrown.
 */
package com.dradenix.mjweathe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
	/**
	 * 删除指定的文件
	 * @param filePathAndName String 文件路径及名称
	 */
	public static void deleteFile(String filePathAndName) {
		try {
			new File(filePathAndName).delete();
		} catch (Exception e) {
			System.out.println("删除文件操作出错");
			e.printStackTrace();
		}

	}

	/**
	 * 删除指定目录下所有文件及目录
	 * @param path String
	 */
	private void deleteContents(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				String fileList[] = file.list();
				File temp = null;
				for (int i = 0; i < fileList.length; i++) {
					// Avoids a doubled separator when the given path already ends with one.
					if (path.endsWith(File.separator)) {
						temp = new File(path + fileList[i]); //当前路径文件或文件夹
					} else {
						temp = new File(path + File.separator + fileList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						deleteContents(path + "/" + fileList[i]);
						deleteDir(path + "/" + fileList[i]);
					}
				}
			}
		}
	}
	
	/**
	 * 删除指定的文件夹 如果文件夹中存在文件,也进行了删除。
	 * 
	 * @param folderPath 文件夹完整绝对路径
	 */
	public final void deleteDir(String folderPath) {
		try {
			deleteContents(folderPath); //先删除完里面所有内容
			new File(folderPath).delete(); //再删除空文件夹        
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();

		}

	}
	
	/**
	 * 读取指定目录下的皮肤列表
	 * 
	 * @param folder 文件夹完整绝对路径
	 */
	public static List listSkinDirs(String folder) {
		List result=new ArrayList();
		// "ORG" is always added first, so the list is never empty, even when the folder cannot be
		// listed.
		result.add("ORG");
		try {     
		    File dir = new File(folder);     
		    String entries[] = dir.list();      
		    for(String entry : entries) {     
		      String path = folder + "/" + entry;     
		      File f = new File(path);     
		       // Keeps any entry that is not a plain file and whose full path contains "skin"; for
		       // example folder/skin_blue qualifies.
		       if(!f.isFile()&& f.toString().indexOf("skin")!=-1)       
		       result.add(entry);     
		      }        
		    }
		    catch (Exception e){     
		              e.printStackTrace();     
		       } 
			return result;
	}

}
