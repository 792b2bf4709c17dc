/*
 * Hosts the app's screen and answers UI engine calls for three pickers (file, gallery image,
 * camera photo) and for saving notification tokens. Each picker stores its b_2 result in a pending
 * field and launches an activity. onActivityResult then takes that callback, clears it, copies or
 * re-encodes the chosen content into the cache directory, and answers with a map of path, size,
 * filename and mimeType, or with an error code. Saving tokens writes them to the preferences the
 * worker and boot receiver read, then either starts the push service and schedules polling or
 * stops the service.
 */
package ng.skooltime.skooltime_companion;

import a.a_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import f.i_2;

import f0.j_2;

import f2.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import l0.e0;
import l0.k_2;
import l0.y_2;

import m0.r_2;

import p1.b_2;

import r.v_2;

import u0.o;

public final class MainActivity extends e_2 {

    /**
     * Set by pickFile and cleared once a result arrives. A second pickFile call before the first
     * returns overwrites it.
     */
    public b_2 pendingFileCallback;
    /**
     * Shared by pickImage and takePhoto, so only the latest of those two calls is answered.
     */
    public b_2 pendingImageCallback;
    public File cameraFile;
    /**
     * These request codes are matched in onActivityResult to route each result to the right
     * callback.
     */
    public final int requestPickFile = 5104;
    public final int requestCamera = 5105;
    public final int requestPickImage = 5106;
    public MediaPlayer mediaPlayer;

    public static final int REQUEST_CODE_BASE = 0;

    /**
     * Starts SkoolTimePushService through p0.b_2.j on API 26 and later, or through plain
     * startService on older versions. Any Throwable is swallowed so a start failure never reaches
     * the caller.
     */
    public final void startPushService() {
        try {
            Intent intent = new Intent(
                    this,
                    SkoolTimePushService.class
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                p0.b_2.j(this, intent);
            } else {
                startService(intent);
            }
        } catch (Throwable throwable) {
        }
    }

    public final void schedulePolling() {
        i_2 builder = new y_2(CompanionNotificationWorker.class, 1);
        o workSpec = (o) builder.b;
        // 15 minutes, in milliseconds.
        workSpec.h = 900000L;
        // Both bounds are constants and 300000 is below 900000, so this check always passes.
        if (300000L > 900000L) {
            throw new IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + 900000L
                            + " is less than minimum 300000."
            );
        }
        workSpec.i = 900000L;
        // The request is built for CompanionNotificationWorker from the builder after its fields
        // are set.
        e0 workRequest = (e0) builder.b();

        r_2 workManager = r_2.a(this);
        k_2 tracker = workManager.b.m;
        // The label becomes "enqueueUniquePeriodic_skooltime-notification-poll".
        String label = "enqueueUniquePeriodic_".concat("skooltime-notification-poll");
        v_2 executor = workManager.d.c;
        a_2.H(tracker, label, executor, new j_2(1, workManager, workRequest));
    }

    /**
     * Returns early while either token is non-blank, so the service is stopped only when both are
     * missing or blank. Any error from stopService is swallowed.
     */
    public final void stopPushServiceIfNoTokens() {
        SharedPreferences prefs = getSharedPreferences(
                "skooltime_notification_tokens",
                MODE_PRIVATE
        );
        String staffToken = prefs.getString("staff_token", null);
        if (staffToken != null && !StringsKt.isBlank(staffToken)) {
            return;
        }

        String parentToken = prefs.getString("parent_token", null);
        if (parentToken != null && !StringsKt.isBlank(parentToken)) {
            return;
        }

        try {
            stopService(
                    new Intent(
                            this,
                            SkoolTimePushService.class
                    )
            );
        } catch (Throwable throwable) {
        }
    }

    /**
     * The UI engine delivers its calls here; each call is answered once through its result.
     */
    public final void onMethodCall(String method, Map arguments, b_2 result) {
        // The pickers answer later, through onActivityResult.
        if (method.equals("pickFile")) {
            // The callback is stored before the activity starts so that onActivityResult can find
            // it.
            pendingFileCallback = result;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, requestPickFile);
            return;
        }
        if (method.equals("pickImage")) {
            pendingImageCallback = result;
            startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    requestPickImage
            );
            return;
        }
        if (method.equals("takePhoto")) {
            pendingImageCallback = result;
            // Without EXTRA_OUTPUT, the camera returns only a small Bitmap in the "data" extra,
            // and onActivityResult reads that.
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                    requestCamera
            );
            return;
        }
        if (method.equals("saveNotificationTokens")) {
            // A blank or missing token is removed, so the worker and the boot receiver skip it.
            SharedPreferences.Editor editor = getSharedPreferences(
                    "skooltime_notification_tokens",
                    MODE_PRIVATE
            ).edit();
            // Becomes true when at least one of the two tokens is kept.
            boolean stored = false;
            for (String key : new String[]{"staff_token", "parent_token"}) {
                Object token = arguments.get(key);
                // Non-string or blank values are removed. For example,
                // {"staff_token":"abc","parent_token":""} keeps staff, removes parent and sets
                // stored to true.
                if (token instanceof String && !StringsKt.isBlank((String) token)) {
                    editor.putString(key, (String) token);
                    stored = true;
                } else {
                    editor.remove(key);
                }
            }
            // apply() updates the in-memory preferences before the service starts or the stop
            // check reads them.
            editor.apply();
            if (stored) {
                startPushService();
                schedulePolling();
            } else {
                stopPushServiceIfNoTokens();
            }
            // Answers null on success, whether or not any token was stored.
            result.d(null);
            return;
        }
        // Any other method name is answered with notImplemented.
        result.notImplemented();
    }

    @Override
    public final void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent intent
    ) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == requestPickFile) {
            // When no file callback is pending, the result is dropped.
            final b_2 callback = pendingFileCallback;
            if (callback != null) {
                pendingFileCallback = null;
                Uri uri = intent != null ? intent.getData() : null;
                // A cancelled pick or a missing URI is answered with null, not an error.
                if (resultCode != RESULT_OK || uri == null) {
                    callback.d(null);
                    return;
                }
                try {
                    // Used when the provider gives no display name.
                    String filename = "Campusly-file";
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{OpenableColumns.DISPLAY_NAME},
                            null,
                            null,
                            null
                    );
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String name = cursor.getString(0);
                                if (name != null) {
                                    filename = name;
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    // Every character outside A–Z, a–z, 0–9, ".", "_" and "-" becomes "-". For
                    // example, "My report (1).pdf" is stored as
                    // "attachment-<millis>-My-report--1-.pdf", while the callback still receives
                    // the unsanitized name.
                    File output = new File(
                            getCacheDir(),
                            "attachment-" + System.currentTimeMillis() + "-" +
                                    Pattern.compile("[^A-Za-z0-9._-]")
                                            .matcher(filename)
                                            .replaceAll("-")
                    );
                    InputStream input = getContentResolver().openInputStream(uri);
                    if (input == null) {
                        throw new IllegalStateException("The selected file could not be read.");
                    }
                    long size = 0;
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(output);
                        try {
                            // Copies the file in 64 KiB chunks.
                            byte[] buffer = new byte[64 * 1024];
                            int read;
                            while ((read = input.read(buffer)) >= 0) {
                                size += read;
                                // The limit is 15,728,640 bytes. It is checked after each read and
                                // before the write, so the chunk that crosses it is never written,
                                // and the outer catch answers PICK_FILE_FAILED.
                                if (size > 15 * 1024 * 1024) {
                                    throw new IllegalStateException("Choose a file smaller than 15 MB.");
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        } catch (Throwable copyError) {
                            // closeFinally closes the stream without hiding the original error,
                            // which is then rethrown.
                            CloseableKt.closeFinally(fileOutputStream, copyError);
                            throw copyError;
                        }
                        fileOutputStream.close();
                    } catch (Throwable readError) {
                        CloseableKt.closeFinally(input, readError);
                        throw readError;
                    }
                    input.close();
                    // Falls back to "application/octet-stream" when the resolver reports no type.
                    String mimeType = getContentResolver().getType(uri);
                    callback.d(
                            MapsKt.mapOf(
                                    new Pair<>("path", output.getAbsolutePath()),
                                    new Pair<>("size", size),
                                    new Pair<>("filename", filename),
                                    new Pair<>(
                                            "mimeType",
                                            mimeType != null
                                                    ? mimeType
                                                    : "application/octet-stream"
                                    )
                            )
                    );
                } catch (Throwable throwable) {
                    // Any failure, including the size limit, is answered with PICK_FILE_FAILED and
                    // the throwable's message.
                    callback.a("PICK_FILE_FAILED", throwable.getMessage(), null);
                }
                return;
            }
        }
        if (
                requestCode == requestCamera ||
                        requestCode == requestPickImage
        ) {
            // The camera and gallery results share one callback and one branch, and requestCode
            // selects the path inside it.
            final b_2 callback = pendingImageCallback;
            if (callback != null) {
                pendingImageCallback = null;
                // A result other than RESULT_OK is answered with null.
                if (resultCode != RESULT_OK) {
                    callback.d(null);
                    return;
                }
                try {
                    if (requestCode == requestCamera) {
                        Object extra = intent != null && intent.getExtras() != null
                                ? intent.getExtras().get("data")
                                : null;
                        Bitmap bitmap = extra instanceof Bitmap
                                ? (Bitmap) extra
                                : null;
                        if (bitmap == null) {
                            throw new IllegalStateException("The camera did not return a photo.");
                        }
                        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
                        // The camera thumbnail is saved as a JPEG at quality 88, while gallery
                        // images use 84.
                        bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                88,
                                output
                        );
                        File file = new File(
                                getCacheDir(),
                                "photo-" + System.currentTimeMillis() + ".jpg"
                        );
                        // The camera photo always reports the fixed filename "Campusly-photo.jpg".
                        FilesKt.writeBytes(file, output.toByteArray());
                        callback.d(
                                MapsKt.mapOf(
                                        new Pair<>("path", file.getAbsolutePath()),
                                        new Pair<>("size", file.length()),
                                        new Pair<>("filename", "Campusly-photo.jpg"),
                                        new Pair<>("mimeType", "image/jpeg")
                                )
                        );
                        return;
                    }

                    Uri uri = intent != null ? intent.getData() : null;
                    if (uri == null) {
                        throw new IllegalStateException("No photo was selected.");
                    }
                    // Used when the provider gives no display name.
                    String filename = "Campusly-photo";
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{OpenableColumns.DISPLAY_NAME},
                            null,
                            null,
                            null
                    );
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String name = cursor.getString(0);
                                if (name != null) {
                                    filename = name;
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // This first pass reads only the dimensions, without allocating pixels.
                    bounds.inJustDecodeBounds = true;
                    InputStream input = getContentResolver().openInputStream(uri);
                    if (input != null) {
                        try {
                            BitmapFactory.decodeStream(input, null, bounds);
                        } finally {
                            input.close();
                        }
                    }
                    // A null stream leaves both sizes at 0, and an undecodable image leaves them
                    // below 1, so either case fails here.
                    if (bounds.outWidth < 1 || bounds.outHeight < 1) {
                        throw new IllegalStateException("The selected photo could not be decoded.");
                    }
                    int sampleSize = 1;
                    int maxSide = 2000;
                    // Doubles the sample size until both sides fit within 2000. For example,
                    // 6000×4000 goes from 1 to 2 to 4, giving about 1500×1000.
                    while (
                            bounds.outWidth / sampleSize > maxSide ||
                                    bounds.outHeight / sampleSize > maxSide
                    ) {
                        sampleSize *= 2;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // A second stream is opened because the first was consumed and closed by the
                    // bounds pass.
                    input = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = null;
                    if (input != null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(
                                    input,
                                    null,
                                    options
                            );
                        } finally {
                            input.close();
                        }
                    }
                    if (bitmap == null) {
                        throw new IllegalStateException("The selected photo could not be decoded.");
                    }
                    Bitmap resized = bitmap;
                    int longestSide = Math.max(
                            resized.getWidth(),
                            resized.getHeight()
                    );
                    // Scales the longest side down to 1600. For example, 2000×1500 decodes at
                    // sample size 1 and then scales by 0.8 to 1600×1200.
                    if (longestSide > 1600) {
                        float scale = 1600f / longestSide;
                        resized = Bitmap.createScaledBitmap(
                                resized,
                                (int) (resized.getWidth() * scale),
                                (int) (resized.getHeight() * scale),
                                true
                        );
                    }
                    java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
                    resized.compress(
                            Bitmap.CompressFormat.JPEG,
                            84,
                            output
                    );
                    // Both bitmaps are recycled only after compress has copied their bytes. The
                    // check avoids recycling the same bitmap twice when no scaled copy was made.
                    if (resized != bitmap) {
                        resized.recycle();
                    }
                    bitmap.recycle();
                    File file = new File(
                            getCacheDir(),
                            "photo-" + System.currentTimeMillis() + ".jpg"
                    );
                    FilesKt.writeBytes(file, output.toByteArray());
                    String outputName = filename;
                    // Replaces the last extension with ".jpg": "IMG_1.png" becomes "IMG_1.jpg",
                    // and a name without a dot, such as "Campusly-photo", becomes
                    // "Campusly-photo.jpg".
                    int dotIndex = outputName.lastIndexOf('.', outputName.length() - 1);
                    if (dotIndex != -1) {
                        outputName = outputName.substring(0, dotIndex);
                    }
                    callback.d(
                            MapsKt.mapOf(
                                    new Pair<>("path", file.getAbsolutePath()),
                                    new Pair<>("size", file.length()),
                                    new Pair<>("filename", outputName + ".jpg"),
                                    new Pair<>("mimeType", "image/jpeg")
                            )
                    );
                } catch (Throwable throwable) {
                    // Any failure is answered with PICK_IMAGE_FAILED and the throwable's message.
                    callback.a("PICK_IMAGE_FAILED", throwable.getMessage(), null);
                }
            }
        }
    }
}
