/*
 * Collects the pieces of a signing request into the key-value map that SignConfirmDialog reads,
 * then runs that dialog through AbstractBlockDialogWorkClass.showInBackThreadBlockDialog and
 * returns its map.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;

import com.sellenor.chain.tx.bean.GTransaction;
import com.sellenor.chain.tx.bean.SellenorTransaction;

import java.util.HashMap;
import java.util.Map;

public class TXInfoConfirmDialog {

    /**
     * Each null argument leaves its key out, so the dialog skips that section. A null dialogTitle
     * keeps the empty default title, unless wTransaction supplies the fee title.
     */
    public static Map showConfirmDialog(final Activity activity,
                                           String localAddress, GTransaction gTransaction,
                                           SellenorTransaction wTransaction,
                                           String toSignMessage,
                                           String dialogTitle,
                                           String noticeInfo) {
        // A fresh dialog is created on each call, but a remembered password carries over through
        // the static field.
        SignConfirmDialog dialog = new SignConfirmDialog();
        Map<String, Object> map = new HashMap();

        if(localAddress!=null) {
            map.put("localAddress", localAddress);
        }
        if(gTransaction!=null) {
            map.put("gTransaction", gTransaction);
        }
        if(wTransaction!=null) {
            map.put("wTransaction",wTransaction);
        }
        if(toSignMessage!=null) {
            map.put("toSignMessage", toSignMessage);
        }
        if(dialogTitle!=null){
            map.put("dialogTitle", dialogTitle);
        }
        if(noticeInfo!=null){
            map.put("noticeInfo", noticeInfo);
        }
        return AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(activity,map,dialog);
    }
}
