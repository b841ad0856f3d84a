/*
 * Maps the attributes of an option element onto an IndexTriple: engineId to first, config to
 * second and switch to third. EngineConfig adds each one to its items list.
 */
package com.oblaren.inputmethod.xueu.config;

import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.inputmethod.Tagged;

public final class OptionProperties extends IndexTriple implements Tagged {
  public OptionProperties(EngineConfig properties) {
  }

  public final void parse(XmlPullParser xmlPullParser) {
    AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
    for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
      String name = attrs.getAttributeName(i);
      // Every attribute is read as an integer with fallback 0 before its name is checked; a
      // missing attribute leaves its field untouched.
      int value = attrs.getAttributeIntValue(i, 0);

      if (name.equals("engineId")) {
        first = value;
      } else if (name.equals("config")) {
        second = value;
      } else if (name.equals("switch")) {
        third = value;
      }
    }

    // Leaves the parser on the first event that is not a start tag; for an empty option element,
    // that is its end tag.
    int event = 0;
    try {
      // Skip start tags; any other event ends the element
      do {
        event = xmlPullParser.next();
      } while (event == XmlPullParser.START_TAG);
    } catch (XmlPullParserException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
