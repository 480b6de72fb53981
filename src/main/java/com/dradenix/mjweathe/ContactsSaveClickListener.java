/*
 * Saves the contacts checked in the contacts activity's list. It empties the CONTACTS table,
 * inserts one row per checked position with its index, name and number, and then shows a
 * confirmation dialog. hasContacts records whether anything was chosen, and the dialog's button
 * hands this listener to ExitConfirmListener.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.view.View;

final class ContactsSaveClickListener implements View.OnClickListener
{
  final CWSContactsActivity activity;
  boolean hasContacts;
  private String[] names;
  private String[] numbers;
  
  ContactsSaveClickListener(CWSContactsActivity activity, String[] names, String[] numbers)
  {
    this.activity = activity;
    this.names = names;
    this.numbers = numbers;
    this.hasContacts = false;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.database.execSQL("delete from CONTACTS");
    int checkedCount = 0;
    String checkedNames = "";
    // names and numbers must hold at least totalCount entries, indexed by list position.
    for (int j = 0; j < this.activity.totalCount; j++)
    {
      if (this.activity.listView.isItemChecked(j))
      {
        checkedNames = checkedNames + this.names[j] + " ";
        this.activity.contactsDb.dbHelper.getReadableDatabase().execSQL("insert into CONTACTS(id,name,number) values(?,?,?)", new Object[] { "" + j, this.names[j], this.numbers[j] });
        checkedCount += 1;
      }
    }
    String message;
    // With nothing checked the table stays empty and the message asks for a selection.
    if (checkedCount != 0)
    {
      message = "您设定分享的联系人为：" + checkedNames + "\n\n我们会按您设定的时间每天转发天气信息，所产生的短信费用由您的运营商收取。";
      this.hasContacts = true;
    }
    else
    {
      message = "您当前没有选择可用的联系人，请选择！";
      this.hasContacts = false;
    }

    new AlertDialog.Builder(this.activity).setTitle("添加联系人提示！").setMessage(message).setPositiveButton("确定", new ExitConfirmListener(this)).create().show();
  }
}
