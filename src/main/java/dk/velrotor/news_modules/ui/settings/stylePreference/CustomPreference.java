/*
 * Plain preference that restyles its row on every bind by passing the view holder to
 * StylePreferenceColorizer after Preference's own binding. The constructors forward their
 * arguments unchanged.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class CustomPreference extends Preference {
	public CustomPreference(Context context) {
		super(context);
	}
	
	public CustomPreference(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomPreference(Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public CustomPreference(Context context, final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		// The colorizer runs after the base bind so its styling is applied last; the created
		// object is not kept.
		super.onBindViewHolder(holder);
		new StylePreferenceColorizer(holder);
	}
}
