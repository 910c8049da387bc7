/*
 * Double slider that maps linearly between min and max and snaps to multiples of step above min
 * when step is positive.
 */
package com.galdara.x4ui.client.gui.component.slider;

import com.galdara.x4ui.common.State;

public class GuiSliderDouble extends GuiSlider<Double> {

    public GuiSliderDouble(int x, int y, int width, int height, State<Double> state, Double min, Double max,
            Double step) {
        super(x, y, width, height, state, min, max, step);
    }

    @Override
    protected double getPercentage(Double value) {
        // An empty or reversed range reports 0, so the fill stays empty.
        if (max <= min)
            return 0.0;
        return (value - min) / (max - min);
    }

    @Override
    protected Double getValueFromPercentage(double percentage) {
        double val = min + (percentage * (max - min));
        if (step > 0) {
            // For example, min 0, max 10, step 4 at 100% gives round(2.5) = 3 steps = 12, which
            // the clamp below brings back to 10.
            val = min + Math.round((val - min) / step) * step;
        }
        return Math.max(min, Math.min(max, val));
    }
}
