/*
 * A clickable button that eases its background and border colours towards hover colours while the
 * pointer is over it, then draws its centred label. On a left click it plays a sound and runs its
 * callback. Its only state across frames is hoverLerp, which renderSelf advances once per frame
 * and feeds into both colour blends.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.base.GuiBaseScreen;
import com.galdara.x4ui.client.gui.utils.ITheme;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.init.SoundEvents;

public class GuiButton extends GuiComponent {
    protected String text;
    protected Runnable onClick;
    /**
     * Ranges from 0 (normal colours) to 1 (full hover colours); renderSelf clamps it to that
     * range.
     */
    protected float hoverLerp = 0f; // Animation state

    public GuiButton(int x, int y, int width, int height, String text, Runnable onClick) {
        super(x, y, width, height);
        this.text = text;
        this.onClick = onClick;
    }

    @Override
    public void tick(float deltaTime) {
        super.tick(deltaTime);
        // Animate hover state handled in renderSelf for smoothness
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        // A disabled button never counts as hovered, so its colours fade back to normal.
        boolean hovered = isMouseOver(mouseX, mouseY) && enabled;

        // Smooth hover animation
        float dt = GuiBaseScreen.deltaTime;
        // The step scales with frame time, so the fade takes the same time at any frame rate; at
        // dt = 0.05 the step is 0.5, so two frames go from 0 to 1.
        float speed = 10.0f * dt;
        if (hovered) {
            hoverLerp = Math.min(1.0f, hoverLerp + speed);
        } else {
            hoverLerp = Math.max(0.0f, hoverLerp - speed);
        }

        ITheme theme = getTheme();
        int currentBg = lerpColor(theme.getButtonBackgroundColor(), theme.getButtonHoverColor(), hoverLerp);
        int currentBorder = lerpColor(theme.getBackgroundColor(), theme.getPrimaryColor(), hoverLerp);

        int absX = getAbsoluteX();
        int absY = getAbsoluteY();

        // The colour is reset to opaque white first, so a tint set earlier does not bleed into the
        // rectangles and text.
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);

        // Draw Background
        drawRect(absX, absY, absX + width, absY + height, currentBg);
        drawBorder(absX, absY, absX + width, absY + height, currentBorder);

        // Draw Text
        int currentTextColor = enabled ? theme.getTextColor() : theme.getDisabledTextColor();
        // 8 is taken as the text height; with height 20 the label starts 6 pixels below the top.
        drawCenteredString(text, absX + width / 2, absY + (height - 8) / 2, currentTextColor);
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        // Children and the base class get the click first; the button acts only if none of them
        // handled it.
        if (!super.onMouseClick(mouseX, mouseY, mouseButton)) {
            // Only the left button (0) triggers the action.
            if (isMouseOver(mouseX, mouseY) && enabled && mouseButton == 0) {
                playClickSound();
                if (onClick != null) {
                    onClick.run();
                }
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    protected void playClickSound() {
        mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0f));
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }
}
