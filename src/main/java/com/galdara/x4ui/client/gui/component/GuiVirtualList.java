/*
 * A scroll panel that shows a long list by building components only for the rows near the visible
 * window, each placed at index * itemHeight in an absolutely laid out content panel. setItems
 * replaces the data and discards every built row. After the scroll update, tick works out the
 * needed index range, destroys rows that left it and builds the missing ones with the builder
 * function.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.component.layout.FlexDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class GuiVirtualList<T> extends GuiScrollPanel {

    private final List<T> items = new ArrayList<>();
    private final Function<T, GuiComponent> componentBuilder;
    /**
     * Fixed row height in pixels; it must be positive, since tick divides by it.
     */
    private final int itemHeight;
    
    // Mapa de componentes activos (índice -> componente)
    private final Map<Integer, GuiComponent> activeComponents = new HashMap<>();
    
    public GuiVirtualList(int x, int y, int width, int height, int itemHeight, Function<T, GuiComponent> builder) {
        super(x, y, width, height);
        this.itemHeight = itemHeight;
        this.componentBuilder = builder;
        
        // IMPORTANTE: Usar Layout Absoluto para control total del scroll
        this.contentPanel.setFlexDirection(FlexDirection.ABSOLUTE);
    }

    public void setItems(List<T> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        
        // Limpiar componentes actuales
        for (GuiComponent comp : activeComponents.values()) {
            contentPanel.removeChild(comp);
            comp.destroy(); // Importante liberar recursos
        }
        activeComponents.clear();
        // Forces the next tick to rebuild rows even if the scroll range is unchanged.
        lastStartIndex = -1;

        // Actualizar altura total del panel
        int totalHeight = items.size() * itemHeight;
        this.contentPanel.setHeight(totalHeight);
        // Example: 50 items of 20 pixels give 1000, so in a 200-pixel panel maxScrollY is 800.
        this.maxScrollY = Math.max(0, totalHeight - height);
        
        // Resetear scroll si es necesario
        if (targetScrollY > maxScrollY) {
            targetScrollY = maxScrollY;
            scrollY = maxScrollY;
        }
    }
    
    private int lastStartIndex = -1;
    private int lastEndIndex = -1;

    @Override
    public void tick(float deltaTime) {
        super.tick(deltaTime); // Actualiza scrollY
        
        if (items.isEmpty()) return;

        int scrollViewY = (int)scrollY;
        int startIndex = Math.max(0, scrollViewY / itemHeight);
        // Example: scrollY 130, itemHeight 20, height 100 gives start 6 and end min(size, 230 / 20
        // + 2) = 13, so rows 6 to 12 exist; the + 2 covers rows cut by the bottom edge.
        int endIndex = Math.min(items.size(), (scrollViewY + height) / itemHeight + 2);

        if (startIndex == lastStartIndex && endIndex == lastEndIndex) return;

        // 1. Eliminar cosas que ya no se ven
        List<Integer> toRemove = new ArrayList<>();
        // Indices are gathered first because removing from activeComponents while iterating its
        // key set would throw ConcurrentModificationException.
        for (Integer index : activeComponents.keySet()) {
            if (index < startIndex || index >= endIndex) {
                toRemove.add(index);
            }
        }
        
        for (Integer index : toRemove) {
            GuiComponent comp = activeComponents.remove(index);
            contentPanel.removeChild(comp);
            comp.destroy(); // Libera recursos internos
        }

        // 2. Crear/Agregar cosas nuevas
        for (int i = startIndex; i < endIndex; i++) {
            if (!activeComponents.containsKey(i)) {
                T item = items.get(i);
                GuiComponent comp = componentBuilder.apply(item);
                
                // Posicionar
                comp.setY(i * itemHeight);
                
                contentPanel.addChild(comp);
                activeComponents.put(i, comp);
            }
        }
        
        lastStartIndex = startIndex;
        lastEndIndex = endIndex;
    }
}
