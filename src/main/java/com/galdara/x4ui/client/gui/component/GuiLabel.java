/*
 * Draws one line of text in a single colour at its absolute position, either starting at its left
 * edge or centred within its width, with a height fixed at 10.
 */
package com.galdara.x4ui.client.gui.component;

public class GuiLabel extends GuiComponent {
    protected String text;
    protected int color;
    protected boolean centered;

    public GuiLabel(int x, int y, String text, int color) {
        super(x, y, 0, 10);
        this.text = text;
        this.color = color;
        this.centered = false;
        // The width starts as 0 in the super call and is then set from func_78256_a for the text;
        // setText recomputes it the same way.
        this.width = this.mc.field_71466_p.func_78256_a(text);
    }

    public GuiLabel setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public void setText(String text) {
        this.text = text;
        this.width = this.mc.field_71466_p.func_78256_a(text);
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        if (this.centered) {
            // The centre point is the middle of the component's own width, so centring has a
            // visible effect only once the width differs from the one computed from the text.
            drawCenteredString(this.text, absX + this.width / 2, absY, this.color);
        } else {
            drawString(this.text, absX, absY, this.color);
        }
    }
}
