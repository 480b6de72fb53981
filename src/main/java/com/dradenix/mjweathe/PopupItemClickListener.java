/*
 * Handles taps in the popup's list, choosing an action from the current viewIndex and the tapped
 * position. In view 1, the first listCount rows start an index load through the handler, the next
 * recommendCount rows open a recommendation link, and, when hasRecommendItem is set, a later row
 * switches to the group list (view 2). A group tap opens view 3 with that group's items, and item
 * taps in view 3 and info rows in view 22 open browser links. Each view change resets itemCount,
 * clears the list view and notifies the adapter so the list redraws for the new view.
 */
package com.dradenix.mjweathe;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	private CPopupWindows popupWindows;

	PopupItemClickListener(CPopupWindows windows) {
		this.popupWindows = windows;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only the first listCount rows of view 1 load an index; the network check comes before
		// any state change, so an offline tap leaves the view as it was.
		if (this.popupWindows.viewIndex == 1 && position >= 0 && position < this.popupWindows.listCount) {
			if (AppUtils.isNetworkAvailable(this.popupWindows)) {

				this.popupWindows.selectedPosition = position;// 记住位置
				// Zero rows while loading; the handler's message 2 later sets itemCount to
				// adLineCount.
				this.popupWindows.itemCount = 0;
				this.popupWindows.viewIndex = 11;// 设置更新标记
				this.popupWindows.listView.removeAllViewsInLayout();
				this.popupWindows.adapter.notifyDataSetChanged();
				// Message 1 makes the handler start an AdUpdateCheckThread for the index code at
				// this row.
				Message message = this.popupWindows.handler.obtainMessage(1);
				message.obj = this.popupWindows.indexCodes[position];
				this.popupWindows.handler.sendMessage(message);
			} else {
				this.popupWindows.messageDialog.showTextDialog(this.popupWindows.getResources().getText(R.string.networkFailed).toString());
			}
		} else {
			if (this.popupWindows.viewIndex == 1 && position >= this.popupWindows.listCount && position < (this.popupWindows.listCount + this.popupWindows.recommendCount)) {
				this.popupWindows.shareData.keepAlive = true;
				// Recommendation rows follow the index rows, so with listCount 5, position 6 reads
				// recommendItems[1].
				RecommendItem nameEntry = this.popupWindows.adParser.recommendItems.get(position - this.popupWindows.listCount);
				this.popupWindows.shareData.keepAlive = true;
				String url = nameEntry.path;
				Uri uri = Uri.parse("http://" + url);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				this.popupWindows.startActivity(intent);
			} else {
				if (this.popupWindows.viewIndex == 1 && this.popupWindows.hasRecommendItem && position >= this.popupWindows.listCount + this.popupWindows.recommendCount) {
					this.popupWindows.viewIndex = 2;
					// The group list shows one row per entry in recommendGroups.
					this.popupWindows.itemCount = this.popupWindows.adParser.recommendGroups.size();
					this.popupWindows.listView.removeAllViewsInLayout();
					this.popupWindows.adapter.notifyDataSetChanged();
				} else {
					if (this.popupWindows.viewIndex == 2 && this.popupWindows.groupCount != 0) {
						// The position indexes recommendGroups directly; a group whose item list
						// is null leaves the view unchanged.
						ItemHolder itemHolder = this.popupWindows.adParser.recommendGroups.get(position);
						List<ListItemHolder> list = itemHolder.items;
						if (list != null) {
							this.popupWindows.viewIndex = 3;
							this.popupWindows.selectedPosition = position;
							this.popupWindows.itemCount = list.size();
							this.popupWindows.listView.removeAllViewsInLayout();
							this.popupWindows.adapter.notifyDataSetChanged();
						}
					} else {
						if (this.popupWindows.viewIndex == 3) {
							this.popupWindows.shareData.keepAlive = true;
							// selectedPosition still holds the group position saved when this view was
							// opened.
							ItemHolder itemHolder = this.popupWindows.adParser.recommendGroups.get(this.popupWindows.selectedPosition);
							String url = itemHolder.items.get(position).value;
							// The item value is appended as it is to the redirect URL's url
							// parameter.
							url = "http://weather.moji001.com/weather/redirect.jsp?platform=android&url=" + url;
							Uri uri = Uri.parse(url);
							Intent intent = new Intent("android.intent.action.VIEW", uri);
							this.popupWindows.startActivity(intent);
						} else {
							// Rows 0 and 1 are not infos; position 2 opens adEntries[1], so
							// position maps to position - 1.
							if (this.popupWindows.viewIndex == 22 && position >= 2 && position < this.popupWindows.adLinkCount + 2) {
								this.popupWindows.shareData.keepAlive = true;
								IndexInfo info = this.popupWindows.adParser.adEntries.get(position - 1);
								Uri uri = Uri.parse(info.advice);
								Intent intent = new Intent("android.intent.action.VIEW", uri);
								this.popupWindows.startActivity(intent);
							}
						}
					}
				}
			}
		}
		// Logs every tap, whichever branch ran; the value labelled listCount is itemCount.
		Log.i("CPopupWindows", "onItemClick()---viewIndex: " + this.popupWindows.viewIndex + "  position:" + position + "  listCount:" + this.popupWindows.itemCount);
	}
}
