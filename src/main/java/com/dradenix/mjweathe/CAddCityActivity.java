package com.dradenix.mjweathe;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Add-city screen: MainActivity.openAddCity starts it with the page index ("cityindex") and
// whether to hide the current-location row ("isNoDisplayLocation"); the chosen city goes to the
// handler kept in CShareData (AddCityItemClickListener).
public class CAddCityActivity extends Activity implements TextWatcher
{
    int cityIndex;
    boolean noLocationItem;
    boolean searching = false;
    EditText searchInput;
    // The list shown while the search box is empty; row 0 is the current-location row unless
    // noLocationItem.
    String[] cityIds;
    String[] cityNames;
    List searchResults = new ArrayList();
    CityDatabase cityDb;
    
    private ListView cityList;
    private CityListAdapter adapter;
    
    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setTitle(R.string.add_city_title);
        setContentView(R.layout.add_city);
        Bundle localBundle = getIntent().getExtras();
        this.cityIndex = localBundle.getInt("cityindex");
        this.noLocationItem = localBundle.getBoolean("isNoDisplayLocation");
        String[] arrayOfId = getResources().getStringArray(R.array.add_city_hot_ids);
        String[] arrayOfName = getResources().getStringArray(R.array.add_city_hot_names);
        if (this.noLocationItem)
        {
            this.cityIds = arrayOfId;
            this.cityNames = arrayOfName;
        }
        else
        {
            this.cityIds = new String[arrayOfId.length + 1];
            this.cityNames = new String[arrayOfName.length + 1];
            this.cityIds[0] = "-99";
            this.cityNames[0] = getString(R.string.add_city_location);
            System.arraycopy(arrayOfId, 0, this.cityIds, 1, arrayOfId.length);
            System.arraycopy(arrayOfName, 0, this.cityNames, 1, arrayOfName.length);
        }
        this.cityDb = new CityDatabase(this, this);
        this.searchInput = (EditText)findViewById(R.id.add_city_input);
        this.searchInput.addTextChangedListener(this);
        Button localButton = (Button)findViewById(R.id.add_city_clear);
        localButton.setOnClickListener(new ClearCityInputClickListener(this));
        this.cityList = (ListView)findViewById(R.id.add_city_list);
        this.cityList.setOnItemClickListener(new AddCityItemClickListener(this));
        this.adapter = new CityListAdapter(this, this);
        showCityList();
    }
    
    // The list for an empty search box: names only, centred.
    private void showCityList()
    {
        this.searching = false;
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < this.cityNames.length; i++)
        {
            HashMap localHashMap = new HashMap();
            localHashMap.put("cityName", this.cityNames[i]);
            localHashMap.put("cityProvince", "");
            localArrayList.add(localHashMap);
        }
        this.adapter.setDisplayMode(3);
        this.adapter.setCities(localArrayList);
        this.cityList.setAdapter(this.adapter);
    }
    
    // Cities whose name, pinyin, initials or province start with the text: "name - province".
    private void showSearchResults(String paramString)
    {
        this.searching = true;
        ArrayList localArrayList = new ArrayList();
        Cursor localCursor = this.cityDb.searchCities(paramString);
        while ((localCursor != null) && (localCursor.moveToNext()))
        {
            HashMap localHashMap = new HashMap();
            localHashMap.put("cityName", localCursor.getString(0));
            localHashMap.put("cityProvince", localCursor.getString(1));
            localArrayList.add(localHashMap);
        }
        if (localCursor != null)
            localCursor.close();
        this.searchResults = localArrayList;
        this.adapter.setDisplayMode(1);
        this.adapter.setCities(this.searchResults);
        this.cityList.setAdapter(this.adapter);
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        if (TextUtils.isEmpty(paramEditable))
            showCityList();
        else
            showSearchResults(paramEditable.toString());
    }
    
    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }
    
    @Override
    protected void onDestroy()
    {
        this.cityDb.close();
        super.onDestroy();
    }
}
