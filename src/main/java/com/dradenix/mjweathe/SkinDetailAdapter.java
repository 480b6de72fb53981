/*
 * Supplies the rows of a skin detail list, reading every value it shows from the
 * COSDSkinDetailActivity it was built with. Two flags on the activity, hasComments and
 * commentsShown, choose between three layouts: details with a comment preview, details with a
 * no-comment notice, or the full comment list. commentCount and visibleCommentCount size the
 * preview. getView picks each row type from its position alone, so getCount and getView must agree
 * on the same position ranges. The constructor also sets the activity's image1File and image2File
 * from its image paths, so those paths must be set before the adapter is built.
 */
package com.dradenix.mjweathe;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;

final class SkinDetailAdapter extends BaseAdapter {
    private COSDSkinDetailActivity activity;

    /**
     * Stores the activity and wraps image1Path and image2Path in File objects on it; creating a
     * File only wraps the path, so nothing is read from disk here.
     */
    public SkinDetailAdapter(COSDSkinDetailActivity context) {
        activity = context;
        activity.image1File = new File(activity.image1Path);
        activity.image2File = new File(activity.image2Path);
    }

    @Override
    public final int getCount() {
        // With comments but not expanded, the rows are a header, a section row,
        // visibleCommentCount comment rows and the footer, plus a show-all row when there are more
        // than 3 comments. For example, commentCount 5 and visibleCommentCount 3 give 7 rows: 0
        // header, 1 section, 2 to 4 comments, 5 show-all, 6 footer.
        if (activity.hasComments && !activity.commentsShown) {
            if (activity.commentCount > 3) {
                return activity.visibleCommentCount + 4;
            } else {
                return activity.visibleCommentCount + 3;
            }
        } else if (!activity.hasComments && !activity.commentsShown) {
            // No comments: the header, the no-comment notice and the footer.
            return 3;
        } else if (activity.commentsShown) {
            // Expanded list: one heading row plus one row per comment, so 5 comments give 6 rows.
            return activity.commentCount + 1;
        } else {
            return 3;
        }

    }

    @Override
    public final Object getItem(int position) {
        // Items carry no data of their own; the position is both the item and its id, and getView
        // reads everything from the activity.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used: every call inflates a fresh row, so nothing from an earlier
        // binding carries over.
        LinearLayout row = null;
        // One listener per call, built around the activity; it serves the install button on the
        // header row and the show-all button.
        SkinDetailClickListener pressButton = new SkinDetailClickListener(activity);

        if (activity.hasComments && !activity.commentsShown) {
            if (position == 0) {
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item0, null);
                TextView name = (TextView) row.findViewById(R.id.userName);
                TextView title = (TextView) row.findViewById(R.id.downLoadSkinName);
                TextView des = (TextView) row.findViewById(R.id.downLoadDetDesc);
                TextView detDes2 = (TextView) row.findViewById(R.id.downLoadDetDesc2);
                RatingBar rating = (RatingBar) row.findViewById(R.id.downLoadDetRating);
                ImageView imageView = (ImageView) row.findViewById(R.id.myImage);
                Button button = (Button) row.findViewById(R.id.downLoadDetButton1);

                title.setText(activity.skinInfo.getSkinName());
                name.setText(activity.getResources().getString(R.string.des)
                        + activity.skinInfo.getAuthorName().toString());
                // getScore() must parse as a float, or Float.valueOf throws NumberFormatException
                // while the row is bound.
                rating.setRating(Float.valueOf(activity.skinInfo.getScore()));
                des.setText(activity.getResources().getString(R.string.tag)
                        + activity.skinInfo.getPublishDate());
                detDes2.setText(activity.getResources().getString(R.string.auth)
                        + activity.skinInfo.getSizeText().toString());
                // Button size scales with the screen. For example, screenWidth 480 gives width
                // 115 (115.2 truncated), and screenHeight 800 gives height 64.
                button.setWidth((int) (0.24D * activity.screenWidth));
                button.setHeight((int) (0.08D * activity.screenHeight));

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Both sides come from screenWidth, so the preview keeps a 4:5 box whatever the
                // height. For example, width 480 gives 192 x 240.
                params.width = (int) (0.4F * activity.screenWidth);
                params.height = (int) (0.5F * activity.screenWidth);
                imageView.setLayoutParams(params);
                // The preview path is imageCacheDir joined directly to skinId and "_preview.jpg"
                // with no separator added, so imageCacheDir must already end with one.
                imageView.setImageURI(Uri.parse(activity.imageCacheDir + activity.skinInfo.getSkinId() + "_preview.jpg"));

                // A downloaded skin gets a disabled, green, relabelled button; the listener is
                // still attached below.
                if (activity.isDownloaded) {
                    button.setEnabled(false);
                    button.setTextColor(Color.GREEN);
                    button.setText(R.string.install_skin_done);
                }
                button.setOnClickListener(pressButton);
            } else if (position == 1) {
                // Section row between the header and the comments; here its text stays as the
                // layout defines it, unlike the no-comment branch, which replaces it.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item1, null);
            } else if ((position > 1) && (position <= activity.visibleCommentCount + 1)) {
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item2, null);
                TextView name2 = (TextView) row.findViewById(R.id.downLoadSkinName);
                RatingBar rating = (RatingBar) row.findViewById(R.id.downLoadDetRating);
                TextView des2 = (TextView) row.findViewById(R.id.downLoadDetDesc);
                TextView time = (TextView) row.findViewById(R.id.time_publish);
                name2.setText(activity.comments.get(position - 2).getUserId());
                // Float.parseFloat fails on a non-numeric score just as Float.valueOf does on the
                // header row.
                rating.setRating(Float.parseFloat(activity.comments.get(position - 2).getScore()));
                des2.setText(activity.comments.get(position - 2).getComment());
                time.setText(activity.comments.get(position - 2).getPublishDate());
            } else if ((activity.commentCount > 3) && (position == activity.visibleCommentCount + 2)) {
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item3, null);
                ((Button) row.findViewById(R.id.skin_comment_show)).setOnClickListener(pressButton);
            } else {
                // Any remaining position is the footer, the last row in both counts above.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item4, null);
                TextView version = (TextView) row.findViewById(R.id.Bigdes);
                // footerLayout is assigned before downloadPreviewImages() so the refresh targets the row
                // just inflated. Each bind replaces the activity's reference.
                activity.footerLayout = (LinearLayout) row.findViewById(R.id.footer);
                version.setText(activity.skinInfo.getVersion());
                // Runs each time the footer row is bound, not once per activity.
                COSDSkinDetailActivity.downloadPreviewImages(activity);
            }
        } else if (!activity.hasComments && !activity.commentsShown) {
            if (position == 0) {
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item0, null);
                TextView name = (TextView) row.findViewById(R.id.userName);
                TextView title = (TextView) row.findViewById(R.id.downLoadSkinName);
                TextView des = (TextView) row.findViewById(R.id.downLoadDetDesc);
                TextView detDes2 = (TextView) row.findViewById(R.id.downLoadDetDesc2);
                RatingBar rating = (RatingBar) row.findViewById(R.id.downLoadDetRating);
                ImageView imageView = (ImageView) row.findViewById(R.id.myImage);
                Button button = (Button) row.findViewById(R.id.downLoadDetButton1);

                name.setText(activity.getResources().getString(R.string.des)
                        + activity.skinInfo.getAuthorName().toString());
                title.setText(activity.skinInfo.getSkinName());

                rating.setRating(Float.valueOf(activity.skinInfo.getScore()));
                des.setText(activity.getResources().getString(R.string.tag)
                        + activity.skinInfo.getPublishDate());
                detDes2.setText(activity.getResources().getString(R.string.auth)
                        + activity.skinInfo.getSizeText().toString());
                button.setWidth((int) (0.24D * activity.screenWidth));
                button.setHeight((int) (0.08D * activity.screenHeight));

                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = (int) (0.4F * activity.screenWidth);
                params.height = (int) (0.5F * activity.screenWidth);
                imageView.setLayoutParams(params);
                imageView.setImageURI(Uri.parse(activity.imageCacheDir + activity.skinInfo.getSkinId() + "_preview.jpg"));

                if (activity.isDownloaded) {
                    button.setEnabled(false);
                    button.setTextColor(Color.GREEN);
                    button.setText(R.string.install_skin_done);
                }
                button.setOnClickListener(pressButton);
            } else if (position == 1) {
                // Same section layout as position 1 in the branch above, but its text is replaced
                // with the no-comment notice.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item1, null);
                TextView commentText = (TextView) row.findViewById(R.id.skin_comment_text);
                commentText.setText(R.string.no_comment);
            } else {
                // getCount returns 3 here, so this branch is reached only for the footer at
                // position 2.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item4, null);
                TextView version = (TextView) row.findViewById(R.id.Bigdes);
                version.setText(activity.skinInfo.getVersion());
                activity.footerLayout = (LinearLayout) row.findViewById(R.id.footer);
                COSDSkinDetailActivity.downloadPreviewImages(activity);
            }
        } else if (activity.commentsShown) {
            if (position == 0) {
                // The expanded view has no header or footer; position 0 reuses the section layout
                // as a heading.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item1, null);
                TextView commentHead = (TextView) row.findViewById(R.id.skin_comment_text);
                commentHead.setText(R.string.comment_head);
            } else if (position > 0) {
                // Comment rows shift by one here: position 5 reads comments.get(4), the last of 5
                // comments.
                row = (LinearLayout) activity.inflater.inflate(R.layout.downloaded_skin_detail_item2, null);
                TextView name2 = (TextView) row.findViewById(R.id.downLoadSkinName);
                RatingBar rating = (RatingBar) row.findViewById(R.id.downLoadDetRating);
                TextView des2 = (TextView) row.findViewById(R.id.downLoadDetDesc);
                TextView time = (TextView) row.findViewById(R.id.time_publish);
                name2.setText(activity.comments.get(position - 1).getUserId());
                rating.setRating(Float.valueOf(activity.comments.get(position - 1).getScore()));
                des2.setText(activity.comments.get(position - 1).getComment());
                time.setText(activity.comments.get(position - 1).getPublishDate());
            }
        }

        // For every position getCount allows, one of the branches above has assigned row.
        return row;
    }
}
