/*
 * Reads the saved login config from an XML string with a pull parser, copying the server, username
 * and password attributes of the Item tag into the public fields.
 */
package com.garlatia.entity;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The saved login config: {@code <root><Item server= username= password= imsi= remember=/></root>}.
 */
public class XmlConfig {
	public String server = "";
	public String userName = "";
	public String password = "";

	public void parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
				// A later Item overwrites an earlier one, and a missing attribute gives an empty
				// string, not null.
				server = value(parser, "server");
				userName = value(parser, "username");
				password = value(parser, "password");
			}
		}
	}

	private static String value(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? "" : value;
	}
}
