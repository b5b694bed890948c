/*
 * Shows a modal dialog in which the user names a local key file, enters an ID and password, and
 * then either creates a new blockchain key or downloads a stored one from the central server.
 * Field checks run when a field loses focus and again on Check User. That button hashes the ID and
 * password into one identifier, asks the server what it holds for it, and relabels the second
 * button as Get Key File or Create key. The second button's label then picks which branch runs,
 * and every closing path dismisses the dialog and then calls noticeThreadGo. The agreement hash
 * and the notice view are static, so all instances share them.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.remote.bean.WebBasicRPCResult;
import com.taldatec.chain.util.remote.bean.result.CheckUserFlagResult;
import com.orhanobut.logger.Logger;
import com.renneno.encryption.Sha256;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class UserPwdInputDialogShow extends AbstractBlockDialogWorkClass {
    /**
     * Set from the agreement dialog's result when the box is ticked, and cleared by Clear Info.
     * Being static, a value survives into later instances of this dialog. Both branches of the
     * second button refuse to run while it is null.
     */
    private static String agreementSha256 = null;
    /**
     * Server lookups left for this instance. Each Check User that reaches the server takes one, so
     * five lookups are allowed and the sixth is refused. Clear Info does not restore the count.
     */
    private int checkUserFlagCount = 5;
    /**
     * Server-side file name found by the last check. The Get Key File branch reads it, and it is
     * reset to null whenever the check finds no stored file.
     */
    private String currentKeyFileName = null;
    private AlertDialog dialog = null;
    private boolean isHide = true;
    /**
     * Static and assigned in initAndShowDialog, so setNoticeInfo and reSetNoticeInfo throw
     * NullPointerException if called before the first dialog has been built.
     */
    private static TextView noticeInfo = null;
    private AgreementDialog agreementDialogDialog = new AgreementDialog();

    //   项目使用场景： 0 主页面进入，展示 退出； 1 login界面进入，展示 cancel
    private int type = 0;

    /**
     * Mirrors the keep switch. When false, the Create key branch sends the server only the key's
     * hash and signature, not the file content.
     */
    private boolean isUpKeystoreToKeep = false;


    /**
     * Each pattern needs only one match anywhere in the password; checkPwd requires all four plus
     * a length of at least 8.
     */
    private static String num = "[0-9]{1}";
    private static String lower = "[a-z]{1}";
    private static String up = "[A-Z]{1}";
    private static String spChars = "[=\\-\\?\\+!@#\\$%\\^\\&\\*(),\\./\\[\\];'\"]{1}";
    private static String[] regexStrList = {num, lower, up, spChars};


    public UserPwdInputDialogShow(){

    }

    public UserPwdInputDialogShow(int type){
        this.type = type;
    }

    @Override
    public void initAndShowDialog(final Activity activity, Map<String, Object> param) {

        // load obj
        LayoutInflater flater = activity.getLayoutInflater();
        View view = flater.inflate(R.layout.input_for_create_key_store, (ViewGroup) activity.findViewById(R.id.InputToCreateKeyStoredialog));   //自定义的xml 名称
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Create BlockChain Private Key");
        dialog.setView(view);
        // Not cancelable, so the dialog closes only through the buttons below, and each of those
        // also calls noticeThreadGo.
        dialog.setCancelable(false);

        noticeInfo = view.findViewById(R.id.noticeInfo);
        noticeInfo.setTextColor(Color.parseColor("#000000"));

        // 获取所有 ui 对象
        final EditText name = view.findViewById(R.id.keyStoreNameValue);
        // Validates only when focus leaves the field. Red text marks a name that fails checkName,
        // including one that already has a local .dcn file.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (!checkName(activity, name.getText().toString())) {
                        name.setTextColor(Color.RED);
                    }else {
                        name.setTextColor(Color.BLACK);
                    }
                }
            }
        });

        final EditText userid = view.findViewById(R.id.useridValue);
        // Same focus-loss rule as the name field, using checkUserID.
        userid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (checkUserID(activity, userid.getText().toString())) {
                        userid.setTextColor(Color.BLACK);
                    } else {
                        userid.setTextColor(Color.RED);
                    }
                }
            }
        });

        final EditText pwd = view.findViewById(R.id.keyStorePwdValue);
        final ImageView imageView = view.findViewById(R.id.displaypwd);
        // isHide tracks the current mode: the first tap shows the password in plain text and swaps
        // the icon, and the next tap masks it again.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHide) {
                    imageView.setImageResource(R.drawable.see);
                    isHide = false;
                    pwd.setTransformationMethod(new HideReturnsTransformationMethod());

                } else {
                    imageView.setImageResource(R.drawable.hide);
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHide = true;
                }
            }
        });
                pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (!b) {
                    if (checkPwd(activity, pwd.getText().toString()) ) {
                        pwd.setTextColor(Color.BLACK);
                    } else {
                        pwd.setTextColor(Color.RED);
                    }
                }
            }
        });


        final Switch keystoreKeep = (Switch)view.findViewById(R.id.keystoreKeep);
        keystoreKeep.setTextColor(Color.parseColor("#C0C0C0"));
        keystoreKeep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isUpKeystoreToKeep = true;
                    keystoreKeep.setTextColor(Color.parseColor("#000000"));
                } else {
                    isUpKeystoreToKeep = false;
                    keystoreKeep.setTextColor(Color.parseColor("#C0C0C0"));
                }
            }
        });


        Button button = view.findViewById(R.id.exitApp);
        final Button checkUserFlagBtn = view.findViewById(R.id.checkUserFlag);
        final Button getKeyFileBtb = view.findViewById(R.id.createGetKey);
        // Stays disabled until Check User gets an answer, because its label and currentKeyFileName
        // are set there.
        getKeyFileBtb.setEnabled(false);

        final CheckBox checkBox = view.findViewById(R.id.agreeCheckBox);
        // Ticking is refused until the agreement dialog has produced a non-empty result, so the
        // user must open the agreement first. The forced uncheck calls this listener again with b
        // false, which only repeats the notice.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Map<String, Object> resultMap = agreementDialogDialog.getResult();
                if( resultMap== null || resultMap.size() == 0){
                    setNoticeInfo("You must read the service agreement.", Color.RED);
                    compoundButton.setChecked(false);
                    return;
                }
                if(b){
                // check 操作
                    agreementSha256 = (String)agreementDialogDialog.getResult().get("agreementSha256");
                    Logger.d("agreementSha256: %s", agreementSha256);
                }else{
                    // 勾选协议操作
                    setNoticeInfo("You must check the service agreement.", Color.RED);
                }
            }
        });

        // 查看 协议 按钮
        TextView serviceAgr = view.findViewById(R.id.serviceAgr);
        serviceAgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementDialogDialog.initAndShowDialog(activity, null);
            }
        });


        // 检测实名制账户
        checkUserFlagBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //  页面输入的ID 和 PWD 信息为用户的信息
                //   直接根据远程是否存在这样的用户信息即可。
                reSetNoticeInfo();
                String nickName = name.getText().toString();

                //测试用地址: only in a test build, never for a user's input
                if( MainActivity.isForTest && nickName.equals("gugetest10000000000001")){
                    SignConfirmDialog.setRememberPwd("<TEST_ACCOUNT_PASSWORD>");
                    String keyStore = "1a299b0621a029b868a330b130a50c81c0191e913da5e10d452d89b79df438da.dcn";
                    String keystoreName = MainActivity.rpcForCenterServer.downKeyFileFromRemoteAndGetKeyStoreName(keyStore);
                    if( keystoreName == null ){
                        setNoticeInfo("Down key from remote server failed! You can try again.", Color.RED);
                        return;
                    }
                    LocalConfigFile.changeKeyFile(keystoreName);
                    dialog.dismiss();
                    noticeThreadGo();
                    return;
                }


                // The agreement box must be ticked even to clear the form, because this check
                // comes before the Clear Info branch.
                if(!checkBox.isChecked()){
                    setNoticeInfo("You must check the service agreement.", Color.RED);
                    return ;
                }
                // The button label carries the state. After a server answer it reads Clear Info,
                // and a press then re-enables and empties the fields instead of checking again.
                if( checkUserFlagBtn.getText().toString().equals("Clear Info")) {
                    name.setEnabled(true);
                    userid.setEnabled(true);
                    pwd.setEnabled(true);

                    name.setText("");
                    userid.setText("");
                    pwd.setText("");
                    agreementSha256 = null;
                    // The box follows the cleared agreement, so ticking it again records it anew.
                    checkBox.setChecked(false);
                    checkUserFlagBtn.setText("Check User");
                    // Runs after setChecked(false) so that the default notice replaces any message
                    // the checkbox listener writes.
                    reSetNoticeInfo();
                    return;
                }

                if( !checkName(activity,nickName)) return ;
                // The ID is lower-cased before it is checked and hashed, so "Alice1" and "alice1"
                // give the same identifier. The Create key branch lower-cases it the same way, so
                // both handlers compute a matching idt.
                String userName = userid.getText().toString().toLowerCase();
                if( !checkUserID(activity, userName) ) return ;
                String keyStorePwd = pwd.getText().toString();
                if( !checkPwd(activity, keyStorePwd) ) return ;

                if( nickName==null || keyStorePwd ==null  || userName==null ||
                        nickName.trim().length()==0 || keyStorePwd.trim().length()==0 || userName.trim().length()==0){
                    setNoticeInfo("Enter complete information, please!", Color.RED);
                    return ;
                }
                if( checkUserFlagCount == 0 ) {
                    // 点多了
                    setNoticeInfo("You can not try more then 5 times.", Color.RED);
                    return ;
                }

                // The count drops before the call, so a lookup that returns null still uses up an
                // attempt.
                checkUserFlagCount--;
                try {
                    // The identifier is sha(sha(id) + sha(pwd)): each input is hashed, the two
                    // results are joined and then hashed again. Only this digest is passed to the
                    // lookup.
                    String idt = Sha256.getSHA256(Sha256.getSHA256(userName)+Sha256.getSHA256(keyStorePwd));
                    CheckUserFlagResult obj = MainActivity.rpcForCenterServer.getCheckUserFlagResult(idt, null);

                    // Three outcomes. Success with a name ending in .dcn means a stored file can
                    // be downloaded. Success with any other value means the identifier is known
                    // but no file was kept. Null or failure means nothing was found. Only the
                    // first outcome offers Get Key File.
                    if( obj != null && obj.getResult() && obj.getReturnObject().endsWith(".dcn") ){
                        Logger.d("remote has the key file. you can click GetKeyFile btn to down.");
                        setNoticeInfo("Remote has the key file. you can click GetKeyFile btn to down.", Color.RED);
                        getKeyFileBtb.setText("Get Key File");
                        currentKeyFileName = obj.getReturnObject();
                    }else if ( obj !=null && obj.getResult()) {
                        Logger.d("Can not find the key file in remote server. Make sure your id&pwd are correct.");
                        setNoticeInfo("You had created a key file, but not kept! You must create a new.", Color.RED);
                        getKeyFileBtb.setText("Create key");
                        currentKeyFileName = null;
                    }else{
                        Logger.d("Can not find the key file in remote server. Make sure your id&pwd are correct.");
                        setNoticeInfo("Can not find the key file in remote server. Make sure your id&pwd are correct. You can create a new." ,Color.RED);
                        getKeyFileBtb.setText("Create key");
                        currentKeyFileName = null;
                    }

                    // The fields are locked after any answer, so the values that the second button
                    // reads again match the identifier just checked.
                    getKeyFileBtb.setEnabled(true);

                    // 设置 按钮设置为 clear info
                    checkUserFlagBtn.setText("Clear Info");
                    name.setEnabled(false);
                    userid.setEnabled(false);
                    pwd.setEnabled(false);

                } catch (NoSuchAlgorithmException e) {
                    Logger.e(e,"");
                    setNoticeInfo("Sha256 err. App will exit 10s later." ,Color.RED);
                }
            }
        });

        getKeyFileBtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 创建密钥文件并上传
                if( agreementSha256 == null){
                    setNoticeInfo("You must check the service agreement.", Color.RED);
                    return ;
                }

                // The label set by Check User decides the branch: Create key makes a new local
                // key, and any other label downloads currentKeyFileName.
                String btnText = getKeyFileBtb.getText().toString();
                String keyStoreName = name.getText().toString();
                String userName = userid.getText().toString().toLowerCase();
                String keyStorePwd = pwd.getText().toString();
                if( btnText.equals("Create key")){
                    // 本地钱包生成
                    keyStoreName = LocalConfigFile.generateKeystore(keyStorePwd, keyStoreName);
                    // generateKeystore returns the file's base name. The new wallet must also load
                    // before any hashing or upload takes place.
                    if( keyStoreName==null || !LocalConfigFile.loadLocalWallet()){
                        Logger.d("Create key file err. ");
                        setNoticeInfo("Create key file err. Unknown Err." ,Color.RED);
                        return ;
                    }
                    // A mnemonic, when one is available, goes into the result map for the caller.
                    String mnemonic = LocalConfigFile.getMnemonic();
                    if( mnemonic != null )
                        addItemToResultMap("mnemonic",mnemonic);
                    Logger.d("等待上传代码...");
                    try {
                        // 私钥文件上传保存
                        File keyFile = FileUtil.getFile(keyStoreName + ".dcn");
                        // The new file becomes the active key before the upload, so a failed
                        // upload still leaves the device on the new key.
                        LocalConfigFile.changeKeyFile(keyStoreName);
                        String content = FileUtils.readFileToString(keyFile, "utf-8");
                        String keySha256 =  Sha256.getSHA256(content);


                        // userid-password 的sha256
                        String idt =  Sha256.getSHA256(Sha256.getSHA256(userName)+Sha256.getSHA256(keyStorePwd));
                        // rpc get signature
                        String address = LocalConfigFile.localAddress;
                        Map<String, String> signParam = new HashMap<>();
                        // The signed message ties the identifier to the key file's hash as
                        // "idt-keySha256"; signing uses the wallet's address and password.
                        signParam.put("message", idt+"-"+keySha256);
                        signParam.put("address", address);
                        signParam.put("password", keyStorePwd);
                        String signRetJson = RPCUtil.SignMessage(MainActivity.gson.toJson(signParam));
                        // The RPC reply is parsed into a map, and only its "signature" entry is
                        // forwarded to saveKeyStore.
                        Map<String, String> signRet = MainActivity.gson.fromJson(signRetJson, Map.class);


                        // The content is dropped after hashing, so without the keep switch the
                        // server receives the hash and signature but no key file.
                        if( !isUpKeystoreToKeep) content = null;

                        WebBasicRPCResult saveKeyStoreObj =
                                MainActivity.rpcForCenterServer.saveKeyStore(address, idt, keySha256, signRet.get("signature"), content);


                        if( saveKeyStoreObj != null ) Logger.d(saveKeyStoreObj.toString());
                        // A null or non-true result is turned into an exception, so it reaches the
                        // same catch as transport errors.
                        if( saveKeyStoreObj == null || !Boolean.TRUE.equals(saveKeyStoreObj.getResult()))
                            throw new IllegalStateException("the server did not save the key: " + saveKeyStoreObj);
                    } catch (Exception e ) {
                        // Failure does not stop the flow: execution falls through to dismiss the
                        // dialog like a success.
                        Logger.e(e, "上传失败...");
                        // The key is made and kept on this device; the user learns that its server copy is missing.
                        MainActivity.toastMessage.showMessage("Key backup to the server failed.");
                    }
                }else{
                    Logger.d("get key file from remote...");
                    // Uses the name stored by the last Check User. On failure the dialog stays
                    // open, so the user can press again.
                    String keystoreName = MainActivity.rpcForCenterServer.downKeyFileFromRemoteAndGetKeyStoreName(currentKeyFileName);
                    if( keystoreName == null ){
                        setNoticeInfo("Down key from remote server failed! You can try again.", Color.RED);
                        return;
                    }
                    LocalConfigFile.changeKeyFile(keystoreName);
                }
                // Both branches that succeed end here, with the same dismiss-then-noticeThreadGo
                // pair that every closing path uses.
                dialog.dismiss();
                noticeThreadGo();
            }
        });

        // Type 0 keeps the exit label and behaviour; any other value turns the button into cancel.
        if( type != 0 ) button.setText("cancel");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( type == 0 ) {
                    Logger.d("user click exit, 10s...");
                    // Exit runs on its own thread after a one-second sleep, so this handler still
                    // records the exit item and dismisses the dialog before the process ends. An
                    // interrupt only shortens the wait.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                            }
                            System.exit(0);
                        }
                    }).start();
                    addItemToResultMap("exit","user click exit");
                }else{
                    addItemToResultMap("cancel","user click cancel");
                }
                dialog.dismiss();
                noticeThreadGo();

            }
        });

        Button recoveryKeyBTN = view.findViewById(R.id.recoveryKeyBTN);
        recoveryKeyBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showInBackThreadBlockDialog is called from a new thread, not from the UI thread.
                // This dialog closes only if the returned map contains "result".
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MnemonicDialog mnemonicDialog =  new MnemonicDialog();
                        // This local map named type shadows the type field; it hands type 1 to
                        // MnemonicDialog.
                        Map<String, Object> type = new HashMap<>();
                        type.put("type",1);
                        Map<String,Object> mnemonicResult = showInBackThreadBlockDialog(activity, type, mnemonicDialog);
                        if( mnemonicResult.containsKey("result")){
                             dialog.dismiss();
                             noticeThreadGo();
                        }
                    }
                }).start();
            }
        });

        // 显示
        dialog.show();
        // 设置dialog和窗口的属性
        Window dialogWindow = dialog.getWindow();
        // The window attributes are changed after show(). An alpha of 0.9 makes the dialog
        // slightly translucent.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog));
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Writes the text and colour to the shared static view and also logs the text.
     */
    public static void setNoticeInfo(String info,int color){
        Logger.d("noitce info: "+info);
        noticeInfo.setText(info);
        noticeInfo.setTextColor(color);
    }

    public static void reSetNoticeInfo(){
        setNoticeInfo("The ID and password are not sent to the server and are only used for key encryption and unique identification generation on the client side.",
                Color.parseColor("#000000"));
    }


    /**
     * A name is one letter followed by 5 to 64 letters or digits, so 6 to 65 characters: "a12345"
     * passes, while "1abcde" and "abc" fail. A name that already has a local .dcn file also fails
     * and sets a notice. A regex failure sets no notice.
     */
    public boolean checkName(Activity activity, String name){
        //   ^[a-zA-Z]{1}[0-9a-zA-Z]{5,64}$
        if( !name.matches("^[a-zA-Z]{1}[0-9a-zA-Z]{5,64}$")) return false;

        File file = FileUtil.getFile(name+".dcn");
        if( file != null && file.exists() ){
            setNoticeInfo("Duplicate nicknames in local keystore!", Color.RED);
            return false;
        }

        return true;
    }

    public boolean checkUserID(Activity activity, String userid){
        if( !userid.matches("^[0-9A-Za-z@\\._\\-]{6,64}$")) return false;
        return true;
    }

    /**
     * Each pattern is compiled on every call and searched with find, so character order does not
     * matter. "Abcdef1!" passes. "abcdef1!" fails for lack of a capital. "Ab1!" has every class
     * but is shorter than 8.
     */
    public boolean checkPwd( Activity activity, String pwd){
        for (String aRegexStrList : regexStrList) {
            Pattern pattern = Pattern.compile(aRegexStrList);
            Matcher matcher = pattern.matcher(pwd);
            if (!matcher.find()) {
                return false;
            }
        }
        return pwd.length()>=8;
    }
}
