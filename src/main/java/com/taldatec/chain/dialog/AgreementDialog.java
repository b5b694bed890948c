/*
 * Shows a non-cancelable service agreement dialog whose text comes from an asset file. The read
 * button records a SHA-256 of that text, then releases the thread blocked in
 * showInBackThreadBlockDialog. The button is the only way to close the dialog, so the waiting
 * thread resumes only after the user presses it.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taldatec.chain.appActivity.R;
import com.orhanobut.logger.Logger;
import com.renneno.encryption.Sha256;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class AgreementDialog extends AbstractBlockDialogWorkClass {
    private AlertDialog dialog = null;
    private String message;

    @Override
    public void initAndShowDialog(final Activity activity, Map<String, Object> jsonParams) {
        View layout = (View) activity.getLayoutInflater().inflate(R.layout.user_service_service_agreement,
                (ViewGroup) activity.findViewById(R.id.layoutAgreement));
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Service Agreement");
        dialog.setView(layout);
        dialog.setCancelable(false);

        TextView agreementTxtView = layout.findViewById(R.id.agreement);
        try {
            // getAssetsString joins lines without separators, so line breaks in the file must be
            // written as the two characters \n. The next line turns them into real newlines; for
            // example, a file line Terms.\nRules. is shown as two lines.
            message = getAssetsString("serviceAgreement.txt", activity.getAssets());
            message = message.replace("\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        agreementTxtView.setText(message);
        //复制粘贴（黏贴用不到，只需要复制）的属性，自TextView，以后再复制内容时，只需要长按就可以实现复制啦
        agreementTxtView.setTextIsSelectable(true);

        Button readBtn = layout.findViewById(R.id.readBtn);
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The hash covers the text after newline conversion. If SHA-256 is
                    // unavailable, no agreementSha256 key is added, but the thread is still
                    // released.
                    addItemToResultMap("agreementSha256", Sha256.getSHA256(message));
                } catch (NoSuchAlgorithmException e) {
                    Logger.e(e, "get sha256 err");
                }
                noticeThreadGo();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog));
        attributes.alpha = 0.9f;
        window.setAttributes(attributes);
    }

    /**
     * 获取 Assets 下的文件 string
     *
     * @param fileName 文件名
     * @return 文件内容（各行拼接）
     */
    private String getAssetsString(String fileName, AssetManager am) {
        StringBuilder strBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(am.open(fileName), "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the result has no newlines of its own.
                strBuilder.append(line);
            }
        } catch (Exception e) {
            // 读取失败时返回已读到的内容
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strBuilder.toString();
    }
}
