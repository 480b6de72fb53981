/*
 * Builds a settings screen for sharing weather text by weibo or SMS. onCreate reads the stored
 * forecast days and share-city index and builds the share text with appData.buildShareText. It
 * then lays out the info, settings and account/contact categories, and fills the last one from the
 * ACCOUNT and CONTACTS tables through loadShareItems. onResume and onRestart empty and refill that
 * category so rows added on other screens appear. Tapping a row opens the weibo share activity or
 * the SMS app with the text, and long-pressing a row offers deletion. Rows are told apart by
 * whether their summary is a channel name.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class CWShareSettingActivity extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	private String logTag = " CWShareSettingActivity ";
	/**
	 * Raw list of city names from appData; positions in it are the values stored as the share-city
	 * index.
	 */
	private ArrayList cityList;
	/**
	 * m_citys holds the names shown in the city list, and m_CityCodes holds the matching stored
	 * values "0", "1" and so on.
	 */
	private String [] m_citys;
	private String [] m_CityCodes;
	private String [] m_Days = {"2天", "3天"};
	private String [] m_DayCodes ={"2", "3"};
	/**
	 * Display names of share channels, matched by position to channelNames; a row's summary equal
	 * to one of these marks it as a weibo account in isWeiboChannel.
	 */
	private String [] m_shareType = {"新浪微博"};
	/**
	 * These constants select the dialog in showOptionDialog. maxType has the same value as
	 * addCityType, so showOptionDialog(maxType) shows the "add a city" dialog.
	 */
	private final int weatherType = 1;
	private final int addCityType = 2;
	private final int defaultType = weatherType;
	private final int addWeiboType = 0;
	private final int maxType = 2;
	private int m_selectedIndex = -1;
	
	// 天气预报界面的配置项目
	private Preference 				m_preferenceMjInfo;
	/**
	 * Scratch field that loadShareItems reuses for each row it builds; after a load it holds the
	 * last row created.
	 */
	private CustomPreference        shareItem;
	private CheckBoxPreference 		m_togglePrefShare;
	private ListPreference 			m_listForcastDays;
	private ListPreference 			m_ListPrefSendCityList;
	private Preference              m_preferenceAddBlog;
	private Preference              m_preferenceAddContact;
	private SharedPrefsStore 		m_PrefHelper;
	private int 					m_forecastDays;
	/**
	 * Share-city index read from preferences; -1 means no city chosen and m_defaultCityIndex is
	 * used instead.
	 */
	private int 					shareCityIndex;
	private int m_defaultCityIndex;
	private SharedPreferences 		m_Prefs;
	private CShareData 				appData;
	/**
	 * Text that the info row and the weather dialog show and that taps on rows send, built for the
	 * share city and the forecast days.
	 */
	String  weathInfo;
    /**
     * 添加到listview上的自定义对象
     */
    List accountItems;
    private List contactItems;
    
    /**
     * Channel names as stored in column 3 of ACCOUNT; position i pairs with m_shareType[i].
     */
    String[] channelNames = {"CHANNEL_SINA","CHANNEL_TENCENT","CHANNEL_RENREN","CHANNEL_KAIXIN"};
    
    
    /**
     * Builds one CustomPreference per ACCOUNT row, then one per CONTACTS row, and appends them in
     * that order. Callers must first empty m_PreferenceCategoryShare, accountItems and
     * contactItems, or entries are added twice. The category must already exist.
     */
    final void loadShareItems() {
    	 // Fresh lists on each call, so the clear() calls before a reload only empty the previous
    	 // lists.
    	 accountItems = new ArrayList();
    	 contactItems= new ArrayList();
         //得到AccountDao对象
    	 AccountDao accountDao = new AccountDao(this);
         //查询账户表和联系人表下所有的数据
         Cursor cursor = accountDao.dbHelper.getWritableDatabase().rawQuery("select * from ACCOUNT ORDER BY id ASC", null);
         // Both cursors stay open until the end of the method and are closed before the DAO.
         Cursor contactCursor = accountDao.dbHelper.getWritableDatabase().rawQuery("select * from CONTACTS", null);
        while (cursor.moveToNext()) {
        	// ACCOUNT columns used: 0 id, 1 user name, 3 channel. The id becomes the row key,
        	// which a tap later parses back into an int.
        	int id = cursor.getInt(0);
            String username = cursor.getString(1);
            String channel = cursor.getString(3);//这一列存的是渠道名
            shareItem = new CustomPreference(this);
            shareItem.setKey(String.valueOf(id));
   	   		shareItem.setTitle(username);
       		// Maps the stored channel to its display name by shared position, e.g. CHANNEL_SINA at
       		// index 0 gives m_shareType[0]. A row whose channel matches no name keeps a null
       		// summary, so it gets no context menu and tapping it sends nothing.
       		for (int i=0; i<channelNames.length; i++) {
			    String cn = channelNames[i];
			    if (channel.equals(cn)) {
			    	shareItem.setSummary(m_shareType[i]);
			    }
			}
   	   		accountItems.add(shareItem);       		
        }        
    	if (accountItems != null) {
     		for (int i=0; i<accountItems.size(); i++) {
     			m_PreferenceCategoryShare.addPreference((Preference)accountItems.get(i));
     		}
     	}
    	
    	// CONTACTS columns used: 0 id, 1 name, 2 phone number. The number becomes the summary and
    	// is the SMS address when the row is tapped.
    	while (contactCursor.moveToNext()) {
        	int id = contactCursor.getInt(0);
            String name = contactCursor.getString(1);
            String number = contactCursor.getString(2);
         	shareItem = new CustomPreference(this);
         	shareItem.setKey(String.valueOf(id));
	   	   	shareItem.setTitle(name);
	   	 	shareItem.setSummary(number);
	   	 	contactItems.add(shareItem);    	
    	}
    	if (contactItems != null) {
     		for (int i=0; i<contactItems.size(); i++) {
     			m_PreferenceCategoryShare.addPreference((Preference)contactItems.get(i));
     		}
     	}
        //关闭cursor和db
        cursor.close();
        contactCursor.close();
        accountDao.close();
    }
    
    // 天气界面下的分类
    PreferenceCategory 		m_PreferenceCategoryShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory cat = null;
        m_Prefs = PreferenceManager.getDefaultSharedPreferences(this);
		m_PrefHelper = new SharedPrefsStore(m_Prefs);

    	// The cast holds only if the application object is a CShareData.
    	appData = (CShareData) getApplicationContext();
        // Both values are stored as strings. shareCityIndex == -1 means no share city has been
        // chosen, so the current page's city is used instead.
        m_forecastDays = Integer.parseInt(m_PrefHelper.getForecastWeatherDays());
        shareCityIndex = Integer.parseInt(m_PrefHelper.getAutoSendCityIndex());
        // Current page of the app, used as the default share city.
        m_defaultCityIndex = appData.currentPage;
        Log.d(logTag,"CWShareSettingActivity   inCitys="+shareCityIndex+"++"+ m_defaultCityIndex);

        cityList = appData.getCityNames();
        // With no cities the add-city dialog is shown, but onCreate still builds the screen with
        // empty city arrays.
        if (cityList.size() == 0)
			showOptionDialog(maxType);
		// Example: shareCityIndex -1, currentPage 2 and 3 forecast days give buildShareText(2, 3);
		// shareCityIndex 1 gives buildShareText(1, 3).
		if (shareCityIndex == -1)
			weathInfo = appData.buildShareText(
					m_defaultCityIndex, m_forecastDays);
		else
			weathInfo = appData.buildShareText(shareCityIndex, m_forecastDays);
		
        Log.d(logTag, "retCityList=="+cityList);
        Log.d(logTag, "retCityList.size=="+cityList.size() );
        if (cityList != null) {
        	// Example: cities [A, B] give m_citys {A, B} and m_CityCodes {"0", "1"}; picking B
        	// stores "1" under AutoSendCityIndex, which is read back as shareCityIndex 1.
        	m_citys	= new String[cityList.size()];
			m_CityCodes	= new String[cityList.size()];
            for (int i=0; i<cityList.size(); i++){
                m_citys[i] = (String) cityList.get(i);
                m_CityCodes[i] = String.valueOf(i);
            } 
        }      
        Log.d(logTag,"CWShareSettingActivity   inCitys="+shareCityIndex+"=="+m_defaultCityIndex);
        Log.d(logTag,"CWShareSettingActivity   retCityList.size()="+cityList.size());
        Log.d(logTag,"CWShareSettingActivity   m_citys.size()=="+m_citys.length+"=="+m_CityCodes.length);

        // 天气信息
        cat = new PreferenceCategory(this);
        cat.setTitle("天气信息");
        root.addPreference(cat);
        
        m_preferenceMjInfo = new Preference(this);
        m_preferenceMjInfo.setKey("weatherdetail");
        m_preferenceMjInfo.setTitle("天气信息");
        // Either branch yields the same text as weathInfo, since both call buildShareText with the
        // same index and days.
        if (shareCityIndex == -1)
        	m_preferenceMjInfo.setSummary(weathInfo);
        else
        	m_preferenceMjInfo.setSummary(appData.buildShareText(shareCityIndex, m_forecastDays));
        cat.addPreference(m_preferenceMjInfo);
        Log.d(logTag, "m_perferenceMjInfo===="+m_Prefs.getString("weatherdetail", ""));
        
        // 分享设置
		cat = new PreferenceCategory(this);
        cat.setTitle("分享设置");
        root.addPreference(cat);
        
        m_togglePrefShare = new CheckBoxPreference(this);
        m_togglePrefShare.setKey("EnableAutoShareWeatherData");
        m_togglePrefShare.setSummaryOff("已关闭");
        m_togglePrefShare.setSummaryOn("已开启（仅自动在每天第一次更新时发送，没有设置联系人或微博则不发送）");
        m_togglePrefShare.setTitle("自动分享");
 	    // The box is set checked each time the screen is built.
 	    m_togglePrefShare.setChecked(true);
 	    cat.addPreference(m_togglePrefShare);
 	    Log.d(logTag, "m_togglePrefShare.checked=="+m_PrefHelper.isAutoShareEnabled());
      
        // The stored value is "2" or "3", which onSharedPreferenceChanged parses into
        // m_forecastDays.
        m_listForcastDays = new ListPreference(this);
        m_listForcastDays.setKey("ForecastWeatherDays");
        m_listForcastDays.setTitle("预报天数");
        m_listForcastDays.setDialogTitle("选择预报天数");
        m_listForcastDays.setEntries(m_Days);
        m_listForcastDays.setEntryValues(m_DayCodes);
        m_listForcastDays.setDefaultValue("3");
        m_listForcastDays.setSummary("预报天数为:" + String.valueOf(m_forecastDays) + "天");
 	    cat.addPreference(m_listForcastDays);

        m_ListPrefSendCityList = new ListPreference(this);
        m_ListPrefSendCityList.setKey("AutoSendCityIndex");
        m_ListPrefSendCityList.setTitle("分享城市");
        m_ListPrefSendCityList.setDialogTitle("选择分享城市");
        m_ListPrefSendCityList.setEntries(m_citys);
        m_ListPrefSendCityList.setEntryValues(m_CityCodes);
        // Index summaries are only read when at least one city exists. Both m_defaultCityIndex and
        // shareCityIndex must be valid indexes into m_citys.
        if(cityList.size()>0){
			if(shareCityIndex == -1)
				m_ListPrefSendCityList.setSummary("未选择分享城市，默认城市为:" + m_citys[m_defaultCityIndex]);
			else
				m_ListPrefSendCityList.setSummary("当前城市为:" + m_citys[shareCityIndex]);
        }
 	    cat.addPreference(m_ListPrefSendCityList);

        m_PreferenceCategoryShare = new PreferenceCategory(this);
        m_PreferenceCategoryShare.setTitle("微博和联系人(列表项可长按或点击)");
        root.addPreference(m_PreferenceCategoryShare);

        // The keys "add_blog" and "add_contact" are matched in onPreferenceTreeClick to open the
        // weibo dialog or the contacts activity.
        m_preferenceAddBlog = new Preference(this);
        m_preferenceAddBlog.setKey("add_blog");
        m_preferenceAddBlog.setTitle("+ 添加微博");
        root.addPreference(m_preferenceAddBlog);
        
        m_preferenceAddContact = new Preference(this);
        m_preferenceAddContact.setKey("add_contact");
        m_preferenceAddContact.setTitle("+ 添加联系人(短信分享)");
        root.addPreference(m_preferenceAddContact);
        
        setPreferenceScreen(root);
        // Set once the whole tree is attached, so the toggle can be found by its key; unchecking
        // it disables both lists.
        m_listForcastDays.setDependency("EnableAutoShareWeatherData");
        m_ListPrefSendCityList.setDependency("EnableAutoShareWeatherData");
        // This first load happens before the category is ever cleared; onResume then clears and
        // reloads it.
        loadShareItems();
        // Lets a long press on a list row reach onCreateContextMenu.
        this.registerForContextMenu(getListView());
    }
     
    /**
     * addWeiboType picks a weibo channel, weatherType shows the current weather text, and
     * addCityType asks the user to add a city. Other values show nothing.
     */
    private void showOptionDialog(int type) {
    	switch (type) {
		case addWeiboType:
			// The chosen channel is handled by ShareChannelDialogListener, which receives this
			// activity.
			new AlertDialog.Builder(CWShareSettingActivity.this)
			.setTitle("选择分享微博")
			.setItems(m_shareType, new ShareChannelDialogListener(this))
			.show();
			break;
		case weatherType:
			new AlertDialog.Builder(CWShareSettingActivity.this)
		      .setTitle("当前天气")
		      .setMessage(weathInfo)
		      .setPositiveButton("确定",new ShareSettingDismissListener(this))
		      .show();
			break;
		case addCityType:
		    new AlertDialog.Builder(CWShareSettingActivity.this)
		    .setTitle("请添加城市")
		    .setMessage("分享城市不能为空，请返回城市管理界面添加城市！")
		    .setPositiveButton("确定", new ShareSettingExitListener(this))
		    .setOnCancelListener(new ShareSettingCancelExitListener(this))
		    .show();			
			break;
		default:
			break;
		}
	}
    
    /**
     * Returns true when the name equals any entry of m_shareType. Account rows carry such a name
     * and contact rows carry a phone number, which separates the two kinds.
     */
    private boolean isWeiboChannel(String channelName) {
    	boolean isWeiboChannel = false;
    	for (int i=0; i<m_shareType.length; i++) {
			if (m_shareType[i].equals(channelName)) 
				isWeiboChannel = true;
		}
    	return isWeiboChannel;
    }
    
    /**
     * Item ids 1 and 2 come from onCreateContextMenu. Each opens a confirmation dialog; the delete
     * runs in its positive-button listener, which receives this activity and the DAO.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	    //取得AccountDao对象
		AccountDao accountDao = new AccountDao(this);
		//判断用户是按了哪个item
        switch (item.getItemId()) {
	        case 1:
	        	new AlertDialog.Builder(this)
                .setTitle("删除提示")
                .setMessage("确定删除此微博分享账户?")
                .setPositiveButton("确定", new AccountDeleteListener(this, accountDao))
                .setNeutralButton("取消",new ShareSettingIgnoreListener(this))
                .show();
	            break;
	        case 2:
	        	new AlertDialog.Builder(this)
	            .setTitle("删除提示")
	            .setMessage("确定删除此短信分享联系人?")
	            .setPositiveButton("确定", new ContactDeleteListener(this, accountDao))
	            .setNeutralButton("取消",new ShareSettingNoOpListener(this))
	            .show();
	            break;
	            
	        default:
	        	break;
        }
        return super.onContextItemSelected(item);
    }
         
    /**
     * Row last long-pressed; set in onCreateContextMenu before any menu item is chosen.
     */
    Preference selectedPref;
    
    @Override  
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
            
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;  
    	selectedPref = (Preference) getListView().getItemAtPosition(info.position);  
        // Only rows built by loadShareItems with a non-null summary get a menu; the info and add
        // rows get none.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo
        		&& selectedPref instanceof CustomPreference
        		&& selectedPref.getSummary()!=null) {  
            menu.setHeaderTitle("请选择操作类型");
            // Example: the summary "新浪微博" adds item 1 (delete account); a phone number adds item 2
            // (delete contact).
            if (isWeiboChannel(selectedPref.getSummary().toString()))
            	menu.add(0, 1, 0, "删除此微博分享账户");  
            else
            	menu.add(0, 2, 0, "删除此短信分享联系人");
        }  
        super.onCreateContextMenu(menu, v, menuInfo);  
    }  

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag,"onpause");
        // Paired with the registration in onResume, so changes are only handled while the screen
        // is in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			
        // Compared by identity with the row found by its key.
        if (preference == findPreference("add_blog")) {
			showOptionDialog(addWeiboType);
        }
        else if (preference == findPreference("add_contact")) {
        	Intent intent = new Intent(CWShareSettingActivity.this, CWSContactsActivity.class);
        	startActivity(intent);
        }else if(preference != m_preferenceMjInfo && preference instanceof CustomPreference){
    		int selectedCityIndex = shareCityIndex;
    		Log.d("SkinNewActivity", "preference.getSummary()" +preference.getSummary());
    		// Uses the same city choice as the share text: the current page when no share city is
    		// set, otherwise the chosen index.
    		WeatherInfoHolder  cityItem = (selectedCityIndex == -1)?appData.getCity(m_defaultCityIndex):appData.getCity(selectedCityIndex);
    	    // Shares only when that city's status is ST_OK; otherwise a message dialog is shown
    	    // instead.
    	    if(cityItem.status == UpdateState.ST_OK){
	    		
    	    if ( preference.getSummary()!= null) {
				if(isWeiboChannel(preference.getSummary().toString())){
	    			Intent intent = new Intent(CWShareSettingActivity.this, CWSOAuthShareActivity.class);
	                
	    			Bundle mBundle = new Bundle();
	    			mBundle.putString("contents",weathInfo);
	                // The status extra is "1|" plus the account id from the row key, e.g. key "7"
	                // gives "1|7".
	                mBundle.putString("status", "1|"+Integer.parseInt(preference.getKey()));
	                intent.putExtras(mBundle);
	                startActivity(intent); 
	    		}else{
	    			// Opens the messaging app with the contact's number as the address and the
	    			// weather text as the body.
	    			Uri smsToUri = Uri.parse("sms://");
					Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
					intent.putExtra("address", preference.getSummary().toString());
					intent.putExtra("sms_body", weathInfo);
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
	    		}
    	     	}
    	    }else{
    	    	MessageDialog dialog = new MessageDialog(CWShareSettingActivity.this, null);
    	    	dialog.dismissDialogs();
    	    	dialog.showMessageDialog(R.string.cityFlagNew);   	    	
    	    }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
       
    }
    
	/**
	 * After a restart onResume also runs and reloads again; both clear first, so rows are not
	 * doubled.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(logTag,"onRestart");
		m_PreferenceCategoryShare.removeAll();
		accountItems.clear();
		contactItems.clear();
		loadShareItems();
	}

    @Override
    protected void onResume() {
        super.onResume();
  
        Log.d(logTag,"onresume");
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        m_PreferenceCategoryShare.removeAll();
        accountItems.clear();
        contactItems.clear();
        loadShareItems();

    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Both stored values are read again so the text is rebuilt for the current share city,
		// e.g. days "2" gives m_forecastDays 2.
		if(key.equals("ForecastWeatherDays")){
			m_forecastDays = Integer.parseInt(m_PrefHelper.getForecastWeatherDays());
			shareCityIndex = Integer.parseInt(m_PrefHelper.getAutoSendCityIndex());
	        m_listForcastDays.setSummary("预报天数为:"+m_forecastDays+"天");
			if (shareCityIndex == -1)
				weathInfo = appData.buildShareText(
						m_defaultCityIndex, m_forecastDays);
			else
				weathInfo = appData.buildShareText(shareCityIndex, m_forecastDays);
			
	        m_preferenceMjInfo.setSummary(weathInfo);
		}
		if(key.equals("AutoSendCityIndex")){
			shareCityIndex = Integer.parseInt(m_PrefHelper.getAutoSendCityIndex());
			// Example: a stored "1" shows m_citys[1]. After a city is picked the index is never
			// -1, so the text is built for it directly.
			m_ListPrefSendCityList.setSummary("您选择的城市为:"+m_citys[shareCityIndex]);
			weathInfo = appData.buildShareText(shareCityIndex, m_forecastDays);
	        Log.d(logTag, "m_perferenceMjInfo===="+m_Prefs.getString("weatherdetail", ""));

	        m_preferenceMjInfo.setSummary(weathInfo);
			
		    // Changing the share city overwrites both stored share dates with a fixed placeholder,
		    // dropping the record of the last attempt and the last success.
		    m_PrefHelper.saveLastTryShareDate("0000-00-00");
		    m_PrefHelper.saveLastSuccessShareDate("0000-00-00");
		}
	}
    

}
