/*
 * Dialog button listener that closes its dialog, whichever button was pressed.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final B_add owner;

  DialogDismissListener(B_add owner)
  {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
