/*
 * A Preference that uses the iconpreferencescreen layout and shows, in that layout's iconPref
 * ImageView, a drawable read from the XML attributes.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {
	private Drawable icon;

	public IconPreferenceScreen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.iconpreferencescreen);
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				ThemeAttrIds.styleableAttrs, defStyle, 0);
		// Index 0 is the first attribute in ThemeAttrIds.styleableAttrs; if the XML does not set
		// it, icon stays null.
		this.icon = attributes.getDrawable(0);
		// The TypedArray is recycled once the drawable has been taken out.
		attributes.recycle();
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		ImageView iconView = (ImageView) view
				.findViewById(R.id.iconPref);
		// If there is no icon, or the layout has no iconPref view, the layout's own image is left
		// unchanged.
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(this.icon);
		}
	}
}
