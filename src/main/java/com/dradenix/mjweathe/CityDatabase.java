/*
 * Gives the add-city screen read access to a bundled SQLite city database. The constructor first
 * copies the raw resource into the app's database directory when no file exists there, then opens
 * it. searchCities returns a cursor of city and province names matching a prefix. queryCityId maps
 * an exact city name to its id, and close releases the connection. All three use the one database
 * field, so the queries must run before close.
 */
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
  
  public CityDatabase(CAddCityActivity activity, Context context)
  {
    this.activity = activity;
    this.database = null;
    this.context = context;
    // The copy must come before opening, because openOrCreateDatabase would otherwise create an
    // empty file, and the copy step then skips any existing file.
    copyDatabaseIfMissing();
    this.database = context.openOrCreateDatabase("mojicity.db", Context.MODE_PRIVATE, null);
  }
  
  // Copies the bundled city database from the raw resource on first use
  private void copyDatabaseIfMissing()
  {
    File databaseFile = this.context.getDatabasePath("mojicity.db");
    String directoryPath = databaseFile.toString();
    // Cuts the path at the last slash to get the parent directory, so a path ending in
    // databases/mojicity.db becomes the databases directory.
    int slash = directoryPath.lastIndexOf("/");
    directoryPath = directoryPath.substring(0, slash);
    File directory = new File(directoryPath);
    if (!directory.exists())
      directory.mkdir();
    try
    {
      // An existing file is kept as it is, even if it differs from the bundled resource.
      if (!databaseFile.exists())
      {
        InputStream input = this.context.getResources().openRawResource(R.raw.mojicity);
        FileOutputStream output = new FileOutputStream(databaseFile);
        byte[] buffer = new byte[8192];
        while (true)
        {
          int count = input.read(buffer);
          // read returns -1 at end of stream; stopping on 0 as well also ends the copy.
          if (count <= 0)
            break;
          output.write(buffer, 0, count);
        }
        output.close();
        input.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final Cursor searchCities(String prefix)
  {
    String sql = "select cityname,provincename from city c inner join province p on c.provinceid=p.provinceid where c.cityname like ? or c.pycityname like ? or c.pyshort like ? or p.provincename like ?";
    // One prefix pattern is tried against the city name, the pycityname and pyshort columns and
    // the province name; for example "bei" becomes "bei%". The caller owns the returned cursor and
    // must close it.
    String pattern = prefix + "%";
    return this.database.rawQuery(sql, new String[] { pattern, pattern, pattern, pattern });
  }
  
  public final void close()
  {
    if (this.database != null)
      this.database.close();
  }
  
  public final String queryCityId(String cityName)
  {
    // Returns the empty string when no row matches; with several matches the last row read wins.
    String cityId = "";
    Cursor cursor = this.database.rawQuery("select cityid from city where cityname=?", new String[] { String.valueOf(cityName) });
    while ((cursor != null) && (cursor.moveToNext()))
    {
      cityId = cursor.getString(0);
    }
    if (cursor != null)
      cursor.close();
    return cityId;
  }
}
