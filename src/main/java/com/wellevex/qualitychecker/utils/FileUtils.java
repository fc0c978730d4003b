package com.wellevex.qualitychecker.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.models.callback.SaveReportCallback;
import com.wellevex.qualitychecker.notification.NotificationHelper;
import com.wellevex.qualitychecker.service.InspectionReportService;
import com.wellevex.qualitychecker.store.Store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Objects;
import java.util.function.Consumer;

public class FileUtils {

    /**
     * Mutable process-wide value shared by every caller; it starts empty.
     */
    public static String Current_SKU = "";

    //write file in Internal Storage
    public static String writeFile(Context context, byte[] data, String filename) {
        // Files land in app-private storage under the given name, overwriting any existing file.
        // Returns "" on failure rather than null.
        FileOutputStream fos = null;
        try {
            File file = new File(context.getFilesDir(), filename);
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();

            // Return file path
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //read file
    public static byte[] readFile(String filePath) throws IOException {
        File file = new File(filePath);
        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[8192]; // Buffer size
            int bytesRead;

            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            return bos.toByteArray();
        }
    }

    //delete file
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                System.out.println("File deleted successfully");
            } else {
                System.out.println("Failed to delete the file");
            }
        } else {
            System.out.println("File does not exist");
        }
    }

    //get uri from bitmap image
    public static Uri getImageUriFromBitmap(Context context, Bitmap bitmap) {
        // Create a file to save the image in
        File imagesFolder = new File(context.getCacheDir(), "images");
        imagesFolder.mkdirs();
        // The fixed name means each call overwrites the previous image, so an earlier returned Uri
        // now points at the new content.
        File file = new File(imagesFolder, "image.jpg");

        // Save the image to the file
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Written as JPEG; quality 100 keeps maximum detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Get the Uri for the file using FileProvider
        return FileProvider.getUriForFile(context, "com.wellevex.qualitychecker.fileprovider", file);
    }

    //save Draft report
    private void saveDraftReportDialog(Context context, InspectionReportService inspectionReportService, Store store) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.save_report_dialog, null);
        ProgressBar progressBar = dialogView.findViewById(R.id.save_report_progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(context));
        builder.setView(dialogView)
                .setTitle("So you want to save report as draft?")
                .setPositiveButton("Save", (dialog, which) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    NotificationHelper.showNotification(Objects.requireNonNull(context), "Utopia QA App", "Report is saving keep patience...");
                    inspectionReportService.saveInLocalDb(context,store.getReport(), new SaveReportCallback() {
                        @Override
                        public void onSuccess() {
                            // Save callbacks may arrive off the main thread; toasts and view
                            // changes must be posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Toast.makeText(context, "Report draft Successfully", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                                NotificationHelper.showNotification(Objects.requireNonNull(context), "Utopia QA App", "Report is successfully saved");
                            });
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.INVISIBLE);
                                NotificationHelper.showNotification(Objects.requireNonNull(context), "Utopia QA App", "Error in saving report");
                            });
                        }
                    });
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        // Starts hidden and is shown only while a save is in progress.
        progressBar.setVisibility(View.GONE);  // Hide it first
        alertDialog.show();
    }

    //compress and convert uri to bytes array
    public static void convertUriToByteArrayAsync(Context context, Uri uri, int imageSize, Consumer<byte[]> onSuccess, Consumer<Exception> onError) {
        // Runs on a plain background thread, so onSuccess and onError are also called off the main
        // thread.
        new Thread(() -> {
        try {
            // imageSize is in kilobytes; for example 200 gives a 204800-byte target.
            int targetSizeBytes = imageSize * 1024; // Target size in bytes
            Bitmap bitmap;

            // Decode the Uri into a Bitmap
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            if (bitmap == null) {
                throw new IOException("Failed to decode image from URI.");
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] best = null; // Highest quality tried whose output fits the target
            int quality = 100; // Start with the highest quality
            int minQuality = 10; // Minimum quality limit
            int maxQuality = 100; // Maximum quality limit

            // Binary search for the best quality
            while (minQuality <= maxQuality) {
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

                if (byteArrayOutputStream.size() > targetSizeBytes) {
                    maxQuality = quality - 1; // Reduce quality
                } else {
                    best = byteArrayOutputStream.toByteArray();
                    minQuality = quality + 1; // Try higher quality
                }

                quality = (minQuality + maxQuality) / 2; // Adjust quality
            }

            // Return the best fitting compression, or the last one when none fits
            onSuccess.accept(best != null ? best : byteArrayOutputStream.toByteArray());
        } catch (IOException | RuntimeException e) {
            onError.accept(e);
        }
        }).start();
    }

    //read file to bytes array
    public static byte[] readFileToByteArray(String filePath) throws IOException {
        // Create a File object with the given path
        File file = new File(filePath);

        // Open a FileInputStream to read the file
        FileInputStream fis = new FileInputStream(file);

        // Create a ByteArrayOutputStream to store the byte data
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Create a buffer (byte array) to read data in chunks
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Read the file data into the buffer
        while ((bytesRead = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, bytesRead);
        }
        // Close the FileInputStream
        fis.close();

        // Return the ByteArrayOutputStream as a byte array
        return bos.toByteArray();
    }

    //return null or empty
    public static boolean isNullOrEmpty(String name){
        return name == null || name.isEmpty();
    }

    //check internet connectivity
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    //copy file from one folder to another
    public static boolean copyFile(Context context, String srcPath, String destPath) {
        try {
            // Read the file from the source path
            byte[] fileData = readFile(srcPath);

            // Define the destination file path using getExternalFilesDir
            File destFile = new File(context.getExternalFilesDir(null), destPath);

            // Write the file data to the destination path
            try (FileOutputStream fos = new FileOutputStream(destFile)) {
                fos.write(fileData);
                fos.flush();
            }

            // Return true if the copy was successful
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;  // Return false if an exception occurred
        }
    }

    //export to external storage from internal storage
    public static void exportFileToExternalStorage(Context context, String fileName) {
        try {
            File exportedFile = new File(context.getFilesDir(), fileName);
            File exportFile = new File(context.getExternalFilesDir(null), fileName);

            try (FileInputStream inputStream = new FileInputStream(exportedFile);
                 FileOutputStream outputStream = new FileOutputStream(exportFile)) {
                byte[] buffer = new byte[1024];
                int length;

                // Uses > 0 instead of != -1; both end the copy at end of stream for a file stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //read serialize object
    public static Object readSerializedObject(String filePath) {
        // Returns null on read or class-mismatch errors, so callers cannot tell a stored null from
        // a failure.
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filePath))) {
            // Read the object from the file
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;  // Return null if an error occurred
        }
    }

    //write model as text to app's external files directory
    public static void writeObjectToReadableFile(Context context, Object obj, String filename) {
        File externalFile = new File(context.getExternalFilesDir(null), filename);
        try (FileWriter writer = new FileWriter(externalFile)) {
            // Convert object to a string using toString()
            writer.write(obj.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //save to public storage
    public static boolean saveToPublicStorage(Context context, byte[] data, String filename) {
        try {
            // 1. Get path to public Documents directory
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File appDir = new File(publicDir, "QualityCheckerReports");

            // 2. Create directory if it doesn't exist
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            File file = new File(appDir, filename);

            // 3. Write bytes to file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();

            // 4. Notify system (so it shows in File Manager / Gallery immediately)
            MediaScannerConnection.scanFile(context,
                    new String[]{file.getAbsolutePath()},
                    null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //compare version
    public static boolean isNewerVersion(String currentVersion, String newVersion) {
        // Remove any "v" characters for comparison
        currentVersion = currentVersion.replace("v", "");
        newVersion = newVersion.replace("v", "");

        String[] current = currentVersion.split("\\.");
        String[] latest = newVersion.split("\\.");

        // Missing segments count as 0, so "1.2" and "1.2.0" compare equal.
        int versionParts = Math.max(current.length, latest.length);

        for (int i = 0; i < versionParts; i++) {
            int currentPart = i < current.length ? Integer.parseInt(current[i]) : 0;
            int latestPart = i < latest.length ? Integer.parseInt(latest[i]) : 0;

            // Returns true when currentVersion is the higher one, e.g. ("2.1", "2.0") gives true
            // and ("1.9", "2.0") gives false.
            if (currentPart > latestPart) return true;
            if (currentPart < latestPart) return false;
        }

        return false; // Versions are the same
    }

    //get int
    public static int getInt(Integer value,int defaultValue) {
        return value != null ? value : defaultValue;
    }
    //get double
    public static double getDouble(Double value, double defaultValue) {
        return value != null ? value : defaultValue;
    }
    //get double
    public static double getDouble(Integer value, double defaultValue) {
        return value != null ? value : defaultValue;
    }
    //get boolean
    public static boolean getBoolean(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }
    //get long
    public static long getLong(Integer value, long defaultValue) {
        return value != null ? value : defaultValue;
    }

    //log current layout config
    public static void logLayoutConfig(Context context) {
        if (context == null) {
            return;
        }

        Configuration config = context.getResources().getConfiguration();
        int smallestWidth = config.smallestScreenWidthDp;

        String folder;
        // Buckets mirror the smallest-width resource qualifiers, checked from largest down so the
        // first match wins.
        if (smallestWidth >= 800) {
            folder = "layout-sw800dp";
        } else if (smallestWidth >= 720) {
            folder = "layout-sw720dp";
        } else if (smallestWidth >= 600) {
            folder = "layout-sw600dp";
        } else {
            folder = "layout (phone/default)";
        }

        Log.d("LayoutDebug", "========== LAYOUT INFO ==========");
        Log.d("LayoutDebug", "Smallest Width: " + smallestWidth + "dp");
        Log.d("LayoutDebug", "Using Folder:   " + folder);
        Log.d("LayoutDebug", "Resolution:     " + config.screenWidthDp + "x" + config.screenHeightDp + "dp");
        Log.d("LayoutDebug", "===================================");
    }
    /**
     * Uses the same 600dp smallest-width threshold as the sw600dp layout bucket.
     */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    //return "" if null
    public static String getString(String value) {
        return value == null ? "" : value;
    }
}
