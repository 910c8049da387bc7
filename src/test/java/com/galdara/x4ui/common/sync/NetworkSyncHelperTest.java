/*
 * Binds four States to a container's window properties, then sends property updates through its
 * listener list as the server side would. It checks that all bindings share one listener and that
 * an int property feeds every State bound to its id. It also checks that the boolean and float
 * bindings convert the raw int.
 */
package com.galdara.x4ui.common.sync;

import static org.junit.Assert.assertEquals;

import com.galdara.x4ui.common.State;

import java.util.List;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;

import org.junit.Test;

public class NetworkSyncHelperTest {

	/** The server's side: window properties sent to the container's listeners. */
	static class SyncedContainer extends Container {
		/**
		 * This exposes the container's listener list field_75149_d so the test can count what the
		 * bindings registered.
		 */
		List<IContainerListener> listeners() {
			return field_75149_d;
		}

		/**
		 * Each listener gets the id and value through func_71112_a, so bound States are reached
		 * only through what the helper registered.
		 */
		void send(int id, int value) {
			for (IContainerListener listener : field_75149_d)
				listener.func_71112_a(this, id, value);
		}
	}

	@Test
	public void propertiesReachTheirStatesThroughOneListener() {
		SyncedContainer container = new SyncedContainer();
		State<Integer> energy = new State<>(0);
		State<Integer> energyCopy = new State<>(0);
		State<Boolean> running = new State<>(false);
		State<Float> temperature = new State<>(0f);
		NetworkSyncHelper.bindContainerPropertyToState(container, 0, energy);
		// A second State bound to the same id; both must receive the value.
		NetworkSyncHelper.bindContainerPropertyToState(container, 0, energyCopy);
		NetworkSyncHelper.bindContainerPropertyToBoolean(container, 1, running);
		NetworkSyncHelper.bindContainerPropertyToFloat(container, 2, temperature, 10f);
		assertEquals(1, container.listeners().size());

		container.send(0, 250);
		// A non-zero value reads as true here, and 0 reads as false further down.
		container.send(1, 3);
		// The float binding divides by its scale of 10f, so 105 becomes 10.5.
		container.send(2, 105);
		// No State is bound to id 7; the bound ones still hold the values they were sent.
		container.send(7, 1);
		assertEquals(250, (int) energy.get());
		assertEquals(250, (int) energyCopy.get());
		assertEquals(true, running.get());
		assertEquals(10.5f, temperature.get(), 0);

		container.send(1, 0);
		assertEquals(false, running.get());
	}
}
