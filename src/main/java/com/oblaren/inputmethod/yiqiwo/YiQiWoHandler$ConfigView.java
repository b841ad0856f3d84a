/*
 * A view added to the handler's popup content so that it receives configuration changes. When the
 * new orientation differs from the one the handler recorded in initUI, it closes the popup, as on
 * turning from portrait to landscape.
 */
package com.oblaren.inputmethod.yiqiwo;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class YiQiWoHandler$ConfigView extends View
{
  final YiQiWoHandler owner;

  public YiQiWoHandler$ConfigView(YiQiWoHandler paramYiQiWoHandler, Context paramContext)
  {
    super(paramContext);
    this.owner = paramYiQiWoHandler;
  }

  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (paramConfiguration.orientation != this.owner.orientation)
      this.owner.dismissPopupWindow();
  }
}
