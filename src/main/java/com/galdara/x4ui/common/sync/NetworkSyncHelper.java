package com.galdara.x4ui.common.sync;

import com.galdara.x4ui.common.State;

import java.util.WeakHashMap;

import net.minecraft.inventory.Container;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class NetworkSyncHelper {
    /**
     * Weak keys let an entry disappear once its container is no longer referenced elsewhere. The
     * listener value is held strongly until then.
     */
    private static final WeakHashMap<Container, StateContainerListener> CACHE = new WeakHashMap<>();

    /**
     * Binds a State<Integer> to a specific property ID on a Container.
     *
     * Attaches a listener (one per container) that updates the provided 'targetState'
     * whenever an update for the corresponding property ID arrives.
     *
     * @param clientContainer The client-side container instance to attach the listener to.
     * @param propertyId The integer ID for the data field (must match the ID used on the server).
     * @param targetState The State<Integer> object that will be updated with the value from the server.
     */
    @SideOnly(Side.CLIENT)
    public static void bindContainerPropertyToState(Container clientContainer, int propertyId, State<Integer> targetState) {
        // Look up first and create only on a miss, so each container gets exactly one listener
        // passed to func_75132_a. Later binds on the same container reuse it rather than attaching
        // another.
        StateContainerListener listener = CACHE.get(clientContainer);
        if (listener == null) {
            listener = new StateContainerListener();
            clientContainer.func_75132_a(listener);
            CACHE.put(clientContainer, listener);
        }
        // Binding the same property ID again adds another target; all of them receive each update.
        listener.bindProperty(propertyId, targetState);
    }

    /**
     * Binds a State<Boolean> to a property ID, converting 0 to false and non-zero to true.
     *
     * @param clientContainer The client-side container.
     * @param propertyId The integer ID for the data field.
     * @param targetState The State<Boolean> to be updated.
     */
    @SideOnly(Side.CLIENT)
    public static void bindContainerPropertyToBoolean(Container clientContainer, int propertyId, State<Boolean> targetState) {
        // Same one-listener-per-container rule as the integer bind.
        StateContainerListener listener = CACHE.get(clientContainer);
        if (listener == null) {
            listener = new StateContainerListener();
            clientContainer.func_75132_a(listener);
            CACHE.put(clientContainer, listener);
        }
        listener.bindBooleanProperty(propertyId, targetState);
    }

    /**
     * Binds a State<Float> to a property ID by dividing the received integer value.
     *
     * This is used for syncing floats as integers
     * (e.g., sending 10.5f as 105) and then converting them back (105 -> 10.5f).
     *
     * @param clientContainer The client-side container.
     * @param propertyId The integer ID for the data field.
     * @param targetState The State<Float> to be updated.
     * @param scale The divisor for the integer value (e.g., 10 if the server sent the value multiplied by 10).
     */
    @SideOnly(Side.CLIENT)
    public static void bindContainerPropertyToFloat(Container clientContainer, int propertyId, State<Float> targetState, float scale) {
        // Example: the server sends 105 and scale is 10, so the state gets 10.5f. This is float
        // division, so a scale of 0 gives Infinity or NaN rather than an exception.
        StateContainerListener listener = CACHE.get(clientContainer);
        if (listener == null) {
            listener = new StateContainerListener();
            clientContainer.func_75132_a(listener);
            CACHE.put(clientContainer, listener);
        }
        listener.bindFloatProperty(propertyId, targetState, scale);
    }
}
