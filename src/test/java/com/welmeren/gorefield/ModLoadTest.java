/*
 * Checks in one pass that loading the mod leaves its content in place: the `lasana` item has food
 * properties, the three entity types exist, 11 sound events pass the MOD_ID filter, the curse
 * effect is registered and `/garfield test status` answers. It then compares each entity type's
 * default attributes against a table, sends a mission state and reads it back from the HUD,
 * renders the spawned entities, and checks the child order of the `event` and `test` command
 * nodes. A single Scenario, logged in at the start, carries state through every step.
 */
package com.welmeren.gorefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.tree.CommandNode;
import com.welmeren.gorefield.network.ModNetwork;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadTest {
    @Test
    void hostLoadsTheModWithItsRegistriesAndCommands() {
        Scenario scenario = new Scenario("login");
        assertNotNull(ForgeRegistries.ITEMS.getValue(GorefieldWelmeren.id("lasana")).food());
        for (String type : new String[] {"garfield", "lasagna_entity", "gorefield"}) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(GorefieldWelmeren.id(type)), type);
        }
        // Exactly 11 keys must pass the MOD_ID filter, so adding or removing one mod sound event
        // breaks this count.
        assertEquals(11, ForgeRegistries.SOUND_EVENTS.getKeys().stream()
            .filter(id -> id.m_135827_().equals(GorefieldWelmeren.MOD_ID)).count());
        assertNotNull(BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("gorefield_welmeren:garfield_day_1")));
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(GorefieldWelmeren.id("gorefield_curse")));
        assertTrue(scenario.run("/garfield test status").contains("[feedback] Estado:"));

        // ModEntityAttributes: max health, speed, follow range, knockback resistance per type.
        Attribute[] attributes = {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22277_, Attributes.f_22278_};
        // Rows line up with `types` and columns with `attributes`. For example, values[1][0] = 900
        // pairs lasagna_entity with Attributes.f_22276_, and each value must match within 1e-9.
        double[][] values = {{20, 0.28, 40, 1.0}, {900, 0.22, 64, 0.82}, {200, 0.42, 64, 0.8}};
        String[] types = {"garfield", "lasagna_entity", "gorefield"};
        for (int t = 0; t < 3; t++) {
            var made = DefaultAttributes.get(ForgeRegistries.ENTITY_TYPES.getValue(GorefieldWelmeren.id(types[t])))
                .createInstances();
            for (int a = 0; a < 4; a++) {
                assertEquals(values[t][a], made.get(attributes[a]).getValue(), 1e-9, types[t]);
            }
        }

        // ModNetwork: channel gorefield_welmeren:main carries the mission state to the client.
        ModNetwork.sendMissionState(scenario.host.player(), true, false, 1, 1, null, false, false, 0F, 1F);
        assertTrue(scenario.run("hud").contains("MISIÓN"));

        // ClientRegistration: each type renders with its renderer (none of them "has no renderer").
        String rendered = scenario.run("spawn gorefield_welmeren:lasagna_entity", "spawn gorefield_welmeren:gorefield",
            "render");
        // The `garfield` from login is already there, so two spawns make three renders. Splitting
        // with limit -1 keeps trailing empty pieces, which makes length minus one the exact number
        // of model= occurrences.
        assertEquals(3, rendered.split("model=", -1).length - 1, rendered);

        // The /garfield tree.
        CommandNode<CommandSourceStack> garfield = child(scenario.host.server().commands().getDispatcher().getRoot(),
            "garfield");
        // List.equals compares order, so the children must come back in exactly this order, not
        // just be present.
        assertEquals(List.of("reset", "numero"), names(child(garfield, "event")));
        assertEquals(List.of("status", "reset", "hunger", "fed", "moderate", "unfed", "rage", "special", "lasagna1",
            "lasagna2", "lasagna3", "night1", "night2", "night3", "finaleat", "finalgive", "failure", "axe"),
            names(child(garfield, "test")));
    }

    /**
     * Finds a direct child by name; orElseThrow fails the test with NoSuchElementException when no
     * child has that name.
     */
    private static CommandNode<CommandSourceStack> child(CommandNode<CommandSourceStack> node, String name) {
        return node.getChildren().stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Names of the node's direct children, in the order getChildren yields them.
     */
    private static List<String> names(CommandNode<CommandSourceStack> node) {
        return node.getChildren().stream().map(CommandNode::getName).toList();
    }
}
