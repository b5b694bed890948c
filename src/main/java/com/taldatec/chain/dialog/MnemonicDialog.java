/*
 * Runs one dialog in two roles, chosen by the type field. Type 0 shows a supplied mnemonic
 * read-only and only closes. Types 1 to 3 recover a key from keystore JSON, a private key or
 * mnemonic words, typed or scanned into the same text field. The radio buttons and setResult,
 * which receives camera-scan output, both switch type and show or hide the name and password
 * inputs. On confirm, type 1 imports on a worker thread and posts errors to the UI thread, while
 * types 2 and 3 validate name and password, build a keystore through RPCUtil, save it and make it
 * active; success records "result" 0 before closing and calling noticeThreadGo, and errors keep
 * the dialog open with a notice.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.OnActivityResultSetInterface;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.forjs.JsCallJavaObject;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.remote.bean.result.KeyStore;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MnemonicDialog extends AbstractBlockDialogWorkClass implements OnActivityResultSetInterface {
    private AlertDialog dialog = null;
    private EditText textView;
    private EditText storeName;
    private EditText pwd;
    /**
     * Holds the three mode buttons so that rbtns[type - 1] maps type 1 to keystore, 2 to private
     * key and 3 to mnemonic, which setResult relies on.
     */
    private RadioButton[] rbtns = new RadioButton[3];
    /**
     * Each pattern matches a single character of one class; checkPwd needs a match for every one
     * of them somewhere in the password.
     */
    private static String num = "[0-9]{1}";
    private static String lower = "[a-z]{1}";
    private static String up = "[A-Z]{1}";
    /**
     * Accepted special characters: = - ? + ! @ # $ % ^ & * ( ) , . / [ ] ; ' and the double quote.
     */
    private static String spChars = "[=\\-\\?\\+!@#\\$%\\^\\&\\*(),\\./\\[\\];'\"]{1}";
    private static String[] regexStrList = new String[]{num, lower, up, spChars};

    private int type = 0; // 0: show mnemonic, 1: from key store, 2: from private key, 3: from mnemonic words
    @Override
    public void initAndShowDialog(Activity activity, Map<String, Object> dataMap) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // 获取视图资源
        View layout = inflater.inflate(R.layout.layout_mnemonic,
                (ViewGroup) activity.findViewById(R.id.mnemonic_linearly));

        // 获取对话框对象
        dialog = new AlertDialog.Builder(activity).create();
        if (dataMap != null){
            if (dataMap.containsKey("type")){
                // The value must be a boxed Integer for this cast; the key store manager dialog
                // passes 1 to open in keystore-import mode.
                type = (int) dataMap.get("type");
            }
        }
        if (type == 0){
            dialog.setTitle("Mnemonic Dialog");
        } else {
            dialog.setTitle("Recovery Key From Back-up");
        }
        dialog.setView(layout);
        dialog.setCancelable(false);
        textView = layout.findViewById(R.id.wordslist);
        TextView errNoticeView = layout.findViewById(R.id.mnemonic_notice);

        // Only display mode with a supplied mnemonic fills the field and removes its key listener,
        // so the words can't be edited; in every other case the notice view is hidden until an
        // error is written to it.
        if (type == 0 && dataMap != null && dataMap.containsKey("mnemonic")) {
            String mnemonic = (String) dataMap.get("mnemonic");
            textView.setText(mnemonic);
            textView.setKeyListener(null);
        } else {
            errNoticeView.setVisibility(View.GONE);
        }

        ImageView scanImg = layout.findViewById(R.id.clickScan);
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning is ignored in display mode; otherwise the camera result comes back
                // through setResult, because this dialog is passed as the result receiver.
                if (type == 0) return;
                MainActivity.startSystemCameraToScanCode(MnemonicDialog.this, JsCallJavaObject.scanqrcode);
            }
        });

        LinearLayout keyInputs = layout.findViewById(R.id.inputForKeyStore);

        RadioButton keyStoreButton = layout.findViewById(R.id.keyStore);
        rbtns[0] = keyStoreButton;
        RadioButton privKeyButton = layout.findViewById(R.id.priv_key);
        rbtns[1] = privKeyButton;
        RadioButton mnemonicButton = layout.findViewById(R.id.mnemonic);
        rbtns[2] = mnemonicButton;

        // The three handlers keep the buttons mutually exclusive by setting each one explicitly;
        // keystore mode hides the name and password inputs because the import path reads only the
        // text field, while the other two modes need them to build a new keystore.
        keyStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton btn = (RadioButton) v;
                btn.setChecked(true);
                mnemonicButton.setChecked(false);
                privKeyButton.setChecked(false);
                keyInputs.setVisibility(View.GONE);
                if (btn.isChecked()) {
                    type = 1;
                }
            }
        });
        privKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbtn = (RadioButton) v;
                keyStoreButton.setChecked(false);
                mnemonicButton.setChecked(false);
                privKeyButton.setChecked(true);
                keyInputs.setVisibility(View.VISIBLE);
                if (rbtn.isChecked()) {
                    type = 2;
                }
            }
        });
        mnemonicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbtn = (RadioButton) v;
                keyStoreButton.setChecked(false);
                privKeyButton.setChecked(false);
                mnemonicButton.setChecked(true);
                keyInputs.setVisibility(View.VISIBLE);
                if (rbtn.isChecked()) {
                    type = 3;
                }
            }
        });
        if (type == 0){
            keyStoreButton.setVisibility(View.GONE);
            privKeyButton.setVisibility(View.GONE);
            mnemonicButton.setVisibility(View.GONE);
            scanImg.setVisibility(View.GONE);
            keyInputs.setVisibility(View.GONE);
        } else if (type == 1){
            keyInputs.setVisibility(View.GONE);
        } else {
            keyInputs.setVisibility(View.VISIBLE);
        }

        storeName = layout.findViewById(R.id.nickNameInput);
        // Marks an invalid name in red when focus leaves; this is only visual, since confirm
        // checks the name again.
        storeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String name = storeName.getText().toString();
                    if (!checkName(name)){
                        storeName.setTextColor(Color.RED);
                    } else {
                        storeName.setTextColor(Color.BLACK);
                    }
                }
            }
        });
        pwd = layout.findViewById(R.id.pwdForKeyStore);
        // Same visual check for the password on focus loss; confirm repeats it.
        pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String name = pwd.getText().toString();
                    if (!checkPwd(name)){
                        pwd.setTextColor(Color.RED);
                    } else {
                        pwd.setTextColor(Color.BLACK);
                    }
                }
            }
        });

        Button button = layout.findViewById(R.id.confirm_mn);
        button.setOnClickListener(new View.OnClickListener() {
            // 在OnclickListener创建后直接创建按钮点击后的事件处理
            public void onClick(View v) {
                // Display mode has nothing to save and just closes without recording "result".
                if (type == 0){
                    dialog.dismiss();
                    noticeThreadGo();
                    return;
                }
                // Read on the UI thread before any worker thread starts, so the import thread uses
                // this snapshot of the text.
                String dstStr = textView.getText().toString();
                if (type == 1){
                    // import
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsCallJavaObject object = new JsCallJavaObject();
                            String json = null;
                            try {
                                // An exception from the import puts its message in the notice and
                                // leaves the dialog open for another try.
                                json = object.importkeystore(dstStr, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String str = "check your input store string: "+e.getMessage();
                                // Views change on the UI thread only.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errNoticeView.setVisibility(View.VISIBLE);
                                        errNoticeView.setText(str);
                                    }
                                });
                                return;
                            }
                            // Gson parses every JSON number in an untyped Map as a Double, hence
                            // the cast; any negative errorcode, for example -1.0, is below -0.1
                            // and counts as failure, while 0.0 passes.
                            Map<String, Object> map = MainActivity.gson.fromJson(json, Map.class);
                            if ((Double) map.get("errorcode") < -0.1){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errNoticeView.setVisibility(View.VISIBLE);
                                        if (map.containsKey("errmsg")) {
                                            String errmsg = (String) map.get("errmsg");
                                            errNoticeView.setText(errmsg);
                                        } else {
                                            errNoticeView.setText("unknown err.");
                                        }
                                    }
                                });
                                return;
                            }
                            // Success records "result" 0, which the key store manager dialog
                            // checks before closing itself.
                            addItemToResultMap("result", 0);
                            dialog.dismiss();
                            noticeThreadGo();
                        }
                    }).start();
                    return;
                } else {
                    // store new key store
                    String nameValue = storeName.getText().toString();
                    String pwdValue = pwd.getText().toString();
                    // Name and password are checked before the duplicate-name lookup, so an
                    // invalid pair never reaches LocalConfigFile.
                    if (checkName(nameValue) && checkPwd(pwdValue)) {
                        // check name is ok.
                        KeyStore ckeck = LocalConfigFile.checkKeyStoreName(nameValue);
                        // A non-null lookup means a keystore with this name already exists.
                        if (ckeck != null) {
                            errNoticeView.setVisibility(View.VISIBLE);
                            errNoticeView.setText("Duplicate name, please input again.");
                            return;
                        }
                        // Types 2 and 3 run the same sequence on the UI thread: convert, save the
                        // keystore JSON, map the name to a file name with a .dcn suffix through
                        // setProp2Ini (for "wallet01", "wallet01.dcn"), then make it the active
                        // key file.
                        if (type == 2) {
                            KeyStore store = RPCUtil.privateKeyToKeyStore(dstStr, pwdValue, nameValue);
                            if (store == null) {
                                errNoticeView.setVisibility(View.VISIBLE);
                                errNoticeView.setText("create keystore from private key err, check your private key.");
                                return;
                            }
                            boolean res = LocalConfigFile.saveKeyStoreJson(store);
                            if (!res) {
                                errNoticeView.setVisibility(View.VISIBLE);
                                errNoticeView.setText("save key store err, check app right.");
                                return;
                            }
                            String dateStr = nameValue + ".dcn";
                            LocalConfigFile.setProp2Ini(nameValue, dateStr);
                            LocalConfigFile.changeKeyFile(nameValue);
                        } else if (type == 3) {
                            // mnemonic
                            KeyStore store = RPCUtil.mnemonicToKeyStore(dstStr, pwdValue, nameValue);
                            if (store == null) {
                                errNoticeView.setVisibility(View.VISIBLE);
                                errNoticeView.setText("create keystore from private key err, check your private key.");
                                return;
                            }
                            boolean res = LocalConfigFile.saveKeyStoreJson(store);
                            if (!res) {
                                errNoticeView.setVisibility(View.VISIBLE);
                                errNoticeView.setText("save key store err, check app right.");
                                return;
                            }
                            String dateStr = nameValue + ".dcn";
                            LocalConfigFile.setProp2Ini(nameValue, dateStr);
                            LocalConfigFile.changeKeyFile(nameValue);
                        }
                    } else {
                        errNoticeView.setVisibility(View.VISIBLE);
                        errNoticeView.setText("store name or pwd err.");
                        return;
                    }
                }
                // success
                addItemToResultMap("result", 0);
                dialog.dismiss();
                noticeThreadGo();
            }
        });

        Button btn = layout.findViewById(R.id.cancelMD);
        btn.setOnClickListener(new View.OnClickListener() {
            // 在OnclickListener创建后直接创建按钮点击后的事件处理
            @Override
            public void onClick(View v) {
                // Cancel releases the waiting thread without recording "result".
                dialog.dismiss();
                noticeThreadGo();
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Drawable drawable = activity
                .getResources().getDrawable(
                        R.drawable.dialog);
        window.setBackgroundDrawable(drawable);
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void setResult(Object data) {
        // Accepts either the scanned string or a map whose "result" entry holds it; any other
        // object leaves the text field unchanged, but the type is still re-derived from its
        // current text.
        if (data == null){
            return;
        }
        if (data instanceof String){
            textView.setText((String) data);
        } else if (data instanceof Map){
            Map<String, String> map = (Map<String, String>) data;
            if (map.containsKey("result")){
                textView.setText(map.get("result"));
            }
        }
        String text = textView.getText().toString().trim();
        // Empty or whitespace-only text leaves the mode unchanged.
        if (text.length() == 0){
            return;
        }
        // guess the input kind: keystore json, mnemonic words or a private key
        if (text.contains("keylist") || text.contains("\"") || text.contains(":")){
            type = 1;
        } else if (text.contains(" ")){
            type = 3;
        } else {
            type = 2;
        }
        // Clicking the matching radio button through callOnClick runs the same handler as a tap,
        // so checked state, input visibility and type stay in step.
        rbtns[type -1].callOnClick();
    }

    /**
     * Requires a letter followed by 5 to 64 letters or digits, so 6 to 65 characters in total:
     * "wallet1" passes, while "w1" is too short and "1wallet" starts with a digit.
     */
    public boolean checkName(String name){
        boolean res = name.matches("^[a-zA-Z]{1}[0-9a-zA-Z]{5,64}$");
        if (!res){
            return false;
        }
        return true;
    }
    /**
     * Needs at least one digit, one lowercase letter, one uppercase letter and one listed special
     * character, plus a length of at least 8: "Abcdef1!" passes, while "abcdef1!" fails for lack
     * of an uppercase letter.
     */
    public boolean checkPwd(String pwd){
        for (String str : regexStrList){
            Pattern pn = Pattern.compile(str);
            Matcher matcher = pn.matcher(pwd);
            if (!matcher.find()){
                return false;
            }
        }
        if (pwd.length() < 8){
            return false;
        }
        return true;
    }

}
