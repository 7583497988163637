/*
 * Holds the deferred item register for the mod id and one food item, lasana.
 */
package com.welmeren.gorefield.registry;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "gorefield_welmeren");

    /**
     * The whole properties chain sits inside the supplier, so the Item and its FoodProperties are
     * built only when the register runs. The food builder gets 20, 1.2F and two argument-free
     * calls, and m_41489_ attaches it to the item properties.
     */
    public static final RegistryObject<Item> LASANA = ITEMS.register("lasana", () -> new Item(new Item.Properties()
        .m_41489_(new FoodProperties.Builder()
            .m_38760_(20)
            .m_38758_(1.2F)
            .m_38765_()
            .m_38767_())));

    /**
     * The private constructor blocks instances, since only the static register and holder are
     * used.
     */
    private ModItems() {
    }
}
