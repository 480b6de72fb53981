package com.dradenix.mjweathe;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class CityDatabase
{
  private CAddCityActivity activity;
  private Context context;
  private SQLiteDatabase database;
  
  public CityDatabase(CAddCityActivity paramCAddCityActivity, Context paramContext)
  {
    this.activity = paramCAddCityActivity;
    this.database = null;
    this.context = paramContext;
    copyDatabaseIfMissing();
    SQLiteDatabase localSQLiteDatabase = paramContext.openOrCreateDatabase("mojicity.db", 0, null);
    this.database = localSQLiteDatabase;
  }
  
  // Copies the bundled city database from the raw resource on first use
  private void copyDatabaseIfMissing()
  {
    File localFile = this.context.getDatabasePath("mojicity.db");
    String str1 = localFile.toString();
    int i = str1.lastIndexOf("/");
    str1 = str1.substring(0, i);
    File localDirectory = new File(str1);
    if (!localDirectory.exists())
      localDirectory.mkdir();
    try
    {
      if (!localFile.exists())
      {
        InputStream localInputStream = this.context.getResources().openRawResource(2131099648);
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
        byte[] arrayOfByte = new byte[8192];
        while (true)
        {
          int j = localInputStream.read(arrayOfByte);
          if (j <= 0)
            break;
          localFileOutputStream.write(arrayOfByte, 0, j);
        }
        localFileOutputStream.close();
        localInputStream.close();
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
  }
  
  public final Cursor searchCities(String paramString)
  {
    String str1 = "select cityname,provincename from city c inner join province p on c.provinceid=p.provinceid where c.cityname like ? or c.pycityname like ? or c.pyshort like ? or p.provincename like ?";
    String str2 = paramString + "%";
    return this.database.rawQuery(str1, new String[] { str2, str2, str2, str2 });
  }
  
  public final void close()
  {
    SQLiteDatabase localSQLiteDatabase = this.database;
    if (localSQLiteDatabase != null)
      localSQLiteDatabase.close();
  }
  
  public final String queryCityId(String paramString)
  {
    String str = "";
    SQLiteDatabase localSQLiteDatabase = this.database;
    Cursor localCursor = localSQLiteDatabase.rawQuery("select cityid from city where cityname=?", new String[] { String.valueOf(paramString) });
    while ((localCursor != null) && (localCursor.moveToNext()))
    {
      str = localCursor.getString(0);
    }
    if (localCursor != null)
      localCursor.close();
    return str;
  }
}
