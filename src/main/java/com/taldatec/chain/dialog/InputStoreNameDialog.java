/*
 * Asks for a store name from a blocked background thread. It rejects names that fail the format
 * check or are already taken, and stays open with a red error message until a valid name is
 * confirmed or the user cancels. A confirmed name goes into the result map under storeName, while
 * cancel releases the thread with no such entry.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.LocalConfigFile;

import java.util.Map;

public class InputStoreNameDialog extends AbstractBlockDialogWorkClass {

    private AlertDialog dialog = null;

    @Override
    public void initAndShowDialog(final Activity activity, Map<String, Object> jsonParams) {
        View layout = (View) activity.getLayoutInflater().inflate(R.layout.text_input_ly,
                (ViewGroup) activity.findViewById(R.id.text_input));
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout);
        dialog.setCancelable(false);

        String dialogTitle = "Store Name Input";
        // jsonParams must not be null. A dialogTitle entry replaces the default title and must be
        // a String, or the cast throws.
        if(jsonParams.containsKey("dialogTitle")){
            dialogTitle = (String) jsonParams.get("dialogTitle");
        }


        final TextView errText = layout.findViewById(R.id.errInfo);
        errText.setTextColor(Color.RED);
        final EditText storeName_input = layout.findViewById(R.id.storeName);
        Button cancel_input = layout.findViewById(R.id.cancel_input);
        Button confirmInput = layout.findViewById(R.id.confirmInput);

        confirmInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storeName = storeName_input.getText().toString();

                if (!checkInputText(storeName)) {
                    errText.setText("Invaild symbol, please input again.");
                    return;
                } else if (LocalConfigFile.checkKeyStoreName(storeName) != null) {
                    errText.setText("Duplicate name, please input again.");
                    return;
                } else {
                    addItemToResultMap("storeName", storeName);
                    dialog.dismiss();
                    noticeThreadGo();
                }
            }
        });

        cancel_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the thread without adding storeName, so the caller gets a map without
                // that key.
                dialog.dismiss();
                noticeThreadGo();
            }
        });
        dialog.setTitle(dialogTitle);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog));
        attributes.alpha = 0.9f;
        window.setAttributes(attributes);
    }

    /**
     * Requires one letter followed by 5 to 255 letters or digits, so 6 to 256 characters in all:
     * abc123 passes, a1234 is too short, and 1abcde starts with a digit.
     */
    private boolean checkInputText(String text) {
        //^[a-zA-Z]{1}[0-9a-zA-Z]{5,255}$
        if (!text.matches("^[a-zA-Z]{1}[0-9a-zA-Z]{5,255}$"))
            return false;
        return true;
    }
}
