/*
 * Callback interface whose single method receives a selected value as a string.
 */
package com.ixdatro.ys_lmgj.view;

public abstract interface OnValueSelectedListener
{
  public abstract void onValueSelected(String value);
}
