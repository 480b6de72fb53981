/*
 * Turns a tap in the add-city list into message 103 on the handler kept in the shared application
 * object, then closes the activity and clears that handler. With the search box empty, the tapped
 * position indexes cityIds and cityNames. With search text, it indexes searchResults, and the id
 * is looked up by name in cityDb. arg1 always carries cityIndex, arg2 the city id and obj the
 * name, and every message is delivered 200 ms later.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

// 实现选择城市列表点击监听器类
final class AddCityItemClickListener implements AdapterView.OnItemClickListener {
	AddCityItemClickListener(CAddCityActivity activity) {
		m_activity = activity;
	}

	private CAddCityActivity m_activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CShareData shareData = (CShareData) m_activity.getApplicationContext();
		Handler parentHandler = shareData.handler;

		if (TextUtils.isEmpty(m_activity.searchInput.getText())) {
			if (!m_activity.noLocationItem) {
				// While a location row is shown (noLocationItem false), row 0 is that row, so it
				// sends arg2 -99 and an empty name instead of an entry from the arrays.
				if (position == 0) {
					Message msg = parentHandler.obtainMessage(103);
					msg.arg1 = m_activity.cityIndex;
					msg.arg2 = -99;
					msg.obj = "";
					parentHandler.sendMessageDelayed(msg, 200);
				} else {
					Message msg = parentHandler.obtainMessage(103);
					msg.arg1 = m_activity.cityIndex;
					msg.arg2 = Integer.parseInt(m_activity.cityIds[position]);
					msg.obj = m_activity.cityNames[position];
					parentHandler.sendMessageDelayed(msg, 200);

				}
			} else {
				Message msg = parentHandler.obtainMessage(103);
				msg.arg1 = m_activity.cityIndex;
				msg.arg2 = Integer.parseInt(m_activity.cityIds[position]);
				msg.obj = m_activity.cityNames[position];
				parentHandler.sendMessageDelayed(msg, 200);

			}
			m_activity.finish();
			// The message was obtained from this handler and keeps it as its target, so it is
			// still delivered after the shared reference is nulled.
			shareData.handler = null;
		} else {
			String cityName = ((Map<String, Object>) m_activity.searchResults
					.get(position)).get("cityName").toString();
			// Integer.parseInt below throws if the looked-up id is not a number.
			String cityId = m_activity.cityDb.queryCityId(cityName);

			Message msg = parentHandler.obtainMessage(103);
			msg.arg1 = m_activity.cityIndex;
			msg.arg2 = Integer.parseInt(cityId);
			msg.obj = cityName;
			parentHandler.sendMessageDelayed(msg, 200);

			m_activity.finish();
			shareData.handler = null;
		}
	}
}
