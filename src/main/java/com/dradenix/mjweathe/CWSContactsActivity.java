/*
 * Builds a multi-choice contact picker from the phone's contact provider and the SIM card. Each
 * entry becomes a line holding the name and the dash-free number, separated by a newline, and the
 * lines are sorted with a Chinese-locale collator. Rows whose number is already in the local
 * contacts table start checked, and the save button gets name and number arrays whose indices
 * match the list rows. While the activity is resumed, scrolling shows the first character of the
 * top visible row in an overlay, and a delayed task hides it again.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

public class CWSContactsActivity extends Activity implements AbsListView.OnScrollListener
{
    private Cursor phoneCursor = null;
    private Cursor simCursor = null;
    private Cursor dbCursor = null;
    
    private int phoneCount = 0;
    private int dbCount = 0;
    private int simCount = 0;
    
    private int numberColumn = 0;
    private int nameColumn = 0;
    
    /**
     * Number of list rows, phone entries plus SIM entries; stored contacts are left out because
     * they only decide which rows start checked.
     */
    int totalCount = 0;
    
    private String currentName = null;
    private String currentNumber = null;
    
    private String phoneName = null;
    private String phoneNumber = null;
    
    ListView listView = null;
    private ListAdapter adapter = null;
    
    /**
     * Display lines shared by the adapter and onScroll; after sorting it is the same array object
     * as itemStrings.
     */
    private String[] sortedItems;
    
    private boolean overlayVisible;
    private OverlayHideRunnable hideOverlayTask = new OverlayHideRunnable(this);
    
    TextView indexHint;
    WindowManager windowManager;
    
    private Handler handler = new Handler();
    
    /**
     * Character shown by the last scroll; it starts at zero, so the first scroll over any row
     * shows the overlay.
     */
    private char lastLetter = 0;
    
    AccountDao contactsDb;
    SQLiteDatabase database;
    
    /**
     * True only from onResume until onPause or onDestroy; onScroll does nothing while it is false.
     */
    boolean resumed;
    
    /**
     * Clears the flag as well as hiding the view, so a later scroll onto a new letter can show the
     * overlay again.
     */
    final void hideOverlay()
    {
        if (overlayVisible)
        {
            overlayVisible = false;
            indexHint.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * The letter overlay; onCreate has normally inflated it already.
     */
    final void initIndexView()
    {
        // Inflates only when no overlay exists yet, and leaves the new view invisible until a
        // scroll shows it.
        if (indexHint == null)
        {
            indexHint = (TextView)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cws_contact_overlay, null);
            indexHint.setVisibility(View.INVISIBLE);
        }
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("添加联系人");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        setContentView(R.layout.cws_contacts_list_view);
        contactsDb = new AccountDao(this);
        listView = (ListView)findViewById(R.id.cws_contact_list);
        listView.setOnScrollListener(this);
        indexHint = (TextView)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cws_contact_overlay, null);
        indexHint.setVisibility(View.INVISIBLE);
        handler.post(new WindowAddViewRunnable(this));
        Button saveButton = (Button) findViewById(R.id.cws_contacts_save_btn);
        Button closeButton = (Button) findViewById(R.id.cws_contacts_close_btn);
         
        /**1.获取手机联系人信息*/
        phoneCursor = getContentResolver().query(Contacts.Phones.CONTENT_URI, null, null, null, null);
        if (phoneCursor != null) {
            startManagingCursor(phoneCursor);
            phoneCount = phoneCursor.getCount();
            nameColumn  = phoneCursor.getColumnIndex(Contacts.Phones.NAME);
            numberColumn = phoneCursor.getColumnIndex(Contacts.PhonesColumns.NUMBER);
        }
        
        /**2.获取sim联系人信息*/
        simCursor = managedQuery(Uri.parse("content://icc/adn"), new String[] {"name", "phone"}, null, null,
                "name COLLATE LOCALIZED ASC");
        
        if (simCursor != null) {
            startManagingCursor(simCursor);
            simCount = simCursor.getCount();
        }
        
        /**3.获取数据库中联系人信息*/
        database = contactsDb.dbHelper.getWritableDatabase();
        dbCursor = database.rawQuery("select * from contacts", null);
        
        if (dbCursor != null) {
            startManagingCursor(dbCursor);
            dbCount = dbCursor.getCount();
        }

        // These two counts size every row array below, so each cursor row has exactly one slot.
        totalCount = phoneCount + simCount;
        
        Log.i("CWSContactsActivity", "m_PhoneColumnCount:" + phoneCount +"  m_SimColumnCount" + simCount + "  m_DBColumnCount"+dbCount);
        
        // With no phone or SIM contacts the list stays empty, and the dialog tells the user to add
        // contacts first.
        if ((phoneCount == 0)&&(simCount == 0)) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("通讯录中无联系人").setMessage("你的手机通讯录中没有联系人，请先添加联系人！").setPositiveButton("确定", new ContactsCloseClickListener(this)).create().show();

        }
        
        String[] dbPhoneNumbers = new String[dbCount];
        String[] phoneNumbers = new String[totalCount];
        String[] phoneNames = new String[totalCount];
        
        /**整合手机通讯录和sim卡通讯录*/
        String[] itemStrings = new String[totalCount];
        // SIM rows fill the array first, and phone rows continue from the next index.
        int itemIndex = 0;
        while((simCursor != null) && (simCursor.moveToNext())) {
            currentName = simCursor.getString(simCursor.getColumnIndex("name"));
            currentNumber = simCursor.getString(simCursor.getColumnIndex("number"));
            // Dashes are removed so numbers compare equal to stored ones, for example "010-1234"
            // becomes "0101234".
            String number = currentNumber.indexOf("-") != -1 ? currentNumber.replace("-", "") : currentNumber;
            itemStrings[itemIndex++] = currentName + "\n" + number;
        }
        
        while ((phoneCursor != null) && (phoneCursor.moveToNext()))
        {
            phoneName = phoneCursor.getString(nameColumn);
            phoneNumber = phoneCursor.getString(numberColumn);
            String number = phoneNumber.indexOf("-") != -1 ? phoneNumber.replace("-", "") : phoneNumber;

            itemStrings[itemIndex++] = phoneName + "\n" + number;
        }
        // Sorting works in place on itemStrings, so list row i is sortedItems[i].
        sortedItems = itemStrings;
        Collator collator = Collator.getInstance(Locale.CHINA);  
        Arrays.sort(sortedItems, collator); 
        
        // Splitting each sorted line back into name and number keeps phoneNames[i] and
        // phoneNumbers[i] on list row i, which both setItemChecked and the save listener depend
        // on.
        for(int i = 0; i < totalCount; i++) {
            String parts[] = sortedItems[i].split("\n");
            phoneNames[i] = parts[0];
            phoneNumbers[i] = parts[1];
        }
        
        Log.i("CWSContactsActivity", "m_PhoneIndex:" + itemIndex);
        
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, sortedItems);
        
        // Multiple choice lets several rows be checked at once.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setDrawSelectorOnTop(false);
        listView.setItemsCanFocus(false);
        listView.setAdapter(adapter);
        
        /**勾选数据库中已保存的联系人*/
        int k = 0, l=0;   
        // The k < dbCount bound keeps writes inside dbPhoneNumbers. Column 2 of each stored row is
        // compared against the dash-free numbers.
        while(k < dbCount && dbCursor != null && dbCursor.moveToNext())
        {
            dbPhoneNumbers[k] = dbCursor.getString(2);
            l=0;
            while(l < totalCount) {
                // The break means that when several rows share a stored number, only the first one
                // in sorted order gets checked.
                if(phoneNumbers[l].equals(dbPhoneNumbers[k]))
                {
                    listView.setItemChecked(l, true);
                    break;
                }
                l++;
            }
            k++;
        }
        
        // The listener receives the arrays in sorted row order, matching the positions of the
        // checked items.
        saveButton.setOnClickListener(new ContactsSaveClickListener(this, phoneNames, phoneNumbers));
        closeButton.setOnClickListener(new CloseFinishClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the overlay from the window manager before the contacts helper is closed.
        windowManager.removeView(indexHint);
        resumed = false;
        contactsDb.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay right away, so it does not stay on screen while another activity is in
        // front.
        hideOverlay();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With both counts zero, sortedItems is empty and charAt on row firstVisibleItem would
        // fail, so this check skips the whole update.
        if (resumed && ((phoneCount != 0) || (simCount != 0))) {
            char c = sortedItems[firstVisibleItem].charAt(0);
            // The overlay is made visible only when it is hidden and the letter changed. Its text
            // is still refreshed on every scroll.
            if (!overlayVisible && c != lastLetter) {
                overlayVisible = true;
                indexHint.setVisibility(View.VISIBLE);
            }
            indexHint.setText(Character.valueOf(c).toString());
            // Cancelling the pending task and posting it again keeps the overlay up until 3000 ms
            // after the most recent scroll event.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 3000);
            lastLetter = c;
        }
    }

    /**
     * Scroll state changes are not used; only onScroll drives the overlay.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
