/*
 * Battery icon view that inflates its layout into itself and sizes the fill bar to a charge
 * percentage.
 */
package com.jalmetix.boost.lanrilor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.IdRes;
import app.LayoutRes;
import app.util4.DensityUtils;

public class ChargingBatteryView extends FrameLayout {

    public View batteryLevelView;

    public ChargingBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_charging_battery,this);
        batteryLevelView = view.findViewById(IdRes.v_battery_level);
    }

    /**
     * Fill height scales linearly up to 50 dp, then is converted to pixels: 80 gives 50*80/100 =
     * 40 dp. Integer math truncates, so 3 gives 1 dp, and values over 100 exceed 50 dp.
     */
    public void setBatteryPercentage(int batteryPercentage) {
        // The bar's parent in the layout must be a RelativeLayout for this cast to hold.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)batteryLevelView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPixels(getContext(),50 * batteryPercentage / 100);
        batteryLevelView.setLayoutParams(layoutParams);
    }
}
