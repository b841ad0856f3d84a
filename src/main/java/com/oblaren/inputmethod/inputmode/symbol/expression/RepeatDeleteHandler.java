/*
 * Repeats delete while the delete button is held, sending one key per message 0 with messages 50
 * ms apart. ExpressionLayout's touch handler starts the repeat and removes pending messages when
 * the touch ends.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class RepeatDeleteHandler extends Handler
{
private ExpressionLayout owner;

RepeatDeleteHandler(ExpressionLayout expressionLayout){
	this.owner = expressionLayout;
}
@Override
public final void handleMessage(Message message)
{
	switch (message.what)
	{
	case 0:
			// keep deleting while the pressed view stays pressed
			this.owner.inputController.sendDownUpKeys(KeyEvent.KEYCODE_DEL);
			if ((this.owner.pressedView != null) && (this.owner.pressedView.isPressed()))
			this.sendMessageDelayed(Message.obtain(this, message.what), 50L);
	default:
	}
}
}
