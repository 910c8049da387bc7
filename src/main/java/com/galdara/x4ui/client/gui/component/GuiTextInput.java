/*
 * A single-line text field that draws a themed box with clipped text, a placeholder, a blinking
 * caret and a selection highlight, and edits its text from key presses. The caret (cursorPosition)
 * and the anchor (selectionEnd) are character indices into text, and when they are equal nothing
 * is selected. A click gives the field focus, and key presses only act while it is focused and
 * enabled. Insertion, paste and cut all go through writeText, which replaces the selected range
 * and applies maxLength, while tick advances the blink counter that renderSelf reads.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.utils.ITheme;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

public class GuiTextInput extends GuiComponent {

    protected String text = "";
    protected String placeholder = "";
    
    // --- CONFIG ---
    protected int maxLength = 256;
    /**
     * Caret index, from 0 to text.length(); the selection spans from here to selectionEnd in
     * either order.
     */
    protected int cursorPosition = 0;
    protected int selectionEnd = 0;
    /**
     * Counts ticks while focused; renderSelf shows the caret while cursorCounter / 6 is even, so
     * it is on for 6 ticks and off for 6.
     */
    protected int cursorCounter = 0;
    
    // --- EVENTOS ---
    protected int submitKeyCode = Keyboard.KEY_RETURN;
    /**
     * Runs when submitKeyCode is pressed; while this is null, that key falls through to the
     * editing switch.
     */
    protected Runnable onSubmit = null;

    public GuiTextInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public GuiTextInput setSubmitKey(int keyCode) {
        this.submitKeyCode = keyCode; return this;
    }

    public GuiTextInput onEnter(Runnable onSubmit) {
        this.onSubmit = onSubmit; return this;
    }

    /**
     * Puts the caret and anchor at the end, clearing any selection; maxLength is applied only in
     * writeText.
     */
    public void setText(String text) {
        this.text = text;
        this.cursorPosition = text.length();
        this.selectionEnd = this.cursorPosition;
    }

    public String getText() {
        return this.text;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
    
    public void setMaxLength(int max) {
        this.maxLength = max;
    }

    @Override
    protected void onFocusGained() {
        this.cursorCounter = 0; // Resetear parpadeo al enfocar
    }

    @Override
    public void tick(float deltaTime) {
        super.tick(deltaTime);
        if (isFocused()) cursorCounter++;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absoluteX = getAbsoluteX();
        int absoluteY = getAbsoluteY();
        ITheme theme = getTheme();

        // 1. Fondo
        drawRect(absoluteX, absoluteY, absoluteX + width, absoluteY + height, theme.getTextInputBackgroundColor());

        // 2. Borde
        int borderColor = isFocused() ? theme.getTextInputFocusedBorderColor() : theme.getTextInputBorderColor();
        drawBorder(absoluteX, absoluteY, absoluteX + width, absoluteY + height, borderColor);

        // Centres one line of font height vertically in the box.
        int textY = absoluteY + (height - fontRenderer.field_78288_b) / 2;
        int renderX = absoluteX + 4; // Padding izquierdo

        // 3. Dibujar Texto o Placeholder
        if (text.isEmpty() && !isFocused() && !placeholder.isEmpty()) {
            fontRenderer.func_78276_b(placeholder, renderX, textY, theme.getDisabledTextColor());
        } else {
            // Recortar texto si es muy largo (simple clip)
            String renderedText = fontRenderer.func_78269_a(text, width - 8);
            fontRenderer.func_78276_b(renderedText, renderX, textY, theme.getTextColor());

            // 4. Cursor
            if (isFocused() && (cursorCounter / 6) % 2 == 0) {
                // The caret x is the pixel width of the visible text up to the caret, capped at
                // the visible length so a caret past the clipped part sits at its right edge.
                int cursorOffset = fontRenderer.func_78256_a(renderedText.substring(0, Math.min(cursorPosition, renderedText.length())));
                Gui.func_73734_a(renderX + cursorOffset, textY - 1, renderX + cursorOffset + 1, textY + fontRenderer.field_78288_b + 1, 0xFFFFFFFF);
            }
            
            // 5. Selección (Highlight)
            if (selectionEnd != cursorPosition) {
                int start = Math.min(cursorPosition, selectionEnd);
                int end = Math.max(cursorPosition, selectionEnd);
                
                // Coordenadas relativas al texto visible
                // (Esto es una simplificación para soportar solo si todo el texto entra, para clipping exacto se necesita más lógica)
                int selStart = fontRenderer.func_78256_a(renderedText.substring(0, Math.min(start, renderedText.length())));
                int selEnd = fontRenderer.func_78256_a(renderedText.substring(0, Math.min(end, renderedText.length())));
                
                // Keeps the RGB of the focused border colour and forces alpha to 0x88, so
                // 0xFF3366CC becomes 0x883366CC and the text shows through.
                int highlightColor = (theme.getTextInputFocusedBorderColor() & 0x00FFFFFF) | 0x88000000;
                Gui.func_73734_a(renderX + selStart, textY - 1, renderX + selEnd, textY + fontRenderer.field_78288_b + 1, highlightColor);
            }
        }
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (super.onMouseClick(mouseX, mouseY, mouseButton)) return true; // Si un hijo (escudo) lo atrapó, no hacemos focus.

        boolean wasFocused = isFocused();
        boolean clickedOnUs = isMouseOver(mouseX, mouseY) && enabled;

        if (clickedOnUs) {
            requestFocus();
            // Mover cursor al final o calcular posición (simplificado al final por ahora)
            cursorPosition = this.text.length();
            selectionEnd = cursorPosition;
            return true;
        }
        
        // A click outside drops focus and returns false, leaving the click unconsumed.
        if (wasFocused) clearFocus();
        return false;
    }

    @Override
    public boolean onKeyPress(char typedChar, int keyCode) {
        // Keys are left unconsumed unless the field is focused and enabled.
        if (!isFocused() || !enabled) return false;

        // --- CTRL SHORTCUTS ---
        if (GuiScreen.func_175278_g(keyCode)) {
            // Selects the whole text: caret at the end, anchor at 0.
            cursorPosition = this.text.length();
            selectionEnd = 0;
            return true;
        }
        if (GuiScreen.func_175280_f(keyCode)) {
            // Passes the selected text, which is empty when nothing is selected, to
            // GuiScreen.func_146275_d.
            GuiScreen.func_146275_d(getSelectedText());
            return true;
        }
        if (GuiScreen.func_175279_e(keyCode)) {
            // The text from GuiScreen.func_146277_j is filtered through
            // ChatAllowedCharacters.func_71565_a, then replaces the selection like typed input.
            writeText(ChatAllowedCharacters.func_71565_a(GuiScreen.func_146277_j()));
            return true;
        }
        if (GuiScreen.func_175277_d(keyCode)) {
            // Same hand-off as the previous shortcut, after which writeText("") removes the
            // selection.
            GuiScreen.func_146275_d(getSelectedText());
            writeText("");
            return true;
        }
        
        // --- ENTER (SUBMIT) ---
        if (keyCode == submitKeyCode && onSubmit != null) {
            // This check comes before the editing switch, so while a callback is set the submit
            // key never reaches it.
            onSubmit.run();
            // Si no quieres perder el foco, no lo quites. Si quieres, llama a clearFocus()
            return true;
        }

        // --- TEXT EDITING ---
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                // Either path removes the whole selection first if there is one.
                if (GuiScreen.func_146271_m()) deleteWords(-1);
                else deleteFromCursor(-1);
                return true;
            case Keyboard.KEY_DELETE:
                if (GuiScreen.func_146271_m()) deleteWords(1);
                else deleteFromCursor(1);
                return true;
            case Keyboard.KEY_LEFT:
                // When GuiScreen.func_146272_n() is true only the caret moves and selectionEnd
                // stays, so the selection grows or shrinks; otherwise both move together.
                if (GuiScreen.func_146272_n()) {
                    if (cursorPosition > 0) cursorPosition--;
                } else {
                    if (cursorPosition > 0) cursorPosition--; // Nota: Mejorar con lógica de palabras si Ctrl
                    selectionEnd = cursorPosition; // Mover cursor sin seleccionar
                }
                return true;
            case Keyboard.KEY_RIGHT:
                if (GuiScreen.func_146272_n()) {
                    if (cursorPosition < text.length()) cursorPosition++;
                } else {
                    if (cursorPosition < text.length()) cursorPosition++;
                    selectionEnd = cursorPosition;
                }
                return true;
            case Keyboard.KEY_HOME:
                // The anchor follows the caret only when GuiScreen.func_146272_n() is false;
                // otherwise the selection stretches to the start or end.
                cursorPosition = 0;
                if (!GuiScreen.func_146272_n()) selectionEnd = 0;
                return true;
            case Keyboard.KEY_END:
                cursorPosition = text.length();
                if (!GuiScreen.func_146272_n()) selectionEnd = cursorPosition;
                return true;
            default:
                // Inserts typedChar only if ChatAllowedCharacters.func_71566_a accepts it;
                // otherwise the key is reported as unhandled.
                if (ChatAllowedCharacters.func_71566_a(typedChar)) {
                    writeText(Character.toString(typedChar));
                    return true;
                }
                break;
        }
        return false;
    }

    private String getSelectedText() {
        int start = Math.min(cursorPosition, selectionEnd);
        int end = Math.max(cursorPosition, selectionEnd);
        return this.text.substring(start, end);
    }

    /**
     * Replaces [start, end) with input, cuts the result to maxLength and puts the caret after the
     * insert. Example: "hello", caret 1, anchor 3, input "XY" gives "hXYlo" with caret 3; with
     * maxLength 4 it becomes "hXYl", caret min(3, 4) = 3.
     */
    private void writeText(String input) {
        int start = Math.min(cursorPosition, selectionEnd);
        int end = Math.max(cursorPosition, selectionEnd);
        String newText = this.text.substring(0, start) + input + this.text.substring(end);
        
        if (newText.length() > maxLength) {
            newText = newText.substring(0, maxLength);
        }
        
        this.text = newText;
        // El cursor no puede quedar más allá del texto recortado
        this.cursorPosition = Math.min(start + input.length(), newText.length());
        this.selectionEnd = cursorPosition;
    }

    /**
     * A negative dir removes the character before the caret and moves it back, a positive dir
     * removes the one after and leaves the caret; at the text start or end nothing changes.
     */
    private void deleteFromCursor(int dir) {
        if (cursorPosition != selectionEnd) {
            writeText(""); // Borrar selección
            return;
        }

        if (dir < 0 && cursorPosition > 0) {
            text = text.substring(0, cursorPosition - 1) + text.substring(cursorPosition);
            cursorPosition--;
            selectionEnd = cursorPosition;
        } else if (dir > 0 && cursorPosition < text.length()) {
            text = text.substring(0, cursorPosition) + text.substring(cursorPosition + 1);
        }
    }
    
    private void deleteWords(int dir) {
        // Por ahora borra un solo carácter, mejorar luego con logica de espacios
        deleteFromCursor(dir); 
    }
}
