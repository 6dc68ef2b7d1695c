/*
 * Shows a modal download-confirmation dialog for an ad's app on the activity's UI thread. The
 * dialog shows the app's icon, name, developer and version, and has links to permission, privacy
 * and description pages. The close and download buttons are reported to the caller's listener as
 * negative and positive clicks. They do not close the dialog themselves, so the listener must
 * dismiss it. The link views open DownLoadActivity with the chosen URL.
 */
package com.velmetro.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavik.adx.sdk.lz.download.DownLoadActivity;

public class InquireDialogHelper {

    public static void showInquireDialog(final Activity activity, final AdItem adItem, final DialogInterface.OnClickListener listener) {

        // Views and dialogs must be created and changed on the UI thread, so all work is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                try {
                    // Showing a dialog for an activity that is finishing or destroyed fails, so
                    // the call ends quietly.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (activity.isDestroyed()) {
                        return;
                    }

                    // The style, layout and view ids are looked up by name through ResourceUtil,
                    // so these names must exist in the packaged resources.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity, ResourceUtil.getStyleId(activity, "meltavik_rewardVideo_skip_dialog"));
                    View dialogView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "meltavik_dialog_inquire_tips_download"), null, false);

                    TextView tv_inquire_tip_title = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_title"));
                    ImageView tv_inquire_tip_close = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_close"));

                    ImageView tv_inquire_tip_image = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_image"));
                    TextView tv_inquire_tip_name = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_name"));
                    TextView tv_inquire_tip_autor = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_autor"));
                    TextView tv_inquire_tip_version = dialogView.findViewById(ResourceUtil.getViewId(activity, "tv_inquire_tip_version"));


                    TextView tv_inquire_tv_permission = dialogView.findViewById(ResourceUtil.getViewId(activity, "inquire_tv_permission"));
                    TextView tv_inquire_tv_privacy = dialogView.findViewById(ResourceUtil.getViewId(activity, "inquire_tv_privacy"));
                    TextView tv_inquire_tv_download = dialogView.findViewById(ResourceUtil.getViewId(activity, "inquire_tv_download"));


                    // The dialog cannot be cancelled, so back and outside touches do nothing; only
                    // the listener can close it.
                    dialog.setCancelable(false);
                    dialog.setView(dialogView);

                    final AlertDialog alertDialog = dialog.create();

                    if (alertDialog.getWindow() != null) {
                        // Sets the window size in pixels: 100 wide and 200 high.
                        alertDialog.getWindow().setLayout(100, 200);
                    }

                    // The icon loads asynchronously. The bitmap is set in onLoad, and errors leave
                    // the image empty.
                    new ImageLoader(ImageLoaderFactory.create(activity), new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onError(Exception e) {

                        }

                        @Override
                        public void onLoad(Bitmap bitmap) {
                            tv_inquire_tip_image.setImageBitmap(bitmap);
                        }
                    }).load(adItem.getAppInfo().getIconUrl());


                    tv_inquire_tip_name.setText(adItem.getAppInfo().getAppName());
                    // The labels prefix the values with "developer:" and "version number:" in
                    // Chinese.
                    tv_inquire_tip_autor.setText("开发者:" + adItem.getAppInfo().getDeveloper());
                    tv_inquire_tip_version.setText("版本号:" + adItem.getAppInfo().getVersionName());


                    // The dialog itself is passed to the listener, so the listener can dismiss it.
                    tv_inquire_tip_close.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
                            }
                        }
                    });

                    tv_inquire_tv_download.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
                            }
                        }
                    });


                    // setFlags replaces the paint's flags with the underline flag alone, rather
                    // than adding it to the existing flags.
                    tv_inquire_tv_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_inquire_tv_permission.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each link view opens DownLoadActivity and passes its URL under the
                            // "dialog_url" extra; the dialog stays open below it.
                            Intent intent = new Intent(activity, DownLoadActivity.class);
                            intent.putExtra("dialog_url", adItem.getAppInfo().getPermissionUrl());
                            activity.startActivity(intent);
                        }
                    });


                    tv_inquire_tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_inquire_tv_privacy.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, DownLoadActivity.class);
                            intent.putExtra("dialog_url", adItem.getAppInfo().getPrivacyUrl());
                            activity.startActivity(intent);
                        }
                    });


                    // The title links to the app's description URL.
                    tv_inquire_tip_title.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, DownLoadActivity.class);
                            intent.putExtra("dialog_url", adItem.getAppInfo().getDescriptionUrl());
                            activity.startActivity(intent);
                        }
                    });


                    // Any exception above is swallowed, so on failure no dialog appears and the
                    // listener is never called.
                    alertDialog.show();

                } catch (Exception e) {

                }
            }
        });

    }
}
