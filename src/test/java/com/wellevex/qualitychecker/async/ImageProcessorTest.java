/*
 * Drives ImageProcessor's asynchronous compression through its listener, turning onCompressed and
 * onError into one CompletableFuture, so each case is checked by waiting on the future with a
 * timeout.
 */
package com.wellevex.qualitychecker.async;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.wellevex.qualitychecker.ui.WizardSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric supplies the Context and content resolution the processor needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    /**
     * The result is the best probed quality that fits 100 KB, not the last one probed; a uri
     * that can't be opened reaches onError.
     */
    @Test
    public void compressesWithinTheLimitAndReportsAnUnreadableUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The size passed is 100, and the assertion reads it as kilobytes: 100 * 1024 = 102400
        // bytes at most.
        assertTrue(compress(context, WizardSteps.noisyPhoto(context)).get(10, TimeUnit.SECONDS).length <= 100 * 1024);

        CompletableFuture<byte[]> unreadable = compress(context, null);
        // handle turns either outcome into a boolean, so a success gives false and fails the
        // assertion instead of throwing.
        assertTrue(unreadable.handle((bytes, e) -> e != null).get(10, TimeUnit.SECONDS));
    }

    private static CompletableFuture<byte[]> compress(Context context, Uri uri) {
        CompletableFuture<byte[]> result = new CompletableFuture<>();
        ImageProcessor processor = new ImageProcessor();
        processor.uriToByteArrayAsync(context, uri, 100, new ImageProcessor.OnImageCompressedListener() {
            @Override
            public void onCompressed(byte[] byteArray) {
                result.complete(byteArray);
            }

            @Override
            public void onError(Exception e) {
                result.completeExceptionally(e);
            }
        });
        // Called straight after the request; the timed get in the test shows whether the queued
        // work still reports back.
        processor.shutdown();
        return result;
    }
}
