/*
 * Central singleton that initializes the SDK, records user events and attributes, and wires
 * together remote configuration, in-app campaigns, recommendations, inbox and push handling. Setup
 * runs through initialize or initializeWithConfig, which store appId and senderId in preferences,
 * create the shared instance and fetch the remote config; that fetch writes the service endpoints
 * and then builds the recommendation client. Every tracked event goes through sendEvent, which
 * validates the name, attaches notification attribution ids, hands the payload to the
 * DataCollector, logs it to the local event store and offers it to the in-app matcher. State is
 * shared through static fields (appId, senderId, inApp, instance) and through preferences, so
 * initialize should be called before the instance methods that use inApp.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.minevel.aiqua.api.RecommendationScenario;
import com.minevel.aiqua.recommendation.RecommendationClient;
import com.minevel.aiqua.recommendation.RecommendationManager;
import com.minevel.aiqua.recommendation.RecommendationScenarioImpl;
import com.minevel.aiqua.sdk.datacollection.DataCollector;
import com.minevel.aiqua.sdk.db.event_string.EventStringDbAdapter;
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter;
import com.minevel.aiqua.sdk.inapp.model.CampaignContent2;
import com.minevel.aiqua.sdk.model.EventRecord;
import com.minevel.aiqua.sdk.model.FetchResult;
import com.minevel.aiqua.sdk.notification.NotificationStore;
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig;
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfigFetcher;
import com.minevel.aiqua.sdk.repo.PreferenceStore;
import com.minevel.common.MinevelLogger;
import com.minevel.common.LifecycleTracker;
import com.minevel.common.rest.DefaultRestClient;
import com.minevel.common.rest.RestClient;
import com.google.firebase.messaging.RemoteMessage;
import com.quantumgraph.sdk.AIQP;
import com.quantumgraph.sdk.AiqInbox;
import com.quantumgraph.sdk.Completion;
import com.quantumgraph.sdk.CompletionHandler;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: initialization, event tracking, user attributes, in-app campaigns
 * and recommendations.
 */
public class Coordinator {

  /**
   * In-memory copy of the app id, written by initializeSdk and fetchRemoteConfig and written back
   * to preferences by resetSdk after it clears them.
   */
  public static String appId;
  static String senderId;
  /**
   * Shared in-app manager, created by initialize or initForeground; showInApp, registerActivity,
   * resetSdk and fetchInAppResources dereference it without a null check.
   */
  private static InAppManager inApp;

  /**
   * Stays null until a remote config fetch has run and a recommendation endpoint with text was
   * stored; getRecommendation returns early while it is null.
   */
  private RecommendationManager recommendationManager;
  // getters should handle null context
  private final WeakReference<Context> contextRef;
  private final RestClient restClient;
  private final LoggedEventDbAdapter loggedEventStore;
  private final EventStringDbAdapter eventStringStore;
  private final DataCollector dataCollector;
  /**
   * Background pool used only by fetchInAppResources to cache campaign images off the UI thread.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(4);

  /**
   * Cleared whenever an event named notification_clicked (any case) is sent.
   */
  static boolean notificationClicked;
  /**
   * The constructor sets this to true and disableSdk sets it to false.
   */
  static boolean sdkEnabled = true;

  private static Coordinator instance;

  /**
   * Each move of the app into the foreground counts as a launch, so app_launched and the
   * launch-time in-app check run again every time.
   */
  private final LifecycleTracker.LifecycleListener foregroundListener = new LifecycleTracker.LifecycleListener() {
    @Override
    public void onStateChanged(LifecycleTracker.AppState oldState, LifecycleTracker.AppState newState) {
      if (newState == LifecycleTracker.AppState.FOREGROUND) {
        trackAppLaunch();
      }
    }
  };


  public Coordinator(Context context) {
    this(context, new DefaultRestClient());
  }

  /**
   * Opens both event databases before the DataCollector is built on the event string store, then
   * installs a crash handler as the process-wide default uncaught exception handler, which
   * replaces any handler set earlier, using the appId known at construction time.
   */
  private Coordinator(Context context, RestClient restClient) {
    contextRef = new WeakReference<>(context);
    this.restClient = restClient;
    Coordinator.sdkEnabled = true;
    loggedEventStore = LoggedEventDbAdapter.obtain(context);
    loggedEventStore.open();
    eventStringStore = EventStringDbAdapter.obtain(context);
    eventStringStore.open();
    dataCollector = new DataCollector(context, restClient, 5L, 15L, eventStringStore);
    ResourceFetcher.initialize(context);
    NotificationStore.getInstance(context).initialize();

    Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(contextRef.get(), Coordinator.appId);

    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
  }

  public static Coordinator getInstance(Context context) {
    return getInstance(context, true);
  }

  /**
   * The instance is built from the application context so the weak reference does not pin an
   * Activity. The remote flag is passed to fetchRemoteConfig as its ttl, so getInstance(context)
   * skips the fetch if one ran recently; a call that finds an existing instance fetches nothing.
   */
  static Coordinator getInstance(Context context, boolean remote) {
    Context appContext = context.getApplicationContext();
    if (instance == null) {
      instance = new Coordinator(appContext);
      instance.fetchRemoteConfig(remote);
    }
    return instance;
  }

  /**
   * Reads a stored notification JSON and returns its id only while it is still inside the
   * attribution window, which is read from preferences under windowKey with defaultWindow as
   * fallback. For example, time 1000, window 3600 and current time 4000 give 3000 < 3600, so the
   * id is returned; at current time 5000 the gap is 4000 and null is returned. An empty preference
   * or malformed JSON also gives null, and a missing time field counts as 0.
   */
  private Long getStoredNotificationId(String pushNotKey, String windowKey, long defaultWindow) {
    Context context = contextRef.get();
    if (context == null) {
      // Without a context the result is 0 rather than null, so sendEvent attaches an id of 0.
      return 0L;
    }

    String notificationStr = SdkUtils.getPreferences(context).getString(pushNotKey, "");
    if ("".equals(notificationStr)) {
      return null;
    } else {
      try {
        long window = SdkUtils.getPreferences(context).getLong(windowKey, defaultWindow);
        JSONObject notification = new JSONObject(notificationStr);
        long creationTime = notification.optLong("time", 0);
        if (SdkUtils.currentTime() - creationTime < window) {
          return notification.optLong("id");
        }
      } catch (JSONException e) {
        SdkUtils.log(
            LogLevel.DEBUG,
            "Coordinator",
            "JSONException in getting the notification id from preferences");
      }
    }
    return null;
  }

  public static boolean isLegacyMode() {
    return false;
  }

  /**
   * Registers the lifecycle tracker with FOREGROUND as its starting state, while initialize
   * registers BACKGROUND; neither stores appId or triggers a config fetch here.
   */
  public static void initForeground(Application app) {
    LifecycleTracker.register(app, LifecycleTracker.AppState.FOREGROUND);
    if (inApp == null) {
      inApp = InAppManager.getInstance(app);
    }
  }

  /**
   * Initialize the SDK with your appId and your senderId (Your Firebase sender ID)
   */
  public static void initialize(Application app, final String appId, String senderId) {
    // A null senderId is replaced by a fixed default so that initializeSdk never stores null under
    // senderId.
    if (senderId == null) {
      senderId = "000000000000";
    }

    LifecycleTracker.register(app, LifecycleTracker.AppState.BACKGROUND);

    if (inApp == null) {
      inApp = InAppManager.getInstance(app);
    }

    // setting app sub-type
    final PreferenceStore store = new PreferenceStore(app);
    store.setSdkSubType("android");
    store.setSdkSubVersion(SdkUtils.getSdkVersion());

    initializeSdk(app.getApplicationContext(), appId, senderId);
  }

  public static void fetchInbox(Context context, AiqInbox.FetchCallback callback) {
    AiqInbox.fetchInboxMessages(context, callback);
  }

  public static void refreshSession(Context context) {
    SdkUtils.refreshSession(context);
  }

  /**
   * Static fields and preferences are written before the instance exists because fetchRemoteConfig
   * reads appId and senderId from preferences and stops when either is empty. A second call keeps
   * the existing instance but still overwrites the ids and always forces a fresh config fetch.
   */
  private static void initializeSdk(Context context, String appId, String senderId) {
    Coordinator.appId = appId;
    Coordinator.senderId = senderId;
    SdkUtils.putString("appId", appId, context);
    SdkUtils.putString("senderId", senderId, context);
    // Notification storage is switched off on every initialization; enableNotificationStorage must
    // be called afterwards to turn it on.
    SdkUtils.putBoolean("pushNotificationStorageEnabled", false, context);

    if (instance == null) {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Inside initializeSdk : qg object is null creating new object");
      instance = new Coordinator(context);
    } else {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Inside initializeSdk : qg object is not null");
    }

    // Logged events older than one day are pruned on each initialization.
    instance.loggedEventStore.deleteOlderThanOneDay();
    long attrWindow = SdkUtils.getLong(context, "attributionWindow", -1L);
    // The value -1 marks a window that was never stored, so defaults are written only on first run
    // and a window set earlier by the app survives later initializations.
    if (attrWindow == -1L) {
      instance.setAttributionWindow(3600L);
    }

    long clickAttrWindow = SdkUtils.getLong(context, "clickAttributionWindow", -1L);
    if (clickAttrWindow == -1L) {
      instance.setClickAttributionWindow(86400L);
    }

    // The false argument disables the ttl check, so each initialization fetches the remote config
    // even if one ran recently.
    instance.fetchRemoteConfig(false);
  }

  /**
   * Initialize the SDK with the given sdk sub-type and sub-version, your appId and senderId.
   */
  public static void initializeWithConfig(Context context, String appInfo, String sdkInfo, String appId, String senderId) {
    if (senderId == null) {
      senderId = "000000000000";
    }

    // setting app sub-type
    final PreferenceStore store = new PreferenceStore(context);
    store.setSdkSubType(appInfo);
    store.setSdkSubVersion(sdkInfo);

    initializeSdk(context, appId, senderId);
  }

  /**
   * Sets the window during which a received notification is attributed to an event.
   * Non-positive values fall back to 3600.
   */
  public void setAttributionWindow(long lastNotificationReceivedWindow) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // Zero and negative values are replaced with 3600; for example, a call with -5 stores 3600.
    if (lastNotificationReceivedWindow > 0) {
      SdkUtils.putLong("attributionWindow", lastNotificationReceivedWindow, context);
    } else {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "Coordinator", "Invalid Attribution Window");
      SdkUtils.putLong("attributionWindow", 3600L, context);
    }
  }

  /**
   * Sets the window during which a clicked notification is attributed to an event.
   * Non-positive values fall back to 86400.
   */
  public void setClickAttributionWindow(long lastNotificationClickedWindow) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // Zero and negative values are replaced with 86400.
    if (lastNotificationClickedWindow > 0) {
      SdkUtils.putLong("clickAttributionWindow", lastNotificationClickedWindow, context);
    } else {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "Coordinator", "Invalid Click Attribution Window");
      SdkUtils.putLong("clickAttributionWindow", 86400L, context);
    }
  }

  /**
   * Copies the four service endpoints from a fetched config into preferences; initRecommendation
   * and the campaign refresh read them from there afterwards.
   */
  private void applyRemoteConfig(RemoteConfig config) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    PreferenceStore pref = new PreferenceStore(context);

    pref.setDbackEndpoint(config.getEndpoints().getDbackEndpoint());
    pref.setUserEndpoint(config.getEndpoints().getUserEndpoint());
    pref.setRecommendationEndpoint(config.getEndpoints().getRecommendationEndpoint());
    pref.setPersonalizationEndpoint(config.getEndpoints().getPersonalizationEndpoint());
  }

  /**
   * Sets up the recommendation client, the inboxes and the foreground listener.
   */
  private void initRecommendation(String appId, Long userId) {
    final Context context = contextRef.get();
    if (context == null) {
      return;
    }

    final PreferenceStore store = new PreferenceStore(context);
    // The endpoint comes from preferences, so on a failed config fetch any endpoint stored by an
    // earlier successful fetch is still used for this run.
    String recoUrl = store.getRecommendationEndpoint();
    if (SdkUtils.hasText(recoUrl)) {
      recommendationManager = new RecommendationClient(recoUrl, appId, userId, restClient);
    } else {
      MinevelLogger.w("recommendation url is invalid");
    }
    try {
      AIQP.initialize(context.getApplicationContext());
    } catch (Exception e) {
      MinevelLogger.e(e, "Exception in initializing sdk");
    }
    AiqInbox.loadInboxes(context);

    // already in foreground?
    final LifecycleTracker tracker = LifecycleTracker.getInstance();
    // When addListener reports true and the app is already in the foreground, the launch is
    // tracked here at once, because the listener only fires on later state changes.
    if (tracker.addListener(foregroundListener)) {
      if (tracker.getState() == LifecycleTracker.AppState.FOREGROUND) {
        trackAppLaunch();
      }
    }
  }

  /**
   * Records launch events, refreshes the session and the sdkVersion attribute, then refreshes
   * campaigns and runs the in-app match for launch events only after that refresh completes
   * without failure. sendEvent skips in-app matching for these two event names so they are matched
   * here, against fresh campaigns.
   */
  private void trackAppLaunch() {
    final Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // A stored firstLaunchTime of 0 means no launch has been recorded yet, so first_app_launched
    // is sent once, followed by the usual app_launched.
    if (SdkUtils.getLong(context, "firstLaunchTime", 0L) == 0L) {
      SdkUtils.putLong("firstLaunchTime", System.currentTimeMillis(), context);
      trackSimpleEvent("first_app_launched");
    }
    trackSimpleEvent("app_launched");
    SdkUtils.refreshSession(context);
    setCustomAttribute("sdkVersion", SdkUtils.getSdkVersion());
    try {
      final Application application = (Application) context.getApplicationContext();
      AiquaSdkCore sdk = AiquaSdkCore.create2(application);
      sdk.refreshCampaignsWithCallback(true, new ResultCallback<JSONObject>() {
        @Override
        public void onResult(FetchResult<? extends JSONObject> fetchResult) {
          if (!(fetchResult instanceof FetchResult.Failure)) {
            InAppManager inAppManager = InAppManager.getInstance(application);
            PreferenceStore store = new PreferenceStore(application);
            boolean shown = false;
            // The first-launch campaign is tried only once per install: the flag is marked even
            // when nothing matched. The app_launched campaign is shown only when the first-launch
            // one was not, so at most one launch campaign appears.
            if (!store.getFirstLaunchInAppMatched()) {
              shown = inAppManager.matchAndDisplay("first_app_launched", null);
              store.markFirstLaunchInAppMatched();
            }
            if (!shown) {
              inAppManager.matchAndDisplay("app_launched", null);
            }
          }
        }
      });
    } catch (MalformedURLException e) {
      MinevelLogger.w("User service url is invalid");
    } catch (Exception e) {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Exception in starting intent for fetching inapp : %s", e);
    }
  }

  /**
   * Wraps the current recommendation manager, which may still be null if the config fetch has not
   * completed.
   */
  public RecommendationScenario getScenario(String scenarioId) {
    return new RecommendationScenarioImpl(scenarioId, recommendationManager);
  }

  /**
   * Set remote manage notification.
   */
  public void initNotificationStorage() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    DeviceStore.initialize(context);
  }

  /**
   * Set remote manage notification store limit.
   */
  public void setNotificationLimit(int numStoredNotifications) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    DeviceStore.setLimit(context, numStoredNotifications);

  }

  public void showInApp(Activity activity) {
    inApp.dispatchForeground(activity);
  }

  public static void registerActivity(Activity activity) {
    inApp.hideInAppForActivity(activity);
  }

  /**
   * Parses the campaign and caches its images on the executor, then shows it on the activity's UI
   * thread. Any failure is logged and reported as a qg_exception event through trackException
   * instead of being thrown.
   */
  public void fetchInAppResources(final Activity activity, final JSONObject json) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final CampaignContent2 content = CampaignContent2.fromJson(json);
          inApp.cacheCampaignImages(content);
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              inApp.showCampaign(activity, content, true);
            }
          });
        } catch (Throwable t) {
          SdkUtils.logException(t, "Coordinator", "Failed to fetch resources");
          MinevelLogger.e(t, "Failed to fetch resources");
          trackException(SdkUtils.buildExceptionPayload(activity, new Exception("Failed to fetch resources.", t)));
        }
      }
    });
  }

  /**
   * Returns true only for a JSON object whose source field equals QG ignoring case; text that is
   * not JSON, or a missing source, gives false.
   */
  public static boolean isQgMessage(String message) {
    try {
      JSONObject obj = new JSONObject(message);
      String source = obj.optString("source");
      if (source.equalsIgnoreCase("QG")) {
        return true;
      }
    } catch (JSONException ignored) {
    }
    return false;
  }

  /**
   * Every user property setter, launch attribute and link attribute ends up here and is stored by
   * the DataCollector.
   */
  public <E> void setCustomAttribute(String key, E value) {
    dataCollector.setAttribute(key, value);
  }

  public static void setRecordLimit(int recordLimit) {
    AiqInbox.recordLimit = recordLimit;
  }

  /**
   * Set remote manage notification.
   */
  public void enableNotificationStorage() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    SdkUtils.putBoolean("pushNotificationStorageEnabled", true, context);
  }

  /**
   * Builds an impression from the scenarioId, modelId and recId of a recommendation response. It
   * is tracked when items is an array and either has at least one element or expType is no_rec;
   * for example, empty items with expType no_rec is tracked, empty items with any other expType is
   * not, and a response without an items array never is.
   */
  void trackRecommendationImpression(JSONObject eventJSON) {
    if (eventJSON != null) {
      try {
        JSONObject impressionJSON = new JSONObject();
        impressionJSON.put("scenario_id", eventJSON.optString("scenarioId"))
            .put("model_id", eventJSON.optString("modelId"))
            .put("recommendation_id", eventJSON.optString("recId"));
        JSONArray items = eventJSON.optJSONArray("items");
        String expType = eventJSON.optString("expType");
        if (items != null &&
            ((items.length() >= 1) ||
                "no_rec".equals(expType))) {
          trackEvent("recommendation_impression", impressionJSON);
        }
      } catch (JSONException e) {
        MinevelLogger.e(e, "Error getting recommendation parameters");
      }
    }
  }

  /**
   * Tracks an event performed by the user with the given parameters.
   */
  public void trackEvent(String eventName, JSONObject parameters) {
    trackCurrencyEventWithData(eventName, parameters, null, null);
  }

  /**
   * Fetches with recId as the scenario id and no model id, and hands the completion only the items
   * array, or an empty array when the response or its items key is missing. If items is present
   * but not an array, optJSONArray yields null and that null is passed on.
   */
  @Deprecated
  public void getRecommendationLegacy(String recId, JSONObject parameters,
                                      final Completion completion) throws JSONException {
    CompletionHandler completionHandler = new CompletionHandler() {
      @Override
      public void onComplete(JSONObject eventJSON) {
        JSONArray eventArray = new JSONArray();
        if ((eventJSON != null) && eventJSON.has("items")) {
          eventArray = eventJSON.optJSONArray("items");
        }
        completion.onComplete(eventArray);

      }
    };
    getRecommendation(recId, null, parameters, completionHandler);
  }

  /**
   * Fetches recommendations for the given scenario id and passes the response to the handler.
   */
  public void trackEventWithHandler(String eventName, JSONObject parameters,
                                    final CompletionHandler completionHandler) throws JSONException {
    // Despite its name this tracks no event: eventName is used as the scenario id of a
    // recommendation fetch.
    getRecommendation(eventName, null, parameters, completionHandler);
  }

  /**
   * Tracks an event performed by the user along with a value.
   */
  public void trackValueEventWithData(String eventName, JSONObject parameters, Double value) {
    trackCurrencyEventWithData(eventName, parameters, value, null);
  }

  /**
   * Tracks an event without parameters.
   */
  public void trackSimpleEvent(String eventName) {
    trackCurrencyEventWithData(eventName, null, null, null);
  }

  /**
   * Rejects null, names containing a dot, and names longer than 64 characters; for example
   * cart.add is rejected and a name of exactly 64 characters is accepted. Each rejection except
   * null also logs a developer error.
   */
  private boolean isValidEventName(String name) {
    if (name == null) {
      return false;
    }
    if (name.contains(".")) {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR", "eventName should not contain \".\" ");
      return false;
    }
    if (name.length() > 64) {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR", "eventName should be maximum of 64 characters");
      return false;
    }
    return true;
  }

  /**
   * Tracks an event along with a value and its currency.
   */
  public void trackCurrencyEvent(String eventName, double value, String currency) {
    trackCurrencyEventWithData(eventName, null, value, currency);
  }

  public void trackValueEvent(String eventName, double value) {
    trackCurrencyEventWithData(eventName, null, value, null);
  }

  /**
   * Tracks an event with parameters, a value and its currency (a three letter code).
   */
  public void trackCurrencyEventWithData(String eventName, JSONObject jsonObject, Double value, String currencyType) {
    // Every public track method funnels into this call with trackInternal true, so notification
    // attribution ids are always attached to events sent this way.
    sendEvent(eventName, jsonObject, value, currencyType, true);
  }

  /**
   * Builds the event payload and forwards it in a fixed order: validation, attribution ids,
   * DataCollector, local event log, then in-app matching. trackInternal false sends the event
   * without dripPush, notificationId or lastClkdNotId. Only a JSONException is caught; an invalid
   * name makes the call return with nothing recorded.
   */
  private void sendEvent(String eventName,
                         JSONObject jsonObject,
                         Double value,
                         String currencyType,
                         boolean trackInternal) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    try {
      if (!isValidEventName(eventName))
        return;

      if ("notification_clicked".equalsIgnoreCase(eventName)) {
        Coordinator.notificationClicked = false;
      }

      JSONObject eventParameters = new JSONObject();
      eventParameters.put("eventName", eventName);
      // JSONObject.put with a null value removes the key, so vts and parameters are simply absent
      // when no value or parameters were given.
      eventParameters.put("vts", value);
      // The currency is kept only when it is exactly three characters long; any other length drops
      // it and keeps the value.
      if (currencyType != null && currencyType.length() == 3) {
        eventParameters.put("vtsCurr", currencyType);
      }
      eventParameters.put("parameters", jsonObject);
      Long lastNotificationId = getLastNotificationId();

      // dripPush is set when the id stored under dp equals the last received notification id that
      // is still inside its attribution window.
      if (lastNotificationId != null && SdkUtils.getLong(context, "dp", 0L) == lastNotificationId && trackInternal) {
        eventParameters.put("dripPush", true);
      }
      if (lastNotificationId != null && trackInternal) {
        eventParameters.put("notificationId", lastNotificationId);
      }
      Long lastClickedNotificationId = getLastClickNotificationId();
      if (lastClickedNotificationId != null && trackInternal) {
        eventParameters.put("lastClkdNotId", lastClickedNotificationId);
      }

      trackInternalEvent(eventParameters);

      EventRecord record = new EventRecord(eventName, System.currentTimeMillis(), jsonObject);
      loggedEventStore.insert(record);
      // Inserting and then trimming keeps the local event log within its limit after every event.
      loggedEventStore.trimToLimit();

      // check for inapp messages but not for app_launched/first_app_launched
      boolean isLaunchEvent = "app_launched".equalsIgnoreCase(eventName) ||
          "first_app_launched".equalsIgnoreCase(eventName);
      // Launch events are excluded here because trackAppLaunch matches them itself once campaigns
      // have been refreshed.
      if (inApp != null && !isLaunchEvent) {
        inApp.matchAndDisplay(eventName, jsonObject);
      }

      SdkUtils.log(LogLevel.DEBUG, "EVENTS", eventParameters.toString());
    } catch (JSONException e) {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR", "Error in sending events %s", e);
    }
  }

  public void trackInternalEvent(JSONObject eventParameters) {
    dataCollector.track(eventParameters);
  }

  /**
   * Received notifications use the attributionWindow preference, falling back to 3600.
   */
  private Long getLastNotificationId() {
    return getStoredNotificationId("lastNotification",
        "attributionWindow",
        3600L);
  }

  /**
   * Clicked notifications use the clickAttributionWindow preference, falling back to 86400.
   */
  private Long getLastClickNotificationId() {
    return getStoredNotificationId("lastClickNotification",
        "clickAttributionWindow",
        86400L);
  }

  /**
   * Tracks a conversion. Flat arrays inside the parameters are split off and each of their
   * elements is sent as its own event named qgEventName (or "qg_cvt_" + eventName if empty).
   * Parameters without flat arrays are tracked with the conversion as they are.
   */
  @Deprecated
  public void trackConversion(String eventName, JSONObject parameters, Double value,
                              String currencyType, String qgEventName, boolean mergeFlatArrs) {
    // The split path is taken only when containsFlatArray returns true, that is when every array
    // value is flat and no value is a nested object. The conversion is then tracked with each flat
    // array replaced by its string form, and each array element is sent as a separate event.
    if (containsFlatArray(parameters)) {
      final Pair<JSONObject, Set<JSONArray>> splittedPair = splitNestedArrays(parameters);
      trackCurrencyEventWithData(eventName, splittedPair.first, value, currencyType);

      // decide a qualified name for the qg events associated by the nested arrays
      if (qgEventName == null || qgEventName.equals("")) {
        qgEventName = "qg_cvt_" + eventName;
      }

      // mergeFlatArrs is passed as trackInternal, so with false the split-off events carry no
      // notification attribution ids.
      sendEventsFromArrays(qgEventName, splittedPair.second, mergeFlatArrs);
    } else {
      trackCurrencyEventWithData(eventName, parameters, value, currencyType);
    }
  }

  @Deprecated
  private void sendEventsFromArrays(String eventName, Set<JSONArray> array, boolean isConversion) {
    try {
      for (JSONArray arr : array) {
        for (int i = 0; i < arr.length(); i++) {
          final JSONObject obj = arr.getJSONObject(i);
          sendEvent(eventName, obj, null, null, isConversion);
        }
      }
    } catch (JSONException e) {
      Log.e("e", "", e);
    }
  }

  /**
   * Returns true when at least one value is a flat array and no value is a JSON object or a
   * non-flat array. For example, {"a":1,"items":[{"x":1}]} gives true, while {"items":[1,2]} and
   * {"o":{}} give false. An object with no arrays, or an empty object, gives false; an empty array
   * counts as flat.
   */
  public boolean containsFlatArray(JSONObject o) {
    boolean flag = false;
    try {
      Iterator<String> iterator = o.keys();
      while (iterator.hasNext()) {
        final String key = iterator.next();
        final Object value = o.get(key);
        if (value instanceof JSONArray) {
          if (!isFlatJsonArray((JSONArray) value)) {
            return false;
          }
          flag = true;
        }
        if (value instanceof JSONObject) {
          return false;
        }
      }
    } catch (JSONException e) {
      Log.e("e", "", e);
      return false;
    }
    return flag;
  }

  /**
   * An array is flat only if every element is a JSON object with no nested objects or arrays; any
   * primitive element fails it. An empty array passes.
   */
  public boolean isFlatJsonArray(JSONArray a) {
    try {
      for (int i = 0; i < a.length(); i++) {
        final Object value = a.get(i);
        if (value instanceof JSONObject) {
          if (!isFlatJsonObject((JSONObject) value)) {
            return false;
          }
        } else {
          return false;
        }
      }
    } catch (JSONException e) {
      Log.e("e", "", e);
      return false;
    }
    return true;
  }

  /**
   * Strings, numbers, booleans and JSONObject.NULL are allowed as values; any nested object or
   * array makes the object non-flat.
   */
  public boolean isFlatJsonObject(JSONObject o) {
    try {
      Iterator<String> iterator = o.keys();
      while (iterator.hasNext()) {
        final String key = iterator.next();
        final Object value = o.get(key);
        if (value instanceof JSONObject) {
          return false;
        }
        if (value instanceof JSONArray) {
          return false;
        }
      }
    } catch (JSONException e) {
      Log.e("e", "", e);
      return false;
    }
    return true;
  }

  /**
   * Returns a copy of the object in which each flat array is replaced by its string form, together
   * with the replaced arrays in sorted-key order. For example, {"b":[{"p":1}],"a":2} becomes
   * {"a":2,"b":"[{\"p\":1}]"} with one array collected. Keys are sorted first so the events split
   * off from the arrays are sent in a stable order. Returns null on a JSONException.
   */
  Pair<JSONObject, Set<JSONArray>> splitNestedArrays(JSONObject o) {
    try {
      final JSONObject jsonObj = new JSONObject();
      final Set<JSONArray> arrays = new LinkedHashSet<JSONArray>();
      final Iterator<String> iterator = o.keys();
      final List<String> keys = new ArrayList<String>();
      while (iterator.hasNext()) {
        keys.add(iterator.next());
      }
      Collections.sort(keys);
      for (String key : keys) {
        final Object value = o.get(key);
        final Object replacer;
        if (value instanceof JSONArray && isFlatJsonArray(((JSONArray) value))) {
          arrays.add(((JSONArray) value));
          replacer = value.toString();
        } else {
          replacer = value;
        }
        jsonObj.put(key, replacer);
      }
      return new Pair<JSONObject, Set<JSONArray>>(jsonObj, arrays);
    } catch (JSONException e) {
      Log.e("e", "", e);
    }
    return null;
  }


  /**
   * Called internally by the SDK. Reads the stored appId and senderId and fetches the remote
   * config; with ttl set, a fetch within the last 43200 time units is not repeated.
   */
  public void fetchRemoteConfig(boolean ttl) {

    final Context context = contextRef.get();
    if (context == null) {
      return;
    }

    // The ids are read from preferences rather than the static fields, so initializeSdk, or an
    // earlier run that stored them, must have written them first.
    final String appId = SdkUtils.getPreferences(context).getString("appId", "");
    final String senderId = SdkUtils.getPreferences(context).getString("senderId", "");

    if ("".equals(senderId) || "".equals(appId)) {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR",
          "Please call initializeSdk function in onCreate() method");
      return;
    }
    // in memory copy
    Coordinator.appId = appId;
    Coordinator.senderId = senderId;
    SdkUtils.log(LogLevel.SETTINGS, "SETTINGS", "%s: %s\n %s: %s\n %s: %s\n",
        "appId", Coordinator.appId, "userId", getUserId(), "senderId", Coordinator.senderId);
    if (ttl) {
      final long expiry = SdkUtils.getPreferences(context).getLong("lastGetUserDetailsTime", 0);
      long currentTime = SdkUtils.currentTime();
      // SdkUtils.currentTime is compared with the stored fetch time on the same clock; for
      // example, a last fetch at 100000 and now 130000 differ by 30000, which is under 43200, so
      // the fetch is skipped.
      if ((currentTime - expiry) < 43200L) {
        return;
      }
    }
    // update timestamp
    SdkUtils.prepareRefresh(context);
    // The fetch time is stored before the request starts, so a failed fetch still holds off
    // ttl-checked fetches for the same period.
    SdkUtils.putLong("lastGetUserDetailsTime", SdkUtils.currentTime(), context);

    final RemoteConfigFetcher fetcher = new RemoteConfigFetcher("https://config.service.example/mobile", appId, restClient);
    fetcher.fetch(new Function1<RemoteConfig, kotlin.Unit>() {
      @Override
      public kotlin.Unit invoke(RemoteConfig config) {
        // Endpoints must be stored before initRecommendation, which reads the recommendation
        // endpoint back from preferences.
        applyRemoteConfig(config);
        initRecommendation(appId, getUserId());

        // Store config to disk for later use
        Context ctx = contextRef.get();
        if (ctx != null) {
          ConfigStore.save(ctx, config);
        }
        return null;
      }
    }, new Function1<Throwable, kotlin.Unit>() {
      @Override
      public kotlin.Unit invoke(Throwable throwable) {
        MinevelLogger.e(throwable, "Error fetching remote config");
        // Recommendations are set up before the endpoints are cleared, so this run keeps any
        // endpoint stored by an earlier fetch; once cleared, later runs have no endpoints until a
        // fetch succeeds.
        initRecommendation(appId, getUserId());
        clearStoredUserInfo();
        return null;
      }
    });
  }

  private Long getUserId() {
    if (contextRef.get() == null) {
      return null;
    }
    return SdkUtils.getUserId(contextRef.get());
  }

  /**
   * Nulls the four stored service endpoints; the user id and other preferences are left as they
   * are.
   */
  private void clearStoredUserInfo() {
    final Context context = contextRef.get();
    if (context == null) {
      return;
    }
    final PreferenceStore store = new PreferenceStore(context);

    store.setDbackEndpoint(null);
    store.setUserEndpoint(null);
    store.setRecommendationEndpoint(null);
    store.setPersonalizationEndpoint(null);
  }

  /**
   * Sends the collected data.
   */
  public void startDataCollection() {
    dataCollector.send();
  }

  /**
   * Sends the given collector session.
   */
  public void sendDataCollection(JSONObject collectorSession) {
    dataCollector.sendSession(collectorSession);
  }

  /**
   * Fetching the device id.
   */
  public String getDeviceIdString() {
    Context context = contextRef.get();
    if (context == null) {
      return "";
    }
    return DeviceStore.getDeviceId(context);
  }

  /**
   * Fetching the app user id.
   */
  public String getUserIdString() {
    Long userId = getUserId();
    return userId == null ? "" : userId.toString();
  }

  /**
   * Get cached recommendations, returns null in case none is available.
   */
  public JSONArray getCachedItems() {
    Context context = contextRef.get();
    if (context == null) {
      return null;
    }
    return DeviceStore.getCachedItems(context);
  }

  /**
   * Clears all stored SDK data while keeping the sdk sub-type, sub-version and endpoints.
   */
  public synchronized void resetSdk() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    PreferenceStore store = new PreferenceStore(context);
    String sdkSubType = store.getSdkSubType();
    String sdkSubVersion = store.getSdkSubVersion();
    String dbackEndpoint = store.getDbackEndpoint();
    String userEndpoint = store.getUserEndpoint();
    String recoEndpoint = store.getRecommendationEndpoint();
    String personEndpoint = store.getPersonalizationEndpoint();

    store.clearPreferences();

    inApp.clearCampaigns();
    NotificationJobIntentService.clearNotificationList();
    AiqInbox.clearAiqInbox();
    AiqInbox.loadInboxes(context);
    loggedEventStore.deleteAll();
    eventStringStore.deleteAll();
    dataCollector.reset();

    SdkUtils.putString("appId", appId, context);
    SdkUtils.putString("senderId", senderId, context);
    SdkUtils.log(LogLevel.SETTINGS, "SETTINGS", "%s: %s\n %s: %s\n %s: %s\n",
        "appId", appId, "userId", SdkUtils.getStoredUserId(context), "senderId", senderId);

    store.setSdkSubType(sdkSubType);
    store.setSdkSubVersion(sdkSubVersion);
    store.setDbackEndpoint(dbackEndpoint);
    store.setUserEndpoint(userEndpoint);
    store.setRecommendationEndpoint(recoEndpoint);
    store.setPersonalizationEndpoint(personEndpoint);

    SdkUtils.refreshSession(context);
    setCustomAttribute("sdkVersion", SdkUtils.getSdkVersion());

    SdkUtils.prepareRefresh(context);
    SdkUtils.putLong("lastGetUserDetailsTime", SdkUtils.currentTime(), context);

    try {
      AiquaSdkCore sdk = AiquaSdkCore.create2((Application) context.getApplicationContext());
      sdk.refreshCampaigns(true);
    } catch (MalformedURLException e) {
      MinevelLogger.w("User service url is invalid");
    }
  }

  @Deprecated
  public void reset() {
    resetSdk();
  }

  @Deprecated
  public static void reset(Context context) {
    // Delegates to the shared instance, which must already exist.
    instance.resetSdk();
  }

  /**
   * Hands the raw message to NotificationJobIntentService as a QG action with a message extra;
   * without a context the message is logged and dropped.
   */
  public void handleRemoteMessage(String message) {
    Context context = contextRef.get();
    if (context == null) {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Skip handling remote message due to lost of context.");
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putString("message", message);

    Intent job = new Intent(context, NotificationJobIntentService.class);
    job.setAction("QG");
    job.putExtras(bundle);

    NotificationJobIntentService.enqueue(context, job);
  }

  /**
   * Returns true only when the push has a sender, its data holds a message entry and isQgMessage
   * accepts that entry; only then is it handled. Any other push returns false and is left to other
   * handlers.
   */
  public boolean handlePushMessage(RemoteMessage remoteMessage) {
    String from = remoteMessage.getFrom();
    Map<String, String> data = remoteMessage.getData();
    if (from != null && data != null) {
      if(data.containsKey("message") && isQgMessage(data.get("message").toString())){
        handleRemoteMessage(data.get("message").toString());
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * A null value is stored as JSONObject.NULL so the attribute is explicitly cleared; a non-null
   * value that fails isValidAttribute is dropped without storing anything. A gcmId key is logged
   * as a developer error and then goes through the same checks as any other key.
   */
  private <E> void setUserProperty(String key, E value) {
    if ("gcmId".equals(key)) {
      SdkUtils.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR", "Keys cannot be %s",
          "gcmId");
    }
    if (value == null) {
      setCustomAttribute(key, JSONObject.NULL);
    } else if (SdkUtils.isValidAttribute(value)) {
      setCustomAttribute(key, value);
    }
  }

  /**
   * Only stores the limit under maxNumStoredNotifications; nothing else here reads it.
   */
  public void setMaxStoredNotifications(long o) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    SdkUtils.putLong("maxNumStoredNotifications", o, context);
  }

  public void setName(String n) {
    setUserProperty("name", n);
  }

  public void setLastName(String ln) {
    setUserProperty("last_name", ln);
  }

  public void setFirstName(String fn) {
    setUserProperty("first_name", fn);
  }

  /**
   * The birth date setters store the int as given, with no range check.
   */
  public void setDayOfBirth(int dob) {
    setUserProperty("day_of_birth", dob);
  }

  public void setMonthOfBirth(int mob) {
    setUserProperty("month_of_birth", mob);
  }

  public void setYearOfBirth(int yob) {
    setUserProperty("year_of_birth", yob);
  }

  public void setUtmMedium(String utm_medium) {
    setUserProperty("utmMedium", utm_medium);
  }

  public void setUtmSource(String utm_source) {
    setUserProperty("utmSource", utm_source);
  }

  public void setUtmCampaign(String utm_campaign) {
    setUserProperty("utmCampaign", utm_campaign);
  }

  public void setUtmTerm(String utm_term) {
    setUserProperty("utmTerm", utm_term);
  }

  public void setUtmContent(String utm_content) {
    setUserProperty("utmContent", utm_content);
  }

  public void setUserId(String userId) {
    setUserProperty("user_id", userId);
  }

  public void setPhoneNumber(String phoneNo) {
    setUserProperty("phoneNo", phoneNo);
  }

  public void setCity(String city) {
    setUserProperty("city", city);
  }

  public void setEmail(String e) {
    setUserProperty("email", e);
  }

  public void disableSdk() {
    sdkEnabled = false;
  }

  public void trackException(JSONObject o) {
    trackCurrencyEventWithData("qg_exception", o, null, null);
  }

  public <E> void setParameter(String key, E value) {
    setUserProperty(key, value);
  }

  public void onStop() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }

    SdkUtils.log(LogLevel.DEBUG, "Coordinator", "onstop");
  }

  /**
   * Handles the LINE parameters of the given url.
   */
  public void handleLineUrl(String url) {
    // Attribution from the link is used only when handleLineUser found both user ids; follower
    // flags are read in every case.
    Uri uri = Uri.parse(url);
    if (uri == null) {
      return;
    }
    if (handleLineUser(uri)) {
      handleLineAttribution(uri);
    }
    handleLineFollowerParams(uri);
  }

  /**
   * Each flag is stored only when present, parsed with Boolean.parseBoolean so any text but true
   * (any case) stores false. When both are true, line_uid and line_channel_id are set to empty
   * strings; an absent flag parses as false and leaves them untouched.
   */
  protected void handleLineFollowerParams(Uri uri) {
    String lineNotFollower = uri.getQueryParameter("aiq_id_line_not_follower");
    if (lineNotFollower != null) {
      setCustomAttribute("line_not_follower", Boolean.parseBoolean(lineNotFollower));
    }

    String qgNotFollower = uri.getQueryParameter("qg_not_follower");
    if (qgNotFollower != null) {
      setCustomAttribute("qg_not_follower", Boolean.parseBoolean(qgNotFollower));
    }

    if (Boolean.parseBoolean(lineNotFollower) && Boolean.parseBoolean(qgNotFollower)) {
      setCustomAttribute("line_uid", "");
      setCustomAttribute("line_channel_id", "");
    }
  }

  /**
   * Both parameters must be present and non-empty after trimming; then the trimmed values are
   * stored and true is returned.
   */
  protected boolean handleLineUser(Uri uri) {
    String lineUid = uri.getQueryParameter("_lnuid");
    String lineChannelId = uri.getQueryParameter("_lnchid");
    if (lineUid != null && lineChannelId != null) {
      lineUid = lineUid.trim();
      lineChannelId = lineChannelId.trim();
      if (!lineUid.isEmpty() && !lineChannelId.isEmpty()) {
        setCustomAttribute("line_uid", lineUid);
        setCustomAttribute("line_channel_id", lineChannelId);
        return true;
      }
    }
    return false;
  }

  /**
   * aiqua_attr must have at least two dot-separated parts with a non-blank first part; for example
   * 123.abc sends notification_clicked with notificationId 123, while 123 alone returns. These
   * returns leave the whole method, so qg_line_click is sent only when the attribution check
   * passed; a JSONException in the first block still falls through to the second.
   */
  protected void handleLineAttribution(Uri uri) {
    try {
      String lineAttr = uri.getQueryParameter("aiqua_attr");
      if (lineAttr == null || lineAttr.trim().isEmpty()) {
        return;
      }

      String[] split = lineAttr.split("\\.");
      if (split.length < 2 || split[0].trim().isEmpty()) {
        return;
      }

      trackEvent("notification_clicked", new JSONObject().put("notificationId", split[0]));
    } catch (JSONException e) {
      MinevelLogger.d(e.getMessage() + " in handle Line URL");
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", e.getMessage() + " in handle Line URL");
    }

    try {
      // The click event carries the full URL plus each LinkParams.KEYS parameter that is present
      // and not blank.
      JSONObject lineParam = new JSONObject().put("url", uri.toString());
      for (String param : LinkParams.KEYS) {
        String value = uri.getQueryParameter(param);
        if (value != null && !value.trim().isEmpty()) {
          lineParam.put(param, value);
        }
      }
      trackEvent("qg_line_click", lineParam);
    } catch (JSONException e) {
      MinevelLogger.d(e.getMessage() + " in handle Line URL");
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", e.getMessage() + " in handle Line URL");
    }
  }

  public void attachWebView(WebView webview) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    WebViewBridge2.attach(context, webview, "aiqMobileSdk");
  }

  public void hideInApp() {
    // Reads the static field once into a local so the null check and the call use the same value.
    InAppManager inApp = Coordinator.inApp;
    if (inApp != null) {
      inApp.removeInAppView();
    } else {
      MinevelLogger.e("Failed to hide in-app campaigns since inApp is null.");
    }
  }

  /**
   * The flags are combined with OR: unread true and read false returns only UNREAD inboxes, and
   * all three false return an empty array. Order follows iteration of AiqInbox.inboxes.
   */
  public static AiqInbox[] getInboxes(boolean unread, boolean read, boolean deleted) {
    List<AiqInbox> list = new ArrayList<>();

    for (AiqInbox inbox : AiqInbox.inboxes.values()) {
      if ((unread && inbox.status == AiqInbox.Status.UNREAD) ||
          (read && inbox.status == AiqInbox.Status.READ) ||
          (deleted && inbox.status == AiqInbox.Status.DELETED)) {
        list.add(inbox);
      }
    }

    AiqInbox[] result = new AiqInbox[list.size()];
    list.toArray(result);

    return result;
  }

  public void trackRecommendationClick(String scenarioId, long modelId, String productId, String recommendationId) {
    // All three strings must have text and modelId must be positive, otherwise nothing is tracked;
    // for example modelId 0 is rejected.
    if (!SdkUtils.hasText(scenarioId) ||
        modelId <= 0 ||
        !SdkUtils.hasText(productId) ||
        !SdkUtils.hasText(recommendationId)) {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Recommendation Clicked: invalid parameters");
      return;
    }

    try {
      JSONObject eventJSON = new JSONObject();
      eventJSON.put("scenario_id", scenarioId)
          .put("model_id", modelId)
          .put("product_id", productId)
          .put("recommendation_id", recommendationId);
      // Sends through the static shared instance rather than this object.
      instance.trackEvent("recommendation_clicked", eventJSON);

    } catch (JSONException e) {
      SdkUtils.log(LogLevel.DEBUG, "Coordinator", "Error Logging Recommendation Clicked", e);
    }
  }

  /**
   * Fetches recommendations for the given scenario and model; logs an impression and passes the
   * response to the handler.
   */
  public void getRecommendation(String scenarioId, String modelId, JSONObject eventParameter, final CompletionHandler completionHandler) throws JSONException {
    // The field is copied to a local so a concurrent config fetch cannot swap the manager between
    // the check and the call. When it is null the method returns without ever calling the
    // completion handler.
    RecommendationManager manager = this.recommendationManager;
    if (manager == null) {
      MinevelLogger.w("getRecommendationWithScenarioId() called while Acme SDK is initializing or recommendation url is invalid");
      return;
    }
    manager.fetchRecommendation(scenarioId, modelId, eventParameter, new Function1<JSONObject, kotlin.Unit>() {
      @Override
      public kotlin.Unit invoke(JSONObject json) {
        // The impression is tracked before the handler runs, and the handler receives the response
        // unchanged.
        trackRecommendationImpression(json);
        completionHandler.onComplete(json);
        return null;
      }
    });
  }
}
