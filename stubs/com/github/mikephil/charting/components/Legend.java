// Stand-in for MPAndroidChart's Legend (not served here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendForm form = LegendForm.SQUARE;

    public enum LegendForm { SQUARE, LINE }

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
