/*
 * Handles messages for the input view: what 1111 calls DrawInputViewBase.onRecognitionMessage,
 * what 1114 shows a short toast of arg1 followed by " reco time millisec", such as "250 reco time
 * millisec", and other codes do nothing here.
 */
package com.cyrilor.PenNative;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ToastHandler extends Handler
{

    public DrawInputViewBase inputView;

    public ToastHandler(DrawInputViewBase inputView)
    {
        this.inputView = inputView;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 1114: 
            Toast.makeText(DrawInputViewBase.getContextOf(inputView), (new StringBuilder(String.valueOf(message.arg1))).append(" reco time millisec").toString(), Toast.LENGTH_SHORT).show();
            break;

        case 1111: 
            DrawInputViewBase.onRecognitionMessage(inputView);
            break;
        }
        // Every message also reaches the base handler.
        super.handleMessage(message);
    }
}
