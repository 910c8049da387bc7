/*
 * A labelled on/off switch: a left click while enabled plays a sound, flips state and reports the
 * new value to onStateChanged. renderSelf eases animationLerp toward the current state each frame
 * and uses it to blend the track colour and the ON/OFF text.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.base.GuiBaseScreen;

import java.util.function.Consumer;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.init.SoundEvents;

public class GuiToggle extends GuiComponent {
    
    protected boolean state;
    protected Consumer<Boolean> onStateChanged;
    protected String label;
    
    // Animación del "switch"
    protected float animationLerp = 0.0f;
    
    // Colores básicos (podrías moverlos al Theme)
    protected int enabledColor = 0x4CAF50; // Verde Opcional
    protected int disabledColor = 0x666666; // Gris
    protected int textColor = 0xFFFFFF;

    public GuiToggle(int x, int y, int width, int height, String label, boolean defaultState, Consumer<Boolean> onStateChanged) {
        super(x, y, width, height);
        this.label = label;
        this.state = defaultState;
        this.onStateChanged = onStateChanged;
        this.animationLerp = state ? 1.0f : 0.0f; // Iniciar visualmente correcto
    }

    public boolean getState() { return state; }
    /**
     * Changes state without calling onStateChanged; the track then animates toward the new value.
     */
    public void setState(boolean state) { this.state = state; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absoluteX = getAbsoluteX();
        int absoluteY = getAbsoluteY();
        
        // 1. Animación Suave
        float target = state ? 1.0f : 0.0f;
        float dt = GuiBaseScreen.deltaTime; // Usar el delta calculado en el screen base
        float speed = 15.0f * dt; // Velocidad de animación
        // Closes a fraction 15 * dt of the remaining gap each frame, then snaps once within 0.01.
        // Example: dt 0.05 gives 0.75, so from 0 it goes 0.75, 0.9375, about 0.984, about 0.996,
        // and snaps to 1 in that same frame.
        animationLerp += (target - animationLerp) * speed;
        if (Math.abs(target - animationLerp) < 0.01f) animationLerp = target;

        // 2. Dibujar Label (Opcional)
        int labelColor = isMouseOver(mouseX, mouseY) && enabled ? 0xFFFFFFFF : 0xFFB0B0BB;
        drawString(label, absoluteX, absoluteY + (height - 8) / 2, labelColor);

        // 3. Dibujar "Switch"
        int trackWidth = 24;
        int trackHeight = 12;
        // The 24x12 track is right-aligned and vertically centred, and the label starts at the
        // left edge.
        int trackX = absoluteX + width - trackWidth;
        int trackY = absoluteY + (height - trackHeight) / 2;
        
        // Interpolar color de fondo (Gris -> Verde)
        int colorOff = 0xFF424248;
        int colorOn = 0xFF00C853; // Verde
        // animationLerp, from 0 to 1, is the blend weight passed to lerpColor between the off and
        // on colours.
        int currentColor = lerpColor(colorOff, colorOn, animationLerp);
        
        drawRect(trackX, trackY, trackX + trackWidth, trackY + trackHeight, currentColor);
        
        // Texto ON/OFF
        String text = state ? "ON" : "OFF";
        int tColor = lerpColor(0xFFA0A0A5, 0xFFFFFFFF, animationLerp);
        drawCenteredString(text, trackX + trackWidth / 2, trackY + 2, tColor);
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (super.onMouseClick(mouseX, mouseY, mouseButton)) return true;

        // Children get the click first through super; only the left button (0) toggles, and only
        // while enabled.
        if (isMouseOver(mouseX, mouseY) && enabled && mouseButton == 0) {
            this.mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
            this.state = !this.state;
            if (onStateChanged != null) onStateChanged.accept(this.state);
            return true;
        }
        return false;
    }
}
