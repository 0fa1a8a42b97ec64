/*
 * Relays keyboard events to registered listeners: show(), hide() and changeEditor() only post
 * messages to a handler bound to the main looper, and its callback later calls the matching
 * listener, so listeners always run on the main thread and never inside the caller's call. The
 * showing flag is set at once by show() but is cleared only when the hide message is handled. The
 * editor index is stored only if an editor listener is set when the message is delivered.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UnionPay safety keyboard: show, hide and editor changes reach their listeners on the main
 * looper through the handler's callback.
 */
public class UPSaftyKeyboard {
    OnShowListener onShowListener;
    OnHideListener onHideListener;
    OnEditorChangeListener onEditorChangeListener;
    int currentEditorIndex;
    boolean showing;
    /**
     * Message codes: 0 is show, 1 is hide, and 2 is an editor change with the index in arg1.
     * Unknown codes return false, so the handler falls through to its own handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case 0:
                if (onShowListener != null)
                    onShowListener.onShow();
                return true;
            case 1:
                if (onHideListener != null)
                    onHideListener.onHide();
                // Runs after the hide listener, so that listener still sees showing as true.
                handleKeyboardHidden();
                return true;
            case 2:
                if (onEditorChangeListener != null) {
                    currentEditorIndex = message.arg1;
                    onEditorChangeListener.onEditorChanged(currentEditorIndex);
                }
                return true;
            default:
                break;
            }
            return false;
        }
    });

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int index);
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    public void setOnEditorChangeListener(OnEditorChangeListener listener) {
        onEditorChangeListener = listener;
    }

    public void show() {
        showing = true;
        handler.sendEmptyMessage(0);
    }

    public void hide() {
        handler.sendEmptyMessage(1);
    }

    public void changeEditor(int index) {
        handler.sendMessage(Message.obtain(handler, 2, index, 0));
    }

    void handleKeyboardHidden() {
        showing = false;
    }
}
