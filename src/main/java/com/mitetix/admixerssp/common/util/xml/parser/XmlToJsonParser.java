package com.mitetix.admixerssp.common.util.xml.parser;

import android.util.Xml;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * XML to JSON: an element becomes a key of its parent. Its attributes become keys, and its text
 * goes under "content"; an element with text alone becomes that text. An element that repeats
 * becomes an array of objects, each with its text under "content".
 */
public class XmlToJsonParser {
    private static final String CONTENT = "content";
    private final String xml;
    private JSONObject json;

    public XmlToJsonParser(String xml) {
        this.xml = xml;
    }

    public XmlToJsonParser parse() {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // This skips the prolog and comments up to the first start tag. A document with no
            // element leaves json null.
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return this;
                }
            }
            JSONObject root = new JSONObject();
            // The root becomes a key of the result. For example, <VAST version="3"> gives
            // {"VAST":{"version":"3",...}}.
            add(root, parser.getName(), element(parser));
            json = root;
        } catch (Exception e) {
            // Any parse error yields null rather than a partial object.
            json = null;
        }
        return this;
    }

    /** The JSON of the document, or null when it is no XML. */
    public JSONObject toJson() {
        return json;
    }

    private static JSONObject element(XmlPullParser parser) throws Exception {
        JSONObject node = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            node.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        // Each nested element() call consumes up to its own END_TAG, so this loop resumes inside
        // its parent.
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                add(node, parser.getName(), element(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            }
        }
        // Text around child elements is joined and then trimmed. Whitespace alone adds no
        // "content".
        String content = text.toString().trim();
        if (!content.isEmpty()) {
            node.put(CONTENT, content);
        }
        return node;
    }

    private static void add(JSONObject parent, String name, JSONObject child) throws JSONException {
        Object old = parent.opt(name);
        if (old == null) {
            // <Duration>00:00:30</Duration> gives "Duration":"00:00:30". An empty element with no
            // attributes becomes {}.
            parent.put(name, child.length() == 1 && child.has(CONTENT) ? child.get(CONTENT) : child);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(child);
        } else {
            // On the second occurrence, a first value that was flattened to text is wrapped back
            // as {"content":...}, so every entry in the array is an object.
            JSONObject first = old instanceof JSONObject ? (JSONObject) old : new JSONObject().put(CONTENT, old);
            parent.put(name, new JSONArray().put(first).put(child));
        }
    }
}
