/*
 * Rewrites links. wrapShareTextWithLink finds each http or https URL in the text and adds page and
 * platform query parameters through wrapShareLink, then passes the result through shortenURL when
 * asked.
 */
package com.ut.share.utils;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks shared links with the page and platform they were shared from, and shortens them where
 * a short-URL service is present.
 */
public final class ShareLinkWrapper {

	/**
	 * A URL ends at the first character outside this set, such as a space or a CJK character, so
	 * the text after a link stays out of it.
	 */
	private static final Pattern URL = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

	private ShareLinkWrapper() {
	}

	/**
	 * Wraps each link found in the text; with shortWay the wrapped links are also shortened.
	 */
	public static String wrapShareTextWithLink(String pageName, String platformName, String text, boolean shortWay) {
		if (text == null) {
			return null;
		}
		Matcher m = URL.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String link = wrapShareLink(pageName, platformName, m.group());
			if (shortWay) {
				link = shortenURL(link);
			}
			// quoteReplacement keeps dollar signs and backslashes in the link literal;
			// appendReplacement would otherwise read them as group references.
			m.appendReplacement(out, Matcher.quoteReplacement(link));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * The link with the page and platform added as query parameters.
	 */
	public static String wrapShareLink(String pageName, String platformName, String link) {
		if (link == null || link.length() == 0) {
			return link;
		}
		return Uri.parse(link).buildUpon().appendQueryParameter("share_page", pageName)
				.appendQueryParameter("share_platform", platformName).build().toString();
	}

	/**
	 * No short-URL service is bundled (ShareAPI loads one only when present), so the link is kept
	 * as it is.
	 */
	public static String shortenURL(String url) {
		return url;
	}
}
