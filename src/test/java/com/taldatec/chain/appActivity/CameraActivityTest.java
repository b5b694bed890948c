package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A9: the in-app camera's preview and photo. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Test
    public void previewsAndSavesAPhoto() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestApp.writeImage(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg"), 640, 480);
        camera.findViewById(R.id.show_photo).performClick();
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        assertTrue(shadowOf((Camera) field.get(camera)).isPreviewing());
        camera.findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast("照片保存完成"));
        assertEquals("640x480", TestApp.imageSize(new File(Environment.getExternalStorageDirectory(), "Zqhfile/img.jpg")));
    }
}
