/*
 * Single no-argument callback that the popup handlers fire on changes.
 */
package com.sr.uisdk.utils.pop;

public interface PopListener {
  void onChanged();
}
