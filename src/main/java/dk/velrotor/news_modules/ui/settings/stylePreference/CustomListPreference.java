/*
 * List preference that restyles its row on every bind by passing the view holder to
 * StylePreferenceColorizer after ListPreference's own binding. The constructors forward their
 * arguments unchanged.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

public class CustomListPreference extends ListPreference {
	public CustomListPreference(Context context) {
		super(context);
	}
	
	public CustomListPreference(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomListPreference(Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public CustomListPreference(Context context, final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		// The colorizer must run after this call, or the standard binding would set the row up
		// again over its changes.
		super.onBindViewHolder(holder);
		// Only the constructor's side effects matter; the object is dropped at once.
		new StylePreferenceColorizer(holder);
	}
}
