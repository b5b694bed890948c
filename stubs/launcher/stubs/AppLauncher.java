/*
 * The start: Robolectric is this app's host here, so this launcher does the host's part. It
 * starts the stand-ins, installs the app afresh (its /data/data folder emptied), starts
 * MainActivity under Robolectric with the native core stand-in, and prints what the screen shows
 * as it changes (toasts, dialog titles and texts, the current game's name) until the app waits
 * for the user. Not a test: JUnit is only the way into Robolectric's sandbox.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppLauncher {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            Stands.start();
            FileUtils.deleteDirectory(new File("/data/data/com.taldatec.chain.appActivity"));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView game = activity.findViewById(R.id.dappname);
            int toasts = 0;
            Dialog dialog = null;
            String name = "";
            long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean changed = false;
                if (toasts < ShadowToast.shownToastCount()) {
                    toasts = ShadowToast.shownToastCount();
                    String text = ShadowToast.getTextOfLatestToast();
                    System.out.println("toast: " + text);
                    changed = true;
                    if (text.equals("App is ready!") || text.contains("App will exit")) {
                        end = 0;
                    }
                }
                if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    dialog = ShadowDialog.getLatestDialog();
                    if (dialog instanceof AlertDialog) {
                        System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
                    }
                    System.out.println("  " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
                    changed = true;
                }
                if (!game.getText().toString().equals(name)) {
                    name = game.getText().toString();
                    System.out.println("game: " + name);
                    changed = true;
                }
                if (changed) {
                    quietSince = System.currentTimeMillis();
                } else if (dialog != null && dialog.isShowing() && System.currentTimeMillis() - quietSince > 3000) {
                    break;
                }
                Thread.sleep(50);
            }
            System.out.println("The app waits for the user.");
        }

        private static List<String> texts(View view, List<String> out) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
            return out;
        }
    }
}
