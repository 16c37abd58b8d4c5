/*
 * Gathers every string resource this package reads into one class, so code refers to StringIds
 * names instead of R.string directly. Each constant holds only the R.string id, and the caller
 * resolves it through its resources. The private constructor keeps the class from being
 * instantiated, so it only holds constants.
 */
package dk.velrotor.news_modules;

import androidx.annotation.StringRes;

/**
 * The strings this package reads.
 */
public final class StringIds {
  @StringRes
  public static final int app_category = R.string.app_category;
  @StringRes
  public static final int app_name = R.string.app_name;
  @StringRes
  public static final int app_summary_text = R.string.app_summary_text;
  @StringRes
  public static final int app_summary_title = R.string.app_summary_title;
  @StringRes
  public static final int cancel = R.string.cancel;
  @StringRes
  public static final int debug_log_email = R.string.debug_log_email;
  @StringRes
  public static final int deep_link_prefix = R.string.deep_link_prefix;
  @StringRes
  public static final int default_configuration = R.string.default_configuration;
  @StringRes
  public static final int download_on_mobile_network_summary = R.string.download_on_mobile_network_summary;
  @StringRes
  public static final int download_on_mobile_network_title = R.string.download_on_mobile_network_title;
  @StringRes
  public static final int login = R.string.login;
  @StringRes
  public static final int loginMessage = R.string.loginMessage;
  /**
   * UniverseActivity uses this as the menu tab's title when there are too many items for the bar,
   * in place of the configured item's own title.
   */
  @StringRes
  public static final int menuTitle = R.string.menuTitle;
  @StringRes
  public static final int mime_type = R.string.mime_type;
  @StringRes
  public static final int network_category = R.string.network_category;
  @StringRes
  public static final int open_source_licenses_summary = R.string.open_source_licenses_summary;
  @StringRes
  public static final int open_source_licenses_title = R.string.open_source_licenses_title;
  /**
   * Reads R.string.podcasts_title, so the constant name and the resource name differ; renaming
   * either one means changing this mapping.
   */
  @StringRes
  public static final int podcast_title = R.string.podcasts_title;
  @StringRes
  public static final int privacy_policy_summary = R.string.privacy_policy_summary;
  /**
   * Reads R.string.privacy_policy_header, not a resource named privacy_policy_title.
   */
  @StringRes
  public static final int privacy_policy_title = R.string.privacy_policy_header;
  @StringRes
  public static final int see_mobile_network_dialog_summary = R.string.see_mobile_network_dialog_summary;
  @StringRes
  public static final int see_mobile_network_dialog_title = R.string.see_mobile_network_dialog_title;
  @StringRes
  public static final int settings_title = R.string.settings_title;
  /**
   * Reads R.string.logout under the name sign_out.
   */
  @StringRes
  public static final int sign_out = R.string.logout;
  @StringRes
  public static final int sign_out_message = R.string.sign_out_message;
  @StringRes
  public static final int tracking_category = R.string.tracking_category;
  @StringRes
  public static final int tracking_summary = R.string.tracking_summary;
  @StringRes
  public static final int tracking_title = R.string.tracking_title;
  @StringRes
  public static final int url_authenticate = R.string.url_authenticate;
  @StringRes
  public static final int url_available = R.string.url_available;
  @StringRes
  public static final int version_format = R.string.version_format;
  @StringRes
  public static final int version_title = R.string.version_title;

  private StringIds() {
  }
}
