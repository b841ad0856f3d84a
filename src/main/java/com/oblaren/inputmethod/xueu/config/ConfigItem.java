/*
 * Holds one configuration entry read from an XML element: parse copies the known attributes into
 * fields, most of them resolved through EngineUtils against the stored Context. It then reads the
 * element's child start tags and keeps a child named intent as an IntentProperties. The getters
 * return those values, with getText alone resolving at call time, and setChecked overrides the
 * parsed state.
 */
package com.oblaren.inputmethod.xueu.config;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.Tagged;

public final class ConfigItem implements Tagged {
  /**
   * Set from the state attribute during parse; setChecked can change it afterwards.
   */
  private boolean checked;
  private String className;
  private String imagePath;
  private boolean newFunc = false;
  private String name;
  private Context context;
  /**
   * Stored raw, unlike the other string attributes; getText resolves it on each call.
   */
  private String text;
  private String type;
  private String key;
  /**
   * Stays null unless parse meets a child named intent; a later such child replaces an earlier
   * one.
   */
  private IntentProperties intent = null;

  public ConfigItem(Context paramContext) {
    this.context = paramContext;
  }

  public final String getName() {
    return this.name;
  }

  public final void parse(XmlPullParser paramXmlPullParser) {
    int k;
    boolean bool = false;
    // Reads the attributes of the element the parser is on, so parse must be called while the
    // current event is that element's start tag.
    AttributeSet localAttributeSet = Xml.asAttributeSet(paramXmlPullParser);
    int i = localAttributeSet.getAttributeCount();
    int j = 0;
    while (j < i) {
      String str1 = localAttributeSet.getAttributeName(j);
      String str2 = localAttributeSet.getAttributeValue(j);
      // Names are matched exactly; unknown names are ignored, and a repeated name overwrites the
      // earlier value.
      if (str1.equals("name")) {
        this.name = EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("text")) {
        this.text = str2;
      } else if (str1.equals("image")) {
        this.imagePath = EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("imageChecked")) {
        EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("classname")) {
        this.className = EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("type")) {
        this.type = EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("state")) {
        this.checked = EngineUtils.getBoolRes(this.context, str2, false);
      } else if (str1.equals("key")) {
        this.key = EngineUtils.resolveString(this.context, str2);
      } else if (str1.equals("isnewfunc")) {
        this.newFunc = EngineUtils.getBoolRes(this.context, str2, bool);
      }
      j += 1;
    }
    try {
      // Reads child start tags; stops at the first event that is not a start tag
      for (;;) {
        k = paramXmlPullParser.next();
        // In XmlPullParser, 2 is START_TAG and 3 is END_TAG, so the loop ends at the end tag,
        // text, document end or any other event.
        if (k == 3 || k != 2) {
          return;
        }
        if (paramXmlPullParser.getName().equals("intent")) {
          IntentProperties localIntentProperties = new IntentProperties(this.context);
          // The child parse shares the parser, so the outer loop resumes from wherever it leaves
          // the stream.
          localIntentProperties.parse(paramXmlPullParser);
          this.intent = localIntentProperties;
        }
      }
    } catch (XmlPullParserException localXmlPullParserException) {
      // Errors are printed and swallowed; fields already set from attributes stay, and the caller
      // gets no signal.
      localXmlPullParserException.printStackTrace();
      return;
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }

  public final void setChecked(boolean paramBoolean) {
    this.checked = paramBoolean;
  }

  public final String getImagePath() {
    return this.imagePath;
  }

  public final String getText() {
    return EngineUtils.resolveString(this.context, this.text);
  }

  public final String getClassName() {
    return this.className;
  }

  public final String getType() {
    return this.type;
  }

  public final boolean isChecked() {
    return this.checked;
  }

  public final String getKey() {
    return this.key;
  }

  public final boolean isNewFunc() {
    return this.newFunc;
  }

  public final IntentProperties getIntent() {
    return this.intent;
  }
}
