/*
 * Resolves which data binding class to construct for an inflated view, serving the androidx data
 * binding library through the DataBinderMapper contract. A resource layout id is first narrowed to
 * a small local number through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked against
 * the one string that layout's root must carry before the matching BindingImpl is built.
 * getLayoutId runs the reverse path, turning such a tag back into a resource layout id, and
 * convertBrIdToString names bindable property ids. The lookup tables are static, filled once in
 * static initializers, and only read afterwards.
 */
package com.lanlatix.cwwebsite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlatix.cwwebsite.databinding.ActivityArticleContentBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityAudioListBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityChangeTextBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityEmailVerifyBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityFavoriteBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityFullScreenAdBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityInAppPurchasBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityKeywordDailyBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityLogingBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityMainBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityMemberInfoBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityRecordBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityRegisterBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityRegisterPhoneBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivitySendEmailVerifyBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivitySettingBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivitySplashBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivitySubscriptionCoverBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivitySubscriptionInfoBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTtsReportArticleSelectBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTtsReportBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTutorialFirstBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTutorialNotificationBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTutorialSecondBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityTutorialThirdBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityUploadFileWebBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityVoiceSettingBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityWebViewBindingImpl;
import com.lanlatix.cwwebsite.databinding.ActivityWelcomeBindingImpl;
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBindingImpl;
import com.lanlatix.cwwebsite.databinding.FragmentInternationalNewsContentBindingImpl;
import com.lanlatix.cwwebsite.databinding.LayoutDisplayImageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides resolving its own layouts, the mapper hands the library one dependency mapper from
 * collectDependencies, so its lookups sit alongside those of the androidx baseAdapters package.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_ constants are dense local numbers from 1 to 32, used only as switch keys. 0 is
   * left unused on purpose: SparseIntArray.get returns 0 for a missing key, so a zero result means
   * the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYARTICLECONTENT = 1;

  private static final int LAYOUT_ACTIVITYAUDIOLIST = 2;

  private static final int LAYOUT_ACTIVITYCHANGETEXT = 3;

  private static final int LAYOUT_ACTIVITYEMAILVERIFY = 4;

  private static final int LAYOUT_ACTIVITYFAVORITE = 5;

  private static final int LAYOUT_ACTIVITYFULLSCREENAD = 6;

  private static final int LAYOUT_ACTIVITYINAPPPURCHAS = 7;

  private static final int LAYOUT_ACTIVITYKEYWORDDAILY = 8;

  private static final int LAYOUT_ACTIVITYLOGING = 9;

  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYMEMBERINFO = 11;

  private static final int LAYOUT_ACTIVITYRECORD = 12;

  private static final int LAYOUT_ACTIVITYREGISTER = 13;

  private static final int LAYOUT_ACTIVITYREGISTERPHONE = 14;

  private static final int LAYOUT_ACTIVITYSENDEMAILVERIFY = 15;

  private static final int LAYOUT_ACTIVITYSETTING = 16;

  private static final int LAYOUT_ACTIVITYSPLASH = 17;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONCOVER = 18;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONINFO = 19;

  private static final int LAYOUT_ACTIVITYTTSREPORT = 20;

  private static final int LAYOUT_ACTIVITYTTSREPORTARTICLESELECT = 21;

  private static final int LAYOUT_ACTIVITYTUTORIALFIRST = 22;

  private static final int LAYOUT_ACTIVITYTUTORIALNOTIFICATION = 23;

  private static final int LAYOUT_ACTIVITYTUTORIALSECOND = 24;

  private static final int LAYOUT_ACTIVITYTUTORIALTHIRD = 25;

  private static final int LAYOUT_ACTIVITYUPLOADFILEWEB = 26;

  private static final int LAYOUT_ACTIVITYVOICESETTING = 27;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 28;

  private static final int LAYOUT_ACTIVITYWELCOME = 29;

  private static final int LAYOUT_FRAGMENTARTICLECONTENT = 30;

  private static final int LAYOUT_FRAGMENTINTERNATIONALNEWSCONTENT = 31;

  private static final int LAYOUT_LAYOUTDISPLAYIMAGE = 32;

  /**
   * Translates an R.layout resource id into its LAYOUT_ constant. The capacity of 32 matches the
   * number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Every entry here needs a matching case in the single-view getDataBinder and a matching tag
    // in InnerLayoutIdLookup. A layout added only here would pass the positive-id check, need a
    // tag, and then fall through the switch to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_article_content, LAYOUT_ACTIVITYARTICLECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_audio_list, LAYOUT_ACTIVITYAUDIOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_change_text, LAYOUT_ACTIVITYCHANGETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_email_verify, LAYOUT_ACTIVITYEMAILVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_favorite, LAYOUT_ACTIVITYFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_full_screen_ad, LAYOUT_ACTIVITYFULLSCREENAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_in_app_purchas, LAYOUT_ACTIVITYINAPPPURCHAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_keyword_daily, LAYOUT_ACTIVITYKEYWORDDAILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_loging, LAYOUT_ACTIVITYLOGING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_member_info, LAYOUT_ACTIVITYMEMBERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_record, LAYOUT_ACTIVITYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_register_phone, LAYOUT_ACTIVITYREGISTERPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_send_email_verify, LAYOUT_ACTIVITYSENDEMAILVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_subscription_cover, LAYOUT_ACTIVITYSUBSCRIPTIONCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_subscription_info, LAYOUT_ACTIVITYSUBSCRIPTIONINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tts_report, LAYOUT_ACTIVITYTTSREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tts_report_article_select, LAYOUT_ACTIVITYTTSREPORTARTICLESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tutorial_first, LAYOUT_ACTIVITYTUTORIALFIRST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tutorial_notification, LAYOUT_ACTIVITYTUTORIALNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tutorial_second, LAYOUT_ACTIVITYTUTORIALSECOND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_tutorial_third, LAYOUT_ACTIVITYTUTORIALTHIRD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_upload_file_web, LAYOUT_ACTIVITYUPLOADFILEWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_voice_setting, LAYOUT_ACTIVITYVOICESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.fragment_article_content, LAYOUT_FRAGMENTARTICLECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.fragment_international_news_content, LAYOUT_FRAGMENTINTERNATIONALNEWSCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.lanlatix.cwwebsite.R.layout.layout_display_image, LAYOUT_LAYOUTDISPLAYIMAGE);
  }

  /**
   * Builds the binding for one inflated root view. The layout id selects a case, and the view's
   * tag must equal that case's string. A missing or mismatched tag throws instead of returning
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: with layoutId = R.layout.activity_main this yields 10 (LAYOUT_ACTIVITYMAIN). Any id
    // not put in the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids outside the table skip all checks and reach the final return null without the view's tag
    // being read.
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout was inflated. A missing tag is a hard error
      // here, since the layout id has already matched one of this mapper's layouts.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string, the same one InnerLayoutIdLookup maps back to
      // this layout, so getLayoutId and this method round-trip.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYARTICLECONTENT: {
          // equals is called on the literal, so a tag that is not a String simply fails the check
          // rather than throwing. Trace: the tag "layout/activity_article_content_0" returns a new
          // ActivityArticleContentBindingImpl built from the given component and view.
          if ("layout/activity_article_content_0".equals(tag)) {
            return new ActivityArticleContentBindingImpl(component, view);
          }
          // A tag that is present but different, for example one naming another layout, ends here.
          // The message includes the received tag so the mismatched view can be found.
          throw new IllegalArgumentException("The tag for activity_article_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOLIST: {
          if ("layout/activity_audio_list_0".equals(tag)) {
            return new ActivityAudioListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGETEXT: {
          if ("layout/activity_change_text_0".equals(tag)) {
            return new ActivityChangeTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMAILVERIFY: {
          if ("layout/activity_email_verify_0".equals(tag)) {
            return new ActivityEmailVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_email_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAVORITE: {
          if ("layout/activity_favorite_0".equals(tag)) {
            return new ActivityFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENAD: {
          if ("layout/activity_full_screen_ad_0".equals(tag)) {
            return new ActivityFullScreenAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINAPPPURCHAS: {
          if ("layout/activity_in_app_purchas_0".equals(tag)) {
            return new ActivityInAppPurchasBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_in_app_purchas is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYKEYWORDDAILY: {
          if ("layout/activity_keyword_daily_0".equals(tag)) {
            return new ActivityKeywordDailyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_keyword_daily is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGING: {
          if ("layout/activity_loging_0".equals(tag)) {
            return new ActivityLogingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_loging is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEMBERINFO: {
          if ("layout/activity_member_info_0".equals(tag)) {
            return new ActivityMemberInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_member_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORD: {
          if ("layout/activity_record_0".equals(tag)) {
            return new ActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERPHONE: {
          if ("layout/activity_register_phone_0".equals(tag)) {
            return new ActivityRegisterPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSENDEMAILVERIFY: {
          if ("layout/activity_send_email_verify_0".equals(tag)) {
            return new ActivitySendEmailVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_send_email_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONCOVER: {
          if ("layout/activity_subscription_cover_0".equals(tag)) {
            return new ActivitySubscriptionCoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIPTIONINFO: {
          if ("layout/activity_subscription_info_0".equals(tag)) {
            return new ActivitySubscriptionInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTTSREPORT: {
          if ("layout/activity_tts_report_0".equals(tag)) {
            return new ActivityTtsReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tts_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTTSREPORTARTICLESELECT: {
          if ("layout/activity_tts_report_article_select_0".equals(tag)) {
            return new ActivityTtsReportArticleSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tts_report_article_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIALFIRST: {
          if ("layout/activity_tutorial_first_0".equals(tag)) {
            return new ActivityTutorialFirstBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial_first is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIALNOTIFICATION: {
          if ("layout/activity_tutorial_notification_0".equals(tag)) {
            return new ActivityTutorialNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIALSECOND: {
          if ("layout/activity_tutorial_second_0".equals(tag)) {
            return new ActivityTutorialSecondBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial_second is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTUTORIALTHIRD: {
          if ("layout/activity_tutorial_third_0".equals(tag)) {
            return new ActivityTutorialThirdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tutorial_third is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADFILEWEB: {
          if ("layout/activity_upload_file_web_0".equals(tag)) {
            return new ActivityUploadFileWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upload_file_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOICESETTING: {
          if ("layout/activity_voice_setting_0".equals(tag)) {
            return new ActivityVoiceSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voice_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLECONTENT: {
          if ("layout/fragment_article_content_0".equals(tag)) {
            return new FragmentArticleContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERNATIONALNEWSCONTENT: {
          if ("layout/fragment_international_news_content_0".equals(tag)) {
            return new FragmentInternationalNewsContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_international_news_content is invalid. Received: " + tag);
        }
        // Last of the 32 cases. A layout added to INTERNAL_LAYOUT_ID_LOOKUP needs its own block
        // like this one, with its tag and BindingImpl.
        case  LAYOUT_LAYOUTDISPLAYIMAGE: {
          if ("layout/layout_display_image_0".equals(tag)) {
            return new LayoutDisplayImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_display_image is invalid. Received: " + tag);
        }
      }
    }
    // Every case above returns or throws, so null here means layoutId is not in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for a binding over several root views, where views[0] carries the tag. The switch
   * below has no cases. For any layout in the table it therefore returns null once views[0] has a
   * tag, and throws if that tag is missing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of later views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases, control always leaves the switch and reaches the final return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a root view tag such as
   * "layout/activity_main_0" into R.layout.activity_main. 0 is returned for anything unknown, the
   * same value INTERNAL_LAYOUT_ID_LOOKUP yields for an absent id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly; no null key is ever stored in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable property id to its name. Only ids 0 and 1 are stored, so any other id returns
   * null, as SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh list holding one mapper, the baseAdapters mapper from the androidx data
   * binding library, for the library to consult together with this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds property names by id. As a nested class, its table is built the first time
   * convertBrIdToString touches it, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Initialized lazily on the first getLayoutId call. The 32 keys are the same tag strings tested
   * in getDataBinder, each mapped to the R.layout id that INTERNAL_LAYOUT_ID_LOOKUP also holds.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Keys must match the literal tags in getDataBinder character for character, because both
      // lookups rely on exact String equality.
      sKeys.put("layout/activity_article_content_0", com.lanlatix.cwwebsite.R.layout.activity_article_content);
      sKeys.put("layout/activity_audio_list_0", com.lanlatix.cwwebsite.R.layout.activity_audio_list);
      sKeys.put("layout/activity_change_text_0", com.lanlatix.cwwebsite.R.layout.activity_change_text);
      sKeys.put("layout/activity_email_verify_0", com.lanlatix.cwwebsite.R.layout.activity_email_verify);
      sKeys.put("layout/activity_favorite_0", com.lanlatix.cwwebsite.R.layout.activity_favorite);
      sKeys.put("layout/activity_full_screen_ad_0", com.lanlatix.cwwebsite.R.layout.activity_full_screen_ad);
      sKeys.put("layout/activity_in_app_purchas_0", com.lanlatix.cwwebsite.R.layout.activity_in_app_purchas);
      sKeys.put("layout/activity_keyword_daily_0", com.lanlatix.cwwebsite.R.layout.activity_keyword_daily);
      sKeys.put("layout/activity_loging_0", com.lanlatix.cwwebsite.R.layout.activity_loging);
      sKeys.put("layout/activity_main_0", com.lanlatix.cwwebsite.R.layout.activity_main);
      sKeys.put("layout/activity_member_info_0", com.lanlatix.cwwebsite.R.layout.activity_member_info);
      sKeys.put("layout/activity_record_0", com.lanlatix.cwwebsite.R.layout.activity_record);
      sKeys.put("layout/activity_register_0", com.lanlatix.cwwebsite.R.layout.activity_register);
      sKeys.put("layout/activity_register_phone_0", com.lanlatix.cwwebsite.R.layout.activity_register_phone);
      sKeys.put("layout/activity_send_email_verify_0", com.lanlatix.cwwebsite.R.layout.activity_send_email_verify);
      sKeys.put("layout/activity_setting_0", com.lanlatix.cwwebsite.R.layout.activity_setting);
      sKeys.put("layout/activity_splash_0", com.lanlatix.cwwebsite.R.layout.activity_splash);
      sKeys.put("layout/activity_subscription_cover_0", com.lanlatix.cwwebsite.R.layout.activity_subscription_cover);
      sKeys.put("layout/activity_subscription_info_0", com.lanlatix.cwwebsite.R.layout.activity_subscription_info);
      sKeys.put("layout/activity_tts_report_0", com.lanlatix.cwwebsite.R.layout.activity_tts_report);
      sKeys.put("layout/activity_tts_report_article_select_0", com.lanlatix.cwwebsite.R.layout.activity_tts_report_article_select);
      sKeys.put("layout/activity_tutorial_first_0", com.lanlatix.cwwebsite.R.layout.activity_tutorial_first);
      sKeys.put("layout/activity_tutorial_notification_0", com.lanlatix.cwwebsite.R.layout.activity_tutorial_notification);
      sKeys.put("layout/activity_tutorial_second_0", com.lanlatix.cwwebsite.R.layout.activity_tutorial_second);
      sKeys.put("layout/activity_tutorial_third_0", com.lanlatix.cwwebsite.R.layout.activity_tutorial_third);
      sKeys.put("layout/activity_upload_file_web_0", com.lanlatix.cwwebsite.R.layout.activity_upload_file_web);
      sKeys.put("layout/activity_voice_setting_0", com.lanlatix.cwwebsite.R.layout.activity_voice_setting);
      sKeys.put("layout/activity_web_view_0", com.lanlatix.cwwebsite.R.layout.activity_web_view);
      sKeys.put("layout/activity_welcome_0", com.lanlatix.cwwebsite.R.layout.activity_welcome);
      sKeys.put("layout/fragment_article_content_0", com.lanlatix.cwwebsite.R.layout.fragment_article_content);
      sKeys.put("layout/fragment_international_news_content_0", com.lanlatix.cwwebsite.R.layout.fragment_international_news_content);
      sKeys.put("layout/layout_display_image_0", com.lanlatix.cwwebsite.R.layout.layout_display_image);
    }
  }
}
