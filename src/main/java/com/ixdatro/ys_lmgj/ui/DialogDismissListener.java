package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The stored B_add is never used here.
 */
class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final B_add owner;

  DialogDismissListener(B_add paramB_add)
  {
    this.owner = paramB_add;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
