/*
 * Checkbox preference that restyles its row each time it is bound: after the standard
 * CheckBoxPreference binding, it hands the view holder to StylePreferenceColorizer with the extra
 * true flag. The constructors only pass their arguments to the superclass.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

public class CustomCheckBoxPreference extends CheckBoxPreference {
	public CustomCheckBoxPreference(Context context) {
		super(context);
	}
	
	public CustomCheckBoxPreference(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomCheckBoxPreference(Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public CustomCheckBoxPreference(Context context, final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		// Standard binding runs first, so the colorizer's changes are applied on top of it rather
		// than replaced by it.
		super.onBindViewHolder(holder);
		// The instance is not kept; the constructor does the work. Only this checkbox type passes
		// true, while the list and plain preferences use the one-argument form.
		new StylePreferenceColorizer(holder, true);
	}
}
