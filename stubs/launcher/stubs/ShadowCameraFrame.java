/*
 * Part of the host, not of the app: Robolectric's camera hands takePicture's JPEG callback no
 * picture (0 bytes). This shadow hands it a frame: the bytes of camera.jpg in the app's external
 * Pictures folder (0 bytes when there is none). robolectric.properties registers it.
 */
package stubs;

import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(Camera.class)
public class ShadowCameraFrame extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Unlike Android, where the JPEG callback comes later through the camera's handler, this
        // shadow runs the shutter and raw callbacks through Robolectric's own shadow and then
        // calls the JPEG callback at once, on the thread that called takePicture.
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            File frame = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
            byte[] bytes = new byte[0];
            try {
                bytes = Files.readAllBytes(frame.toPath());
            } catch (IOException e) {
                // no frame: the host's empty picture
            }
            jpeg.onPictureTaken(bytes, camera);
        }
    }
}
