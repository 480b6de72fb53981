/*
 * Builds the rows of a popup list whose layout depends on the owner's viewIndex. Mode 1 shows the
 * weather index rows, then recommendation rows. Mode 22 shows the header and text of the selected
 * index, then more ad entries. Mode 2 lists recommendation groups, and mode 3 lists the items of
 * the selected group. All data and counts come from fields of the owning CPopupWindows and its
 * adParser, so owner.itemCount must agree with whichever list is being shown. Every call inflates
 * fresh layouts; convertView is never reused.
 */
package com.dradenix.mjweathe;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

final class PopupListAdapter extends BaseAdapter {
	public PopupListAdapter(CPopupWindows popupWindows) {
		owner = popupWindows;
	}

	/**
	 * If this count is larger than the list for the current viewIndex, the get calls in getView
	 * throw for the extra rows.
	 */
	public final int getCount() {
		return owner.itemCount;
	}

	/**
	 * The position itself, boxed, stands in for the item.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// Both layouts are inflated for every row in this mode, even though only one is returned.
		// owner.imageView is pointed at rl's right-hand image on every call.
		if (owner.viewIndex == 1) {
			LinearLayout ll = (LinearLayout) owner.inflater.inflate(
					R.layout.recommend_item_header, null);
			ImageView headerImage = (ImageView) ll
					.findViewById(R.id.header_image);
			TextView indexTitle = (TextView) ll
					.findViewById(R.id.index_title_view);
			TextView indexDetail = (TextView) ll
					.findViewById(R.id.index_detail);
			RatingBar ratingBar = (RatingBar) ll.findViewById(R.id.index_star);
			ImageView rightImage = (ImageView) ll
					.findViewById(R.id.caret_right_image);
			LinearLayout rl = (LinearLayout) owner.inflater.inflate(
					R.layout.right_item_header, null);
			owner.imageView = (ImageView) rl.findViewById(R.id.right_image);
			TextView titleView = (TextView) rl.findViewById(R.id.right_title);
			ImageView rightImageView1 = (ImageView) rl
					.findViewById(R.id.right_image_1);
			// Rows fall into three ranges. With listCount 5 and recommendCount 2, rows 0 to 4 are
			// index rows, rows 5 and 6 show recommendItems 0 and 1, and row 7 onward shows the
			// fixed recommendation row, but only if hasRecommendItem is set.
			if (position < owner.listCount) {
				// Without index data a row shows only the icon and name from the owner's arrays,
				// with empty detail and zero stars.
				if (!owner.weatherIndexExists) {
					headerImage.setImageResource(owner.indicatorIcons[position]);
					rightImage.setImageResource(R.drawable.caret_disable);
					indexTitle.setText(owner.indicatorNames[position]);
					indexDetail.setText("");
					ratingBar.setRating(0f);
					return ll;
				} else {
					headerImage.setImageResource(owner.indicatorIcons[position]);
					rightImage.setImageResource(R.drawable.caret_disable);
					indexTitle
							.setText(owner.adParser.indexEntries.get(position).name);
					indexDetail
							.setText(owner.adParser.indexEntries.get(position).description);
					ratingBar
							.setRating(owner.adParser.indexEntries.get(position).rating);
					return ll;
				}
			} else if (position >= owner.listCount
					&& position < owner.listCount + owner.recommendCount) {
				owner.imageView.setImageResource(R.drawable.right_pic);
				rightImageView1.setImageResource(R.drawable.caret);
				titleView
						.setText(owner.adParser.recommendItems.get(position
								- owner.listCount).name);
				return rl;
			} else if (position >= owner.listCount + owner.recommendCount
					&& owner.hasRecommendItem) {
				owner.imageView.setImageResource(R.drawable.right_new);
				rightImageView1.setImageResource(R.drawable.caret_disable);
				titleView.setText("晴雨推荐信息");
				return rl;
			}
		} else if (owner.viewIndex == 22) {
			// Until indexLoaded is set no branch matches, and the method ends at the final return.
			if (owner.indexLoaded) {
				// Row 0 is the header for the index picked by selectedPosition. Its stars come
				// from indexEntries only when that data exists.
				if (position == 0) {
					LinearLayout ll = (LinearLayout) owner.inflater.inflate(
							R.layout.rl_indexinfo, null);
					ImageView rl_header_image = (ImageView) ll
							.findViewById(R.id.rl_header_image);
					RatingBar rl_index_star = (RatingBar) ll
							.findViewById(R.id.rl_index_star);
					TextView rl_tv_title = (TextView) ll
							.findViewById(R.id.rl_tv_title);
					rl_header_image
							.setImageResource(owner.indicatorIcons[owner.selectedPosition]);
					if (owner.weatherIndexExists)
						rl_index_star
								.setRating(owner.adParser.indexEntries.get(
										owner.selectedPosition).rating);
					else {
						rl_index_star.setRating(0);
					}
					rl_tv_title.setText(owner.adParser.adEntries.get(0).name);
					return ll;
				} else if (position == 1) {
					LinearLayout ll = (LinearLayout) owner.inflater.inflate(
							R.layout.rl_indexinfo_content, null);
					TextView rl_tv_title = (TextView) ll
							.findViewById(R.id.index_title_view);
					TextView rl_tv_des = (TextView) ll.findViewById(R.id.index_detail);
					rl_tv_title.setText(owner.adParser.adEntries.get(0).name);
					if (owner.weatherIndexExists) {
						rl_tv_des.setText("        "
								+ owner.adParser.adEntries.get(0).description
								+ "，" + owner.adParser.adEntries.get(0).advice);
					} else {
						rl_tv_des.setText("        暂无指数信息");
					}
					return ll;
				} else if (position >= 2) {
					LinearLayout ll = (LinearLayout) owner.inflater.inflate(
							R.layout.right_item_header, null);
					ImageView rl_right_image = (ImageView) ll
							.findViewById(R.id.right_image);
					TextView rl_right_title = (TextView) ll
							.findViewById(R.id.right_title);
					ImageView rl_right_image1 = (ImageView) ll
							.findViewById(R.id.right_image_1);
					
					// Before listLoaded a loading image is shown. After it, the row's image view
					// and position go into the owner's single imageView and imageRow fields before
					// message 3 is sent, so each later row overwrites them.
					if (owner.listLoaded == false) {
						rl_right_image.setImageResource(R.drawable.loading);
					} else {
						owner.imageView = rl_right_image;
						owner.imageRow = position;
						Message message = owner.handler
								.obtainMessage(3);
						owner.handler.sendMessage(message);
					}
					rl_right_image1.setImageResource(R.drawable.caret);
					rl_right_title
							.setText(owner.adParser.adEntries.get(position - 1).name);
					return ll;
				}
			}
		} else if (owner.viewIndex == 2) {
			LinearLayout ll = (LinearLayout) owner.inflater.inflate(
					R.layout.right_item_header, null);
			ImageView rl_right_image = (ImageView) ll
					.findViewById(R.id.right_image);
			TextView rl_right_title = (TextView) ll
					.findViewById(R.id.right_title);
			ImageView rl_right_image1 = (ImageView) ll
					.findViewById(R.id.right_image_1);
			rl_right_image.setImageResource(R.drawable.right_new);
			rl_right_image1.setImageResource(R.drawable.caret_disable);
			rl_right_title
					.setText(owner.adParser.recommendGroups.get(position).name);
			return ll;
		} else if (owner.viewIndex == 3) {
			LinearLayout ll = (LinearLayout) owner.inflater.inflate(
					R.layout.right_item_header, null);
			ImageView rl_right_image = (ImageView) ll
					.findViewById(R.id.right_image);
			TextView rl_right_title = (TextView) ll
					.findViewById(R.id.right_title);
			ImageView rl_right_image1 = (ImageView) ll
					.findViewById(R.id.right_image_1);
			rl_right_image.setImageResource(R.drawable.right_pic);
			rl_right_image1.setImageResource(R.drawable.caret);

			// In mode 3, selectedPosition picks the group and position picks the item inside it.
			rl_right_title
					.setText(owner.adParser.recommendGroups.get(owner.selectedPosition).items
							.get(position).title);
			return ll;
		}
		return null;
	}

	private CPopupWindows owner;
}
