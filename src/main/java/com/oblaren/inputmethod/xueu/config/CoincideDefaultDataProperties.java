/*
 * Reads the text attribute of a coincide-default-data element for KeyboardProperties, then moves
 * the parser out of that element so the caller's loop resumes after it.
 */
package com.oblaren.inputmethod.xueu.config;

import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.Tagged;

public final class CoincideDefaultDataProperties implements Tagged {
  /**
   * Null until parse meets a text attribute; if the attribute repeats, the last value wins.
   */
  private String text = null;

  public final String getText() {
    return text;
  }

//=============================================================================
// XXX: Public methods
//=============================================================================
  public final void parse(XmlPullParser xmlPullParser) {
    EngineUtils.logDebug("CoincideDefaultDataProperties", "CoincideDefaultDataProperties#sesolveAbc");
    AttributeSet attrs = Xml.asAttributeSet(xmlPullParser);
    // n is read once, so the loop covers exactly the attributes of the start tag the parser sits
    // on when parse is called.
    for (int n = attrs.getAttributeCount(), i = 0; i < n; i++) {
      String name = attrs.getAttributeName(i);
      String value = attrs.getAttributeValue(i);
      if (name.equals("text")) {
        text = value;
      }
    }

    // The loop stops on the first event that is not a start tag (for an empty element, its end
    // tag) and leaves the parser there; errors are printed and swallowed, and any text already
    // read is kept.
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
