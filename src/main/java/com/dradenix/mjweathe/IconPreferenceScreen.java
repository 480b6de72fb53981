package com.dradenix.mjweathe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Preference row that shows an optional icon next to the usual title and summary.
 */
public class IconPreferenceScreen extends Preference {
	private Drawable icon;

	public IconPreferenceScreen(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public IconPreferenceScreen(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		// The layout must contain R.id.iconPref for the icon to appear.
		setLayoutResource(R.layout.iconpreferencescreen);
		// Attribute 0 of ThemeAttrIds.styleableAttrs; icon stays null when the attribute is
		// absent.
		TypedArray attributes = paramContext.obtainStyledAttributes(paramAttributeSet,
				ThemeAttrIds.styleableAttrs, paramInt, 0);
		this.icon = attributes.getDrawable(0);
		attributes.recycle();
	}

	@Override
	public void onBindView(View paramView) {
		super.onBindView(paramView);
		ImageView localImageView = (ImageView) paramView
				.findViewById(R.id.iconPref);
		// A missing view or icon leaves the row without an icon.
		if ((localImageView != null) && (this.icon != null)) {
			localImageView.setImageDrawable(this.icon);
		}
	}
}
