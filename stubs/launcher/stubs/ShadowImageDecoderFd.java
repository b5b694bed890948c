/*
 * Part of the host, not of the app: Robolectric 4.18.1's legacy ImageDecoder shadow lacks the
 * file-descriptor decoder that SDK 35 calls (nCreate(FileDescriptor, long, boolean, Source)), so
 * an ImageView showing a file: URI, as the game images do, fails there. This shadow adds it by
 * decoding from the descriptor's stream; robolectric.properties registers it. (Robolectric's
 * native graphics would not need it, but has no native library for Linux on Arm.)
 */
package stubs;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowImageDecoderFd extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        // The length argument is ignored, so decoding reads the descriptor's stream to its end
        // rather than stopping after length bytes.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
