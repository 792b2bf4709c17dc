/*
 * Robolectric tests that drive MainActivity through onMethodCall as the UI engine would,
 * collecting each reply in an Answer. They cover saving and clearing notification tokens, starting
 * and stopping SkoolTimePushService, and the repeating poll run on the main looper against a
 * CampusApiServer. They also cover the file, photo and camera pickers. Each picker call launches
 * an activity that the test answers itself with receiveResult, and documents are read through the
 * Documents provider and streams registered on the shadow content resolver.
 */
package ng.skooltime.skooltime_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import campus.CampusApiServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import p1.b_2;

@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {

    // Records each answer MainActivity gives to a UI call.
    private static final class Answer implements b_2 {
        final List<Object> answers = new ArrayList<>();

        /**
         * A success is stored as is, so a null result shows up as a null entry.
         */
        @Override
        public void d(Object result) {
            answers.add(result);
        }

        @Override
        public void a(String code, String message, Object details) {
            // Errors are flattened to "code: message", and the details are dropped.
            answers.add(code + ": " + message);
        }

        @Override
        public void notImplemented() {
            answers.add("not implemented");
        }
    }

    // Serves each content uri with its last path segment as the display name, as a PDF.
    public static final class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets a single row holding only the display name, whatever columns are asked
         * for. getLastPathSegment decodes the segment, so an encoded name comes back exactly as
         * given.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PDF, which is the mimeType the pickFile test expects.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setupActivity takes the activity through create, start and resume before any test call.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private CampusApiServer server;

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        if (server != null) {
            server.http.stop(0);
        }
    }

    /**
     * Replies may come after this returns, for instance once a picker result arrives, so callers
     * read answers afterwards.
     */
    private Answer call(String method, Map arguments) {
        Answer answer = new Answer();
        activity.onMethodCall(method, arguments, answer);
        return answer;
    }

    private Answer saveTokens(String staffToken, String parentToken) {
        // A HashMap is used because a test passes a null token, which Map.of would reject.
        Map<String, String> tokens = new HashMap<>();
        tokens.put("staff_token", staffToken);
        tokens.put("parent_token", parentToken);
        return call("saveNotificationTokens", tokens);
    }

    private SharedPreferences tokens() {
        return app.getSharedPreferences("skooltime_notification_tokens", Context.MODE_PRIVATE);
    }

    private int posted() {
        // Counts the notifications currently shown, as recorded by the shadow manager.
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void savedTokenStartsTheServiceAndSchedulesOnePoll() throws Exception {
        JSONObject accounts = new JSONObject("{\"staff\": {\"token\": \"s1\", \"notifications\": [{\"id\": 1}]}}");
        server = new CampusApiServer(accounts);
        System.setProperty("api.base.url", server.url());

        // The first save stores only the staff token. The second repeats it with an empty parent
        // token, and together the two saves must leave just one schedule.
        saveTokens("s1", null);
        // A successful save answers with a single null result.
        assertEquals(Collections.singletonList(null), saveTokens("s1", "").answers);

        assertEquals("s1", tokens().getString("staff_token", null));
        assertEquals(SkoolTimePushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Idling runs the first poll now, which posts staff item 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted());
        // Only the next run of the one schedule is left waiting.
        assertEquals(1, ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize());

        // The server holds this same JSON object, so adding item 2 changes what it serves.
        // Advancing 15 minutes of looper time reaches the next scheduled poll, which posts the new
        // item.
        JSONArray items = accounts.getJSONObject("staff").getJSONArray("notifications");
        items.put(new JSONObject().put("id", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(2, posted());
    }

    @Test
    public void blankTokensAreRemovedAndStopTheService() {
        tokens().edit().putString("staff_token", "s1").putString("parent_token", "p1").commit();

        // A space-only staff token counts as blank, like the empty parent token.
        assertEquals(Collections.singletonList(null), saveTokens(" ", "").answers);

        assertFalse(tokens().contains("staff_token") || tokens().contains("parent_token"));
        // Nothing is started, and the service is stopped instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SkoolTimePushService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownCallIsNotImplemented() {
        assertEquals(List.of("not implemented"), call("playSound", null).answers);
    }

    @Test
    public void pushServiceRunsInTheForeground() {
        SkoolTimePushService service = Robolectric.setupService(SkoolTimePushService.class);

        // onStartCommand is called directly with a null intent, so the method must not need one.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNull(service.onBind(null));
    }

    // Makes the UI's call, then answers the picker it started with the given result.
    private Answer pick(String method, int resultCode, Intent data) {
        Answer answer = call(method, null);
        // The next started activity is the picker the call launched. Delivering its result is what
        // makes MainActivity answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
        return answer;
    }

    private Intent document(String name, byte[] bytes) {
        Robolectric.setupContentProvider(Documents.class, "documents");
        // Uri.encode keeps the whole name as one path segment by escaping spaces and brackets. The
        // shadow resolver hands out these bytes when the uri is opened.
        Uri uri = Uri.parse("content://documents/" + Uri.encode(name));
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return new Intent().setData(uri);
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    @Test
    public void pickedFileIsCopiedToTheCache() throws Exception {
        byte[] bytes = "report".getBytes();

        Map file = (Map) pick("pickFile", Activity.RESULT_OK, document("my report (1).pdf", bytes)).answers.get(0);

        File copy = new File((String) file.get("path"));
        assertEquals(app.getCacheDir(), copy.getParentFile());
        // In the copy's name, the space, '(' and ')' each become '-' while letters, digits and the
        // dot stay. So "my report (1).pdf" ends as "-my-report--1-.pdf", after some prefix.
        assertTrue(copy.getName().endsWith("-my-report--1-.pdf"));
        assertEquals("report", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(6L, file.get("size"));
        assertEquals("my report (1).pdf", file.get("filename"));
        assertEquals("application/pdf", file.get("mimeType"));
    }

    @Test
    public void cancelledOrOversizedFileIsNotCopied() {
        // A cancelled picker answers null rather than an error.
        assertEquals(Collections.singletonList(null), pick("pickFile", Activity.RESULT_CANCELED, null).answers);

        // A file one byte past 15 * 1024 * 1024 must be refused with PICK_FILE_FAILED.
        Intent large = document("big.bin", new byte[15 * 1024 * 1024 + 1]);
        assertEquals(List.of("PICK_FILE_FAILED: Choose a file smaller than 15 MB."),
                pick("pickFile", Activity.RESULT_OK, large).answers);
    }

    @Test
    public void takenPhotoIsSavedAsJpeg() {
        // The camera result carries its bitmap in the "data" extra. An Intent without that extra
        // gives the error checked below.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

        Map image = (Map) pick("takePhoto", Activity.RESULT_OK, photo).answers.get(0);

        assertEquals(app.getCacheDir(), new File((String) image.get("path")).getParentFile());
        assertEquals("Campusly-photo.jpg", image.get("filename"));
        assertEquals("image/jpeg", image.get("mimeType"));
        assertEquals(List.of("PICK_IMAGE_FAILED: The camera did not return a photo."),
                pick("takePhoto", Activity.RESULT_OK, new Intent()).answers);
    }

    @Test
    public void pickedPhotoIsScaledToJpeg() throws Exception {
        // The 3500 by 2000 PNG is scaled so that its longer side becomes 1600.
        Map image = (Map) pick("pickImage", Activity.RESULT_OK, document("IMG_01.png", png(3500, 2000))).answers.get(0);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) image.get("path"), bounds);
        assertEquals(1600, Math.max(bounds.outWidth, bounds.outHeight));
        byte[] jpeg = Files.readAllBytes(new File((String) image.get("path")).toPath());
        // The first two bytes, FF D8, are the JPEG start-of-image marker, so the PNG was
        // re-encoded.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        // The extension is replaced with .jpg.
        assertEquals("IMG_01.jpg", image.get("filename"));
        // Like a phone, and unlike Robolectric's default, bytes that are no image decode to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals(List.of("PICK_IMAGE_FAILED: The selected photo could not be decoded."),
                pick("pickImage", Activity.RESULT_OK, document("notes.png", "text".getBytes())).answers);
    }
}
