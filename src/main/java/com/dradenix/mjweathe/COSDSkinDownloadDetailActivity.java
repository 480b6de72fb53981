/*
 * Shows the details of one installed skin as a list. onCreate reads the folder name, the list
 * position and a parcelled COSDSkinInfo from the launching Intent. It then loads SkinInfo.txt and
 * the user's last score and comment from the skin folder, starts a NetworkThread and attaches a
 * DetailPagerAdapter. Results come back through uiHandler: message 106 when the comment file
 * cannot be read, and message 109 when a 4x1 or 4x2 preview path is ready. createPreviewImages
 * draws the ten minute digits into widget-sized bitmaps and saves them as PNGs. onDestroy cancels
 * the download, load, delete and comment threads and sends message 4 to the loader thread.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * The fields are package-private, so other classes in this package that are handed this activity,
 * such as the handler, adapter and dialog listeners, can read and set them directly.
 */
public class COSDSkinDownloadDetailActivity extends ListActivity
{
	/**
     * @uml.property  name="previewBitmap"
     * @uml.associationEnd  
     */
	Bitmap previewBitmap= null;
	/**
     * @uml.property  name="uiHandler"
     * @uml.associationEnd  
     */
	Handler uiHandler = new InstalledSkinDetailHandler(this);	
	/**
     * @uml.property  name="httpClient"
     */
	private HttpClient httpClient; 
	/**
     * @uml.property  name="skinInfo"
     * @uml.associationEnd  
     */
	COSDSkinInfo skinInfo;
	/**
     * @uml.property  name="shareData"
     * @uml.associationEnd  
     */
	CShareData shareData;	
	/**
     * @uml.property  name="themeId"
     */
	String themeId;		
	/**
     * @uml.property  name="dirNames" multiplicity="(0 -1)" dimension="1"
     */
	List dirNames;	
	/**
     * @uml.property  name="commentThread"
     * @uml.associationEnd  
     */
	CommentsThread commentThread;
	/**
     * @uml.property  name="progressDialog"
     * @uml.associationEnd  
     */
	ProgressDialog progressDialog;	
	/**
     * @uml.property  name="loaderThread"
     * @uml.associationEnd  
     */
	private NetworkThread loaderThread;
	/**
     * @uml.property  name="workerHandler"
     * @uml.associationEnd  
     */
	private Handler workerHandler;
	/**
     * @uml.property  name="skinLoadThread"
     * @uml.associationEnd  
     */
	SkinLoadThread skinLoadThread;
	/**
     * @uml.property  name="deleteThread"
     * @uml.associationEnd  
     */
	SkinDeleteThread deleteThread;
	/**
     * @uml.property  name="xmlParser"
     * @uml.associationEnd  
     */
	private SkinInfoParser xmlParser;
	/**
     * @uml.property  name="prefs"
     * @uml.associationEnd  
     */
	WidgetPrefs prefs;
	/**
     * @uml.property  name="adapter"
     * @uml.associationEnd  
     */
	DetailPagerAdapter adapter;
	/**
     * @uml.property  name="inflater"
     * @uml.associationEnd  
     */
	LayoutInflater inflater;
	/**
     * @uml.property  name="bannerLayout"
     * @uml.associationEnd  
     */
	LinearLayout bannerLayout;  
	/**
     * @uml.property  name="skinDir"
     * @uml.associationEnd  
     */
	File skinDir; 
	/**
     * @uml.property  name="infoLoaded"
     */
	boolean infoLoaded;
	
	/**
     * @uml.property  name="position"
     */
	int position;
	/**
     * @uml.property  name="screenWidth"
     */
	int screenWidth;
	/**
     * @uml.property  name="screenHeight"
     */
	int screenHeight;	
	/**
     * @uml.property  name="myScore"
     */
	String myScore;	
	/**
     * @uml.property  name="myComment"
     */
	String myComment;
	/**
     * @uml.property  name="path4x1"
     */
	String path4x1;	
	/**
     * @uml.property  name="path4x2"
     */
	String path4x2;
	/**
     * @uml.property  name="file4x1"
     * @uml.associationEnd  
     */
	File file4x1;	
	/**
     * @uml.property  name="file4x2"
     * @uml.associationEnd  
     */
	File file4x2;
	/**
     * @uml.property  name="requestUrl"
     */
	String requestUrl;
	/**
     * @uml.property  name="downloadTask4x1"
     * @uml.associationEnd  
     */
	ImageDownloadThread downloadTask4x1;
	/**
     * @uml.property  name="downloadTask4x2"
     * @uml.associationEnd  
     */
	ImageDownloadThread downloadTask4x2;
	/**
     * @uml.property  name="dirPathName"
     */
	String dirPathName;
	/**
     * @uml.property  name="externalStorageDir"
     * @uml.associationEnd  
     */
	private File externalStorageDir=Environment.getExternalStorageDirectory();
	/**
     * @uml.property  name="mojiDir"
     */
	String mojiDir=externalStorageDir+"/moji/";
	/**
     * @uml.property  name="tempDir"
     */
	private String tempDir = mojiDir + "temp";
	
	/**
     * @uml.property  name="imgCacheDir"
     */
	String imgCacheDir = mojiDir+"/imgCache/";
	
	/**
	 * Only calls super(). Everything that needs a Context, the Intent or the shared application
	 * object is set up in onCreate.
	 */
	public COSDSkinDownloadDetailActivity() {
		super();
	}
	/*读取预览图片，找不到时使用默认图片*/
    private static Bitmap loadPreviewBitmap(Context context, boolean bundledDigits, String skinDir, int digit)
    {
      // Tries n<digit>.png, then nw<digit>.png in the skin folder, then the bundled raw image.
      // When the flag is true the skin uses the bundled digits, as the widgets draw it.
      Bitmap bitmap = null;
      if (bundledDigits)
      {
        bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(
            CMojiWidget4x1.digitResource(digit, 0)));
      }
      else
      {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // what moves the lookup on to the next name.
        bitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinDir + "//n" + digit + ".png");
        if (bitmap == null)
        {
          bitmap = BitmapFactory.decodeFile("//sdcard//moji//" + skinDir + "//nw" + digit + ".png");
        }
        if (bitmap == null)
        {
          // This last fallback is the same w_n image for every digit, so a skin folder with
          // neither file previews ten identical digits.
          bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.w_n));
        }
      }
      // createPreviewImages recycles the returned bitmap right after drawing it, so callers must
      // not keep it.
      return bitmap;
    }
	
	
	/**
     * 方法定义：遍历对应路径下的全部文件夹，并将将文件夹的名字存入一个List中返回
     * @param 路径String dirPath
     * @return 包含所有子文件夹的List
     */
	private List listSkinDirs(String dirPath){
		//保存所有的皮肤数据文件名的list
		List skinDirs = new ArrayList();
	
		// ORG is added before the directory is read, so it is always at index 0 and the list is
		// never empty, even when listing fails.
		skinDirs.add("ORG");
		
		try{
		  File home = new File(dirPath);
		  // list() returns null when dirPath is missing or is not a directory. The loop then
		  // throws, the catch below handles it, and only ORG is returned.
		  String[] list = home.list();
		  	  
		  for (String name : list){
			 //扫描每一个名字对应的文件
			 String file = dirPath + "/" + name;
			 //打开这个文件
			 File dir = new File(file);
			 //如果不是文件
			 if(!dir.isFile()){
				 // Every subfolder is kept except the temp download folder. File collapses the
				 // doubled slash that mojiDir's trailing "/" produces, so "/sdcard/moji//temp"
				 // compares as "/sdcard/moji/temp" and matches tempDir.
				 if(!tempDir.equals(dir.toString())) {
					 //保存到对应数据文件list
					 skinDirs.add(name);
				 }
			 }
		  }
		}catch(Exception e){
			// On failure, the names collected so far are still returned.
			e.printStackTrace();
		}
		
		return skinDirs;	
	}	
	/*将bitmap保存为png文件*/
    private static void saveBitmapToPng(Context context, String fileName, Bitmap bitmap)
    {
      // The PNG goes into the app's private files directory, not the skin folder. openFileOutput
      // rejects names that contain a path separator, so fileName must be a bare name.
      Log.d("********widget4x1*********", "saveMyBitmap save to png file , name = " + fileName);
      FileOutputStream out = null;
      try {
		out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);        
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
      // The quality value 100 has no effect for PNG, which is lossless.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      try
      {
        out.flush();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      try
      {
        out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
	/*Scale时使用过滤器绘制bitmap*/
	private static void drawScaledBitmap(Bitmap bitmap, SkinConfig item, Canvas canvas, PaintFlagsDrawFilter filterOn, PaintFlagsDrawFilter filterOff)
    {
      // When the bitmap already matches the slot size, it is drawn straight at (x, y) with no
      // matrix and no filtering.
      if ((bitmap.getWidth() == item.width) && (bitmap.getHeight() == item.height))
      {
        canvas.drawBitmap(bitmap, item.x, item.y, null);
      }
      else
      {
        Matrix matrix = new Matrix();
        // Example: a 40x60 digit drawn into a 20x30 slot scales by 0.5 on both axes and is then
        // moved to (x, y). Scaling comes first so that the offset itself is not scaled.
        matrix.postScale((float) item.width / bitmap.getWidth(), (float) item.height / bitmap.getHeight());
        matrix.postTranslate(item.x, item.y);
        // filterOn adds Paint.FILTER_BITMAP_FLAG (2) for the scaled draw only. filterOff removes it
        // afterwards, so later draws on this canvas are unfiltered.
        canvas.setDrawFilter(filterOn);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.setDrawFilter(filterOff);
      }
    }	
	/**
     * 方法定义：以utf-8编码将字符串写入指定文件，覆盖原有内容
     * @param 要写入的字符串 content
     * @param 文件路径 filePath
     */
    public static void writeTextFile(String content, String filePath){
    	try 
    	{
    		// append is false, so any earlier content is truncated. A newline is always added
    		// after content.
    		FileOutputStream fos = new FileOutputStream(filePath, false);
    		OutputStreamWriter writer = new OutputStreamWriter(fos, "utf-8");
    		writer.write(content);
    		writer.write("\n");
    		writer.flush();
    		writer.close();
    		fos.close();
    	}
    	catch (Exception e)
    	{
    		// Every failure, such as a missing parent folder or an unsupported encoding, is only
    		// logged. Callers get no result to check.
    		Log.e("COSDSkinDownloadDetailActivity", "file write error");
    	}
    }
    /**
     * 下载图片并保存到指定路径
     * @param url 图片地址
     * @param filePath 保存路径
     * @return 是否下载成功
     */
    public final  boolean downloadImage(String url, String filePath, Context context) {
		AppUtils.log(3, "COSDSkinDownloadDetailActivity", "---downloadImage()---" );
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			
        	// mkdir creates one level only, so the moji folder above temp must already exist for
        	// this to succeed.
        	File tempDirFile = new File(tempDir);
			Log.d("COSDSkinDownloadDetailActivity", "downloadImage():-mTempFilePath :"+filePath);
            if (!tempDirFile.exists())
                tempDirFile.mkdir();           
			is = AppUtils.openStream(url, context);
			// A null stream returns false before filePath is opened, so no empty file is left
			// behind.
			if (is == null)
            {
				return false;
            }
            // Opening the stream truncates any earlier file at filePath, so a partial download
            // replaces the old copy.
            fos = new FileOutputStream(filePath);
            byte[] bytes = new byte[8192];
            int readBytes;

            // Copies in 8 KB chunks until end of stream. If a read or write throws, the bytes
            // already written are deleted and false is returned.
            while ((readBytes = is.read(bytes)) != -1)
            {
                fos.write(bytes, 0, readBytes);
            }
            return true;
		} catch (Exception e) {
			e.printStackTrace();
			new File(filePath).delete();
			return false;
		} finally {
			// Runs on every exit, including the early return for a null stream. Each stream is
			// closed only if it was opened.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/*读取网络数据*/
    final List parseSkinList(String url)
    {
      // Returns null when the stream cannot be opened or the parser throws. Callers must treat
      // null as no data, not as an empty list.
      List  skinList = null;
      try
      {
    	InputStream is = AppUtils.openStream(url, this);
    	if (is!=null)
    	{
    		// A new local parser is used here, which hides the xmlParser field of the same name.
    		SkinInfoParser xmlParser = new SkinInfoParser();
    		skinList = xmlParser.parseComments(is);
    	}
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    	return skinList;
    }
	
	/**
     * 方法定义：读取指定txt文件的最后一行，以“|”分隔出两个名称
     * @param 文件所在目录 String filePath
     * @param 文件名 String fileName
     * @return 是否读取成功
     */
    private boolean loadMyComment(String filePath,String fileName) {
        try { 
        	// onCreate passes the skin folder as filePath and the folder name plus ".txt" as
        	// fileName, e.g. "skinA/skinA.txt" inside mojiDir.
        	File commentFile = new File(filePath + "/" + fileName);
        	// A missing file returns false without changing myScore or myComment.
        	if (commentFile.exists() == false){
        		return false;
        	}
        	String line = null;
	        /*取得数据缓冲*/
	        FileInputStream input = new FileInputStream(commentFile);
	        /*新建一个缓冲reader*/
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
	        
	        /*存储最后一行字符串*/
	        String lastLine = null;
	        
	        int separator = 0;
	        
	        /*循环读取字符，直到结束*/
	        while ((line = bufferedReader.readLine()) != null)
	        {
	        	// Only the last line is kept; each earlier line is overwritten in lastLine.
	        	lastLine = line;
	        }
	        /*所有数据被读取后，关闭缓冲reader*/
	        input.close();
	        bufferedReader.close();

	        // Example: a last line "a|b" sets myScore to "a" and myComment to "b". A line without
	        // "|" makes indexOf return -1, so substring throws and the catch returns false. An
	        // empty file leaves lastLine null and returns false.
	        if (lastLine != null){
				 separator = lastLine.indexOf("|");
				 myScore = lastLine.substring(0,separator);
	             myComment = lastLine.substring(separator + 1);
				 return true;
			}
			 return false;
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return false;
	}

    /**
     * 方法定义：根据皮肤生成4x1和4x2的预览图片
     * @param 皮肤文件夹名称 dirPathName
     * @return 是否生成成功
     */
    final boolean createPreviewImages(String dirPathName) {		
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        String sizeText = null;
        // The shorter side always comes first, so a 480x800 screen gives "480*800" in both
        // portrait and landscape. loadSkin uses this string to pick the skin's size entry.
        if (width > height){
        	sizeText = height + "*" + width;
        }else{
        	sizeText = width + "*" + height;
        }
        // The ordinal of the resolved resolution chooses fixed canvas sizes below for ordinals 0,
        // 1, 2, 3 and 5.
        int resolution = PageSlideRenderer.resolveScreenResolution(width, height).ordinal();
        SkinConfigParser skinloader = new SkinConfigParser();
        boolean result = true;
        
	    try{
			// loadSkin must run before findScreen, which reads the screens it loaded. clearScreens
			// at the end releases them even after an exception.
			skinloader.loadSkin(this, dirPathName,sizeText);
			DisplaySettings skin4x1 = skinloader.findScreen(PageSlideRenderer.resolveScreenResolution(width, height), ScreenType.ST_4x1); 
	        Bitmap bitmap4x1 = null; 
	        // These two filters are created once and shared by all twenty digit draws of both
	        // widget sizes.
	        PaintFlagsDrawFilter filterOn = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
	        PaintFlagsDrawFilter filterOff = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);
	        // 4*1处理
	        SkinConfig minuteItem4x1 = skin4x1.findEntry(ComponentType.CT_TIME_MINUTE_UNITS);
	        // A skin with no minute-units entry for 4x1 writes no 4x1 files, but the 4x2 pass
	        // below still runs.
	        if (minuteItem4x1 != null){
	        	Log.d("tempDrawInfo","x = " + minuteItem4x1.x + ", w = " + minuteItem4x1.width  + "y = " + minuteItem4x1.y + ", h = " + minuteItem4x1.height);
	        	// Example: ordinal 1 gives a 320x100 canvas, while ordinals 2 and 3 share 480x150
	        	// here but get different 4x2 heights below.
	        	if (resolution == 0)
	            {
	              bitmap4x1 = Bitmap.createBitmap(240, 75, Bitmap.Config.ARGB_8888);
	            }
	            else if (resolution == 1)
	            {
	              bitmap4x1 = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
	            }
	            else if ((resolution == 2) || (resolution== 3))
	            {
	              bitmap4x1 = Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888);
	            }
	            else if (resolution == 5)
	            {
	              bitmap4x1 = Bitmap.createBitmap(240, 75, Bitmap.Config.ARGB_8888);
	            }
	            Canvas canvas4x1 = new Canvas(bitmap4x1);
	            
	            for (int digit = 0; digit < 10; digit++)
	            {
	              // One canvas is reused for all ten digits. Clearing it to fully transparent
	              // first means each PNG holds only the current digit.
	              bitmap4x1.eraseColor(Color.argb(0, 0, 0, 0));
	              Bitmap digitBitmap = loadPreviewBitmap(this, skin4x1.showHeader, dirPathName, digit);
	              drawScaledBitmap(digitBitmap, minuteItem4x1, canvas4x1, filterOn, filterOff);
	              // This save is matched by the restore right after it, so the canvas state is
	              // left as it was.
	              canvas4x1.save(Canvas.ALL_SAVE_FLAG);
	              canvas4x1.restore();
	              /*生成n41*/
	              saveBitmapToPng(this, dirPathName + "n41_" + digit + ".png", bitmap4x1);
	              // Each digit bitmap is recycled once it is drawn and saved, so only one is held
	              // in memory at a time.
	              digitBitmap.recycle();
	            }
	        }
	        if (bitmap4x1 != null){
	        	bitmap4x1.recycle();
	        }
		    
	        // 4*2处理
	        DisplaySettings  skin4x2 = skinloader.findScreen(PageSlideRenderer.resolveScreenResolution(width, height), ScreenType.ST_4x2);       
			// As with 4x1, a missing minute-units entry skips every 4x2 file.
			SkinConfig minuteItem4x2 =  skin4x2.findEntry(ComponentType.CT_TIME_MINUTE_UNITS);
	        if (minuteItem4x2 != null){
	    		Log.d("tempDrawInfo","x = " + minuteItem4x2.x + ", w = " + minuteItem4x2.width + ", y = " + minuteItem4x2.y + ", h = " + minuteItem4x2.height);
	    		Bitmap bitmap4x2 = null;
	    	    if (resolution == 0){
	    	    	bitmap4x2 = Bitmap.createBitmap(240, 137, Bitmap.Config.ARGB_8888);
	    	    }else if (resolution == 1){
	    	    	bitmap4x2 = Bitmap.createBitmap(320, 198, Bitmap.Config.ARGB_8888);
	    	    }else if (resolution == 2){
	    	    	bitmap4x2 = Bitmap.createBitmap(480, 324, Bitmap.Config.ARGB_8888);
	    	    }else if (resolution == 3){
	    	    	// Ordinal 3 gets a taller 4x2 canvas, 480x342, than ordinal 2's 480x324,
	    	    	// although both share 480x150 for 4x1.
	    	    	bitmap4x2 = Bitmap.createBitmap(480, 342, Bitmap.Config.ARGB_8888);
	    	    }else if (resolution == 5){
	    	    	bitmap4x2 = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
	    	    }
	    	    Canvas canvas4x2 = new Canvas(bitmap4x2);
	    	    
	            for (int digit = 0; digit < 10; digit++)
	              {
	                bitmap4x2.eraseColor(Color.argb(0, 0, 0, 0));
	                Bitmap digitBitmap = loadPreviewBitmap(this, skin4x2.showHeader, dirPathName, digit);
	                drawScaledBitmap(digitBitmap, minuteItem4x2, canvas4x2, filterOn, filterOff);
	                canvas4x2.save(Canvas.ALL_SAVE_FLAG);
	                canvas4x2.restore();
	                /*生成n42*/
	                saveBitmapToPng(this,dirPathName + "n42_" + digit + ".png", bitmap4x2);
	                digitBitmap.recycle();
	              }
	            bitmap4x2.recycle();
	        }	       
	        
	        
		}catch(Exception e){
			// Any exception, such as a failed loadSkin or findScreen returning null, makes the
			// method return false. PNGs already written are left in place.
			e.printStackTrace();
			result = false;
		}      
        skinloader.clearScreens();
		return result;	
	}

    /*下载4x1和4x2预览图片，已存在时直接通知界面*/
    void requestPreviewImages()
    {
        // A cached file is reported at once as message 109, with the path in obj and arg1 set to 1
        // for 4x1. Otherwise a download starts only if no 4x1 task was created before, so repeated
        // calls do not start duplicates.
        if (file4x1 != null && file4x1.exists())
        {
            Message msg = uiHandler.obtainMessage(109);
            msg.obj = path4x1;
            msg.arg1 = 1;
            uiHandler.sendMessage(msg);
        }
        else if (downloadTask4x1 == null)
        {
            // The skin's banner path is appended to the fixed download base URL, and the image is
            // saved to path4x1 in the image cache folder.
            String url = "http://skins.example/download/skin" + skinInfo.getBanner4x1Path();
            downloadTask4x1 = new ImageDownloadThread(this, url, path4x1, this, 1);
            downloadTask4x1.start();
        }
        // Same steps for the 4x2 image, with arg1 set to 2 and its own task field.
        if (file4x2 != null && file4x2.exists())
        {
            Message msg = uiHandler.obtainMessage(109);
            msg.obj = path4x2;
            msg.arg1 = 2;
            uiHandler.sendMessage(msg);
        }
        else if (downloadTask4x2 == null)
        {
            String url = "http://skins.example/download/skin" + skinInfo.getBanner4x2Path();
            downloadTask4x2 = new ImageDownloadThread(this, url, path4x2, this, 2);
            downloadTask4x2.start();
        }
    }
	
	@Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before the content view is set. getListView on the next
        // line sets the ListActivity's default content, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    
        ListView listView = this.getListView();
        listView.setBackgroundColor(Color.BLACK);
        
        // The cast only works if the manifest declares CShareData as the application class.
        shareData =(CShareData)getApplicationContext();
        xmlParser = new SkinInfoParser();
        
        Intent intent = this.getIntent();
     
        // 获得该item对应的文件夹名称
        dirPathName = intent.getStringExtra("dirPathName");
        // position defaults to 0 when the extra is missing. skinInfo has no default, and the lines
        // below call skinInfo.getSkinId(), so the extra must be present.
        position = intent.getIntExtra("position", 0);
        skinInfo = this.getIntent().getParcelableExtra("skinInfo");
        prefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE));
        themeId = prefs.getSkinName();        
        dirNames = listSkinDirs(mojiDir);
        
        // The loader thread posts its results to uiHandler. onDestroy stops it by sending message
        // 4 to its handler.
        loaderThread = new NetworkThread(shareData, prefs, uiHandler, this);
        loaderThread.start();
        
        screenWidth = shareData.screenWidth;
        screenHeight = shareData.screenHeight;

        
        inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        skinDir = (new File(mojiDir + dirPathName));
        // Fills skinInfo from the folder's SkinInfo.txt. The boolean result also decides whether
        // message 106 is sent below.
        infoLoaded = SkinInfoParser.loadSkinInfoFile(skinInfo, skinDir.toString(),"SkinInfo.txt");

        // 4*1图片
        path4x1 = imgCacheDir + "/" + skinInfo.getSkinId() + "_4x1.jpg";   
        // 4*2图片
        path4x2 = imgCacheDir + "/" + skinInfo.getSkinId() + "_4x2.jpg";               
 
		// Message 106 is sent only when the comment file cannot be read but SkinInfo.txt did load.
		if (loadMyComment(skinDir.toString(), dirPathName + ".txt") == false){
			if (infoLoaded == true){
		        Message msg = uiHandler.obtainMessage(106);
		        uiHandler.sendMessage(msg);
			}
		}

        // The progress layout is added next to the ListView and set as its empty view, so it stays
        // visible until the adapter reports rows.
        LinearLayout emptyView = (LinearLayout)inflater.inflate(R.layout.skin_progress_container, null);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.colorEditorComment));
        listView.setScrollbarFadingEnabled(true);
        
        adapter = new DetailPagerAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
    	// The isRecycled check makes this safe if the bitmap was already recycled somewhere else.
    	if (previewBitmap != null && !previewBitmap.isRecycled()){
    		previewBitmap.recycle();
    		previewBitmap = null;
    	}
    	
    	if (downloadTask4x1 != null) 
    	{
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
            downloadTask4x1.cancel();
    	}
    	
        if (downloadTask4x2 != null)
        {
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
            downloadTask4x2.cancel();
        }
        // cancel() sets the thread's stop flag, and interrupt() wakes the thread if it is blocked
        // in a sleep or wait so that it sees the flag.
        if (skinLoadThread != null) 
        {
            skinLoadThread.cancel();
            skinLoadThread.interrupt();
        }
        if (deleteThread != null) 
        {
            deleteThread.cancel();
            deleteThread.interrupt();
        }
        if (commentThread != null) 
        {
            commentThread.cancelled = true;
            commentThread.interrupt();
        }
        if (loaderThread != null) 
        {
            // The worker handler is fetched from the loader thread here if it was not cached.
            // Message 4 goes to the loader thread's own handler, not to uiHandler.
            if (workerHandler == null) 
            {
            	workerHandler = loaderThread.getThreadHandler();
            }
            Message msg = workerHandler.obtainMessage(4);
            workerHandler.sendMessage(msg);
        }   
        
        // super.onDestroy() runs last, after every worker has been told to stop.
        super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        super.onListItemClick(l, v, position, id);
       
        // Only the row at position 2 responds; it opens the rating and comment dialog.
        switch (position)
        {
            case 2:
            {
                View dialogView = inflater.inflate(R.layout.skin_edit_comment, null);
                RatingBar ratingBar = (RatingBar)dialogView.findViewById(R.id.skin_rating_bar);
                TextView tv = (TextView)dialogView.findViewById(R.id.skin_comment_rating);
                EditText et = (EditText)dialogView.findViewById(R.id.skin_comment_edit_text);

                // A step size of 1.0 limits ratings to whole stars. The change listener is given
                // tv to show the rating as it changes.
                ratingBar.setStepSize(1.0f);
                ratingBar.setOnRatingBarChangeListener(new RatingTextListener(this, tv));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView).setIcon(R.drawable.weather_setting);
                builder.setTitle(R.string.skins_rate_description);
                // The positive button's listener receives ratingBar and et, so it has the chosen
                // score and the comment text when the user confirms.
                builder.setPositiveButton(R.string.text_yes, new RatingSubmitListener(this, ratingBar, et));
                builder.setNegativeButton(R.string.text_cancel, new RatingCancelListener(this));
                builder.create().show();

                break;
            }
        }
    }

    @Override
    protected void onStop()
    {
    	Log.d("COSDSkinDownloadDetailActivity", "onStop()");
    	// System.gc() is only a request to the runtime and may do nothing.
    	System.gc();
        super.onStop();
    }
}
