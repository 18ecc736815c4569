/*
 * Extends the appcompat switch so its thumb and track tints can be overridden, and so check
 * changes made in code can be flagged to a listener. Each color setter stores an optional override
 * and rebuilds a three-state tint list for its drawable. The getters fall back to theme attributes
 * when no override is set, so passing null restores the theme color. The switch keeps the last
 * SwitchClickListener it was given, so setCheckedSilent can mark the changes it makes itself.
 */
package com.eclipsesource.tabris.android.internal.toolkit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.eclipsesource.tabris.android.R;
import com.eclipsesource.tabris.android.internal.toolkit.operator.SwitchOperator;
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil;

public class Switch extends SwitchCompat {

  /**
   * Override colors; null means the matching getter resolves the value from the theme.
   */
  private Integer thumbOnColor;
  private Integer thumbOffColor;
  private Integer trackOnColor;
  private Integer trackOffColor;
  private SwitchOperator.SwitchClickListener checkedChangeListener;

  public Switch(Context context) {
    super(context);
  }

  public Integer getThumbOnColor() {
    return thumbOnColor != null ? thumbOnColor : ThemeUtil.getColorValue(getContext(), R.attr.colorAccent);
  }

  public void setThumbOnColor(Integer thumbOnColor) {
    this.thumbOnColor = thumbOnColor;
    updateThumbColors();
  }

  public int getThumbOffColor() {
    return thumbOffColor != null ? thumbOffColor : ThemeUtil.getColorValue(getContext(), R.attr.colorSwitchThumbNormal);
  }

  public void setThumbOffColor(Integer thumbOffColor) {
    this.thumbOffColor = thumbOffColor;
    updateThumbColors();
  }

  private void updateThumbColors() {
    // The disabled thumb color comes from the theme's thumb color list for the not-enabled state,
    // or 0 (fully transparent) when that list has no match.
    ColorStateList thumbColor = getThemeAttrColorStateList(getContext(), R.attr.colorSwitchThumbNormal);
    int colorDisabled = thumbColor.getColorForState(new int[] {-android.R.attr.state_enabled}, 0);
    updateColorStateList(getThumbDrawable(), getThumbOnColor(), getThumbOffColor(), colorDisabled);
  }

  public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
    // Resolves a single attribute from the current theme, so its value sits at index 0.
    TypedArray ta = context.obtainStyledAttributes(null, new int[] {
                        attr
                    });
    try {
      return ta.getColorStateList(0 /* index */);
    } finally {
      // Recycled in finally, so the TypedArray is released whether or not reading succeeds.
      ta.recycle();
    }
  }

  public int getTrackOnColor() {
    // Defaults to the activated control color at 30% of its alpha.
    return trackOnColor != null ? trackOnColor : getColorFromAttr(R.attr.colorControlActivated, 0.3f);
  }

  public void setTrackOnColor(Integer trackOnColor) {
    this.trackOnColor = trackOnColor;
    updateTrackColors();
  }

  public int getTrackOffColor() {
    return trackOffColor != null ? trackOffColor : getColorFromAttr(android.R.attr.colorForeground, 0.3f);
  }

  public void setTrackOffColor(Integer trackOffColor) {
    this.trackOffColor = trackOffColor;
    updateTrackColors();
  }

  private void updateTrackColors() {
    // The disabled track uses the foreground color at a tenth of its alpha.
    int colorDisabled = getColorFromAttr(android.R.attr.colorForeground, 0.1f);
    updateColorStateList(getTrackDrawable(), getTrackOnColor(), getTrackOffColor(), colorDisabled);
  }

  int getColorFromAttr(int attrResId, float alphaFactor) {
    int color = ThemeUtil.getColorValue(getContext(), attrResId);
    // Only the alpha channel is scaled. For an opaque color (alpha 255), a factor of 0.3 gives
    // 76.5, which rounds to 77, and 0.1 gives 25.5, which rounds to 26.
    int alpha = Math.round(Color.alpha(color) * alphaFactor);
    return ColorUtils.setAlphaComponent(color, alpha);
  }

  /**
   * Set the three colors a Drawable can have
   */
  private void updateColorStateList(Drawable drawable, int colorOn, int colorOff, int colorDisabled) {
    // The first matching state set wins, so disabled comes before checked to override it. The
    // empty set matches any state, so it must come last as the unchecked fallback.
    ColorStateList colorStateList = new ColorStateList(
        new int[][]
        {
            new int[] {-android.R.attr.state_enabled}, // disabled
            new int[] {android.R.attr.state_checked}, // checked
            new int[] {} // unchecked
        },
        new int[]
        {
            colorDisabled,
            colorOn,
            colorOff
        }
    );
    // With the tint list applied, the drawable shows whichever of the three colors matches the
    // switch's current state.
    DrawableCompat.setTintList(drawable, colorStateList);
  }

  @Override
  public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
    // Only SwitchClickListener instances are kept; any other listener is still registered with the
    // switch but leaves the stored field as it was.
    if (checkedChangeListener instanceof SwitchOperator.SwitchClickListener) {
      this.checkedChangeListener = ((SwitchOperator.SwitchClickListener) checkedChangeListener);
    }
    super.setOnCheckedChangeListener(checkedChangeListener);
  }

  public void setCheckedSilent(boolean isChecked) {
    // setChecked with the current state calls no listener, so a programmatic mark would stay and
    // swallow the user's next change.
    if (isChecked != isChecked() && checkedChangeListener != null) {
      // The mark is set before setChecked, so it is already in place when setChecked invokes the
      // listener.
      checkedChangeListener.notifyOfProgrammaticCheckChange();
    }
    setChecked(isChecked);
  }

  public SwitchOperator.SwitchClickListener getCheckedChangeListener() {
    // Null until a SwitchClickListener has been set.
    return this.checkedChangeListener;
  }
}
