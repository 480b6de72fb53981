/*
 * Click listener that, for any button, starts the system uninstall screen for one fixed package,
 * using the context of the MessageDialog it was built with.
 */
package com.dradenix.mjweathe;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallOldVersionListener implements DialogInterface.OnClickListener {
    private MessageDialog host;

    UninstallOldVersionListener(MessageDialog host) {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The package: scheme is the form the system's delete action expects.
        Uri packageUri = Uri.parse("package:com.dradenix.weather");
        // ACTION_DELETE with a package: URI asks the system to uninstall the hard-coded package.
        // The user still confirms.
        Intent intent = new Intent("android.intent.action.DELETE", packageUri);
        this.host.context.startActivity(intent);
    }
}
