package com.galdara.x4ui.common.sync;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Client-side sender for named actions; data may be null when the action needs no payload.
 */
public interface IGuiActionSender
{

    /**
     * Sends a custom action to the server.
     *
     * @param actionId The ID of the action, for example "add_power"
     * @param data An optional NBT payload containing any data required for the action (e.g., a new text value).
     */
    void sendActionToServer(String actionId, @Nullable NBTTagCompound data);
}
