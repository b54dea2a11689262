/*
 * Fetches XML from a URL and, for each <payment> or <promote> start tag, appends that element's
 * five attributes to the matching group of five static lists, so index i across one group's lists
 * describes one app. Every readXML call first clears all ten lists, so a second call replaces the
 * first call's results rather than adding to them. Elements with any other name are skipped.
 */
package alvin.sexygirl.clock3;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the promote server's XML: one <payment/> or <promote/> element per app, with the
 * attributes icon, title, link, rank and iconUrl. Any failure throws.
 */
public class XmlParser {
	/**
	 * Parallel lists: entry i of each payment list comes from the same element, and an absent
	 * attribute is stored as null, which keeps all five lists the same length.
	 */
	public static List<String> paymentIcons = new ArrayList<String>();
	public static List<String> paymentTitles = new ArrayList<String>();
	public static List<String> paymentLinks = new ArrayList<String>();
	public static List<String> paymentRanks = new ArrayList<String>();
	public static List<String> paymentIconUrls = new ArrayList<String>();

	public static List<String> promoteIcons = new ArrayList<String>();
	public static List<String> promoteTitles = new ArrayList<String>();
	public static List<String> promoteLinks = new ArrayList<String>();
	public static List<String> promoteRanks = new ArrayList<String>();
	public static List<String> promoteIconUrls = new ArrayList<String>();

	public XmlParser(Context context) {
	}

	public void readXML(String urlString) throws Exception {
		// The order here must match attributes below, since list i receives attribute i.
		List<List<String>> payment = Arrays.asList(paymentIcons, paymentTitles, paymentLinks, paymentRanks, paymentIconUrls);
		List<List<String>> promote = Arrays.asList(promoteIcons, promoteTitles, promoteLinks, promoteRanks, promoteIconUrls);
		String[] attributes = { "icon", "title", "link", "rank", "iconUrl" };
		for (List<String> field : payment) {
			field.clear();
		}
		for (List<String> field : promote) {
			field.clear();
		}

		InputStream in = new URL(urlString).openStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks events until END_DOCUMENT; only START_TAG events carry attributes, so text and
			// end tags go to the continue.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// For any other tag name target is null, so the loop below runs zero times.
				List<List<String>> target = parser.getName().equals("payment") ? payment
						: parser.getName().equals("promote") ? promote : null;
				for (int i = 0; target != null && i < attributes.length; i++) {
					target.get(i).add(parser.getAttributeValue(null, attributes[i]));
				}
			}
		} finally {
			// Closing in finally releases the connection even when parsing throws.
			in.close();
		}
	}
}
