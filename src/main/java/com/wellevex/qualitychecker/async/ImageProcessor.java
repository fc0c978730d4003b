package com.wellevex.qualitychecker.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single-thread executor and background handler are set up here, but uriToByteArrayAsync
 * starts its own thread and uses neither.
 */
public class ImageProcessor {

    private ExecutorService executorService;
    private Handler backgroundHandler;
    private Handler mainHandler;

    public ImageProcessor() {
        executorService = Executors.newSingleThreadExecutor();  // Background thread executor

        // Create a background handler thread
        HandlerThread handlerThread = new HandlerThread("ImageProcessorThread");
        // The thread must be started before getLooper returns a usable looper.
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());

        // Create handler for main thread operations
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Helper function to get byte array from URI
    private byte[] getBytesFromUri(Context context, Uri uri) {
        // Returns null when the uri is null, the stream cannot be opened, or reading fails.
        InputStream inputStream;
        if (uri != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    return byteArrayOutputStream.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Function to compress image to a specified maximum size in KB
    private byte[] compressImageToMaxSize(byte[] byteArray, int maxSizeInKB) {
        // Quality steps down 100, 95, ..., 0; at 0 the loop stops even if the result is still too
        // large.
        int quality = 100; // Start with maximum quality
        byte[] compressedByteArray = compressImage(byteArray, quality);

        // Compress until the byte array is under the specified maxSizeInKB
        while (compressedByteArray.length > (maxSizeInKB * 1024) && quality > 0) {
            quality -= 5; // Decrease quality gradually
            compressedByteArray = compressImage(byteArray, quality);
        }

        return compressedByteArray;
    }

    // Helper function to compress image bytes with given quality
    private byte[] compressImage(byte[] byteArray, int quality) {
        // Null or empty input returns null; undecodable bytes make decodeByteArray return null.
        if (byteArray != null && byteArray.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream); // Use JPEG format
            return outputStream.toByteArray();
        }
        return null;
    }

    // Interface to handle the completion of the image compression
    public interface OnImageCompressedListener {
        void onCompressed(byte[] byteArray);
        void onError(Exception e);
    }

    /**
     * Function to convert Uri to byte array asynchronously
     *
     * @param context          The context from which the Uri is accessed.
     * @param uri              The Uri of the image to be converted.
     * @param maxSizeInKB      The maximum file size in KB.
     * @param listener         A callback listener to handle the result or errors.
     */
    public void uriToByteArrayAsync(Context context, Uri uri, int maxSizeInKB, OnImageCompressedListener listener) {
        // Runs on a fresh thread, so both listener callbacks fire off the main thread.
        new Thread(() -> {
            try {
                int maxSizeInBytes = maxSizeInKB * 1024; // Convert KB to bytes
                Bitmap bitmap;

                // A null stream lets decodeStream return null, which becomes the IOException below;
                // a null or unreadable uri throws, and either reaches the listener's onError.
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }

                if (bitmap == null) {
                    throw new IOException("Failed to decode image from URI.");
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] best = null; // Highest probed quality that fits under the limit
                // The search keeps quality between 10 and 100 in steps of 5.
                int left = 10; // Minimum quality
                int right = 100; // Maximum quality
                int quality = 100;

                // Binary search over quality. The best fitting attempt is kept; the last attempt is
                // used only when none fits, e.g. when even quality 10 is too large.
                while (left <= right) {
                    byteArrayOutputStream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                    int currentSize = byteArrayOutputStream.size();
                    if (currentSize <= maxSizeInBytes) {
                        best = byteArrayOutputStream.toByteArray();
                    }

                    if (currentSize > maxSizeInBytes) {
                        // Too large: the upper bound drops below the current quality, e.g. 100 to
                        // 95, next try (10+95)/2 = 52.
                        right = quality - 5;
                        quality = (left + right) / 2;
                    } else if (currentSize < maxSizeInBytes) {
                        // Too small: the lower bound rises above the current quality to look for a
                        // sharper result under the limit.
                        left = quality + 5;
                        quality = (left + right) / 2;
                    } else {
                        break; // Exact size match
                    }
                }

                // Notify success
                listener.onCompressed(best != null ? best : byteArrayOutputStream.toByteArray());
            } catch (IOException | RuntimeException e) {
                // Notify failure
                listener.onError(e);
            }
        }).start();
    }

    /**
     * Stops the executor and the handler thread started in the constructor.
     */
    public void shutdown() {
        executorService.shutdown();
        backgroundHandler.getLooper().quitSafely();
    }
}
