package cn.ralnoren.voicechat.view.pickerview.utils;

import android.view.Gravity;

import cn.ralnoren.voicechat.R;

public class PickerViewAnimateUtil {

	/**
	 * Callers must check for -1 before using the result as an animation resource.
	 */
	private static final int INVALID = -1;

	/**
	 * Get default animation resource when layout_gravity attribute is
	 * {@link Gravity#BOTTOM}; any other gravity yields {@code INVALID}.
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
			case Gravity.BOTTOM:
				return isInAnimation ? R.anim.slide_in_bottom
						: R.anim.slide_out_bottom;
			default:
				return INVALID;
		}
	}


}
