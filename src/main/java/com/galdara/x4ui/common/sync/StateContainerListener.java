/*
 * Forwards container property updates into State objects. Each bind call appends an IntConsumer
 * under a property id, and when the container reports a new int value for that id, every consumer
 * bound to it runs in bind order. NetworkSyncHelper keeps one such listener per container in a
 * WeakHashMap and attaches it on the first bind. The slot and inventory callbacks are empty, so
 * only property updates have any effect.
 */
package com.galdara.x4ui.common.sync;

import com.galdara.x4ui.common.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class StateContainerListener implements IContainerListener
{
    /**
     * Maps each id to its consumers; a list lets several States share one id, and binding the same
     * State twice makes it receive every update twice.
     */
    private final Map<Integer, List<IntConsumer>> propertyListeners = new HashMap<>();

    /**
     * Binds a general integer State to a property ID.
     */
    public void bindProperty(int id, State<Integer> target) {
        propertyListeners.computeIfAbsent(id, k -> new ArrayList<>()).add(target::set);
    }

    /**
     * Binds a Boolean State to a property ID (0 = false).
     */
    public void bindBooleanProperty(int id, State<Boolean> target) {
        // Any non-zero value reads as true: 0 gives false, while 1 or -3 give true.
        propertyListeners.computeIfAbsent(id, k -> new ArrayList<>()).add(val -> target.set(val != 0));
    }

    /**
     * Binds a Float State to a property ID (value / divisor).
     */
    public void bindFloatProperty(int id, State<Float> target, float divisor) {
        // Plain float division: a divisor of 10 turns 105 into 10.5f, and a divisor of 0 yields
        // infinity or NaN instead of throwing.
        propertyListeners.computeIfAbsent(id, k -> new ArrayList<>()).add(val -> target.set(val / divisor));
    }

    @Override
    public void func_71112_a(Container containerIn, int varToUpdate, int newValue) {
        // An id with no bindings returns null here, so its update is dropped.
        List<IntConsumer> listeners = propertyListeners.get(varToUpdate);
        if (listeners != null) {
            for (IntConsumer listener : listeners) {
                listener.accept(newValue);
            }
        }
    }

    /**
     * The remaining callbacks do nothing, so item and slot changes never become State updates.
     */
    @Override public void func_71110_a(Container containerToSend, NonNullList<ItemStack> itemsList) {}
    @Override public void func_71111_a(Container containerToSend, int slotInd, ItemStack stack) {}
    @Override public void func_175173_a(Container containerToSend, IInventory inventory) {}
}
