/*
 * Shows a camera preview and saves a photo to external storage. The show button opens the camera
 * on first use, picks the largest preview and picture sizes, and starts the preview; the take
 * button captures only while that preview runs. The picture callback stops the preview, decodes
 * and re-encodes the image, and writes it to one fixed file. Both listeners and onDestroy share
 * the camera and isPreview fields.
 */
package com.taldatec.chain.appActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends AppCompatActivity {
    private Camera camera = null;
    /**
     * Set by the show button and cleared after each picture; the take button only acts while it is
     * true.
     */
    private boolean isPreview = false;
    private SurfaceView surfaceView = null;
    private Button takephoto = null;
    private Button showphoto = null;
    private static int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        //如果没有sd卡，Toast
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
        }
        new Permission().cheackpermission(this);
        //获取实例
        surfaceView = findViewById(R.id.surfaceview);
        takephoto = findViewById(R.id.take_photo);
        showphoto = findViewById(R.id.show_photo);
        Display display = getWindowManager().getDefaultDisplay();
        //得到屏幕的宽和高
        int screen_width = display.getWidth();
        int screen_height = display.getHeight();
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        //刷新缓存区
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        showphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPreview) {
                    // the camera stays open after a picture, only the preview is restarted
                    if (camera == null) {
                        // Camera.open() opens the first back-facing camera; it returns null on a
                        // device without one and throws RuntimeException if the camera is busy,
                        // which the IOException catch below does not handle.
                        camera = Camera.open();
                    }
                    isPreview = true;
                }
                try {
                    // Throws IOException if the surface is not ready; it is caught below, so the
                    // preview simply doesn't start.
                    camera.setPreviewDisplay(surfaceHolder);
                    Camera.Parameters parameters = camera.getParameters();
                    List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
                    int[] array = new int[2];
                    int sum_s = 0;
                    //遍历得到可选择的预览尺寸
                    for (int i = 0; i < previewSizeList.size(); i++) {
                        int sum = (previewSizeList.get(i).width) + previewSizeList.get(i).height;
                        if (sum > sum_s) {
                            array[0] = previewSizeList.get(i).width;
                            array[1] = previewSizeList.get(i).height;
                            sum_s = sum;
                        }
                    }
                    List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
                    int[] choose = new int[2];
                    int sum_a = 0;
                    //遍历得到拍照的尺寸
                    for (int i = 0; i < pictureSizeList.size(); i++) {
                        int a = (pictureSizeList.get(i).width) + pictureSizeList.get(i).height;
                        if (a > sum_a) {
                            choose[0] = pictureSizeList.get(i).width;
                            choose[1] = pictureSizeList.get(i).height;
                            sum_a = a;
                        }
                    }
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // The quality is set through a raw parameter key; 60 applies to the camera's
                    // own JPEG, before the re-encode at 100 in the callback.
                    parameters.set("jpeg-quality", 60);
                    parameters.setPreviewSize(array[0], array[1]);
                    parameters.setPictureSize(choose[0], choose[1]);
                    // The parameter changes only take effect once written back, and this happens
                    // before startPreview so the sizes apply to the preview.
                    camera.setParameters(parameters);
                    // Rotates only the on-screen preview by 90 degrees; the captured JPEG data is
                    // not rotated by this.
                    camera.setDisplayOrientation(90);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // Passed as the jpeg callback of takePicture, so data holds the compressed image the
        // camera produced.
        Camera.PictureCallback jpeg = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The bytes are decoded to a Bitmap here and compressed again at quality 100
                // below, so the saved file is a second encode, not the camera's bytes.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                camera.stopPreview();
                // Keeps the take button inactive until the show button restarts the preview.
                isPreview = false;
                File file_front = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Zqhfile");
                if (!file_front.exists()) {
                    file_front.mkdirs();
                }
                // The file name is fixed, so each new photo replaces the previous one.
                File file_first = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Zqhfile" + File.separator + "img" + ".jpg");
                if (!file_first.exists()) {
                    try {
                        file_first.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // try-with-resources closes the stream even if compress throws; any failure,
                // including a null bitmap from undecodable data, lands in the catch and shows the
                // failure toast.
                try (FileOutputStream outputStream = new FileOutputStream(file_first)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    Toast.makeText(CameraActivity.this, "照片保存完成", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println(e);
                    Toast.makeText(CameraActivity.this, "照片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null && isPreview) {
                    // takePicture needs a running preview: the show button starts it, and a
                    // picture stops it until the show button is pressed again.
                    camera.takePicture(null, null, jpeg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the camera for this and other apps once the screen is gone.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that a later check never sees a camera that has already been released.
            camera = null;
        }
        super.onDestroy();
    }
}
