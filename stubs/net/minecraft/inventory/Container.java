// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class Container {
	public List<Slot> field_75151_b = new ArrayList<>();
	protected final List<IContainerListener> field_75149_d = new ArrayList<>();

	protected Slot func_75146_a(Slot slot) {
		field_75151_b.add(slot);
		return slot;
	}

	public void func_75132_a(IContainerListener listener) {
		if (!field_75149_d.contains(listener))
			field_75149_d.add(listener);
	}

	/** Sends changed slots and properties to the listeners; the container's own class sends its properties. */
	public void func_75142_b() {
	}
}
