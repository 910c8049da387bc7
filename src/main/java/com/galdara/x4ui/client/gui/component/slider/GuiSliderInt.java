/*
 * Integer slider whose values are computed in double, snapped to step, then rounded to the nearest
 * int and clamped to min..max.
 */
package com.galdara.x4ui.client.gui.component.slider;

import com.galdara.x4ui.common.State;

public class GuiSliderInt extends GuiSlider<Integer> {

    public GuiSliderInt(int x, int y, int width, int height, State<Integer> state, Integer min, Integer max,
            Integer step) {
        super(x, y, width, height, state, min, max, step);
    }

    @Override
    protected double getPercentage(Integer value) {
        if (max <= min)
            return 0.0;
        return (double) (value - min) / (max - min);
    }

    @Override
    protected Integer getValueFromPercentage(double percentage) {
        double val = min + (percentage * (max - min));
        if (step > 0) {
            val = min + Math.round((val - min) / step) * step;
        }
        // The rounding also covers step 0, where no snapping happens. For example, min 0, max 100,
        // step 5 at 0.33 gives 33, which is 6.6 steps, rounded to 7, so 35.
        int intVal = (int) Math.round(val);
        return Math.max(min, Math.min(max, intVal));
    }
}
