/*
 * Lets the user pick a city. An empty search box shows the hot cities from the resources, led by a
 * current-location row unless the caller asked to hide it, and every change to the text reruns a
 * prefix search in CityDatabase. Both lists share one CityListAdapter, whose rows and mode are
 * swapped on each change and which is then reattached to the list. Row clicks go to
 * AddCityItemClickListener and the clear button to ClearCityInputClickListener; the database stays
 * open until onDestroy.
 */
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
    /**
     * The page slot the chosen city goes to, taken unchanged from the starting intent.
     */
    int cityIndex;
    boolean noLocationItem;
    /**
     * True while search results rather than the hot list are on screen; showSearchResults sets it
     * and showCityList clears it.
     */
    boolean searching = false;
    EditText searchInput;
    // The list shown while the search box is empty; row 0 is the current-location row unless
    // noLocationItem.
    String[] cityIds;
    /**
     * Parallel to cityIds: index i of both arrays describes the same row.
     */
    String[] cityNames;
    /**
     * Rows of the last search, each a map with cityName and cityProvince.
     */
    List searchResults = new ArrayList();
    CityDatabase cityDb;
    
    private ListView cityList;
    private CityListAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_city_title);
        setContentView(R.layout.add_city);
        // getExtras is null when the starting intent carries no extras, so the caller must supply
        // both keys.
        Bundle extras = getIntent().getExtras();
        this.cityIndex = extras.getInt("cityindex");
        this.noLocationItem = extras.getBoolean("isNoDisplayLocation");
        String[] hotIds = getResources().getStringArray(R.array.add_city_hot_ids);
        String[] hotNames = getResources().getStringArray(R.array.add_city_hot_names);
        if (this.noLocationItem)
        {
            this.cityIds = hotIds;
            this.cityNames = hotNames;
        }
        else
        {
            // One extra slot at index 0 for the location row shifts every hot city up by one; with
            // 20 hot cities both arrays get 21 entries.
            this.cityIds = new String[hotIds.length + 1];
            this.cityNames = new String[hotNames.length + 1];
            // Row 0 gets the id "-99" and the location label instead of a real city.
            this.cityIds[0] = "-99";
            this.cityNames[0] = getString(R.string.add_city_location);
            System.arraycopy(hotIds, 0, this.cityIds, 1, hotIds.length);
            System.arraycopy(hotNames, 0, this.cityNames, 1, hotNames.length);
        }
        // The database handle lives as long as the screen and is closed in onDestroy.
        this.cityDb = new CityDatabase(this, this);
        this.searchInput = (EditText)findViewById(R.id.add_city_input);
        this.searchInput.addTextChangedListener(this);
        Button clearButton = (Button)findViewById(R.id.add_city_clear);
        clearButton.setOnClickListener(new ClearCityInputClickListener(this));
        this.cityList = (ListView)findViewById(R.id.add_city_list);
        this.cityList.setOnItemClickListener(new AddCityItemClickListener(this));
        // A single adapter serves both lists; the show methods change its rows and mode and
        // reattach it.
        this.adapter = new CityListAdapter(this, this);
        showCityList();
    }
    
    // The list for an empty search box: names only, centred.
    private void showCityList()
    {
        this.searching = false;
        ArrayList cities = new ArrayList();
        for (int i = 0; i < this.cityNames.length; i++)
        {
            HashMap city = new HashMap();
            city.put("cityName", this.cityNames[i]);
            city.put("cityProvince", "");
            cities.add(city);
        }
        this.adapter.setDisplayMode(3);
        this.adapter.setCities(cities);
        // Setting the adapter again makes the list rebuild its rows from the new data.
        this.cityList.setAdapter(this.adapter);
    }
    
    // Cities whose name, pinyin, initials or province start with the text: "name - province".
    private void showSearchResults(String text)
    {
        this.searching = true;
        ArrayList cities = new ArrayList();
        // searchCities may return null; both the loop and the close below check for that.
        Cursor cursor = this.cityDb.searchCities(text);
        while ((cursor != null) && (cursor.moveToNext()))
        {
            HashMap city = new HashMap();
            city.put("cityName", cursor.getString(0));
            // Column 0 is read as the city name and column 1 as its province.
            city.put("cityProvince", cursor.getString(1));
            cities.add(city);
        }
        if (cursor != null)
            cursor.close();
        this.searchResults = cities;
        this.adapter.setDisplayMode(1);
        this.adapter.setCities(this.searchResults);
        this.cityList.setAdapter(this.adapter);
    }
    
    @Override
    public void afterTextChanged(Editable text)
    {
        // Runs after every edit, so each keystroke reruns the query; emptying the box, by hand or
        // with the clear button, restores the hot list.
        if (TextUtils.isEmpty(text))
            showCityList();
        else
            showSearchResults(text.toString());
    }
    
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
    
    @Override
    protected void onDestroy()
    {
        this.cityDb.close();
        super.onDestroy();
    }
}
