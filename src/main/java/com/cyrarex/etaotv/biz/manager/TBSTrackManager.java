/*
 * Sends button-click tracking events: the favorite tab, add-to-favorite on the feed-detail page
 * with its feed id, and login on the login page.
 */
package com.cyrarex.etaotv.biz.manager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class TBSTrackManager {
	public static void tabFavoriteClick() {
		String eventId = "TabFavorite";
		TBS.Adv.ctrlClicked(CT.Button, eventId, "");
	}
	
	public static void btnAddFavoriteClick(Long feedId) {
		String eventId = "AddToFavorite";
		// String concatenation turns 42 into "feed_id=42" and a null feedId into "feed_id=null".
		TBS.Adv.ctrlClickedOnPage("FeedDetail", CT.Button, eventId, "feed_id=" + feedId);
	}
	
	public static void btnLoginClick() {
		String eventId = "Login";
		TBS.Adv.ctrlClickedOnPage("MyLogin", CT.Button, eventId, "");
	}
	
}
