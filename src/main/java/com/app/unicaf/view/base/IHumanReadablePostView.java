/*
 * Callbacks for a human-readable post: success receives an InputStream paired with an Integer, and
 * the implementation may throw I/O, XmlPullParser, parser-configuration or SAX exceptions while
 * consuming it; failure gets an error message.
 */
package com.app.unicaf.view.base;

import androidx.core.util.Pair;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public interface IHumanReadablePostView {
    void onHumanReadablePostCallSuccess(Pair<InputStream, Integer> response) throws IOException, XmlPullParserException, ParserConfigurationException, SAXException;

    void onCallFailure(String errorMessage);
}
