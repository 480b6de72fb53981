/*
 * Base activity for the online skin lists. setUpSkinList builds the list with its loading footer
 * and its item-click and scroll listeners, creates SkinListHandler on the UI thread, and only then
 * starts SkinListLoaderThread with that handler. fullSkinUrl builds a page request from the
 * version and member id in prefs, and parseSkins turns one reply into a page of COSDSkinInfo. The
 * loader thread's own handler is kept in loaderHandler so that onDestroy can stop it.
 */
package com.dradenix.mjweathe;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 在线皮肤列表（热门、最新）：每页十个皮肤，由SkinListLoaderThread的Looper向皮肤服务器请求，
 * OnlineSkinListAdapter显示。
 * The reply is XML in utf-8, for example
 * <skins><skin><SkinID>12</SkinID><Name>n</Name><Author>a</Author><Score>4.5</Score>
 * <PublishDate>2011-05-01</PublishDate><Size>120KB</Size><FileSize>122880</FileSize>
 * <Note>t</Note><Description>d</Description><Preview>12_preview.jpg</Preview>
 * <Image4x1>12_4x1.jpg</Image4x1><Image4x2>12_4x2.jpg</Image4x2></skin>...</skins>,
 * or, as its first element, a status <status code="1" msg="..."/> (no more skins, or an error).
 */
public class SkinListBaseActivity extends ListActivity {
	ListView listView;
	/** The "loading" row under the list; it is added before any adapter is set. */
	View footerView;
	OnlineSkinListAdapter skinAdapter;
	/** The loader thread's handler, delivered by message 407. */
	Handler loaderHandler;
	/** Every skin loaded so far; created with the first page. */
	List<COSDSkinInfo> skinList;
	String skinUrl;
	/**
	 * The page to load, first and last skin included, counted from 1: ListScrollListener asks for
	 * the next page from the row count, which includes the footer.
	 */
	String startIndex = "1";
	/**
	 * Pairs with startIndex; the default of 1 to 10 is the first page of ten.
	 */
	String endIndex = "10";
	/** "1" newest, "2" hottest. */
	String sortOrder;
	boolean loadingMore;
	/** The rows on screen, as ListScrollListener last saw them. */
	int firstVisible;
	int visibleCount;
	LayoutInflater inflater;
	/** The preview cache folder; COSDSkinSelector deletes it when it closes. */
	String skinPath = Environment.getExternalStorageDirectory() + "/moji/imgCache/";
	ImageCache previewCache = new ImageCache();
	/**
	 * Null until setUpSkinList runs, and fullSkinUrl reads it, so no url can be built before the
	 * list is set up.
	 */
	private WidgetPrefs prefs;
	private Handler handler;

	/**
	 * Sets up the list and starts loading the first page.
	 * 
	 * @param sort
	 *            "1" newest, "2" hottest
	 */
	final void setUpSkinList(String sort) {
		sortOrder = sort;
		setContentView(R.layout.skin_list_no_ad);
		// Built over the infoKey store, so getMemberId reads the id saved there.
		prefs = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, MODE_PRIVATE));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = getListView();
		listView.setDividerHeight(5);
		listView.setBackgroundColor(Color.BLACK);
		footerView = inflater.inflate(R.layout.skin_progress_container, null);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new SkinItemClickListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		handler = new SkinListHandler(this);
		// Started last, so the handler and every listener exist before the thread can report
		// anything.
		new SkinListLoaderThread(this, this, handler).start();
	}

	/**
	 * 皮肤列表页的地址（不含"http://"）
	 * 
	 * @param start
	 *            第一个皮肤的序号
	 * @param end
	 *            最后一个皮肤的序号
	 * @param sort
	 *            "1"最新，"2"最热
	 */
	final String fullSkinUrl(String start, String end, String sort) {
		// For start "11", end "20" and sort "2", the query ends in &Start=11&End=20&Type=2; an
		// unset member id leaves UserID= empty.
		return "skins.example/skin/SkinList?Platform=1&Version=" + prefs.version + "&UserID="
				+ prefs.getMemberId() + "&Start=" + start + "&End=" + end + "&Type=" + sort;
	}

	/**
	 * Reads one page of the reply. A status as the first element gives a list holding only that
	 * status (its code in statusCode, its message in statusMessage). A reply with no skin, or one that
	 * cannot be read, gives null, never an empty list.
	 */
	final List<COSDSkinInfo> parseSkins(InputStream in) {
		if (skinList == null) {
			// The first page creates the list that every page is added to.
			skinList = new ArrayList<COSDSkinInfo>();
		}
		// The page is returned on its own; this method never adds it to skinList, so any merging
		// is left to the caller.
		List<COSDSkinInfo> skins = new ArrayList<COSDSkinInfo>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			COSDSkinInfo skin = null;
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// A status counts only before any skin has begun or ended; after that, a
					// status tag is ignored.
					if ("status".equals(tag) && skins.isEmpty() && skin == null) {
						COSDSkinInfo status = new COSDSkinInfo();
						status.setStatusCode(parser.getAttributeValue(null, "code"));
						status.setStatusMessage(parser.getAttributeValue(null, "msg"));
						skins.add(status);
						return skins;
					} else if ("skin".equals(tag)) {
						// Defaults are set first, so a skin missing Score, Preview, Description or
						// an image tag still has "0" or "" rather than null.
						skin = new COSDSkinInfo();
						skin.setScore("0");
						skin.setPreviewPath("");
						skin.setVersion("");
						skin.setBanner4x1Path("");
						skin.setBanner4x2Path("");
					} else if (skin != null) {
						// nextText reads the element's text and stops on its end tag, so the
						// loop's next() moves on past the field.
						if ("SkinID".equals(tag)) {
							skin.setSkinId(parser.nextText());
						} else if ("Name".equals(tag)) {
							skin.setSkinName(parser.nextText());
						} else if ("Author".equals(tag)) {
							skin.setAuthorName(parser.nextText());
						} else if ("Score".equals(tag)) {
							skin.setScore(parser.nextText());
						} else if ("PublishDate".equals(tag)) {
							skin.setPublishDate(parser.nextText());
						} else if ("Size".equals(tag)) {
							skin.setSizeText(parser.nextText());
						} else if ("FileSize".equals(tag)) {
							// Text like "122880 " parses after trim; a non-number throws, and the
							// catch turns the whole page into null.
							skin.setSize(Integer.parseInt(parser.nextText().trim()));
						} else if ("Note".equals(tag)) {
							skin.setNote(parser.nextText());
						} else if ("Description".equals(tag)) {
							skin.setVersion(parser.nextText());
						} else if ("Preview".equals(tag)) {
							skin.setPreviewPath(parser.nextText());
						} else if ("Image4x1".equals(tag)) {
							skin.setBanner4x1Path(parser.nextText());
						} else if ("Image4x2".equals(tag)) {
							skin.setBanner4x2Path(parser.nextText());
						}
					}
				} else if (eventType == XmlPullParser.END_TAG && "skin".equals(parser.getName()) && skin != null) {
					skins.add(skin);
					skin = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return skins.isEmpty() ? null : skins;
	}

	/** Whether the skin with this id is installed (folder /sdcard/moji/skin<id>). */
	final boolean isInstalled(String skinId) {
		// Example: id "12" checks moji/skin12 under the external storage directory; a plain file
		// with that name does not count.
		return new File(Environment.getExternalStorageDirectory() + "/moji/skin" + skinId).isDirectory();
	}

	@Override
	protected void onDestroy() {
		// 409 ends the loader thread's looper.
		if (loaderHandler != null) {
			loaderHandler.sendMessage(loaderHandler.obtainMessage(409));
		}
		super.onDestroy();
	}
}
