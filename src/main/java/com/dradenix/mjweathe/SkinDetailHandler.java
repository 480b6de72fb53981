/*
 * Handles numbered messages for the skin detail screen on the thread that created it, updating a
 * COSDSkinDetailActivity's fields and UI. After a download finishes it dismisses progress and
 * starts a SkinUnzipThread. Other messages report download, connection and unzip failures or
 * success with non-cancelable dialogs, update progress text and values, add banner images, start a
 * CommentsLoader, and refresh the comment list.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class SkinDetailHandler extends Handler
{
    final COSDSkinDetailActivity activity;

    SkinDetailHandler(COSDSkinDetailActivity activity)
    {
        // The no-argument Handler constructor binds to the current thread's Looper, so this
        // handler must be built on a thread that has one.
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 301:
            // Unzip target is appDirPath + "skin" + skin id; for id 12 that is
            // "<appDirPath>skin12". appDirPath must therefore end with a separator.
            String skinDir = activity.appDirPath + "skin" + activity.skinInfo.getSkinId();
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            activity.showDialog(308);
            // The archive path is tempDir + id + ".zip", for example "<tempDir>12.zip", so tempDir
            // must also end with a separator.
            activity.unzipThread = new SkinUnzipThread(activity, activity.tempDir + activity.skinInfo.getSkinId() + ".zip", skinDir);
            activity.unzipThread.start();
            break;

        case 302:
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            (new AlertDialog.Builder(activity)).setCancelable(false).setTitle(R.string.skindetail_download_failed_title).setMessage(R.string.skindetail_download_failed_message).setPositiveButton(R.string.ok, new BackFinishListener(this)).show();
            break;

        // Cleans up an aborted download by deleting the partial zip, shutting down the HTTP
        // client's connections and interrupting the download thread; any exception is only printed
        // so the error dialog still shows.
        case 303:
            try
            {
                FileUtils.deleteFile(activity.zipPath);
                if(activity.httpClient != null)
                    activity.httpClient.getConnectionManager().shutdown();
                if(activity.downloadThread != null)
                    activity.downloadThread.interrupt();
                if(activity.progressDialog != null)
                    activity.progressDialog.dismiss();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            (new AlertDialog.Builder(activity)).setCancelable(false).setTitle(R.string.skindetail_connection_error_title).setMessage(R.string.skindetail_connection_error_message).setCancelable(false).setPositiveButton(R.string.ok, new CancelFinishListener(this)).show();
            break;

        // arg1 is the new progress value. Unlike the cases above, there is no null check on
        // progressDialog here.
        case 304:
            activity.progressDialog.setProgress(message.arg1);
            break;

        case 306:
            // arg1 picks the banner shape: width is 90% of screenWidth, height is 0.33 (arg1 1) or
            // 0.67 (arg1 2) of that. With screenWidth 480 that gives 432x142 or 432x289. Any other
            // arg1 adds nothing. obj is the image file path.
            if(message.arg1 == 1)
            {
                ImageView view1 = new ImageView(activity);
                view1.setPadding(0, 8, 0, 0);
                view1.setImageBitmap(BitmapFactory.decodeFile((String)message.obj));
                activity.footerLayout.addView(view1, new LinearLayout.LayoutParams((int)(activity.screenWidth * 0.9F), (int)(activity.screenWidth * 0.9F * 0.33F)));
            }
            if(message.arg1 == 2)
            {
                ImageView view = new ImageView(activity);
                view.setPadding(0, 8, 0, 0);
                view.setImageBitmap(BitmapFactory.decodeFile((String)message.obj));
                activity.footerLayout.addView(view, new LinearLayout.LayoutParams((int)(activity.screenWidth * 0.9F), (int)(activity.screenWidth * 0.9F * 0.67F)));
            }
            break;

        // obj is appended after the unzip title text, so each entry name shows as it is extracted.
        case 309:
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.skindetail_unzip_title) + (String)message.obj);
            break;

        case 310:
            activity.progressDialog.dismiss();
            (new AlertDialog.Builder(activity)).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.dialog_title).setMessage(R.string.skindetail_install_done).setPositiveButton(R.string.ok, new SaveExitListener(this)).create().show();
            break;

        // obj is the partly filled skin directory, removed after the dialog is shown; a delete
        // error is only printed.
        case 311:
            activity.progressDialog.dismiss();
            (new AlertDialog.Builder(activity)).setCancelable(false).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.dialog_title).setMessage(R.string.skindetail_unzip_failed).setPositiveButton(R.string.ok, new ExitFinishListener(this)).create().show();
            try
            {
                (new FileUtils()).deleteDir((String)message.obj);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case 312:
            // The query carries the platform, the app version, the member id and the skin id, and
            // the loader fetches the comments from that URL on its own thread.
            activity.skinPath = "http://c.skinservice.example/skin/SkinComment?Platform=1&Version=" + activity.prefs.version + "&UserID=" + activity.prefs.getMemberId() + "&SkinID=" + activity.skinInfo.getSkinId();
            Log.d("MSG_GET_ALLCOMMENTS", activity.skinPath);
            activity.commentsLoader = new CommentsLoader(activity, activity.skinPath);
            activity.commentsLoader.start();
            break;

        // 313 falls through, so after notifying of changed data the adapter is also reattached to
        // the list view; 314 only reattaches it.
        case 313:
            activity.adapter.notifyDataSetChanged();
            // fall through

        case 314:
            activity.getListView().setAdapter(activity.adapter);
            break;

        default:
            break;
        }
    }
}
