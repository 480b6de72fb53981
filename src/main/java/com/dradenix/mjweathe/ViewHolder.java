/*
 * Holds references to title, subtitle, detail and icon views so they can be reused.
 */
package com.dradenix.mjweathe;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
  TextView detailView;
  
  ImageView iconView;
  TextView subtitleView;
  TextView titleView;

  ViewHolder() {
  }
}
