/*
 * Switches an EditText between shown and masked password input as a checkbox toggles;
 * LoginActivity wires it to the password field's checkbox.
 */
package com.oblaren.inputmethod.account;

import android.app.Activity;
import android.text.Selection;
import android.widget.CompoundButton;
import android.widget.EditText;

final class RegisterPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
   private EditText editText;

   RegisterPasswordVisibilityListener(Activity activity, EditText editText) {
      this.editText = editText;
   }

   public final void onCheckedChanged(CompoundButton compoundButton, boolean checkd) {
      // 144: visible password text, 129: hidden password text
      if(checkd) {
         this.editText.setInputType(144);
         // Setting the selection after each input-type change keeps the cursor at the end of the
         // text in both states.
         Selection.setSelection(editText.getText(), editText.length());
      } else {
         this.editText.setInputType(129);
         Selection.setSelection(editText.getText(), editText.length());
      }
   }
}
