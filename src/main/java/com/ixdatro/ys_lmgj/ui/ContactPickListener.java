/*
 * Handles a tap in a list of ContentValues rows. It copies the tapped row's "name" and "number"
 * into the owning AddDeblockingContacts, then asks that activity to show its add dialog.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ContactPickListener
  implements AdapterView.OnItemClickListener
{
  private final List items;
  final AddDeblockingContacts owner;

  ContactPickListener(AddDeblockingContacts owner, List items)
  {
    this.owner = owner;
    this.items = items;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // position indexes items directly, so items must be the same list, in the same order, that the
    // adapter shows.
    this.owner.name = ((ContentValues)this.items.get(position)).getAsString("name");
    this.owner.number = ((ContentValues)this.items.get(position)).getAsString("number");
    this.owner.showAddDialog("添加快速拨号联系人", "添加", "不添加");
  }
}
