/*
 * Part of the host, not of the app: Robolectric 4.18.1's legacy BitmapFactory shadow closes the
 * file descriptor it decodes from, so a second decode from it (bounds first, then pixels, as
 * ContractActivity.compressImgToWEBP does) gets a blank placeholder. On Android the descriptor
 * stays open; this shadow decodes the file's bytes and leaves the descriptor open and at its
 * position. robolectric.properties registers it.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(BitmapFactory.class)
public class ShadowBitmapFactoryFd extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        byte[] bytes = new byte[0];
        try {
            FileInputStream in = new FileInputStream(fd);
            long position = in.getChannel().position();
            bytes = in.readAllBytes();
            // If restoring the position throws after the read, the bytes already read are still
            // decoded, but the descriptor is left at its end rather than where it was.
            in.getChannel().position(position);
        } catch (IOException e) {
            // an unreadable descriptor decodes as no data, as in the host's own shadow
        }
        return decodeStream(new ByteArrayInputStream(bytes), outPadding, opts);
    }
}
