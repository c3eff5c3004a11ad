/*
 * Turns queued intents into displayed push notifications, analytics events and activity launches.
 * onHandleWork drops intents that isQgIntent rejects, then dispatches on the action. Push payloads
 * pass through processQgMessage into handleNotification, which deduplicates, checks blackout,
 * expiry, app version and network, and then shows a basic, slider/carousel or animated
 * notification. Clicks, browsing and deletions go to handleDeepLinkClick, handleNotificationAction
 * or handleNotificationDeleted. Two pieces of static state are shared across jobs: the slide list,
 * cached in memory and mirrored in preferences under "notificationList", and the
 * animationRunning/currentAnimation pair, which lets any later event stop a running AnimationTask.
 */
package com.minevel.aiqua.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.AiquaJobIntentService;
import androidx.core.app.JobIntentService;

import com.minevel.aiqua.sdk.notification.NotificationStatus;
import com.minevel.aiqua.sdk.notification.NotificationStore;
import com.minevel.common.MinevelLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every job that reaches this service is enqueued through enqueue below, including the follow-up
 * jobs it schedules itself (drip push, carousel frame changes).
 */
public class NotificationJobIntentService extends AiquaJobIntentService {
    /**
     * Reassigned by initContext at the start of every onHandleWork call, so instance helpers that
     * read it work only after that call.
     */
    private Context context;
    /**
     * Static, so it outlives a single job. Null means nothing is loaded yet, not that the list is
     * empty. getNotificationList then reloads it from the "notificationList" preference.
     */
    private static JSONArray cachedNotificationList = null;
    /**
     * Volatile because the AnimationTask loop reads it on a background thread while job handling
     * writes it. Clearing it through resetAnimationFlag stops a running animation within one
     * refresh interval.
     */
    private static volatile boolean animationRunning = false;
    /** The most recently started animation task. Older tasks stop once they are replaced. */
    private static volatile AnimationTask currentAnimation = null;

    /**
     * Checks run in a fixed order: deletion, then clicks, then user details, then frame changes,
     * then push payloads. Exceptions are reported through trackException. Errors are wrapped in an
     * Exception and reported through trackInternalEvent, so a bad payload is logged instead of
     * ending the worker.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "Inside onHandleWork");
        // Must run first, because every helper below reads the context field.
        initContext();
        // Rejects null intents and unknown actions. It also rejects "QG" intents whose message is
        // not JSON with source QG.
        if (!isQgIntent(intent)) return;

        final String action = intent.getAction();
        Bundle extras = intent.getExtras();
        try {
            if ("notification_deleted".equals(action)) {
                handleNotificationDeleted(context, extras);
                return;
            }

            if (SdkUtils.isOneOf(action, "actionClicked", "notification_clicked", "notification_browsed")) {
                // A deepLink with the "notify" scheme is an internal link, like the ones
                // buildCarouselJson builds. Its host selects click, next/prev, change or dismiss
                // handling. Any other deepLink is opened as a normal action.
                if (intent.hasExtra("deepLink") && "notify".equals(Uri.parse(intent.getStringExtra("deepLink")).getScheme())) {
                    handleDeepLinkClick(context, intent);
                } else {
                    handleNotificationAction(context, intent);
                }
                return;
            }

            if ("get_user_details".equalsIgnoreCase(action)) {
                sendUserDetails();
                return;
            }

            if ("displayCorrespondingFrame".equalsIgnoreCase(action)) {
                // A frame change first stops any animation. The position defaults to 0 when the
                // intent carries no extras.
                resetAnimationFlag();
                int pos = (extras != null) ? extras.getInt("pos") : 0;
                showCarouselItem(pos);
                return;
            }

            if ("QG".equalsIgnoreCase(action)) {
                processQgMessage(extras);
            }
        } catch (Exception e) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Exception : %s", e);
            Coordinator.getInstance(context).trackException(SdkUtils.buildErrorInfo(context, e));
        } catch (Error e) {
            Coordinator.getInstance(context).trackInternalEvent(SdkUtils.buildErrorInfo(context, new Exception(e)));
        }
    }

    private void initContext() {
        // Falls back to the base context when no application context is available.
        context = getApplicationContext() == null ? getBaseContext() : getApplicationContext();
    }

    private static boolean isSupportedAction(String action) {
        return SdkUtils.isOneOf(action, "get_user_details", "displayCorrespondingFrame", "actionClicked", "notification_browsed", "notification_clicked", "notification_deleted", "QG");
    }

    /**
     * Only "QG" intents have their extras inspected. Any other supported action passes with or
     * without extras.
     */
    public static boolean isQgIntent(Intent intent) {
        if (intent == null) return false;
        if (intent.getAction() == null || !isSupportedAction(intent.getAction())) return false;

        if ("QG".equals(intent.getAction())) {
            if (intent.getExtras() == null || !isQgMessage(intent.getExtras())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears only the in-memory copy. The preference copy remains, so the next getNotificationList
     * call reloads it.
     */
    static void clearNotificationList() {
        cachedNotificationList = null;
    }

    public static void enqueue(Context context, Intent intent) {
        // Every job for this class uses job id 1000, matching the JobIntentService rule of one
        // stable id per service class.
        JobIntentService.enqueueWork(context, NotificationJobIntentService.class, 1000, intent);
    }

    /**
     * Reads the stored drip message and clears it before checking the flag. The message is
     * therefore consumed even when Coordinator.notificationClicked is false and nothing is shown.
     * Returns true only when a drip job was enqueued.
     */
    private boolean displayDripPush() {
        SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "inside displayDripPushIfAny");
        String dpm = SdkUtils.getPreferenceString(context, "dpm", "");
        //reset the stored drip push message
        SdkUtils.storePreference("dpm", "", context);
        // The drip message is re-sent as a new "QG" job, so it goes through the full
        // handleNotification pipeline.
        if (!dpm.isEmpty() && Coordinator.notificationClicked) {
            Bundle bundle = new Bundle();
            try {
                JSONObject dpMessage = new JSONObject(dpm);
                // With sendReceipt false, sendReceivedEvents skips notification_received for the
                // replayed message. The id is also kept under the "dp" preference.
                dpMessage.put("sendReceipt", false);
                long dpId = dpMessage.getLong("notificationId");
                SdkUtils.storeLong("dp", dpId, context);
                dpm = dpMessage.toString();
            } catch (JSONException e) {
                SdkUtils.logException(e, "NotificationJobIntentService", "Display drip push exception");
            }
            // If parsing failed above, the raw string is enqueued unchanged. isQgIntent would then
            // drop that job when the string is not a JSON object with source QG.
            bundle.putString("message", dpm);
            Intent intent = new Intent(context, NotificationJobIntentService.class);
            intent.setAction("QG");
            intent.putExtras(bundle);
            NotificationJobIntentService.enqueue(context, intent);
            // Tracked when the job is enqueued, before the notification is actually built.
            Coordinator.getInstance(context).trackSimpleEvent("drip_notification_shown");
            return true;
        }
        return false;
    }

    /**
     * The source value is compared case-insensitively. optString returns an empty string when the
     * key is absent, so an absent source is rejected the same way as any other value.
     */
    private static boolean isQgMessage(final Bundle extras) {
        if (!extras.containsKey("message")) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Message processing halted: No field with key `message` in extras");
            return false;
        }
        final String message = extras.getString("message");
        try {
            JSONObject payload = new JSONObject(message);
            String source = payload.optString("source");
            if (!source.equalsIgnoreCase("QG")) {
                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Message processing halted: expected key `source` is missing");
                return false;
            }
            return true;
        } catch (JSONException e) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Exception: " + e);
            return false;
        }
    }

    /**
     * A malformed message makes new JSONObject throw; onHandleWork catches and reports it. Without
     * the aiq_push_source_key extra, the source defaults to "aiq_source_fcm".
     */
    private void processQgMessage(Bundle extras) throws Exception {
        if (extras == null) return;
        String message = extras.getString("message");
        String source = extras.getString("aiq_push_source_key", "aiq_source_fcm");
        SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Message processing started");
        JSONObject message1 = new JSONObject(message);

        // Runs before the type checks, so a drip message inside any payload, even an unsupported
        // one, is stored and prefetched.
        applyDripPush(message1);

        String type = message1.optString("type");

        // Unsupported types still send a receipt with their blackout and expiry flags. They skip
        // storage, deduplication and display.
        if (SdkUtils.isOneOf(type, PushTypes.UNSUPPORTED_TYPES)) {
            MinevelLogger.e("This push type (" + type + ") is not supported.");
            // still report the receipt of the unsupported message
            long receivedTime = System.currentTimeMillis();
            sendReceivedEvents(message1, source, receivedTime, SdkUtils.checkBlackout(message1, receivedTime), SdkUtils.checkExpired(message1, receivedTime));
            return;
        }

        boolean forcePersistent = SdkUtils.getPreferenceBoolean(context, "pushNotificationStorageEnabled", false);

        // Stores only display types on their first run, and only when the message has a non-null
        // expiry or the pushNotificationStorageEnabled preference is on.
        if (SdkUtils.isOneOf(type, "basic", "banner", "carousel", "slider", "animation", "copyText", "fetchEmail", "fetchPhone") && message1.optBoolean("firstRun", true) && (!message1.isNull("expiry") || forcePersistent)) {
            DeviceStore.saveNotification(context, message1);
        }

        // A "settings" message without eld set to true falls into the last branch and goes to
        // handleNotification like any other type.
        if (type.equalsIgnoreCase("get_user_details")) {
            sendUserDetailsWithLocation(message1);
        } else if (type.equalsIgnoreCase("settings") && message1.optBoolean("eld", false)) {
            SdkUtils.logQueue.add(LogLevel.DEBUG);
        } else {
            handleNotification(message1, source);
        }

        SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Message processing completed");
    }

    /**
     * Serves the "get_user_details" intent action. Unlike the message type of the same name, it
     * never adds location.
     */
    private void sendUserDetails() {
        JSONObject data = SdkUtils.getUserInfo(context);
        Coordinator.getInstance(context).sendDataCollection(data);
    }

    /**
     * Location is added under "locn" only when the message asks for it and details are available.
     * A JSON failure there is logged, and the data is still sent without it.
     */
    private void sendUserDetailsWithLocation(final JSONObject message) {
        JSONObject data = SdkUtils.getUserInfo(context);
        if (message.optBoolean("location", false)) {
            try {
                JSONObject locationDetails = DeviceUtils.getLocationDetails(context);
                if (locationDetails != null) {
                    data.put("locn", locationDetails);
                }
            } catch (JSONException e) {
                SdkUtils.log(LogLevel.DEBUG, "Exception", "exception in fetching location details", e);
            }
        }
        Coordinator.getInstance(context).sendDataCollection(data);
    }

    /**
     * Shows one stored slide, wrapping the position into range. With 3 slides, -1 becomes (−1+3)%3
     * = 2 and 3 becomes 6%3 = 0. Returns quietly when no list has been saved.
     */
    private void showCarouselItem(int position) throws Exception {
        JSONArray notificationList = getNotificationList();

        if (notificationList == null) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "notificationList is empty ");
            return;
        }

        int itemPos = (position + notificationList.length()) % notificationList.length();
        displayNotification(notificationList.getJSONObject(itemPos));
    }

    private void saveNotificationList(JSONArray notificationList) {
        // Writes the preference as well as the cache, so a later frame-change job can rebuild the
        // list after the static cache is lost.
        SdkUtils.storePreference("notificationList", notificationList.toString(), context);
        cachedNotificationList = notificationList;
    }

    /**
     * Produces one slide per item. Each slide is a full copy of the message, with its own pos, a
     * rewritten deepLink and a window of items starting at that item. With 4 items, carousel slide
     * 2 holds items 2, 3 and 0, while slider slide 2 holds only item 2.
     */
    private JSONArray buildCarouselJson(JSONObject message) throws IOException, JSONException {
        JSONArray slides = new JSONArray();
        String resourceName = message.optString("type");
        // The type name doubles as the key of the item array. When no array is stored there,
        // carousel.length() throws, and handleNotification falls back to a basic notification.
        JSONArray carousel = message.optJSONArray(resourceName);
        int slidePerView = resourceName.equalsIgnoreCase("slider") ? 1 : 3;
        boolean closeNotificationOnItemClick = message.optBoolean("closeNotificationOnItemClick");

        for (int i = 0; i < carousel.length(); i++) {
            JSONObject slideMessage = new JSONObject(message.toString());
            slideMessage.put("pos", i);
            String originalDeepLink = slideMessage.optString("deepLink", "home");

            Uri deepLink = new Uri.Builder().scheme("notify").authority("click")
                    .appendQueryParameter("deepLink", originalDeepLink)
                    .appendQueryParameter("pos", String.valueOf(i))
                    .appendQueryParameter("head", String.valueOf(true))
                    .appendQueryParameter("closeNotificationOnItemClick", String.valueOf(closeNotificationOnItemClick))
                    .build();

            slideMessage.put("deepLink", deepLink.toString());

            JSONArray carouselJson = new JSONArray();
            for (int j = 0; j < slidePerView; j++) {
                // Wraps around the end of the item array. Each image is fetched once per window it
                // appears in, so with three per view an image can be fetched up to three times.
                int itemIndex = (i + j) % carousel.length();
                JSONObject item = carousel.getJSONObject(itemIndex);
                String imageUrl = item.optString ("image");
                ResourceFetcher.fetchImage(context, imageUrl);
                // The item objects are the message's own array entries, so pos is written into the
                // original message too.
                item.put("pos", itemIndex);
                carouselJson.put(j, item);
            }
            slideMessage.put(resourceName, carouselJson);
            // Computed from the original message. The result is the same for every slide.
            slideMessage.put("isCarouselV2", isCarouselV2(message));
            if (message.has("iconImage")) {
                slideMessage.put("iconImage", message.getString("iconImage"));
            }
            slides.put(slideMessage);
        }
        SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "JSONArray :%s ", slides.toString());
        return slides;
    }

    /**
     * Always false for "slider". For "carousel" it is true only when every item has a title or a
     * message, so an empty item array gives true.
     */
    private static boolean isCarouselV2(JSONObject message) throws JSONException {
        if (!message.optString("type").equalsIgnoreCase("carousel")) return false;

        JSONArray slides = message.optJSONArray("carousel");
        for (int i = 0; i < slides.length(); i++) {
            JSONObject slide = slides.getJSONObject(i);
            if (!slide.has("title") && !slide.has("message")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one builder per entry of the type's "images" config. A missing config or images array
     * throws here, and AnimationTask catches and logs that exception.
     */
    private static List<NotificationBuilder> createCarouselItems(Context context, JSONObject message) throws Exception {
        String type = message.optString("type");
        JSONObject jConfig = message.optJSONObject(type);
        JSONArray images = jConfig.optJSONArray("images");

        List<NotificationBuilder> builders = new ArrayList<>(images.length());
        for (int i = 0; i < images.length(); i++) {
            NotificationBuilder builder = new NotificationBuilder(context, type);
            // the same message object is reused for every image
            message.put("contentImageUrl", images.get(i));
            builder.setData(message);
            builders.add(builder);
        }

        return builders;
    }

    private void displayNotification(JSONObject notificationJson) throws Exception {
        // The builder kind comes from the message type, e.g. "basic", "slider" or "carousel".
        NotificationBuilder builder = new NotificationBuilder(context, notificationJson.optString("type"));
        builder.setData(notificationJson);
        builder.show();
    }

    /**
     * Reads the preference only while the cache is null. Returns null when neither the cache nor
     * the preference holds a list. Unparsable stored text throws JSONException.
     */
    private JSONArray getNotificationList() throws JSONException {
        if (cachedNotificationList == null) {
            SharedPreferences sharedPreferences = SdkUtils.getPreferences(context);
            String notificationList = sharedPreferences.getString("notificationList", null);
            if (notificationList != null) {
                cachedNotificationList = new JSONArray(notificationList);
            }
        }

        return cachedNotificationList;
    }

    /**
     * Cycles through image frames on an AsyncTask thread. It holds the context weakly, so it gives
     * up if the context is gone. Its loops stop when animationRunning is cleared or a newer task
     * replaces currentAnimation.
     */
    private static class AnimationTask extends AsyncTask<JSONObject, Void, Void> {
        final WeakReference<Context> contextRef;
        final String type;

        AnimationTask(Context context, String type) {
            this.contextRef = new WeakReference<>(context);
            this.type = type;
        }

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            int secondsToRun;
            int millisecondsToRefresh;

            try {
                JSONObject message = jsonObjects[0];
                JSONObject jConfig = message.optJSONObject(type);
                // Defaults to 15 seconds of running and 200 ms between frames. A missing type
                // config throws, and the catch below logs it.
                secondsToRun = jConfig.optInt("secondsToRun", 15);
                millisecondsToRefresh = jConfig.optInt("millisecondsToRefresh", 200);

                Context context = contextRef.get();
                if (context == null) return null;

                List<NotificationBuilder> builders = createCarouselItems(context, message);

                // startAnimation sets this flag before execute, so it is normally still true here.
                // For type "animation", a basic notification built from the message is posted
                // first.
                if (animationRunning) {
                    if (type.equalsIgnoreCase("animation")) {
                        NotificationBuilder notificationBuilder = new NotificationBuilder(context, "basic");
                        notificationBuilder.setData(message);
                        notificationBuilder.show();
                    }
                }

                SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "running " + type);

                // Number of full cycles through all frames. For 15 s, 200 ms and 5 images, that is
                // 15000 / (5 × 200) = 15 cycles. When one cycle takes longer than the whole run,
                // integer division gives 0 and no frame is shown.
                int count = (secondsToRun * 1000) / (builders.size() * millisecondsToRefresh);
                // Both loops recheck the flag and ownership before each frame, so a reset or a
                // newer task stops this one within one refresh interval.
                for (int a = 0; a < count && animationRunning && currentAnimation == this; a++) {
                    for (int i = 0; i < builders.size() && animationRunning && currentAnimation == this; i++) {
                        NotificationBuilder builder = builders.get(i);
                        builder.show();
                        try {
                            // An interrupt is only logged, and the loop carries on with the next
                            // frame.
                            Thread.sleep(millisecondsToRefresh);
                        } catch (InterruptedException ex) {
                            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Thread interrupted");
                        }
                    }
                }
                // Cleared only on normal completion of the current task. After an exception the
                // flag stays as it was.
                if (currentAnimation == this) {
                    animationRunning = false;
                }
            } catch (Exception e) {
                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "exception " + e);
            }
            return null;
        }
    }

    /**
     * Stops any running animation first, so the loops cannot keep reposting frames over the new
     * notification.
     */
    private void handleNotification(JSONObject message, String source) throws Exception {
        resetAnimationFlag();

        if (message.optBoolean("firstRun", true)) {
            // do not display duplicate notification
            if (DeviceStore.isDuplicate(context, message.getLong("notificationId"), message.optLong("rno", 0))) {
                return;
            }
            DeviceStore.markReceived(context, message.getLong("notificationId"), message.optLong("rno", 0));
        }

        // check eligibility for the message
        long receivedTimeMillis = System.currentTimeMillis();
        NotificationStatus blackout = SdkUtils.checkBlackout(message, receivedTimeMillis);
        NotificationStatus expiry = SdkUtils.checkExpired(message, receivedTimeMillis);

        // The receipt goes out before the block check, so blocked messages are still reported with
        // their blackout and expiry flags.
        sendReceivedEvents(message, source, receivedTimeMillis, blackout, expiry);

        // Only a BLOCK status stops display. Every other status continues.
        if (blackout == NotificationStatus.BLOCK || expiry == NotificationStatus.BLOCK) {
            sendBlockedEvent(message);
            return;
        }

        String versionRequirement = SdkUtils.getVersionRequirement(message);
        // A null requirement means the message sets no version constraint.
        if (versionRequirement != null) {
            if (!SdkUtils.isVersionSupported(context, versionRequirement)) {
                return;
            }
        }

        boolean isCompatibleNetwork = isNetworkCompatible(message.optString("networkType"));
        // The result is stored in the message for the builders to read. An incompatible network is
        // always tracked as an exception, and the message is then shown only when showTextOnly is
        // set.
        message.put("isCompatibleNetworkType", isCompatibleNetwork);
        if (!isCompatibleNetwork) {
            Coordinator.getInstance(context).trackException(SdkUtils.buildErrorInfo(context, new Exception("Incompatible network type")));
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Incompatible network type");
            boolean showTextOnly = message.optBoolean("showTextOnly", false);
            if (!showTextOnly) {
                return;
            }
        }

        // When any display path throws, the catch below retries with a basic notification built
        // from title, message, id, qgPayload and optional channelId. It then rethrows the original
        // exception so onHandleWork still reports it.
        try {
            String type = message.optString("type");

            if (type.equalsIgnoreCase("animation")) {
                startAnimation(message);
            } else if (type.equalsIgnoreCase("slider") || type.equalsIgnoreCase("carousel")) {
                displaySliderOrCarousel(message);
            } else {
                displayNotification(message);
            }

            markDisplayed(message);
        } catch (Exception e) {
            //fallback to basic notification
            try {
                // Missing title, message or notificationId makes the fallback throw too. That
                // failure is only logged.
                String title = message.getString("title");
                String text = message.getString("message");
                long notificationId = message.getLong("notificationId");
                JSONObject qgPayload = message.optJSONObject("qgPayload");

                JSONObject basicMessage = new JSONObject();
                basicMessage.put("source", "QG");
                basicMessage.put("notificationId", notificationId);
                basicMessage.put("title", title);
                basicMessage.put("message", text);
                basicMessage.put("qgPayload", qgPayload);
                basicMessage.put("type", "basic");
                if (message.has("channelId")) {
                    basicMessage.put("channelId", message.getString("channelId"));
                }

                displayNotification(basicMessage);

                markDisplayed(message);
            } catch (Exception ex) {
                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService",
                        "Exception is displaying basic notification on qg_exception : %s", ex);
            }
            // Runs even after a successful fallback, so the first failure always reaches
            // onHandleWork.
            throw new Exception(e);
        }
    }

    private void sendBlockedEvent(JSONObject message) throws JSONException {
        // Tracks aiq_notification_blocked carrying only the notificationId.
        long notificationId = message.getLong("notificationId");
        JSONObject eventSystemProperties = new JSONObject();
        eventSystemProperties.put("notificationId", notificationId);
        Coordinator.getInstance(context).trackEvent("aiq_notification_blocked", eventSystemProperties);
    }

    /**
     * Sends a receipt only when sendReceipt and firstRun are both true; both default to true.
     * device_time is in seconds, e.g. 12345678 ms gives 12345. Push-booster messages get a second
     * event with the same properties.
     */
    private void sendReceivedEvents(JSONObject message, String source, long receivedTimeMillis, NotificationStatus blackout, NotificationStatus expiry) throws JSONException {
        boolean sendReceipt = message.optBoolean("sendReceipt", true);
        boolean firstRun = message.optBoolean("firstRun", true);
        // Read before the check, so a message without notificationId throws even when no receipt
        // would be sent.
        long notificationId = message.getLong("notificationId");
        if (sendReceipt && firstRun) {
            JSONObject eventSystemProperties = new JSONObject();
            eventSystemProperties.put("notificationId", notificationId);
            eventSystemProperties.put("device_time", receivedTimeMillis / 1000);
            eventSystemProperties.put("in_blackout_window", blackout.isBlocked());
            eventSystemProperties.put("expired", expiry.isBlocked());

            Coordinator.getInstance(context).trackEvent("notification_received", eventSystemProperties);

            if (source.equalsIgnoreCase("aiq_source_push_booster")) {
                Coordinator.getInstance(context).trackEvent("aiq_pb_received", eventSystemProperties);
            }
        }
    }

    /**
     * Records the display on every run, but tracks notification_displayed only on the first run.
     */
    private void markDisplayed(JSONObject message) throws JSONException {
        boolean firstRun = message.optBoolean("firstRun", true);
        long notificationId = message.getLong("notificationId");
        SdkUtils.recordDisplay(context, notificationId);
        if (firstRun) {
            JSONObject eventSystemProperties = new JSONObject();
            eventSystemProperties.put("notificationId", notificationId);
            Coordinator.getInstance(context).trackEvent("notification_displayed", eventSystemProperties);
        }
    }

    /**
     * Ranks the current and the required network by position in the list. Current "3g" (2) against
     * required "4g" (3) fails, and "wifi" (4) passes. "unknown" ranks highest, so it passes every
     * requirement.
     */
    private boolean isNetworkCompatible(String requiredType) {
        String networkType = DeviceUtils.getNetworkType(context);
        List<String> priority = Arrays.asList(null, "2g", "3g", "4g", "wifi", "unknown");

        if (networkType == null || requiredType == null) {
            return true;
        }

        // indexOf gives -1 for unlisted names. An absent networkType reaches here as an empty
        // string, ranks -1 and accepts any current network. An unlisted current type passes only
        // an unlisted requirement.
        return priority.indexOf(networkType.toLowerCase()) >= priority.indexOf(requiredType.toLowerCase());
    }

    /**
     * Handles only "basic" drip messages. It prefetches the icon and big image, scaling the big
     * image by screen density unless resize_image is false. It stores the JSON under "dpm" and
     * sets Coordinator.notificationClicked, which displayDripPush requires.
     */
    private void applyDripPush(JSONObject message) throws IOException {
        JSONObject dpm = message.optJSONObject("qgDripPush");
        if (dpm == null) return;
        String type = dpm.optString("type", "");
        if ("basic".equalsIgnoreCase(type)) {
            String imageUrl = dpm.optString("imageUrl", "");
            if (!imageUrl.isEmpty()) {
                ResourceFetcher.fetchImage(context, imageUrl);
            }
            //prefetch the images of the stored drip push
            String bigImageUrl = dpm.optString("bigImageUrl", "");
            if (!bigImageUrl.isEmpty()) {
                if (dpm.optBoolean("resize_image", true)) {
                    float density = SdkUtils.getDensity(context);
                    ResourceFetcher.fetchImage(context, bigImageUrl, density);
                } else {
                    ResourceFetcher.fetchImage(context, bigImageUrl);
                }
            }
            SdkUtils.storePreference("dpm", dpm.toString(), context);
            Coordinator.notificationClicked = true;
        }
    }

    /**
     * Saves every slide before showing slide 0, so later next/prev frame jobs can find them. The
     * whole message is passed as config, and only the first slide as data.
     */
    private void displaySliderOrCarousel(JSONObject message) throws Exception {
        JSONArray jNotificationList = buildCarouselJson(message);
        saveNotificationList(jNotificationList);
        SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", cachedNotificationList.toString());

        NotificationBuilder builder = new NotificationBuilder(context, message.optString("type"));
        builder.setConfig(message);
        builder.setData(getNotificationList().getJSONObject(0));
        builder.show();
    }

    /**
     * Called on most incoming events, which is how running animations are stopped.
     */
    private static void resetAnimationFlag() {
        animationRunning = false;
    }

    /**
     * Starts a task only when none is marked running. The task is registered as currentAnimation
     * before execute, so its ownership check passes. handleNotification clears the flag just
     * before calling here, so on that path any older task is replaced and stops.
     */
    private void startAnimation(JSONObject message) {
        String type = message.optString("type");

        if (!animationRunning) {
            AnimationTask task = new AnimationTask(context, type);
            currentAnimation = task;
            animationRunning = true;
            task.execute(message);
            return;
        }

        SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "thread is already running");
    }

    /**
     * Branches on the link's host, held in scheme: click opens content, next/prev changes the
     * frame, change is rejected, dismiss clears the notification. A notificationId that is absent
     * defaults to 0.
     */
    private void handleDeepLinkClick(Context context, Intent intent) {
        Uri deepLink = Uri.parse(intent.getStringExtra("deepLink"));
        String scheme = deepLink.getHost();

        JSONObject eventProperties = new JSONObject();
        try {
            long notificationId = intent.getLongExtra("notificationId", 0);
            eventProperties.put("notificationId", notificationId);

            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "deepLink::" + deepLink.toString());

            if ("click".equals(scheme)) {
                SdkUtils.recordClick(context, notificationId);

                // actionId is the item position, but head=true replaces it with 100. Links built
                // by buildCarouselJson always carry head=true.
                boolean head = deepLink.getBooleanQueryParameter("head", false);
                String posParameter = deepLink.getQueryParameter("pos");
                int pos = Integer.parseInt(posParameter == null ? "0" : posParameter);

                eventProperties.put("actionId", pos);
                if (head) {
                    eventProperties.put("actionId", 100);
                }

                String qgTag = deepLink.getQueryParameter("qgTag");
                eventProperties.put("qgTag", qgTag);

                // "home" maps to null, which makes displayDeepLink launch the app's launcher
                // activity.
                String landingOption = deepLink.getQueryParameter("deepLink");
                if ("home".equals(landingOption)) {
                    landingOption = null;
                }

                Coordinator.getInstance(context).trackEvent("notification_clicked", eventProperties);

                Bundle bundle = null;
                if (intent.hasExtra("qgPayload")) {
                    bundle = intent.getBundleExtra("qgPayload");
                }

                if ("carousel".equals(deepLink.getQueryParameter("type"))) {
                    logCarouselClicked(context, notificationId, deepLink.getQueryParameter("image"), landingOption, deepLink.getQueryParameter("title"), deepLink.getQueryParameter("message"), bundle);
                }

                displayDeepLink(context, landingOption, bundle);
                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "%s - %s", "deepLink", landingOption);

                // Closes only when the parameter is exactly "true". Without the
                // androidNotificationId extra, id 281739 is used.
                boolean closeNotificationOnItemClick = "true".equals(deepLink.getQueryParameter("closeNotificationOnItemClick"));
                if (closeNotificationOnItemClick) {
                    cancelNotificationById(context, intent.getIntExtra("androidNotificationId", 281739));
                }
            } else if ("next".equals(scheme) || "prev".equals(scheme)) {
                Coordinator.getInstance(context).trackEvent("notification_browsed", eventProperties);
                scheduleFrameChange(deepLink);
                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "%s - %s", "deepLink", deepLink);
            } else if ("change".equalsIgnoreCase(scheme)) {
                MinevelLogger.e("Landing option \"change\" is not supported");
            } else if ("dismiss".equalsIgnoreCase(scheme)) {
                // actionId defaults to 100. The fixed id 281739 is cancelled whatever id the
                // intent carries, and the channel named in the intent is cancelled as well.
                int actionId = intent.getIntExtra("actionId", 100);
                eventProperties.put("actionId", actionId);

                Coordinator.getInstance(context).trackEvent("qg_notification_dismissed", eventProperties);

                //cancel this notification
                NotificationJobIntentService.cancelNotificationById(context, 281739);
                String channelId = intent.getStringExtra("androidNotificationChannelId");
                NotificationStore.getInstance(context).cancelByChannel(channelId);

                SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "Dismiss button pressed - Notification has been cleared");
            }
        } catch (JSONException e) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "JSONException - %s ", e);
        }
    }

    /**
     * Goes through the job queue as "displayCorrespondingFrame", which stops any animation before
     * showing the stored slide.
     */
    private void scheduleFrameChange(Uri updateUri) {
        String lastPos = updateUri.getQueryParameter("pos");
        int pos = Integer.parseInt(lastPos == null ? "0" : lastPos);

        Intent intent = new Intent(context, NotificationJobIntentService.class);
        intent.setAction("displayCorrespondingFrame");
        intent.putExtra("pos", pos);
        NotificationJobIntentService.enqueue(context, intent);
    }

    /**
     * A null URL opens the app's own launch intent. When the app has no launcher activity, that
     * intent is null and nothing starts. NEW_TASK is needed to start an activity from a
     * non-activity context, and REORDER_TO_FRONT brings an existing instance forward.
     */
    private static void displayDeepLink(Context context, String intentUrl, Bundle bundle) {
        SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "Inside display deepLink");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (intentUrl != null) {
            SdkUtils.log(LogLevel.DEBUG,  "NotificationJobIntentService", "%s - %s", "deepLink", intentUrl);
            intent.setData(Uri.parse(intentUrl));
        } else {
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        }

        if (intent != null) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            closeSystemDialogs(context);
            context.startActivity(intent);
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "End of display deepLink");
        }
    }

    /**
     * Stops any animation and cancels the deleted notification. It may then enqueue the stored
     * drip message, and finally cancels the deleted notification's channel.
     */
    private void handleNotificationDeleted(Context context, final Bundle extras) {
        if (extras == null) return;
        int nid = extras.getInt("androidNotificationId", 0);
        resetAnimationFlag();
        //cancel the deleted notification
        NotificationJobIntentService.cancelNotificationById(context, nid);
        displayDripPush();
        String channelId = extras.getString("androidNotificationChannelId");
        NotificationStore.getInstance(context).cancelByChannel(channelId);
    }

    /**
     * The notification stays on screen for persistent phone or email sharing and for code copying.
     * Every other action cancels the notification and its channel before acting.
     */
    private void handleNotificationAction(Context context, Intent intent) {
        int nid = intent.getIntExtra("androidNotificationId", 281739);

        if (!intent.getBooleanExtra("sharePhoneNumber", false) &&
                !intent.getBooleanExtra("shareEmailPersistent", false) &&
                !intent.getBooleanExtra("copyCode", false) &&
                !intent.getBooleanExtra("copyPersistent", false))  {
            NotificationJobIntentService.cancelNotificationById(context, nid);
            String channelId = intent.getStringExtra("androidNotificationChannelId");
            NotificationStore.getInstance(context).cancelByChannel(channelId);
        }

        String action = intent.getAction();
        JSONObject eventProperties = new JSONObject();
        try {
            long notificationId = intent.getLongExtra("notificationId", 0);
            eventProperties.put("notificationId", notificationId);
            SdkUtils.recordClick(context, notificationId);

            if (intent.hasExtra("actionId")) {
                String requestId = intent.getStringExtra("actionId");
                eventProperties.put("actionId", requestId);
            }

            // A true shareEmail flag implies the intent has extras. All of them are forwarded to
            // QuickReplyActivity.
            if (intent.getBooleanExtra("shareEmail", false)) {
                Intent emailIntent = new Intent(context, QuickReplyActivity.class);
                for (String key : intent.getExtras().keySet()) {
                    SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "inside nip- key: %s value: %s", key, intent.getExtras().get(key));
                }
                emailIntent.putExtras(intent.getExtras());
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                closeSystemDialogs(context);
                context.startActivity(emailIntent);
            }

            if (intent.getBooleanExtra("sharePhoneNumber", false)) {
                Intent phoneIntent = new Intent(context, QuickReplyActivity.class);
                if (intent.getExtras() != null) {
                    for (String key : intent.getExtras().keySet()) {
                        SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "inside nip- key: %s value: %s", key, intent.getExtras().get(key));
                    }
                    phoneIntent.putExtras(intent.getExtras());
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    closeSystemDialogs(context);
                    context.startActivity(phoneIntent);
                }
            }

            // Copies qgTextToCopy to the clipboard. The toast is posted to the main looper because
            // the job thread has none. It then tracks the action and returns without opening any
            // link.
            if (intent.getBooleanExtra("copyCode", false) && intent.hasExtra("qgPayload")) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("qgTextToCopy", intent.getBundleExtra("qgPayload").getString("qgTextToCopy"));
                clipboard.setPrimaryClip(clip);
                final Bundle bundle = intent.getBundleExtra("qgPayload");
                if (bundle != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, bundle.getString("qgToast"), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                Coordinator.getInstance(context).trackEvent( action, eventProperties);
                return;
            }

            Coordinator.getInstance(context).trackEvent(action, eventProperties);

            // Checks presence, not value, so even a false shareEmail or sharePhoneNumber extra
            // skips opening a link.
            if (intent.hasExtra("shareEmail") || intent.hasExtra("sharePhoneNumber")) {
                return;
            }

            boolean poll = intent.getBooleanExtra("poll", false);
            // A polling answer with an actionId records the event and opens nothing.
            if (intent.hasExtra("actionId") && poll) {
                return;
            }
        } catch (JSONException e) {
            SdkUtils.log(LogLevel.DEBUG, "NotificationJobIntentService", "JSONException - %s ", e);
        }
        // With no deepLink extra, displayDeepLink opens the app itself.
        String deepLink = intent.hasExtra("deepLink") ? intent.getStringExtra("deepLink") : null;
        Bundle bundle = intent.hasExtra("qgPayload") ? intent.getBundleExtra("qgPayload") : null;

        displayDeepLink(context, deepLink, bundle);
    }

    /**
     * Null fields are left out. Payload keys are written last, so a payload key such as
     * notificationId overwrites the value set above.
     */
    private void logCarouselClicked(Context context, long notificationId, String image, String deepLink, String title, String message, Bundle qgPayload) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("notificationId", notificationId);
            if (image != null) eventProperties.put("image", image);
            if (deepLink != null) eventProperties.put("deepLink", deepLink);
            if (title != null) eventProperties.put("title", title);
            if (message != null) eventProperties.put("message", message);

            if (qgPayload != null) {
                for (String key : qgPayload.keySet()) {
                    eventProperties.put(key, qgPayload.get(key));
                }
            }

            Coordinator.getInstance(context).trackEvent("qg_carousel_clicked", eventProperties);
        } catch (JSONException e) {
            SdkUtils.logException(e, "NotificationJobIntentService", "Log carousel clicked event exception");
        }
    }

    private static void closeSystemDialogs(Context context) {
        // skipped for apps targeting Android S or later
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    static void cancelNotificationById(Context context, int notificationId) {
        // Also stops any animation, so its loop does not repost the notification being cancelled.
        resetAnimationFlag();
        NotificationStore.getInstance(context).cancelById(notificationId);
    }
}
