package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback
{
	final UPSaftyKeyboard keyboard;

	UPSaftyKeyboard$1(UPSaftyKeyboard keyboard)
	{
		this.keyboard = keyboard;
	}

	@Override
	public final boolean handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 0:
			if (keyboard.onShowListener != null)
				keyboard.onShowListener.onShow();
			return true;
		case 1:
			if (keyboard.onHideListener != null)
				keyboard.onHideListener.onHide();
			keyboard.handleKeyboardHidden();
			return true;
		case 2:
			if (keyboard.onEditorChangeListener != null)
			{
				// The index is stored only when a listener is set, so without one the keyboard's
				// current editor index is not updated.
				keyboard.currentEditorIndex = paramMessage.arg1;
				keyboard.onEditorChangeListener.onEditorChanged(keyboard.currentEditorIndex);
			}
			return true;
		default:
			break;
		}
		// Returning false for unknown codes lets the Handler run its own handleMessage.
		return false;
	}
}
