/*
 * Dialog button listener that posts message 106 to the owner's handler, with the city index fixed
 * at construction in arg1.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.os.Message;

final class DeleteCityListener implements DialogInterface.OnClickListener {
    private MessageDialog owner;
    private int cityIndex;

    DeleteCityListener(MessageDialog owner, int cityIndex) {
        this.owner = owner;
        this.cityIndex = cityIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Message message = owner.handler.obtainMessage(106);
        // The index is set at construction, so each listener is tied to one slot no matter which
        // button index arrives.
        message.arg1 = cityIndex;
        owner.handler.sendMessage(message);
    }
}
