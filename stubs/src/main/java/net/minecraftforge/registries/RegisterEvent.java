// Stand-in for Forge's registration event, written from the mod's calls; not Forge code.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted once on the mod bus by standin.ModLoader; every DeferredRegister on that bus fills its registry. */
public class RegisterEvent extends Event {
}
