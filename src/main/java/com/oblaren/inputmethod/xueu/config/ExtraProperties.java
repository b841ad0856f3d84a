/*
 * Holds the name and value of one extra element; IntentFilterProperties builds it, sets the name
 * from the attributes and the value from the element's text.
 */
package com.oblaren.inputmethod.xueu.config;

import android.content.Context;

import com.oblaren.inputmethod.Tagged;

public final class ExtraProperties implements Tagged {
  private String name = null;
  private String value = null;
  final IntentFilterProperties owner;


//=============================================================================
// Constructor
//=============================================================================
  public ExtraProperties(IntentFilterProperties owner, Context context) {
    this.owner = owner;
    this.name = null;
    this.value = null;
    // Writes the context onto the owner, so each extra created overwrites the filter's context
    // with the one passed here; the filter reads it back through owner.
    this.owner.context = context;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
