/*
 * Shows a non-cancelable dialog for managing stored key files. A spinner lists the stored key file
 * names, minus LocalConfigFile.FIRST_FILE_NAME, in descending order below two fixed action
 * entries. The change button either switches the active key file or chains into the key-creation
 * or import dialogs on a worker thread. resetInfo reads the active keystore JSON from
 * LocalConfigFile and fills the address text and a QR bitmap, which the copy and save buttons
 * reuse through the codeValue and bitmap fields. Every path that closes the dialog also calls
 * noticeThreadGo.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.remote.bean.result.KeyStore;
import com.taldatec.chain.util.remote.bean.result.bean.KeyCore;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyStoreManagerDialog extends AbstractBlockDialogWorkClass {
    private AlertDialog dialog = null;
    private TextView address;
    private Button changeFileBtn;

    /**
     * Spinner entry most recently selected; it may be one of the two fixed action labels rather
     * than a file name, and the change button compares it against those labels and against the
     * active file.
     */
    private String selectKey;
    /**
     * QR image of the active keystore, kept so the save button writes the same bitmap that is on
     * screen.
     */
    private Bitmap bitmap;
    private ImageView qrCodeImg;
    /**
     * Raw keystore JSON from LocalConfigFile, used both as the QR content and as the text the copy
     * button places on the clipboard.
     */
    private String codeValue;

    @Override
    public void initAndShowDialog(Activity activity, Map<String, Object> dataMap) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // 获取视图资源
        View layout = inflater.inflate(R.layout.layout_backup_keystore,
                (ViewGroup) activity.findViewById(R.id.backupRoot));

        // 获取对话框对象
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout);
        dialog.setTitle("Keystore Info Manager");
        dialog.setCancelable(false);

        changeFileBtn = layout.findViewById(R.id.changeStoreFileBtn);

        Spinner keyFilesList = layout.findViewById(R.id.selectKeyFiles);
        List<String> list = new ArrayList<>();
        Map<String, String> fileName = FileUtil.getFileNames();
        // The entry under LocalConfigFile.FIRST_FILE_NAME is dropped so it never appears as a
        // choosable key.
        fileName.remove(LocalConfigFile.FIRST_FILE_NAME);

        for (String f : fileName.keySet()){
            list.add(f);
        }
        // Sorts in descending String.compareTo order, so for example "key2" comes before "key1";
        // the two action entries are inserted afterwards so they always sit at positions 0 and 1.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        list.add(0, "Create New Key");
        list.add(1, "Import backup key");

        // limit the height of the spinner's drop-down popup
        try {
            // Reads the spinner's private popup field by reflection to cap the drop-down height;
            // any failure, such as a missing field or a popup of another type, is swallowed and
            // the default height stays.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(keyFilesList);
            // The list always holds at least the two action entries, so with no stored keys the
            // height is 2 * 100 = 200, the same as the cap used for three or more entries.
            if (list.size() >= 3){
                popupWindow.setHeight(200);
            } else {
                popupWindow.setHeight(list.size() * 100);
            }
        } catch (Exception e){

        }

        ArrayAdapter<String> valueList = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list);
        keyFilesList.setAdapter(valueList);
        keyFilesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String curStr = valueList.getItem(position);
                selectKey = curStr;
                // Choosing the already active file disables the button, since switching to it
                // would change nothing; any other entry, including the action labels, enables it.
                if (selectKey.equals(LocalConfigFile.keyForFileName)){
                    changeFileBtn.setEnabled(false);
                } else {
                    changeFileBtn.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the active key file so the spinner opens on it and the selection listener
        // disables the button for it.
        int curInd = valueList.getPosition(LocalConfigFile.keyForFileName);
        keyFilesList.setSelection(curInd);
        changeFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectKey.equals("Create New Key")){
                    // Runs on a new thread, where showInBackThreadBlockDialog returns each chained
                    // dialog's result map; the mnemonic dialog gets that map without a "type" key,
                    // so it opens in its display-only mode.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = showInBackThreadBlockDialog(activity, null, new UserPwdInputDialogShow(1));
                            if (map.containsKey("mnemonic")) {
                                showInBackThreadBlockDialog(activity, map, new MnemonicDialog());
                            }
                            // The manager closes whether or not a key was created, and frees its waiting thread.
                            dialog.dismiss();
                            noticeThreadGo();
                        }
                    }).start();
                    return;
                } else if (selectKey.equals("Import backup key")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MnemonicDialog dg = new MnemonicDialog();
                            Map<String, Object> data = new HashMap<>();
                            data.put("type", 1);
                            // Type 1 opens MnemonicDialog in keystore-import mode; it records
                            // "result" only on a successful import, so after a cancel this manager
                            // stays open and its waiting thread is not released.
                            Map<String, Object> map = showInBackThreadBlockDialog(activity, data, dg);
                            if (map.containsKey("result")) {
                                dialog.dismiss();
                                noticeThreadGo();
                            }
                        }
                    }).start();
                    return;
                }
                // The previous file name is kept so a failed switch can be rolled back, after
                // which the spinner moves back to whichever file is active.
                String originFile = LocalConfigFile.keyForFileName;
                if (!LocalConfigFile.changeKeyFile(selectKey)){
                    Logger.d("change key err.");
                    LocalConfigFile.changeKeyFile(originFile);
                    keyFilesList.setSelection(valueList.getPosition(LocalConfigFile.keyForFileName));
                } else {
                    Logger.d("change key ok.");
                    resetInfo();
                }
                // Disabled after either outcome until the user picks a different entry.
                changeFileBtn.setEnabled(false);
            }
        });

        qrCodeImg = layout.findViewById(R.id.storeqrCodeImg);
        TextView copyBtn = layout.findViewById(R.id.copyStoreInfoBtn);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager binder = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                binder.setText(codeValue);

                MainActivity.toastMessage.showMessage("Copy QRCode Value.");
            }
        });
        TextView saveBtn = layout.findViewById(R.id.saveqrCodeImgBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = FileUtil.saveImage29(activity, bitmap);
                if (b){
                    MainActivity.toastMessage.showMessage("Save QRCode Img.");
                }
            }
        });
        Button btn = layout.findViewById(R.id.cancelManager);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                noticeThreadGo();
            }
        });

        address = layout.findViewById(R.id.address);

        resetInfo();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Drawable drawable = activity
                .getResources().getDrawable(
                        R.drawable.dialog);
        window.setBackgroundDrawable(drawable);
        // An alpha of 0.9 leaves the whole dialog window slightly translucent over the drawable
        // background.
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
    }

    /**
     * reset all info of store info obj.
     */
    public void resetInfo(){
        codeValue = LocalConfigFile.keyStore;
        // With no stored keystore JSON, the address text and QR image keep whatever they showed
        // before.
        if (codeValue == null){
            return;
        }
        KeyStore keyStore = MainActivity.gson
                .fromJson(codeValue, KeyStore.class);
        // Assumes the parsed keystore has at least one entry in its key list; only the first
        // entry's address is shown.
        address.setText(((KeyCore) keyStore.getKeylist().get(0)).getAddress());

        try {
            // Encodes the full keystore JSON as a 500 by 500 bitmap; if generation throws, the
            // error is logged and the previous bitmap stays in the field and the view.
            bitmap = FileUtil.generateQRBitmap(codeValue, 500, 500);
            qrCodeImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.e(e, "create qr img err.");
        }
    }

}
