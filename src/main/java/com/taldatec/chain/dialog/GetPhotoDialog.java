/*
 * Asks the user, from a blocked background thread, whether to take a photo, pick an image or
 * cancel, then starts the matching activity. Each choice dismisses the dialog and calls
 * noticeThreadGo once. The result map tells the waiting thread what happened: a resultFile entry
 * for the camera, a cancel entry for cancel or back, and nothing for the image picker. When a
 * choice fails or is cancelled inside a ContractActivity, the pending upload callback on
 * MainActivity.contractActivity is answered with -2 and null.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taldatec.chain.appActivity.ContractActivity;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;

public class GetPhotoDialog extends AbstractBlockDialogWorkClass {

    private AlertDialog dialog = null;

    @Override
    public void initAndShowDialog(final Activity activity, Map<String, Object> jsonParams) {
        View layout = (View) activity.getLayoutInflater().inflate(R.layout.layout_camera_imgs,
                (ViewGroup) activity.findViewById(R.id.cameraSelectImgs));
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Select Model");
        dialog.setView(layout);
        // Not cancelable by touching outside or by the default back handling, so the user leaves
        // through a button or the back handler below, each of which releases the waiting thread.
        dialog.setCancelable(false);

        Button startCameraBtn = layout.findViewById(R.id.start_camera);
        startCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The waiting thread is released once the camera has its output file in the
                // result map; the photo itself arrives later through onActivityResult with
                // request code 101.
                //调用相机拍照
                try {
                    Intent intent = new Intent();
                    //shoot to camera.
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    //determine if creatting directory by File.
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // getExternalFilesDir can return null when external storage is unavailable.
                    // dir.exists() then throws, the catch below reports that the camera cannot
                    // start, and no resultFile is recorded.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // Named by milliseconds since the epoch; for example, a value of 1234 gives
                    // 1234.png.
                    String fileName = System.currentTimeMillis() + ".png";
                    // crete file for store output.
                    File outputImage = new File(dir, fileName);
                    Uri imageUri = Uri.fromFile(outputImage);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Recorded before the camera starts, so if startActivityForResult throws, the
                    // map still holds this file even though the catch reports failure.
                    addItemToResultMap("resultFile", outputImage);
                    // The picker below uses 100, so the activity can tell the two results apart by
                    // code.
                    activity.startActivityForResult(intent, 101);

                } catch (Exception e) {
                    Logger.e(e, "err info");
                    MainActivity.toastMessage.showMessage("Can not start camera.");
                    // Only a ContractActivity has upload callbacks to answer. chooseBelow is tried
                    // first, then chooseAbove, matching whichever callback field is non-null.
                    if(activity instanceof ContractActivity){
                        if (MainActivity.contractActivity.mUploadCallbackBelow != null) {
                            MainActivity.contractActivity.chooseBelow(-2,null);
                        } else if (MainActivity.contractActivity.mUploadCallbackAboveL != null) {
                            MainActivity.contractActivity.chooseAbove(-2, null);
                        } else {
                            Logger.d("unknow else....");
                        }
                    }

                }
                // Runs on success and failure alike, so the blocked thread resumes either way.
                noticeThreadGo();

            }
        });

        Button selectImgsBtn = layout.findViewById(R.id.startImgSelect);
        selectImgsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Released before the chooser starts, so the waiting thread continues with an
                // empty result map, and the picked image arrives through onActivityResult with
                // request code 100.
                noticeThreadGo();
                try {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 100);
                } catch (Exception ex) {
                    MainActivity.toastMessage.showMessage("Can not start Image Chooser.");
                    if(activity instanceof ContractActivity){
                        if (MainActivity.contractActivity.mUploadCallbackBelow != null) {
                            MainActivity.contractActivity.chooseBelow(-2,null);
                        } else if (MainActivity.contractActivity.mUploadCallbackAboveL != null) {
                            MainActivity.contractActivity.chooseAbove(-2, null);
                        } else {
                            Logger.d("unknow else....");
                        }
                    }
                }
            }
        });


        Button cancelSelectImgBtn = layout.findViewById(R.id.cancelSelectImg);
        cancelSelectImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Set before the thread is released so that the waiting call sees it in the
                // returned map.
                addItemToResultMap("cancel", true);
                noticeThreadGo();
                if(activity instanceof ContractActivity){
                    if (MainActivity.contractActivity.mUploadCallbackBelow != null) {
                        MainActivity.contractActivity.chooseBelow(-2,null);
                    } else if (MainActivity.contractActivity.mUploadCallbackAboveL != null) {
                        MainActivity.contractActivity.chooseAbove(-2, null);
                    } else {
                        Logger.d("unknow else....");
                    }
                }
            }
        });

        //拦截keyCode点击事件，控制返回按钮的作用
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back behaves like the cancel button. Returning true consumes the key so the
                // dialog's default back handling does not run, and other keys return false to keep
                // their normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    addItemToResultMap("cancel", true);
                    noticeThreadGo();
                    if(activity instanceof ContractActivity){
                        if (MainActivity.contractActivity.mUploadCallbackBelow != null) {
                            MainActivity.contractActivity.chooseBelow(-2,null);
                        } else if (MainActivity.contractActivity.mUploadCallbackAboveL != null) {
                            MainActivity.contractActivity.chooseAbove(-2, null);
                        } else {
                            Logger.d("unknow else....");
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog));
        attributes.alpha = 0.9f;
        window.setAttributes(attributes);
    }
}
