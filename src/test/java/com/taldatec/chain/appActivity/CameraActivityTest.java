/*
 * Drives CameraActivity's two buttons through Robolectric's camera shadow. show_photo starts a
 * preview on the privately held camera. take_photo saves the picture as Zqhfile/img.jpg on
 * external storage and shows a toast for success or failure. A 640x480 image is written into the
 * activity's pictures directory before the picture is taken, and the saved file's size is compared
 * against it. The tests also check that the camera is released when the activity is destroyed.
 */
package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.taldatec.chain.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A9: the in-app camera's preview and photo. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void previewsAndSavesAPhoto() throws Exception {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity camera = controller.get();
        TestApp.writeImage(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg"), 640, 480);
        camera.findViewById(R.id.show_photo).performClick();
        // The camera object is private, so reflection reads it to check its shadow state.
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        assertTrue(shadowOf((Camera) field.get(camera)).isPreviewing());
        camera.findViewById(R.id.take_photo).performClick();
        // Idling runs the picture callback and the save step that were posted to the main looper,
        // so the toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast("照片保存完成"));
        // The saved file keeps the 640x480 size of the image the picture came from.
        assertEquals("640x480", TestApp.imageSize(new File(Environment.getExternalStorageDirectory(), "Zqhfile/img.jpg")));

        // The preview stopped with the picture: the take button waits for the show button.
        int toasts = ShadowToast.shownToastCount();
        camera.findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The camera is read before destroy, so its shadow can be checked after the activity has
        // let go of it.
        Camera opened = (Camera) field.get(camera);
        controller.pause().stop().destroy();
        // Ending the lifecycle with pause, stop and destroy must release the camera that
        // show_photo opened.
        assertTrue(shadowOf(opened).isReleased());
    }

    @Test
    public void saysWhenThePhotoIsNotSaved() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestApp.writeImage(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg"), 640, 480);
        // Putting a directory where the image file should go makes the save fail. The finally
        // block removes that directory so later tests can save there again.
        File img = new File(Environment.getExternalStorageDirectory(), "Zqhfile/img.jpg");
        img.delete();
        img.mkdirs();
        try {
            camera.findViewById(R.id.show_photo).performClick();
            camera.findViewById(R.id.take_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.showedToast("照片保存失败"));
            // A failed save must show only the failure toast, never the success one.
            assertFalse(ShadowToast.showedToast("照片保存完成"));
        } finally {
            img.delete();
        }
    }
}
