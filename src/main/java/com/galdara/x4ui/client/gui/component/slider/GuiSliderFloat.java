/*
 * Float slider with the same linear mapping and step snapping as the double version.
 */
package com.galdara.x4ui.client.gui.component.slider;

import com.galdara.x4ui.common.State;

public class GuiSliderFloat extends GuiSlider<Float> {

    public GuiSliderFloat(int x, int y, int width, int height, State<Float> state, Float min, Float max, Float step) {
        super(x, y, width, height, state, min, max, step);
    }

    @Override
    protected double getPercentage(Float value) {
        if (max <= min) {
            return 0.0;
        }
        // The float difference is widened to double before dividing, so the fraction is computed
        // in double.
        return (double) (value - min) / (max - min);
    }

    @Override
    protected Float getValueFromPercentage(double percentage) {
        double val = min + (percentage * (max - min));
        if (step > 0) {
            val = min + Math.round((val - min) / step) * step;
        }
        // The snapped value is computed in double and narrowed to float before the clamp, so the
        // result always lies between min and max as floats.
        float floatVal = (float) val;
        return Math.max(min, Math.min(max, floatVal));
    }
}
