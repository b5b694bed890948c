/*
 * Shows a modal Android confirmation dialog for a signing request and records the user's answer
 * for a waiting caller. initAndShowDialog reads optional entries from the caller's map (notice
 * text, a SellenorTransaction's per-address token amounts, a GTransaction's attach data, a plain
 * message) and adds one TextView per line to the voutList container. Confirm checks the typed
 * password through JsCallJavaObject.checkpassword, while cancel stores an error code; both write
 * the result with addItemToResultMap and then call noticeThreadGo. The static rememberPwd is
 * shared by every dialog instance, so a password remembered once pre-fills later dialogs.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.forjs.JsCallJavaObject;
import com.orhanobut.logger.Logger;
import com.sellenor.chain.tx.attach.TxAttachV2;
import com.sellenor.chain.tx.attach.service.Service;
import com.sellenor.chain.tx.bean.GTransaction;
import com.sellenor.chain.tx.bean.SellenorTransaction;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SignConfirmDialog extends AbstractBlockDialogWorkClass {
    /**
     * Set in initAndShowDialog and dismissed by the confirm and cancel listeners, which close over
     * this field rather than a local.
     */
    private AlertDialog dialog = null;

    /**
     * Static, so it outlives each dialog; while non-null it pre-fills the password field, ticks
     * the remember box and blocks revealing the text.
     */
    private static String rememberPwd = null;
    public static void setRememberPwd(String inPwd){
        rememberPwd = inPwd;
    }

    /**
     * Per-instance visibility state for the eye icon; it starts true to match the hide icon and
     * the field's initial masked state.
     */
    private boolean isHide = true;
    @Override
    public void initAndShowDialog( final Activity activity, Map<String, Object> mapinfo){
        Logger.d("start init dialog...");
        View view = activity.getLayoutInflater().inflate(R.layout.tx_info_confirm_layout, (ViewGroup) activity.findViewById(R.id.txInfoConfirm));
        dialog = new AlertDialog.Builder(activity).create();
        String dialogTitle ="";
        if(mapinfo.containsKey("dialogTitle")) {
            dialogTitle = (String) mapinfo.get("dialogTitle");
        }
        dialog.setView(view);
        // Back and outside touches cannot close the dialog, so it ends only through confirm or
        // cancel, and both of those record a result before calling noticeThreadGo.
        dialog.setCancelable(false);
        view.findViewById(R.id.confirmMessage).setVisibility(View.VISIBLE);
        LinearLayout voutsForShow = view.findViewById(R.id.voutList);
        String localAddress=null;
        if(mapinfo.containsKey("localAddress")) {
            localAddress = (String) mapinfo.get("localAddress");
        }
        // Sections are added to voutList in a fixed order: notice with a "Details" header,
        // transaction outputs, attach services, then the raw message; any absent key simply skips
        // its section.
        if(mapinfo.containsKey("noticeInfo")){
            String noticeInfo = (String)mapinfo.get("noticeInfo");
            TextView txview = new TextView(activity);
            txview.setText(noticeInfo);
            voutsForShow.addView(txview);

            txview = new TextView(activity);
            txview.setText("Details are as follows：");
            voutsForShow.addView(txview);
        }
        if(mapinfo.containsKey("wTransaction")) {
            SellenorTransaction wtransaction = (SellenorTransaction) mapinfo.get("wTransaction");

            // Example: gas amount 1234.6 with token "GAS" gives "Fee: 1235 GAS"; 0.5 with token
            // "ABC" gives "Fee: 0.50000000 ABC".
            String feeinfomartion = "Fee: "+ tokenAmountToString(wtransaction.getGasAmount(),wtransaction.getGasToken().getTokenName())+ " "+ wtransaction.getGasToken().getTokenName();
            // A wTransaction entry replaces any dialogTitle the caller supplied.
            dialogTitle = "Sign Confirm Dialog ("+feeinfomartion+")";
            splitTxKeyInfoFromTx(localAddress,wtransaction, voutsForShow,activity);
        }
        if(mapinfo.containsKey("gTransaction")) {
            GTransaction transaction = (GTransaction)mapinfo.get("gTransaction");
            splitAttachInfoFromTx(localAddress,transaction, voutsForShow,activity);
        }
        if(mapinfo.containsKey("toSignMessage")) {
            String toSignMessage = (String)mapinfo.get("toSignMessage");
            TextView txview = new TextView(activity);
            txview.setText(toSignMessage);
            voutsForShow.addView(txview);
        }

        ImageView pwdscreen = view.findViewById(R.id.diplaypwd);
        pwdscreen.setImageResource(R.drawable.hide);

        Button confirm = view.findViewById(R.id.confirmBtn);
        Button cancel = view.findViewById(R.id.cancel);
        final EditText ePwd=view.findViewById(R.id.privateKeyPwdValue);
        final CheckBox rememberPwdBox = view.findViewById(R.id.rememberPWD);
        if(rememberPwd!=null){
            rememberPwdBox.setChecked(true);
            ePwd.setText(rememberPwd);
        }
        pwdscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHide) {
                    // A remembered password is never unmasked; the toast is shown, and the icon
                    // and isHide stay unchanged.
                    if (rememberPwd != null) {
                        MainActivity.toastMessage.showMessage("Remember password cannot be displayed.");
                        return;
                    }
                    pwdscreen.setImageResource(R.drawable.see);
                    isHide = false;
                    HideReturnsTransformationMethod method;
                    method = new HideReturnsTransformationMethod();
                    ePwd.setTransformationMethod(method);
                } else {
                    pwdscreen.setImageResource(R.drawable.hide);
                    PasswordTransformationMethod method;
                    method = PasswordTransformationMethod.getInstance();
                    ePwd.setTransformationMethod(method);
                    isHide = true;
                }
            }
        });
        rememberPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking forgets the stored password and empties the field, but ticking stores
                // nothing yet; the value is saved only after a confirmed, correct password.
                if (!isChecked) {
                    rememberPwd = null;
                    ePwd.setText("");
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ePwd.getText().toString();
                // checkpassword takes JSON, so the typed password is wrapped as {"password":
                // "..."} through gson. A false result leaves the dialog open for another try.
                Map tempMap = new HashMap();
                tempMap.put("password",password);
                if(!JsCallJavaObject.checkpassword(MainActivity.gson.toJson(tempMap))) {
                    MainActivity.toastMessage.showMessage("Wrong Password! Input the correct password.");
                    return;
                }
                if (rememberPwdBox.isChecked()) {
                    rememberPwd = password;
                }
                // The result entry must be added before noticeThreadGo, so the caller woken by it
                // finds "privateKeyPwd" already present.
                dialog.dismiss();
                addItemToResultMap("privateKeyPwd", ePwd.getText().toString());
                noticeThreadGo();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A rejection returns errorcode -7 with a message and no "privateKeyPwd" entry.
                Integer errorcode=-7;
                addItemToResultMap("errorcode", errorcode);
                addItemToResultMap("errmsg","User reject sign/confirm!");
                noticeThreadGo();
            }
        });
        dialog.setTitle(dialogTitle);
        dialog.show();

        // Window styling is applied after show(); it sets the dialog background drawable and an
        // alpha of 0.9, which makes the whole window slightly translucent.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog);
        window.setBackgroundDrawable(drawable);
        windowParams.alpha = 0.9f;
        window.setAttributes(windowParams);
    }

    /**
     * Adds nothing when the transaction has no attach. If the attach does not parse to a
     * TxAttachV2, it shows one multi-line "Tx Attach: ..." view. Otherwise each service name is
     * followed by one "key: value" line per entry, and a single running counter across all of them
     * drives the alternating italic style.
     */
    private void splitAttachInfoFromTx(final String localAddress, final GTransaction transaction, LinearLayout voutsForShow, Context ctx){
        int voutcount = 0;
        Logger.d("splitAttachInfoFromTx start...");
        if(transaction.getAttach()==null){ return; }

        TxAttachV2 txAttachV2 = transaction.getTxAttachV2();
        if(txAttachV2 == null){
            TextView txview = new TextView(ctx);
            txview.setText("Tx Attach: "+transaction.getAttach());
            setTextViewForAttach(txview,voutsForShow);
            voutsForShow.addView(txview);
        }else {
            Map<String, Service> serviceMap = transaction.getTxAttachV2().getServiceMap();
            for (final String key : serviceMap.keySet()) {
                Logger.d("start key=" + key);

                final TextView txview = new TextView(ctx);
                txview.setText(key);
                setSingleTextView(txview, voutcount, voutsForShow);
                voutsForShow.addView(txview);
                // The counter starts at 0 here, so only the first service name gets
                // setSingleTextView's 10px top margin.
                voutcount++;

                final Map<String, String> serviceKeyInfo = serviceMap.get(key).getServiceKeyInfoMap();
                for (final String infoKey : serviceKeyInfo.keySet()) {
                    Logger.d("infoKey=" + infoKey);
                    String txviewText = formatTextViewText(infoKey, serviceKeyInfo.get(infoKey), 75);

                    final TextView infoView = new TextView(ctx);
                    infoView.setText(txviewText);
                    setSingleTextView(infoView, voutcount, voutsForShow);
                    voutsForShow.addView(infoView);

                    voutcount++;
                }

            }
        }
        Logger.d("splitAttachInfoFromTx end function.");
    }

    /**
     * For each output address, one line reads "Owner: addr" when it equals localAddress and "Addr:
     * addr" otherwise (every line reads "Addr" when localAddress is null). A "token: amount" line
     * follows for each token that address receives.
     */
    private void splitTxKeyInfoFromTx(final String localAddress, final SellenorTransaction transaction, LinearLayout voutsForShow, Context ctx) {
        Logger.d("start splitTxKeyInfoFromTx...");

        Map<String, Map<String, Double>> address2TokenVoutAmount = transaction.getAddress2TokenVoutAmount();
        // Starting at 1 means no line here reaches the top-margin branch, and italics fall on the
        // second, fourth and later lines.
        int voutcount = 1;
        for (final String key : address2TokenVoutAmount.keySet()) {
            // Null address keys are skipped, so equals() is never called on null.
            if (key == null) continue;

            final TextView txview = new TextView(ctx);
            txview.setText(key.equals(localAddress) ? formatTextViewText("Owner", key,60):formatTextViewText("Addr", key,60));
            setSingleTextView(txview, voutcount, voutsForShow);
            voutsForShow.addView(txview);
            voutcount++;

            Map<String, Double> innerMap = address2TokenVoutAmount.get(key);
            for (final String tokenName : innerMap.keySet()) {
                final TextView infoView = new TextView(ctx);
                setSingleTextView(infoView, voutcount, voutsForShow);
                infoView.setText(formatTextViewText(tokenName, tokenAmountToString(innerMap.get(tokenName),tokenName),60));
                voutsForShow.addView(infoView);
                voutcount++;
            }
        }
        Logger.d( " splitTxKeyInfoFromTx() end.");
    }


    /**
     * Produces a fixed 357×35 pixel, selectable, single-line row whose overflow ends in an
     * ellipsis, so long addresses are cut off rather than wrapped. An even counter makes the row
     * italic, so consecutive rows alternate.
     */
    public static void setSingleTextView(TextView textview, int voutcount, LinearLayout layout){
        Logger.d( "setSingleTextView start...");
        textview.setWidth(357);
        textview.setHeight(35);
        textview.setTextIsSelectable(true);
        textview.setTextSize(16);
        textview.setSingleLine(true);
        textview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        Logger.d( "setSingleTextView 1");
        if (voutcount % 2 == 0 ) {
            textview.setTypeface(textview.getTypeface(), Typeface.ITALIC);
        }
        textview.setEllipsize(TextUtils.TruncateAt.END);

        textview.setGravity(Gravity.CENTER);
        Logger.d( "setSingleTextView 2");
        // Only counter 0 gets layout params, a copy of the container's with a 10px top margin.
        if(voutcount==0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layout.getLayoutParams());
            layoutParams.setMargins(0, 10, 0, 0);
            textview.setLayoutParams(layoutParams);
        }
        Logger.d( "setSingleTextView 3");
    }

    /**
     * Unlike setSingleTextView, there is no single-line or height limit, so long attach text
     * wraps. The margins are set on the params object the container returns, not on a new copy.
     */
    public static void setTextViewForAttach(TextView textview, LinearLayout layout){
        textview.setWidth(357);
        textview.setTextIsSelectable(true);
        textview.setTextSize(16);
        textview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        textview.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.setMargins(0, 10, 0, 0);
        textview.setLayoutParams(layoutParams);
    }

    /**
     * Example: ("Owner", "abc", 60) returns "Owner: abc".
     */
    public static  String formatTextViewText(String label,String value, int subCount){
        return label+": "+ value;
    }

    // GAS amounts are shown as whole numbers, other tokens with eight decimals
    public static String tokenAmountToString(double amount, String symbol) {
        // The symbol must be non-null because toUpperCase is called on it. Matching ignores case:
        // "gas" with 2.5 rounds to "3", while "ABC" with 2.5 gives "2.50000000".
        DecimalFormat format = new DecimalFormat("#0.00000000");
        String result =  format.format(amount);
        if ("GAS".equals(symbol.toUpperCase())) {
            result = ""+(int)Math.round(amount);
        }
        return  result;
    }
}
