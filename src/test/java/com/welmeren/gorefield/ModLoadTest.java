package com.welmeren.gorefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadTest {
    @Test
    void hostLoadsTheModWithItsRegistriesAndCommands() {
        Scenario scenario = new Scenario("login");
        assertNotNull(ForgeRegistries.ITEMS.getValue(GorefieldWelmeren.id("lasana")).food());
        for (String type : new String[] {"garfield", "lasagna_entity", "gorefield"}) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(GorefieldWelmeren.id(type)), type);
        }
        assertEquals(11, ForgeRegistries.SOUND_EVENTS.getKeys().stream()
            .filter(id -> id.m_135827_().equals(GorefieldWelmeren.MOD_ID)).count());
        assertNotNull(BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("gorefield_welmeren:garfield_day_1")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(GorefieldWelmeren.id("gorefield_curse")));
        assertTrue(scenario.run("/garfield test status").contains("[feedback] Estado:"));
    }
}
