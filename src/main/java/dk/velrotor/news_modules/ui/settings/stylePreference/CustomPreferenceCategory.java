/*
 * Preference category whose header title is recolored on every bind, using the color resource
 * ModuleColorIds.secondColorId resolved through the app-wide context from ContextHolder. The
 * constructors forward their arguments to PreferenceCategory unchanged, and only the title view is
 * touched, so the rest of the bound row keeps its standard styling.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.velrotor.reader.base.ContextHolder;

import dk.velrotor.news_modules.ModuleColorIds;

public class CustomPreferenceCategory extends PreferenceCategory {
	public CustomPreferenceCategory(Context context) {
		super(context);
	}
	
	public CustomPreferenceCategory(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomPreferenceCategory(Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public CustomPreferenceCategory(Context context, final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// The title is looked up by the platform id android.R.id.title inside the bound row.
		TextView title = (TextView) holder.findViewById(android.R.id.title);
		// The color is resolved through the shared application resources rather than the row's own
		// context, so every category header gets the same color.
		title.setTextColor(ContextHolder.Companion.getInstance().getResources().getColor(ModuleColorIds.secondColorId));
	}
}
