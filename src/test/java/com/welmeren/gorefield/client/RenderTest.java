/*
 * Checks what the renderers produce for each entity state by reading the last render recorded by
 * EntityRenderDispatcher. The checks cover model, texture and animation files, the main animation,
 * held items, scale, shadow and tint, and single bone poses. States come either from commands and
 * ticks in a Scenario or from `load`, which overlays int NBT values on a freshly created entity
 * and renders it once. The punch check instead swings a spawned lasagna directly and advances it
 * by hand.
 */
package com.welmeren.gorefield.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.welmeren.gorefield.Scenario;
import com.welmeren.gorefield.entity.LasagnaEntity;
import com.welmeren.gorefield.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher.BonePose;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher.Render;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

class RenderTest {
    /** J24 through the host: files, animations and the held lasana by state. */
    @Test
    void renderPicksFilesAndAnimationsByState() {
        Scenario s = new Scenario("login");
        assertTrue(s.run("render").contains("geo/garfield.geo.json texture=gorefield_welmeren:textures/entity/garfield"
            + ".png animations=gorefield_welmeren:animations/garfield.animation.json\n[render]   animation main: "
            + "animation.garfield.idle"));
        // Holding an item and using it switches the main animation to crouching_idle.
        assertTrue(s.run("hold", "use", "render").contains("main: animation.garfield.crouching_idle"));
        // The betrayal flicker: 10 ticks with Gorefield's files, then 10 normal.
        assertTrue(s.run("/garfield test failure", "tick 5", "render").contains("garfield model=gorefield_welmeren:geo/"
            + "gorefield.geo.json texture=gorefield_welmeren:textures/entity/gorefield_normal.png animations=gorefield_"
            + "welmeren:animations/gorefield.animation.json\n[render]   animation main: animation.gorefield.idle2"));
        // Ten more ticks make 15 after the command, which falls in the normal half of the 20-tick
        // flicker, so the `garfield` files return.
        assertTrue(s.run("tick 10", "render").contains("geo/garfield.geo.json"));
        // After event 9 the player uses the lasana, and the render plays comida_black with the
        // item on the lasagna_anchor bone in FIXED display.
        String eating = s.run("/garfield event 9", "hold gorefield_welmeren:lasana", "use", "tick 2", "render");
        assertTrue(eating.contains("main: animation.garfield.comida_black")
            && eating.contains("[render]   item gorefield_welmeren:lasana on lasagna_anchor (FIXED)"), eating);
        // A level 2 quest lasagna: scale 0.95, green and blue tinted down, friendly face.
        assertTrue(s.run("/garfield test lasagna2", "tick 2", "render").contains("main: animation.lasagna_entity.idle\n"
            + "[render]   scale 0.95x0.95 shadow 0.45 colour 1.00,0.93,0.95,1.00\n[render]   bone mouth"));
        // A night Gorefield talks first (talking texture), then chases.
        String night = s.run("/garfield test night1", "tick 5", "render");
        assertTrue(night.contains("gorefield_talking.png") && night.contains("main: animation.gorefield.idle\n"), night);
        // 120 more ticks carry the night Gorefield past its talk, switching it to the normal
        // texture and the sprinting animation.
        String chase = s.run("tick 120", "render");
        assertTrue(chase.contains("gorefield_normal.png") && chase.contains("main: animation.gorefield.sprinting"));
    }

    /** LasagnaRenderer scale, shadow and tint by level; LasagnaModel startle, reveal, fall and punches. */
    @Test
    void lasagnaRendererAndModel() {
        Scenario s = new Scenario("login");
        // Expected values go up to 3.69 scale for an awakened level 4 lasagna; the ally at level 3
        // has higher green (0.86) and blue (0.902) than the others.
        float[][] cases = { // level, awakened, ally -> scale, shadow, green, blue
            {9, 0, 0, 1.25F, 0.45F, 0.74F, 0.818F}, {4, 1, 0, 3.69F, 1.89F, 0.79F, 0.853F}, {3, 1, 1, 2.85F, 1.71F, 0.86F, 0.902F}};
        for (float[] c : cases) {
            // `load` casts every value to Integer, so the float table entries must be cast back to
            // int first.
            Render r = lasagna(s, "EncounterLevel", (int) c[0], "Awakened", (int) c[1], "Ally", (int) c[2]);
            assertEquals(c[3], r.scaleHeight(), 1e-4);
            assertEquals(c[4], r.shadow(), 1e-4);
            assertEquals(c[5], r.colour().get(1), 1e-4);
            assertEquals(c[6], r.colour().get(2), 1e-4);
        }
        Render startled = lasagna(s, "StartleTicks", 20);
        // The expected value is the test's own formula, 1 + |sin(4 × 1.35)| × 0.08 × 1.4, which
        // comes to about 1.087.
        assertEquals(1 + Math.abs(Math.sin(4 * 1.35F) * 0.08F) * 1.4F, bone(startled, "friendly_face").scaleY(), 1e-4);
        // Reveal: the mouth is still with 60 ticks left and wide open with 16 left; the friendly face hides.
        assertEquals(1.0F, bone(lasagna(s, "RevealTicks", 60), "mouth").scaleX(), 1e-6);
        Render open = lasagna(s, "RevealTicks", 16);
        assertEquals(1.1F, bone(open, "mouth").scaleX(), 1e-4);
        assertEquals(1.58F, bone(open, "mouth").scaleY(), 1e-4);
        assertTrue(!bone(open, "mouth").hidden() && bone(open, "friendly_face").hidden());
        // With Fallen set and FallTicks 9, the bone named "bone" is expected at an X rotation of
        // 1.5708 × sin(π/4), about 1.111.
        Render fallen = lasagna(s, "Fallen", 1, "FallTicks", 9);
        assertEquals(1.5708F * Math.sin(Math.PI / 4), bone(fallen, "bone").rotX(), 1e-4);

        // The fighter is spawned through the host, unlike the lasagnas that `load` creates
        // directly, and is then driven by explicit m_7327_ and m_8119_ calls.
        s.run("spawn gorefield_welmeren:lasagna_entity");
        LasagnaEntity fighter = s.nearest("lasagna");
        load(fighter, "Awakened", 1);
        fighter.m_6021_(40.5D, 4.0D, 0.5D); // out of reach, so only these punches land
        // strike = sin(5/11 · π) ≈ 0.990. The named arm is expected at -1.85 × strike and the
        // other arm at -0.48 × strike.
        float strike = (float) Math.sin(5 / 11.0F * Math.PI);
        for (String arm : new String[] {"left_arm", "right_arm"}) { // punches alternate, left first
            fighter.m_7327_(s.host.player());
            for (int i = 0; i < 5; i++) {
                fighter.m_8119_();
            }
            Render punch = render(fighter);
            assertEquals(-1.85F * strike, bone(punch, arm).rotX(), 1e-4);
            assertEquals(-0.48F * strike, bone(punch, arm.equals("left_arm") ? "right_arm" : "left_arm").rotX(), 1e-4);
        }
    }

    /** GorefieldModel: final boss root scale; one pose per frame, in order stalker, special 1, special 2, feast. */
    @Test
    void gorefieldModelPoses() {
        Scenario s = new Scenario("login");
        // A plain Mode 1 Gorefield leaves every bone pose unchanged.
        assertTrue(gorefield(s).bones().values().stream().noneMatch(BonePose::changed));
        // A final boss with FinalIntroTicks 20 has its root scaled to 2.2375 on Y.
        Render growing = gorefield(s, "FinalBoss", 1, "FinalEmpowered", 1, "FinalFedRoute", 1, "FinalIntroTicks", 20);
        assertEquals(2.2375F, bone(growing, "root").scaleY(), 1e-4);
        // Stalker and special 1 are set together. The stalker pose is chosen, which gives head
        // scale 1.40, a root sway of sin(16 × 0.72) × 0.025 ≈ -0.0216 and the talking texture, and
        // the special 1 tilt is absent.
        Render stalker = gorefield(s, "StalkerTicks", 16, "SpecialAttack", 1, "SpecialTicks", 31);
        assertEquals(1.40F, bone(stalker, "head").scaleY(), 1e-4);
        assertEquals(Math.sin(16 * 0.72F) * 0.025F, bone(stalker, "root").rotZ(), 1e-4);
        assertEquals(0.0F, bone(stalker, "root").rotX(), 1e-6); // special 1 skipped
        assertTrue(stalker.texture().toString().endsWith("gorefield_talking.png"));
        // Without the stalker, the same special 1 state pitches the root to -0.58.
        assertEquals(-0.58F, bone(gorefield(s, "SpecialAttack", 1, "SpecialTicks", 31), "root").rotX(), 1e-4);
        // Special 2 at SpecialTicks 29 gives head scale 1.35 and bone "diente 2" at X 0.48.
        Render burst = gorefield(s, "SpecialAttack", 2, "SpecialTicks", 29);
        assertEquals(1.35F, bone(burst, "head").scaleY(), 1e-4);
        assertEquals(0.48F, bone(burst, "diente 2").rotX(), 1e-4);
        // FinalFeastTicks 30 lowers the root to Y -5.5.
        assertEquals(-5.5F, bone(gorefield(s, "FinalFeastTicks", 30), "root").posY(), 1e-4);
    }

    private static BonePose bone(Render render, String name) {
        return render.bones().get(name);
    }

    /**
     * Builds a lasagna from the registered type for the server's level rather than spawning it
     * through the host, then applies the state.
     */
    private static Render lasagna(Scenario s, Object... state) {
        return load(ModEntities.LASAGNA_ENTITY.get().m_20615_(s.host.server().m_129783_()), state);
    }

    /** A Gorefield past its opening talk (Mode 1, active), with this state. */
    private static Render gorefield(Scenario s, Object... state) {
        // Mode 1 goes first, so a caller that passes Mode again overrides it, because `load`
        // writes the pairs in order into one tag.
        Object[] active = new Object[state.length + 2];
        active[0] = "Mode";
        active[1] = 1;
        System.arraycopy(state, 0, active, 2, state.length);
        return load(ModEntities.GOREFIELD.get().m_20615_(s.host.server().m_129783_()), active);
    }

    /** Sets the state (NBT key, int value pairs) as a save would, then renders once. */
    private static Render load(Entity entity, Object... state) {
        // The tag starts from what m_7380_ writes, so keys absent from `state` keep those values
        // when m_7378_ reads the tag back. An odd-length `state` throws
        // ArrayIndexOutOfBoundsException, and a non-Integer value throws ClassCastException.
        CompoundTag tag = new CompoundTag();
        entity.m_7380_(tag);
        for (int i = 0; i < state.length; i += 2) {
            tag.m_128405_((String) state[i], (Integer) state[i + 1]);
        }
        entity.m_7378_(tag);
        return render(entity);
    }

    private static Render render(Entity entity) {
        // lastRender is read straight after this render, before any other render can replace it.
        EntityRenderDispatcher.render(entity);
        return EntityRenderDispatcher.lastRender();
    }
}
