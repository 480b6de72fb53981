package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.view.View;

final class ContactsSaveClickListener implements View.OnClickListener
{
  final CWSContactsActivity activity;
  boolean hasContacts;
  private String[] names;
  private String[] numbers;
  
  ContactsSaveClickListener(CWSContactsActivity paramCWSContactsActivity, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    this.activity = paramCWSContactsActivity;
    this.names = paramArrayOfString1;
    this.numbers = paramArrayOfString2;
    this.hasContacts = false;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.activity.database.execSQL("delete from CONTACTS");
    int i = 0;
    String str1 = "";
    for (int j = 0; j < this.activity.totalCount; j++)
    {
      boolean bool = this.activity.listView.isItemChecked(j);
      if (bool)
      {
        str1 = str1 + this.names[j] + " ";
        AccountDao localAccountDao = this.activity.contactsDb;
        String str2 = "" + j;
        String str3 = this.names[j];
        String str4 = this.numbers[j];
        localAccountDao.dbHelper.getReadableDatabase().execSQL("insert into CONTACTS(id,name,number) values(?,?,?)", new Object[] { str2, str3, str4 });
        i += 1;
      }
    }
    String str5;
    if (i != 0)
    {
      str5 = "您设定分享的联系人为：" + str1 + "\n\n我们会按您设定的时间每天转发天气信息，所产生的短信费用由您的运营商收取。";
      this.hasContacts = true;
    }
    else
    {
      str5 = "您当前没有选择可用的联系人，请选择！";
      this.hasContacts = false;
    }

    AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity).setTitle("添加联系人提示！").setMessage(str5).setPositiveButton("确定", new ExitConfirmListener(this)).create();
    localAlertDialog.show();
  }
}
