/*
 * Keeps the app's in-app campaigns, picks one that matches a tracked event and shows it as a view
 * over the current activity. updateCampaigns merges newly received campaigns with the stored ones
 * and saves them. matchAndDisplay runs getMatchingCampaign and posts a DisplayTask, whose timer
 * later calls showCampaign, which records the display and saves again. The activity lifecycle
 * callbacks keep currentActivity and the per-activity states up to date, and on resume they
 * re-attach the view that was showing. These paths share the campaigns map, the stored
 * "campaignIdentifier" string and the static list of hidden activity names.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.minevel.common.MinevelLogger;
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter;
import com.minevel.aiqua.sdk.inapp.ConditionEvaluator;
import com.minevel.aiqua.sdk.inapp.ConditionItem;
import com.minevel.aiqua.sdk.inapp.InAppTracker;
import com.minevel.aiqua.sdk.inapp.model.Campaign;
import com.minevel.aiqua.sdk.inapp.model.CampaignAction;
import com.minevel.aiqua.sdk.inapp.model.CampaignContent;
import com.minevel.aiqua.sdk.inapp.model.CampaignContent2;
import com.minevel.aiqua.sdk.inapp.model.CampaignTemplate;
import com.minevel.aiqua.sdk.inapp.model.TriggerCondition;
import com.minevel.aiqua.sdk.inapp.precondition.Precondition;
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionChecker;
import com.minevel.aiqua.sdk.model.EventRecord;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A single instance, created by getInstance and registered for the lifecycle callbacks of the
 * application's activities.
 */
public class InAppManager implements Application.ActivityLifecycleCallbacks {

	static boolean initialized = false;

    // canonical names of activities on which in-app messages are hidden
	private static final List<String> hiddenActivityNames = new ArrayList<String>();

    /**
     * Set by the first getInstance call and returned from then on.
     */
    private static InAppManager instance;

    /**
     * Values kept in activityStates: pause moves an activity back to STARTED and stop moves it
     * back to CREATED. NOT_CREATED is never stored.
     */
    enum ActivityState {
        NOT_CREATED,
        CREATED,
        STARTED,
        RESUMED,
    };

    /**
     * Simple class name of the last activity that was started, resumed or paused;
     * onActivityStopped compares against it.
     */
    private String currentActivityName;
	/**
	 * The last activity that was started or resumed, held weakly. It is null until the first start
	 * and is not cleared on pause or stop.
	 */
	WeakReference<Activity> currentActivity;

    /**
     * Keyed by activity instance; an entry is removed when its activity is destroyed.
     */
    private HashMap<Context, ActivityState> activityStates = new HashMap<Context, ActivityState>();

	// reference to inapp view
	private InAppView inAppView;
	/**
	 * The application context, held weakly. Each use checks it for null and skips its work when it
	 * is gone.
	 */
	private final WeakReference<Context> contextRef;

	// this will house the old campaigns when information about new campaigns is retrieved from the server
	// they will be merged into the current campaigns
	private LinkedHashMap<String, CampaignContent2> historyCampaigns = null;
	/**
	 * Source of the logged events that checkPrecondition reads.
	 */
	private final LoggedEventDbAdapter loggedEventStore;

	// current campaigns keyed by campaign ID
	private LinkedHashMap<String, CampaignContent2> campaigns = null;
	/**
	 * The pending delayed-display timer. DisplayTask sets it on the main thread, and
	 * matchAndDisplay cancels it before scheduling a new one.
	 */
	CountDownTimer countDownTimer;


	/**
	 * Lifecycle callbacks that already happened for a running activity are not replayed;
	 * dispatchForeground feeds them in by hand.
	 */
	private InAppManager(Application application, LoggedEventDbAdapter loggedEventStore) {
		application.registerActivityLifecycleCallbacks(this);
		contextRef = new WeakReference<>(application.getApplicationContext());

		this.loggedEventStore = loggedEventStore;
	}

	/**
	 * The application argument is used only on the first call; later calls ignore it and return
	 * the same instance.
	 */
	public static InAppManager getInstance(Application application) {
		if (instance != null) {
			return instance;
		}

		LoggedEventDbAdapter loggedEventStore = LoggedEventDbAdapter.obtain(application);
		instance = new InAppManager(application, loggedEventStore);
		return instance;
	}

	/**
	 * Carries the local state of a stored campaign over to the newly received one. It returns null
	 * when the stored message number is higher: stored 3 with received 2 gives null. Received 3 or
	 * 4 keeps the stored shown flag, display history and permanent close.
	 */
	private CampaignContent2 mergeCampaign(CampaignContent2 newCampaign, CampaignContent2 oldCampaign) {
		if (oldCampaign.getMessageNo() > newCampaign.getMessageNo()) {
			// the stored campaign has a higher message number than the received one
			return null;
		}
		newCampaign.setShown(oldCampaign.isShown());
		// The history is cleared before copying, so it ends up exactly the stored one.
		newCampaign.getDisplayHistory().clear();
		newCampaign.getDisplayHistory().addAll(oldCampaign.getDisplayHistory());
		newCampaign.setClosePermanent(oldCampaign.isClosePermanent());

		return newCampaign;
	}

	/**
	 * Walks the campaigns in map order, which is the received order of the last update, and
	 * returns the first that passes every check, or null. A campaign is skipped when it is outside
	 * its start/end window, already shown while show-once, closed permanently, at its lifetime
	 * cap, not matching the event, or shown too recently. The campaign found must also pass
	 * checkPrecondition.
	 */
	private CampaignContent2 getMatchingCampaign(String eventId, JSONObject customParameter) {

		SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign called");

		List<Long> displayHistory;
		int maxNumTimesToShow;
		int campaignMsgInterval;

		if (campaigns == null) {
			return null;
		}

		for (Map.Entry<String, CampaignContent2> entry : campaigns.entrySet()) {
			CampaignContent2 campaign = entry.getValue();
			SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: campaign "+campaign);

			long startTime = campaign.getStartTime();
			long endTime = campaign.getEndTime();
			long currTime = SdkUtils.getCurrentTime();

			if (startTime > currTime || endTime < currTime) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: current time < startTime");
				continue;
			}
			
			boolean showOnce = campaign.isShowOnce();
			boolean shown = campaign.isShown();
			if (showOnce && shown) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: showOnce && shown");
				continue;
			}

			boolean closePermanent = campaign.isClosePermanent();
			if (closePermanent) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: closePermanent");
				continue;
			}

			maxNumTimesToShow = campaign.getMaxNumTimesToShow();
			displayHistory = campaign.getDisplayHistory();
			int numTimesShown = displayHistory.size();
			// A cap of -1 means no lifetime cap. For example, a cap of 2 with two history entries
			// skips the campaign.
			if (maxNumTimesToShow != -1 && maxNumTimesToShow <= numTimesShown) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: maxNumTimesToShow != -1 && maxNumTimesToShow <= numTimesShown");
				continue;
			}

			if (!isConditionMatching(eventId, campaign.getTriggerCondition(), customParameter)) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: condition not matching");
				continue;
			}

			int cycle = campaign.getCycle();
			int msgInterval = campaign.getMessageInterval();
			
			// The message interval is in minutes: 5 gives 300000 ms, so a campaign last shown 4
			// minutes ago is skipped.
			campaignMsgInterval = msgInterval * 60 * 1000;
			currTime = System.currentTimeMillis();
			long recordTimeStamp;

			int historyLength = displayHistory.size();
			int displayNum = campaign.getDisplayNum();
			// A campaign that was never shown only has the precondition left to pass.
			if (historyLength == 0) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: displayHistory is empty");

				boolean match = checkPrecondition(campaign);
				if (!match) {
					continue;
				}
				return campaign;
			}

			// History is appended in display order, so the last entry is the latest display.
			long lastDisplayTimeStamp = displayHistory.get(historyLength - 1);

			SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime == " + currTime);
			SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: lastDisplayTimeStamp == " + lastDisplayTimeStamp);
			SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: msgInterval == " + campaignMsgInterval);
			if (currTime - lastDisplayTimeStamp < campaignMsgInterval) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime - lastDisplayTimeStamp < msgInterval");
				continue;
			}

			// A display number of 0 means no per-cycle cap, so passing the interval is enough.
			if (displayNum == 0) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: MATCH (total cap) !!!");
				boolean match = checkPrecondition(campaign);
				if (!match) {
					continue;
				}

				return campaign;

			} else if (historyLength < displayNum) {
				// There have been fewer displays than the per-cycle cap so far, so the cycle is
				// not checked.
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: historyLength < frequency");

				boolean match = checkPrecondition(campaign);
				if (!match) {
					continue;
				}

				return campaign;
			}

			// The displayNum-th latest display opens the cycle window. With displayNum 3 and
			// history [a,b,c,d], it takes b (index 4-3=1). The campaign matches only if
			// daysBetween(b, now) is at least cycle, which limits it to displayNum displays per
			// cycle days.
			recordTimeStamp = displayHistory.get(historyLength - displayNum);
			Calendar currCalendar = Calendar.getInstance();
			currCalendar.setTimeInMillis(currTime);
			Calendar recordCalendar = Calendar.getInstance();
			recordCalendar.setTimeInMillis(recordTimeStamp);
			int diffDays = daysBetween(recordTimeStamp, currTime);
			if (diffDays >= cycle) {
				SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: MATCH !!!");

				boolean match = checkPrecondition(campaign);
				if (!match) {
					continue;
				}

				return campaign;
			}
			SdkUtils.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime == " + currTime
					+ " recordTimeStamp == " + recordTimeStamp + " cycle == " + cycle);
		}
		// No campaign passed; callers treat null as nothing to show.
		return null;
	}

	/**
	 * Stores the view in this.inAppView and adds it to the activity's android.R.id.content frame,
	 * so it draws over the activity layout. A null view leaves the field unchanged.
	 */
	private void addInAppView(Activity ctx, InAppView inAppView) {
		if (inAppView == null) {
			return;
		}

        this.inAppView = inAppView;

		Window window = ctx.getWindow();
		ViewGroup content = (ViewGroup)window.getDecorView().findViewById(android.R.id.content);
		content.addView(this.inAppView);
	}
	
	/**
	 * Shows a clone of the campaign in a new InAppView. isMatched is true for a fresh match from
	 * the timer and false when onActivityResumed re-shows the current view. Only matched calls
	 * skip an already shown campaign and get recorded and tracked. Any error is logged and
	 * reported instead of thrown.
	 */
	void showCampaign(Activity activity, CampaignContent2 campaignContent, boolean isMatched) {
		try {
			CampaignContent2 originalCampaignContent = this.inAppView != null ? this.inAppView.campaign : null;

			// Check whether campaign matches one already displayed
			if (originalCampaignContent != null && isMatched
					&& originalCampaignContent.getNotificationId() == campaignContent.getNotificationId()) {
				// The same campaign is already on screen from a match, so leave it and count
				// nothing.
				return;
			}

			// Always work with a newly cloned campaign
			CampaignContent2 campaign = campaignContent.clone();

			// Create InAppView
			InAppView inAppView = new InAppView(activity);
			// The view gets the clone. recordDisplay below updates the caller's object, which for
			// matched calls is the one held in the campaigns map.
			inAppView.bind(campaign, this, isMatched);
			// Replace the old InAppView

			int mvvSize = campaignContent.getMvvSize();
			// Only a non-zero mvv size puts a view on screen, filling the parent and replacing any
			// previous view. With size 0 the view is built but never attached, and a match is
			// still recorded and tracked as "aiq_cg_received".
			if (mvvSize > 0) {
			    inAppView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                removeInAppView();
                addInAppView(activity, inAppView);
            }

			// Increment campaign's display count and record
			if (isMatched) {
				// Recorded only for matches, so a re-show on resume counts against no cap or
				// interval.
				recordDisplay(campaignContent);

				InAppTracker.track(activity, mvvSize == 0 ? "aiq_cg_received" : "qg_inapp_displayed",
					campaignContent.getNotificationId());
			}
		} catch (Throwable t) {
			SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "Exception in displaying campaign - %s", t);
			MinevelLogger.e(t, "Exception in displaying campaign.");
            Context context = contextRef.get();
            if (context != null) {
                Coordinator c = Coordinator.getInstance(context);
                c.trackException(
                        SdkUtils.buildExceptionReport(activity, new Exception("Exception in displaying campaign.", t)));
            }
		}
	}

	/**
	 * Downloads the campaign's resource URLs, then any "Image" media in the template header, body
	 * and footer, all under the "qginapp" key. A campaign with mvv size 0 fetches nothing. A
	 * failed fetch throws IOException to the caller.
	 */
	void cacheCampaignImages(CampaignContent2 campaignContent) throws IOException {
		// Don't fetch resources if the campaign's mvv size is 0
		if (campaignContent.getMvvSize() == 0) {
			return;
		}

		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		ResourceFetcher.fetchResources(context, campaignContent.getResourceUrls(), "qginapp");

		// Without content only the resource list is fetched.
		CampaignContent content = campaignContent.getContent();
		if (content == null) {
			return;
		}

		CampaignTemplate template = content.getTemplate();
		if (template != null) {
			CampaignTemplate.TemplateHeader header = template.getHeader();
			if (header != null) {
				if (header.getMedia() != null && "Image".equalsIgnoreCase(header.getMedia().getType())) {
					ResourceFetcher.fetchResource(context, header.getMedia().getUrl(), "qginapp");
				}
			}
			CampaignTemplate.TemplateBody body = template.getBody();
			if (body != null) {
				if (body.getMedia() != null && "Image".equalsIgnoreCase(body.getMedia().getType())) {
					ResourceFetcher.fetchResource(context, body.getMedia().getUrl(), "qginapp");
				}
			}
			CampaignTemplate.TemplateFooter footer = template.getFooter();
			if (footer != null && footer.getMedia() != null && "Image".equalsIgnoreCase(footer.getMedia().getType())) {
				ResourceFetcher.fetchResource(context, footer.getMedia().getUrl(), "qginapp");
			}
		}
	}

	/**
	 * Clears memory only. The stored "campaignIdentifier" string stays, and the next
	 * updateCampaigns reloads it as history.
	 */
	void clearCampaigns() {
		campaigns = null;
		historyCampaigns = null;
	}

	// whole days from the start of timeStamp1's day until timeStamp2
	public int daysBetween(long timeStamp1, long timeStamp2) {
		// Moves the first stamp back to midnight of its day, in the default time zone, then floors
		// the span in whole days. From 23:00 one day to 01:00 the next is 25 hours from that
		// midnight, which gives 1, even though only two hours passed.
		Calendar date1 = Calendar.getInstance();
		date1.setTimeInMillis(timeStamp1);
        date1.set(date1.get(Calendar.YEAR), date1.get(Calendar.MONTH),
               date1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

		Calendar date2 = Calendar.getInstance();
		date2.setTimeInMillis(timeStamp2);

		return (int)Math.floor((date2.getTimeInMillis() - date1.getTimeInMillis())
                / (1000 * 60 * 60 * 24.0));
	}

	/**
	 * Adds the canonical class name to the static hidden list, without duplicates; shouldShowInApp
	 * then refuses that activity.
	 */
	void hideInAppForActivity(Activity activity) {
		String activityName = activity.getClass().getCanonicalName();
		SdkUtils.log(LogLevel.DEBUG, "InApp", "hideShowInApp: " + activityName);

		if (!hiddenActivityNames.contains(activityName)) {
			hiddenActivityNames.add(activityName);
		}
	}

	/**
	 * Marks the campaign with this ID as closed for good and saves. getMatchingCampaign then skips
	 * it, and mergeCampaign carries the flag into later updates. An unknown ID, or no campaigns at
	 * all, does nothing.
	 */
	void dismissCampaign(Long closeCId) {
		if (campaigns != null && campaigns.containsKey(closeCId.toString())) {
			if (campaigns.get(closeCId.toString()) != null) {
				campaigns.get(closeCId.toString()).setClosePermanent(true);
				saveCampaigns();
			}
		}
	}

	// Loads the stored history campaigns and merges them into the newly received campaigns,
	// keeping their display history, then drops expired campaigns and saves the result.
	public synchronized void updateCampaigns(List<Campaign> newCampaigns) {

		try {
			Context context = contextRef.get();

			// Reads the stored campaigns into historyCampaigns before the map is replaced, so
			// displays and closes made so far survive.
			loadCampaigns();

			// A fresh map: campaigns missing from the new list are dropped together with their
			// history.
			campaigns = new LinkedHashMap<String, CampaignContent2>();
			IOException fetchError = null;
			for (Campaign campaign : newCampaigns) {
				CampaignContent2 content = campaign.getCampaignContent();
				String campaignId = Long.toString(campaign.getCampaignContent().getNotificationId());
				
				CampaignContent2 backupCampaign = null;
				//merge campaign with historyCampaigns
				if (historyCampaigns != null) {
					backupCampaign = historyCampaigns.get(campaignId);
					if (backupCampaign != null) {
						content = mergeCampaign(content, backupCampaign);
					}
					// Null means the stored copy has a higher message number. The received
					// campaign is skipped, and the stored one is not kept either.
					if (content == null) {
						continue;
					}
				}
				
				// Tracks "qg_inapp_received" with the notification ID and message number when the
				// campaign asks for it.
				if (content.shouldLogReceived()) {
					JSONObject param = new JSONObject()
							.put("notificationId", campaign.getCampaignContent().getNotificationId())
							.put("messageNo", content.getMessageNo());
					Coordinator c = Coordinator.getInstance(context);
					c.trackEvent("qg_inapp_received", param);
				}

				// convert the padding from dp to pixels
				float padding = content.getPadding();
				// Converts dp to px: 8 dp on a screen of density 2.0 becomes 16 px. Merging does
				// not copy padding, so each update converts the received value.
				if (padding > 0f) {
					float newPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							padding,
							context.getResources().getDisplayMetrics());
					content.setPadding(newPadding);
				}

				// An IOException here is kept and reported after the update, which still keeps the
				// campaign and goes on with the rest.
				try {
					cacheCampaignImages(content);
				} catch (IOException e) {
					// Only the last failure is kept; earlier ones are overwritten.
					fetchError = e;
				}

				campaigns.put(campaignId, content);
			}

			// Drops campaigns already past their end time and saves the result.
			removeExpiredCampaigns();

			// History is needed only during the merge.
			historyCampaigns = null;
			if (fetchError != null) {
				// Thrown into the catch below, which only logs it; the campaigns are already
				// saved.
				throw fetchError;
			}
		} catch (JSONException e) {
			SdkUtils.log(LogLevel.DEBUG, "InApp", "json exception: " + e);
		} catch (IOException e) {
			SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "FetchingResourcesException - %s", e);
		}
	}

	/**
	 * Returns true with no precondition and false when the context is gone. Otherwise it reads the
	 * events logged within the precondition's time range back from now and lets
	 * PreconditionChecker decide. For example, a one-hour range checked at 12:00 reads events
	 * since 11:00.
	 */
	boolean checkPrecondition(CampaignContent2 campaign) {
		if (campaign.getPrecondition() == null) {
			return true;
		}

		Context context = contextRef.get();
		if (context == null) {
			return false;
		}

		Precondition precondition = campaign.getPrecondition();
		long windowMillis = System.currentTimeMillis() - precondition.getTimeRange().getMillis();
		EventRecord[] records = loggedEventStore.getEventsSince(windowMillis);

		ConditionEvaluator evaluator = new ConditionEvaluator();
		boolean fulfilled = new PreconditionChecker(precondition, evaluator).check(records);

		SdkUtils.log(LogLevel.DEBUG, "InApp",
                fulfilled ? "getMatchingCampaign: precondition fulfilled." : "getMatchingCampaign: precondition not fulfilled.");
		return fulfilled;
	}

	/**
	 * Finds a campaign for the event and schedules its display after its delay. Returns true when
	 * a display was scheduled, not when it appeared. The timer checks the activity and the hidden
	 * list again when it ends.
	 */
	boolean matchAndDisplay(String eventName, JSONObject customParameter) {
		try {
			CampaignContent2 campaign = getMatchingCampaign(eventName, customParameter);
			SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "campaigns matched: %s", campaign);

			// Checked after matching. A reference whose activity has gone still passes here and is
			// checked again when the timer ends.
			if (currentActivity == null) {
				return false;
			}
			if (campaign != null) {
				// For example, a 3-second delay gives a 3000 ms timer.
				int timerDuration = campaign.getDelaySeconds() * 1000;
				if (countDownTimer != null) {
					// Only one delayed display is pending at a time; a newer match cancels the
					// older one.
					countDownTimer.cancel();
				}
				// Posted to the main looper, so the CountDownTimer is created there and its
				// onFinish runs on the main thread, where views may be changed.
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new DisplayTask(this, timerDuration, campaign));
                return true;
			}
		} catch (JSONException e) {
			SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "JSONException in loading campaign - %s", e);
		} catch (Exception e) {
			SdkUtils.logException(e, "InApp", "Match and display inApp exception");
		}
		
		return false;
	}

	/**
	 * Feeds the created, started and resumed callbacks in order for an activity that was already
	 * up. This sets state and currentActivity and re-shows any current view, as a normal launch
	 * would.
	 */
	void dispatchForeground(Activity activity) {
		onActivityCreated(activity, null);
		onActivityStarted(activity);
		onActivityResumed(activity);
	}

	/**
	 * The field is cleared only when the view had a parent, so a view that was never attached
	 * stays referenced.
	 */
	void removeInAppView() {
		if (inAppView != null && inAppView.getParent() != null) {
			((ViewGroup) inAppView.getParent()).removeView(inAppView);
			inAppView = null;
		}
	}

	// load the stored campaigns as history campaigns
	private void loadCampaigns() {
		// Without a context, historyCampaigns is left as it was.
		Context context = contextRef.get();
		if (context == null) return;

		String jsonCamps = SdkUtils.getStoredString(context, "campaignIdentifier");
		// Nothing stored reads as an empty array, which gives an empty history.
		if (jsonCamps.isEmpty()) {
			jsonCamps = "[]";
		}

		try {
			JSONTokener tokener = new JSONTokener(jsonCamps);
			// Peeks at the first value to pick the format: either an object keyed by campaign ID,
			// or the array that saveCampaigns writes. Any other value leaves the history
			// untouched.
			Object obj = tokener.nextValue();
			if (obj instanceof JSONObject) {
				JSONObject jsonCampaigns = new JSONObject(jsonCamps);
				loadHistoryFromObject(jsonCampaigns);
			} else if (obj instanceof JSONArray) {
				JSONArray jsonCampaigns = new JSONArray(jsonCamps);
				loadHistoryFromArray(jsonCampaigns);
			}

		} catch (JSONException e) {
			SdkUtils.logException(e, "InApp", "Parse JSONString failed.");
		}
	}

	/**
	 * Keys each campaign by its "notificationId", the same key updateCampaigns uses. On failure
	 * the map keeps the entries parsed before it, and the error is logged and reported.
	 */
	private void loadHistoryFromArray(JSONArray jsonCampaigns) {
		try {
			historyCampaigns = new LinkedHashMap<String, CampaignContent2>();
			for (int i = 0; i < jsonCampaigns.length(); i++) {
				JSONObject jsonCampaign = jsonCampaigns.getJSONObject(i);
				CampaignContent2 campaign = CampaignContent2.fromJson(jsonCampaign);
				String campaignId = Long.toString(jsonCampaign.getLong("notificationId"));
				historyCampaigns.put(campaignId, campaign);
			}
		} catch (Throwable t) {
			SdkUtils.logException(t, "InApp", "Load history campaigns from JSONArray failed.");
			MinevelLogger.e(t, "Load history campaigns from JSONArray failed.");
            Context context = contextRef.get();
            if (context != null) {
                Coordinator c = Coordinator.getInstance(context);
                c.trackException(
                        SdkUtils.buildExceptionReport(context, new Exception("Load history campaigns from JSONObject failed.", t)));
            }
		}
	}
	/**
	 * Uses the object's own keys as campaign IDs. On failure it keeps the entries parsed so far,
	 * and logs and reports the error.
	 */
	private void loadHistoryFromObject(JSONObject jsonCampaigns) {
		try {
			historyCampaigns = new LinkedHashMap<String, CampaignContent2>();
			Iterator<String> campaignIds = jsonCampaigns.keys();

			while (campaignIds.hasNext()) {
				String campaignId = campaignIds.next();
				CampaignContent2 campaign = CampaignContent2.fromJson(jsonCampaigns.getJSONObject(campaignId));
				historyCampaigns.put(campaignId, campaign);
			}
		} catch (Throwable t) {
			SdkUtils.logException(t, "InApp", "Load history campaigns from JSONObject failed.");
			MinevelLogger.e(t, "Load history campaigns from JSONObject failed.");
            Context context = contextRef.get();
            if (context != null) {
                Coordinator c = Coordinator.getInstance(context);
                c.trackException(
                        SdkUtils.buildExceptionReport(context, new Exception("Load history campaigns from JSONObject failed.", t)));
            }
		}

	}

	/**
	 * Appends the current time to the display history and marks the campaign shown, even without a
	 * context. With a context, it also marks the campaign displayed in storage, puts it back under
	 * its ID and saves. getMatchingCampaign reads this history for intervals and caps.
	 */
	private void recordDisplay(CampaignContent2 campaignContent) {
		long campignId = campaignContent.getNotificationId();
		campaignContent.getDisplayHistory().add(System.currentTimeMillis());
		campaignContent.setShown(true);

		Context context = contextRef.get();
		if (context == null) return;

		SdkUtils.markCampaignDisplayed(context, campaignContent.getNotificationId());

		campaigns.put(Long.toString(campignId), campaignContent);

		saveCampaigns();
	}

	/**
	 * Collects the keys first and removes them after the loop, since removing inside the entry
	 * loop would throw ConcurrentModificationException. Saves even when nothing was removed.
	 */
	private void removeExpiredCampaigns() {
		if (campaigns == null) {
			return;
		}
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, CampaignContent2> entry : campaigns.entrySet()) {
			String key = entry.getKey();
			if (entry.getValue().getEndTime() < SdkUtils.getCurrentTime()) {
				keys.add(key);
			}
		}

		for (int i = 0; i < keys.size(); i++) {
			campaigns.remove(keys.get(i));
		}

		saveCampaigns();
	}

	// save the current campaigns
	private void saveCampaigns() {

		if (campaigns == null) SdkUtils.log(LogLevel.DEBUG, "InApp", "`campaigns` are null");

		try {
			Context context = contextRef.get();
			if (context == null) return;

			// Writes each campaign's toJson into a JSON array, in map order, under
			// "campaignIdentifier"; loadCampaigns reads it back as history.
			JSONArray campaignsArr = new JSONArray();
			for (Map.Entry<String, CampaignContent2> string2CampaignContentEntry : this.campaigns.entrySet()) {
				JSONObject campaignContentJson = string2CampaignContentEntry.getValue().toJson();
				campaignsArr.put(campaignContentJson);
			}

			SdkUtils.storeString("campaignIdentifier", campaignsArr.toString(), context);
		} catch (Throwable ex) {
			SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "Exception in updateCampaigns - %s", ex);
			MinevelLogger.e(ex, "Exception in updateCampaigns");

			Context context = contextRef.get();
			if (context != null) {
				Coordinator c = Coordinator.getInstance(context);
				c.trackException(SdkUtils.buildExceptionReport(context, new Exception("Exception in updateCampaigns", ex)));
			}
		}
	}

	/**
	 * The event name must match exactly. A blank operator, or no items, matches on the name alone.
	 * With items but null parameters, it tracks "inapp_param_missing" and fails. "and" needs every
	 * item true and "or" needs any one: "or" with items false then true returns true at the
	 * second. Any other operator returns true after the loop.
	 */
	private boolean isConditionMatching(String eventName, TriggerCondition condition, JSONObject customParameter) {
		if (!condition.getEventName().equals(eventName)) {
			return false;
		}

		String condPair = condition.getOperator();
		if (condPair.trim().isEmpty()) {
			return true;
		}

		// Lower-cased with a fixed locale, so "AND" and "Or" compare the same on every device.
		String operator = condPair.toLowerCase(Locale.ENGLISH);
		List<ConditionItem> items = condition.getItems();
		if (items.size() == 0) {
			return true;
		}

		if (customParameter == null) {
			Context context = contextRef.get();
			if (context != null) {
                Coordinator c = Coordinator.getInstance(context);
                c.trackSimpleEvent("inapp_param_missing");
            }
			return false;
		}

		ConditionEvaluator evaluator = new ConditionEvaluator();
		for (int i = 0; i < items.size(); i++) {
			boolean matched = evaluator.evaluate(items.get(i), customParameter);

			if (operator.equals("and")) {
				if (!matched) {
					return false;
				}
			} else if (operator.equals("or")) {
				if (matched) {
					return true;
				}
			}
		}

		if (operator.equals("or")) {
			return false;
		} else {
			return true;
		}
	}
	
	// whether in-app messages may be shown on this activity
	boolean shouldShowInApp(Activity activity) {
		// Allowed unless hideInAppForActivity added this canonical class name.
		String activityName = activity.getClass().getCanonicalName();
		boolean isAllowed = false;


		isAllowed = !hiddenActivityNames.contains(activityName);

		SdkUtils.log(LogLevel.DEBUG, "InApp", "hideShowInApp: " + activityName + " " + isAllowed);

		return isAllowed;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityStates.put(activity, ActivityState.CREATED);

		SdkUtils.log(LogLevel.DEBUG, "InApp", "activity created - " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
        // Removing the entry keeps the map from holding destroyed activities.
        activityStates.remove(activity);

		SdkUtils.log(LogLevel.DEBUG, "InApp", "activity destroyed: " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Pause moves the state back to STARTED, since a paused activity has not yet stopped.
		activityStates.put(activity, ActivityState.STARTED);

		currentActivityName = activity.getClass().getSimpleName();

		SdkUtils.log(LogLevel.DEBUG, "InApp", "activity paused: " + activity.getClass().getSimpleName());
	}

	// re-shows the current in-app view on the resumed activity
	@Override
	public void onActivityResumed(final Activity activity) {
		activityStates.put(activity, ActivityState.RESUMED);

		currentActivityName = activity.getClass().getSimpleName();
		currentActivity = new WeakReference<Activity>(activity);
				
		// Only an existing view is re-shown; the resumed activity gets a new view built from the
		// same campaign.
		if (inAppView != null && shouldShowInApp(activity)) {
            final CampaignContent2 campaign = inAppView.campaign;
            if (campaign != null) {
                int posTop = 0;
                CampaignAction action = null;

                // Reads the state from the first of the badge, floating or minimized views that
                // exists, so the re-shown view keeps its top margin and current action.
                if (inAppView.badgeView != null) {
                    posTop = inAppView.badgeView.getTopMargin();
                    action = inAppView.badgeView.getCampaign().getAction();
                } else if (inAppView.floatingView != null) {
                    posTop = inAppView.floatingView.getTopMargin();
                    action = inAppView.floatingView.getBadge().getCampaign().getAction();
                } else if (inAppView.minimizedView != null) {
                    posTop = inAppView.minimizedView.getTopMargin();
                    action = inAppView.minimizedView.getBadge().getCampaign().getAction();
                }

                campaign.setTopMargin(posTop);
                if (action != null) {
                    campaign.setAction(action);
                }
                // The expand status is copied too. showCampaign then runs with isMatched false, so
                // the re-show replaces the old view without being recorded or tracked.
                campaign.setExpandStatus(inAppView.getExpandStatus());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCampaign(activity, campaign, false);
                    }
                });
            }
        }
		SdkUtils.log(LogLevel.DEBUG, "InApp", "activity resumed: " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		activityStates.put(activity, ActivityState.STARTED);

		currentActivityName = activity.getClass().getSimpleName();
		// Start also sets currentActivity, so a timer that ends before resume can still use this
		// activity.
		currentActivity = new WeakReference<Activity>(activity);

		SdkUtils.log(LogLevel.DEBUG, "InApp", "activity started: " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Stop moves the state back to CREATED.
		activityStates.put(activity, ActivityState.CREATED);

		try {

			SdkUtils.log(LogLevel.DEBUG, "InApp", "activity stopped: " + activity.getClass().getSimpleName());
			SdkUtils.log(LogLevel.DEBUG, "InApp", "mActivityName: " + currentActivityName);
			SdkUtils.log(LogLevel.DEBUG, "InApp", "First app launch: " + SdkUtils.getStoredBoolean(activity, "fal", true));
			// Runs only while the stored "fal" flag is true, which it is when never stored. It
			// also requires the stopping activity to have the same simple name as the last one
			// started, resumed or paused.
			if (currentActivityName.equals(activity.getClass().getSimpleName()) && SdkUtils.getStoredBoolean(activity, "fal", true)) {
				// Cleared before the message check, so this block runs at most once, even when
				// "fep" is empty.
				SdkUtils.storeBoolean("fal", false, activity);
				String message = SdkUtils.getStoredString(activity, "fep");
				if (!message.isEmpty()) {
					Context context = contextRef.get();
					if (context != null) {
						// Hands the stored "fep" message to NotificationJobIntentService, with
						// action "QG", under the "message" extra.
						Intent intent = new Intent(context, NotificationJobIntentService.class);
						intent.setAction("QG");
						Bundle b = new Bundle();
						SdkUtils.logFormat(LogLevel.DEBUG, "InApp", "message: ", message);
						b.putString("message", message);
						intent.putExtras(b);
						NotificationJobIntentService.enqueue(context, intent);
						SdkUtils.log(LogLevel.DEBUG, "InApp", "enqueued the first exit push");
					}
				}
			}
		} catch (Exception o) {
			// Any failure here is only logged, so this callback does not throw.
			SdkUtils.log(LogLevel.DEBUG, "InApp", "Exception: " + o);
		}
	}
}
