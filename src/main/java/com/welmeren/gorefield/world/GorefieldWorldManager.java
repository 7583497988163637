/*
 * Runs a single-owner story on the server. A friendly Garfield asks for lasagna, a quest lasagna
 * must be beaten, cursed nights send a hostile Gorefield after the owner, and the story ends in a
 * final boss battle. All progress lives in GorefieldSavedData, which is fetched from the server on
 * each call. serverTick sends each tick to tickFinalBattle, tickCurse or tickFriendlyCycle, in
 * that order of priority. Event handlers, operator test commands and public callbacks from the
 * entities change the same data, and entities are tracked by UUID and looked up across all levels
 * whenever they are needed. Vanilla hostile mobs are cancelled when they join a level and cleared
 * once per second.
 */
package com.welmeren.gorefield.world;

import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.GorefieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;
import com.welmeren.gorefield.network.ModNetwork;
import com.welmeren.gorefield.registry.ModEffects;
import com.welmeren.gorefield.registry.ModEntities;
import com.welmeren.gorefield.registry.ModItems;
import com.welmeren.gorefield.registry.ModSounds;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "gorefield_welmeren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GorefieldWorldManager {
    /**
     * A quarter of a 24,000-tick day, which is 6,000 ticks. jumpToEvent uses it on its own, and
     * the other schedulers add REQUEST_START_DELAY_TICKS to it.
     */
    private static final long HUNGER_INTERVAL_TICKS = 24_000L / 4L;
    private static final long REQUEST_START_DELAY_TICKS = 60L;
    /**
     * 6,000 + 60 = 6,060 ticks after friendlyStartTick before the first lasagna request, on a
     * fresh login or a full reset.
     */
    private static final long INITIAL_REQUEST_TICKS = HUNGER_INTERVAL_TICKS + REQUEST_START_DELAY_TICKS;
    /**
     * Length of an ordinary betrayal and of the work-rage betrayal. The mission-failure paths pass
     * 120 instead.
     */
    private static final int BETRAYAL_DIALOGUE_TICKS = 80;
    /**
     * A friendly dialogue due at tick T plays only if tickFriendlyDialogues reaches it by T + 400.
     * After that it is marked done without sound.
     */
    private static final long FRIENDLY_DIALOGUE_WINDOW_TICKS = 400L;
    /**
     * Offsets from friendlyStartTick. Entry i owns bit 1 << i of friendlyDialogueMask, so a mask
     * of 3 marks the first two as done and 7 marks all three.
     */
    private static final long[] FRIENDLY_DIALOGUE_TICKS =
            {1_200L, 3_600L, 6_000L};
    /**
     * Times of day for the nine test events, indexed by event number minus one. setEventDayTime
     * keeps the current day index and replaces only the time within the day.
     */
    private static final long[] EVENT_DAY_TIMES =
            {1_200L, 6_060L, 13_000L, 1_000L, 6_060L, 13_000L, 1_000L, 6_060L, 7_000L};
    /**
     * Added to the forced night start to get curseEndDayTime. A night forced to 13,000 therefore
     * ends the curse at day time 24,000, the start of the next day.
     */
    private static final long CURSE_DURATION_DAYTIME_TICKS = 11_000L;
    /**
     * Measured in game time from the moment activateCurse runs during a work rage, not in day
     * time.
     */
    private static final long WORK_RAGE_DURATION_TICKS = 1_200L;
    /**
     * Upper clamp for every saved or restored quest lasagna health value, and the value it is
     * reset to after a defeat or a reset.
     */
    private static final float LASAGNA_MAX_HEALTH = 900F;
    /**
     * Full health of the final boss. Half of it, 250, is the threshold for the ally's sacrifice on
     * the eat route.
     */
    private static final float FINAL_BOSS_MAX_HEALTH = 500F;

    /**
     * Builds the /garfield tree, gated once by the requires predicate so that every subcommand
     * shares it. 'event <numero>' accepts only 1 to 9, which keeps EVENT_DAY_TIMES[numero - 1] in
     * range, and 'test hunger' simply reuses event 4. Each handler returns 1 on success and 0 when
     * it gives up, for example when no player runs the command.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("garfield")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("event")
                .then(Commands.m_82127_("reset")
                    .executes(context -> resetStory(context.getSource(), false)))
                .then(Commands.m_82129_("numero", IntegerArgumentType.integer(1, 9))
                    .executes(context -> jumpToEvent(context.getSource(),
                        IntegerArgumentType.getInteger(context, "numero")))))
            .then(Commands.m_82127_("test")
                .executes(context -> showTestPanel(context.getSource()))
                .then(Commands.m_82127_("status").executes(context -> testStatus(context.getSource())))
                .then(Commands.m_82127_("reset").executes(context -> testReset(context.getSource())))
                .then(Commands.m_82127_("hunger").executes(context -> jumpToEvent(context.getSource(), 4)))
                .then(Commands.m_82127_("fed")
                    .executes(context -> testNight(context.getSource(), 0)))
                .then(Commands.m_82127_("moderate")
                    .executes(context -> testNight(context.getSource(), 1)))
                .then(Commands.m_82127_("unfed")
                    .executes(context -> testNight(context.getSource(), 2)))
                .then(Commands.m_82127_("rage")
                    .executes(context -> testNight(context.getSource(), 3)))
                .then(Commands.m_82127_("special")
                    .executes(context -> testSpecialAttack(context.getSource())))
                .then(Commands.m_82127_("lasagna1")
                    .executes(context -> testLasagnaDay(context.getSource(), 1)))
                .then(Commands.m_82127_("lasagna2")
                    .executes(context -> testLasagnaDay(context.getSource(), 2)))
                .then(Commands.m_82127_("lasagna3")
                    .executes(context -> testLasagnaDay(context.getSource(), 3)))
                .then(Commands.m_82127_("night1")
                    .executes(context -> testProgressiveNight(context.getSource(), 1)))
                .then(Commands.m_82127_("night2")
                    .executes(context -> testProgressiveNight(context.getSource(), 2)))
                .then(Commands.m_82127_("night3")
                    .executes(context -> testProgressiveNight(context.getSource(), 3)))
                .then(Commands.m_82127_("finaleat")
                    .executes(context -> testFinalBattle(context.getSource(), true)))
                .then(Commands.m_82127_("finalgive")
                    .executes(context -> testFinalBattle(context.getSource(), false)))
                .then(Commands.m_82127_("failure")
                    .executes(context -> testMissionFailure(context.getSource())))
                .then(Commands.m_82127_("axe").executes(context -> testAxe(context.getSource())))));
    }

    /**
     * Prints chat rows of clickable buttons that run the same /garfield commands, so the panel
     * needs no handlers of its own. It returns 1 whatever the caller's state.
     */
    private static int showTestPanel(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("=== GARFIELD TEST ===")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

        MutableComponent events = Component.m_237113_("Eventos: ");
        // Builds E1 to E9 with one space between buttons and no leading space before E1, then
        // appends the red reset button.
        for (int event = 1; event <= 9; event++) {
            if (event > 1) {
                events.m_130946_(" ");
            }
            events.m_7220_(testButton("E" + event, "/garfield event " + event, ChatFormatting.YELLOW));
        }
        events.m_130946_(" ");
        events.m_7220_(testButton("RESET", "/garfield event reset", ChatFormatting.RED));
        source.m_288197_(() -> events, false);

        MutableComponent nights = Component.m_237113_("Pruebas: ")
            .m_7220_(testButton("Hambre", "/garfield test hunger", ChatFormatting.GOLD))
            .m_130946_(" ")
            .m_7220_(testButton("Noche suave", "/garfield test fed", ChatFormatting.GREEN))
            .m_130946_(" ")
            .m_7220_(testButton("Noche media", "/garfield test moderate", ChatFormatting.AQUA))
            .m_130946_(" ")
            .m_7220_(testButton("Sin lasana", "/garfield test unfed", ChatFormatting.RED))
            .m_130946_(" ")
            .m_7220_(testButton("Furia", "/garfield test rage", ChatFormatting.DARK_RED))
            .m_130946_(" ")
            .m_7220_(testButton("Ataques", "/garfield test special", ChatFormatting.DARK_PURPLE))
            .m_130946_(" ")
            .m_7220_(testButton("Fallo lasana", "/garfield test failure", ChatFormatting.DARK_PURPLE));
        source.m_288197_(() -> nights, false);

        MutableComponent progression = Component.m_237113_("Progresión: ")
            .m_7220_(testButton("Lasaña D1", "/garfield test lasagna1", ChatFormatting.YELLOW))
            .m_130946_(" ")
            .m_7220_(testButton("Lasaña D2", "/garfield test lasagna2", ChatFormatting.GOLD))
            .m_130946_(" ")
            .m_7220_(testButton("Lasaña D3", "/garfield test lasagna3", ChatFormatting.RED))
            .m_130946_(" ")
            .m_7220_(testButton("Maldito N1", "/garfield test night1", ChatFormatting.GRAY))
            .m_130946_(" ")
            .m_7220_(testButton("Maldito N2", "/garfield test night2", ChatFormatting.DARK_RED))
            .m_130946_(" ")
            .m_7220_(testButton("Maldito N3", "/garfield test night3", ChatFormatting.DARK_PURPLE))
            .m_130946_(" ")
            .m_7220_(testButton("Final comer", "/garfield test finaleat", ChatFormatting.AQUA))
            .m_130946_(" ")
            .m_7220_(testButton("Final dar", "/garfield test finalgive", ChatFormatting.LIGHT_PURPLE));
        source.m_288197_(() -> progression, false);

        MutableComponent tools = Component.m_237113_("Control: ")
            .m_7220_(testButton("Hacha +1", "/garfield test axe", ChatFormatting.LIGHT_PURPLE))
            .m_130946_(" ")
            .m_7220_(testButton("Estado", "/garfield test status", ChatFormatting.WHITE))
            .m_130946_(" ")
            .m_7220_(testButton("Reiniciar", "/garfield test reset", ChatFormatting.GRAY));
        source.m_288197_(() -> tools, false);
        source.m_288197_(() -> Component.m_237113_("Tambien puedes darle un hacha real con clic derecho."),
            false);
        return 1;
    }

    /**
     * Wraps the label in brackets, colours it and attaches a click action that runs the given
     * command for whoever clicks it. The command passes through the same requires gate as typed
     * input.
     */
    private static MutableComponent testButton(String label, String command, ChatFormatting color) {
        return Component.m_237113_("[" + label + "]").m_130938_(style -> style.m_131140_(color)
            .m_131136_(true)
            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)));
    }

    /**
     * Resolves the command's player. When the source is not a player the call throws, an error is
     * sent back to the source and null is returned. Every test handler then returns 0.
     */
    private static ServerPlayer commandPlayer(CommandSourceStack source) {
        try {
            return source.m_81375_();
        } catch (Exception ignored) {
            source.m_81352_(Component.m_237113_("Este comando necesita un jugador."));
            return null;
        }
    }

    /**
     * Reports the whole story state on one chat line. The live lasagna's health is preferred over
     * the saved value. The hunger countdown is the remaining ticks, floored at 0 and divided by 20
     * ticks per second, so nextRequestTick = now + 6,060 prints 303. A negative nextRequestTick
     * means nothing is scheduled and prints '-'.
     */
    private static int testStatus(CommandSourceStack source) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        GorefieldSavedData data = GorefieldSavedData.get(source.m_81377_());
        long now = source.m_81377_().m_129783_().m_46467_();
        long nextSeconds = data.nextRequestTick < 0L ? -1L
            : Math.max(0L, data.nextRequestTick - now) / 20L;
        LasagnaEntity activeLasagna =
            entityAs(source.m_81377_(), data.questLasagnaId, LasagnaEntity.class);
        float displayedHealth = activeLasagna == null ? data.lasagnaHealth : activeLasagna.m_21223_();
        source.m_288197_(() -> Component.m_237113_(String.format(
            "Estado: vida lasana %.1f/%.0f | aparicion %d | etapa %d/10 | mision %s | noche maldita %d | hambre en %s s | batalla final %s",
            displayedHealth, LASAGNA_MAX_HEALTH, data.lasagnaEncounter, data.storyStage,
            data.missionCompleted ? "completada" : data.missionStarted ? "activa" : "pendiente",
            data.curseNight, nextSeconds < 0L ? "-" : Long.toString(nextSeconds),
            data.finalBattleActive ? "activa" : "no")), false);
        return 1;
    }

    private static int testReset(CommandSourceStack source) {
        return resetStory(source, true);
    }

    /**
     * Makes the caller the owner and returns the story to its start. resetDangerState first clears
     * every entity and timer, then each story field goes back to its default, health values return
     * to their maxima and the friendly timeline restarts now, with the first request due 6,060
     * ticks later. The time of day is set to 0 within the current day, and ensureGarfield respawns
     * the pet. announce is false for 'event reset' and true for 'test reset'.
     */
    private static int resetStory(CommandSourceStack source, boolean announce) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.lasagnaHealth = LASAGNA_MAX_HEALTH;
        data.questLasagnaDefeated = false;
        data.aggressionLevel = 2;
        data.axeRefusals = 0;
        data.lasagnaEncounter = 0;
        data.missionStarted = false;
        data.missionCompleted = false;
        data.curseNight = 0;
        data.nextStalkerTick = -1L;
        data.storyStage = 0;
        data.stalkersThisInterlude = 0;
        data.finalBattleActive = false;
        data.finalBattlePending = false;
        data.finalBattleStartTick = -1L;
        data.finalEatRoute = false;
        data.finalAllySacrificeStarted = false;
        data.allyLasagnaId = null;
        data.finalBossHealth = FINAL_BOSS_MAX_HEALTH;
        data.friendlyStartTick = server.m_129783_().m_46467_();
        data.friendlyDialogueMask = 0;
        data.nextRequestTick = data.friendlyStartTick + INITIAL_REQUEST_TICKS;
        setEventDayTime(server, 0L);
        ensureGarfield(player, data);
        data.m_77762_();
        broadcastCountdown(server, data);
        if (announce) {
            source.m_288197_(() -> Component.m_237113_("Garfield test reiniciado."), true);
        }
        return 1;
    }

    /**
     * Starts a cursed night straight away with a fixed aggression. The clamp keeps the level
     * within 0 to 3 whatever the caller passes. resetDangerState leaves missionStarted untouched,
     * so activateCurse advances curseNight only if the story had already started.
     */
    private static int testNight(CommandSourceStack source, int aggression) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.aggressionLevel = Math.max(0, Math.min(3, aggression));
        activateCurse(server, data);
        return 1;
    }

    /**
     * Same as a rage night, but forceDevourAttack asks tickCurse to arm the special attack on the
     * next Gorefield it spawns. tickCurse clears the flag only after that spawn succeeds.
     */
    private static int testSpecialAttack(CommandSourceStack source) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.aggressionLevel = 3;
        data.forceDevourAttack = true;
        activateCurse(server, data);
        data.m_77762_();
        return 1;
    }

    /**
     * Fakes the post-lasagna state (stage 8, encounter 3, lasagna defeated) before starting the
     * final battle. eatRoute selects the route with the lasagna ally, false the route with the
     * empowered boss.
     */
    private static int testFinalBattle(CommandSourceStack source, boolean eatRoute) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.missionStarted = true;
        data.missionCompleted = false;
        data.storyStage = 8;
        data.lasagnaEncounter = 3;
        data.questLasagnaDefeated = true;
        beginFinalBattle(server, data, player, eatRoute);
        return 1;
    }

    /**
     * Sets lasagnaEncounter to one below the wanted day because beginRequest adds one while the
     * lasagna is undefeated. For lasagna2, 2 - 1 = 1 becomes 2, which maps to story stage 4. The
     * time is set to EVENT_DAY_TIMES[3] before the request starts.
     */
    private static int testLasagnaDay(CommandSourceStack source, int encounter) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.missionStarted = false;
        data.missionCompleted = false;
        data.questLasagnaDefeated = false;
        data.lasagnaEncounter = Math.max(0, encounter - 1);
        data.lasagnaHealth = LASAGNA_MAX_HEALTH;
        setEventDayTime(server, EVENT_DAY_TIMES[3]);
        GarfieldEntity garfield = ensureGarfield(player, data);
        // ensureGarfield returns null when no spawn succeeded, and beginRequest needs a live
        // Garfield to mark as requesting.
        if (garfield == null) {
            return 0;
        }
        beginRequest(server, data, garfield);
        return 1;
    }

    /**
     * Starts a cursed night of the given number. curseNight is set one lower because activateCurse
     * adds one for a started mission that is not in a work rage. For night 3, curseNight 2 becomes
     * 3 and aggression is min(3, max(1, 3)) = 3. activateCurse sets storyStage only when
     * curseNight becomes 1 or 2, so night 3 keeps whatever stage was stored.
     */
    private static int testProgressiveNight(CommandSourceStack source, int night) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        data.missionStarted = true;
        data.missionCompleted = false;
        data.curseNight = Math.max(0, night - 1);
        data.aggressionLevel = Math.min(3, Math.max(1, night));
        activateCurse(server, data);
        return 1;
    }

    /**
     * Replays a loss to the lasagna. The time becomes EVENT_DAY_TIMES[2] and the failure titles
     * show at once. A 120-tick dramatic betrayal is armed, which tickFriendlyCycle finishes by
     * calling activateCurse.
     */
    private static int testMissionFailure(CommandSourceStack source) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        setEventDayTime(server, EVENT_DAY_TIMES[2]);
        GarfieldEntity garfield = ensureGarfield(player, data);
        if (garfield == null) {
            return 0;
        }
        data.aggressionLevel = 3;
        showMissionFailed(player);
        beginBetrayal(server, data, garfield, 120, true);
        return 1;
    }

    /**
     * Walks one axe refusal forward without handing over an item, so no item is thrown back. It is
     * refused while cursed because the third refusal would start a work rage on top of the running
     * curse. The third call starts the rage.
     */
    private static int testAxe(CommandSourceStack source) {
        ServerPlayer player = commandPlayer(source);
        if (player == null) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        if (data.cursed) {
            source.m_81352_(Component.m_237113_(
                "Reinicia o espera a que Garfield vuelva antes de probar el hacha."));
            return 0;
        }
        GarfieldEntity garfield = ensureGarfield(player, data);
        if (garfield == null) {
            return 0;
        }
        advanceAxeRefusal(server, data, garfield, player);
        return 1;
    }

    /**
     * Sets the story to the start of one of nine numbered events. eventNumber is 1 to 9 from the
     * argument range or 4 from 'test hunger'. Every branch starts from the cleared state of
     * resetDangerState plus the common resets below, then sets the story fields for its event.
     */
    private static int jumpToEvent(CommandSourceStack source, int eventNumber) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (Exception ignored) {
            return 0;
        }
        MinecraftServer server = source.m_81377_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        data.ownerId = player.m_20148_();
        resetDangerState(server, data);
        GarfieldEntity garfield = ensureGarfield(player, data);
        if (garfield == null) {
            return 0;
        }

        // The time of day is set before gameTime is read, so the branches below schedule from the
        // same game time.
        setEventDayTime(server, EVENT_DAY_TIMES[eventNumber - 1]);
        long gameTime = server.m_129783_().m_46467_();
        data.missionCompleted = false;
        data.finalBattleActive = false;
        data.finalBattlePending = false;
        data.finalBattleStartTick = -1L;
        data.finalAllySacrificeStarted = false;
        data.allyLasagnaId = null;
        data.questLasagnaDefeated = false;
        data.lasagnaHealth = LASAGNA_MAX_HEALTH;

        if (eventNumber == 1) {
            data.missionStarted = false;
            data.storyStage = 0;
            data.curseNight = 0;
            data.lasagnaEncounter = 0;
            // Backdates the timeline by 1,200 ticks so that dialogue 0 is due now. Its voice is
            // played directly below, and mask 1 marks it as done so tickFriendlyDialogues does not
            // repeat it. The next request comes 6,000 ticks later.
            data.friendlyStartTick = gameTime - FRIENDLY_DIALOGUE_TICKS[0];
            data.friendlyDialogueMask = 1;
            data.nextRequestTick = gameTime + HUNGER_INTERVAL_TICKS;
            garfield.setRequesting(false);
            playGlobalGarfieldVoice(server, ModSounds.GARFIELD_DAY_1.get(), 1.35F);
        } else if (eventNumber == 2) {
            data.missionStarted = false;
            data.storyStage = 0;
            data.curseNight = 0;
            data.lasagnaEncounter = 0;
            // Encounter 0 becomes 1 inside beginRequest, giving story stage 1 and the first
            // lasagna.
            beginRequest(server, data, garfield);
        } else if (eventNumber == 3) {
            data.missionStarted = true;
            data.storyStage = 1;
            data.curseNight = 0;
            data.lasagnaEncounter = 1;
            data.aggressionLevel = 1;
            // activateCurse turns curseNight 0 into 1 and sets stage 2, the first cursed night.
            activateCurse(server, data);
        } else if (eventNumber == 4) {
            // Events 4 and 7 are the daytime interludes after the first and second cursed nights.
            // prepareStoryInterlude schedules the first stalker 20 ticks ahead.
            prepareStoryInterlude(server, data, garfield, 1, gameTime);
        } else if (eventNumber == 5) {
            data.missionStarted = true;
            data.storyStage = 3;
            data.curseNight = 1;
            data.lasagnaEncounter = 1;
            // Stage 3 is replaced inside beginRequest: encounter 1 becomes 2, which maps to stage
            // 4.
            beginRequest(server, data, garfield);
        } else if (eventNumber == 6) {
            data.missionStarted = true;
            data.storyStage = 4;
            data.curseNight = 1;
            data.lasagnaEncounter = 2;
            data.aggressionLevel = 2;
            // activateCurse turns curseNight 1 into 2 and sets stage 5.
            activateCurse(server, data);
        } else if (eventNumber == 7) {
            prepareStoryInterlude(server, data, garfield, 2, gameTime);
        } else if (eventNumber == 8) {
            data.missionStarted = true;
            data.storyStage = 6;
            data.curseNight = 2;
            data.lasagnaEncounter = 2;
            // Encounter 2 becomes 3 in beginRequest, giving stage 7 and the final lasagna.
            beginRequest(server, data, garfield);
        } else {
            // Skips straight to the final choice. The lasagna counts as defeated and one LASANA
            // item goes to the player, so either feedGarfield or lasagnaEaten can open the final
            // battle. nextRequestTick -1 stops another request from being scheduled.
            data.missionStarted = true;
            data.storyStage = 8;
            data.curseNight = 2;
            data.lasagnaEncounter = 3;
            data.questLasagnaDefeated = true;
            data.requestActive = true;
            data.nextRequestTick = -1L;
            garfield.setRequesting(true);
            player.m_150109_().m_150079_(new ItemStack(ModItems.LASANA.get()));
            player.m_5661_(Component
                .m_237113_("Decide: come la lasaña o dásela a Garfield.")
                .m_130940_(ChatFormatting.GOLD), true);
        }
        data.m_77762_();
        broadcastCountdown(server, data);
        return 1;
    }

    /**
     * Cancels the join of any entity that isVanillaHostile accepts. clearVanillaHostiles in
     * serverTick removes any that are already in the world.
     */
    @SubscribeEvent
    public static void preventVanillaHostiles(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !isVanillaHostile(event.getEntity())) {
            return;
        }
        event.setCanceled(true);
    }

    /**
     * The first player to log in while no owner is recorded becomes the owner, gets a Garfield and
     * starts the friendly timeline. When the owner rejoins, the defeated flag is cleared, a
     * Garfield is respawned if it is missing outside a curse, and the curse effect is made to
     * match the cursed flag. Every player, owner or not, is then sent the mission state.
     */
    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (data.ownerId == null) {
            data.ownerId = player.m_20148_();
            spawnInitialGarfield(player, data);
            data.friendlyStartTick = server.m_129783_().m_46467_();
            data.nextRequestTick = data.friendlyStartTick + INITIAL_REQUEST_TICKS;
            data.m_77762_();
        }
        // ownerId cannot be null here, because the block above fills it in when it was missing.
        if (data.ownerId.equals(player.m_20148_())) {
            if (data.defeated) {
                data.defeated = false;
            }
            // A friendlyStartTick of -1 before the story has started means the friendly timeline
            // was never started or was cleared, so it restarts from now. Once the story has
            // started, restoreFriendly sets -1 on purpose.
            if (!data.cursed && !data.missionCompleted && !data.missionStarted
                && data.friendlyStartTick < 0L) {
                data.friendlyStartTick = server.m_129783_().m_46467_();
                data.friendlyDialogueMask = 0;
                data.nextRequestTick = data.friendlyStartTick + INITIAL_REQUEST_TICKS;
                data.m_77762_();
            }
            // entityAs searches every level, so a Garfield left in another dimension is not
            // duplicated here. tickFriendlyCycle moves it later.
            if (!data.cursed && entityAs(server, data.garfieldId, GarfieldEntity.class) == null) {
                spawnInitialGarfield(player, data);
            }
            if (data.cursed) {
                applyCurseEffect(player);
            } else {
                player.m_21195_(ModEffects.GOREFIELD_CURSE.get());
            }
        }
        sendMissionState(player, data);
    }

    /**
     * Runs only for the owner while a Gorefield is tracked. The boss's health is kept, clamped to
     * 1 to 500, so spawnFinalBoss can bring it back at the same health; the floor of 1 keeps the
     * respawned boss alive. The entity is then discarded.
     */
    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (data.ownerId == null || !data.ownerId.equals(player.m_20148_()) || data.gorefieldId == null) {
            return;
        }
        stopGorefieldSounds(server);
        Entity gorefield = findEntity(server, data.gorefieldId);
        if (data.finalBattleActive && gorefield instanceof GorefieldEntity finalBoss
            && finalBoss.isFinalBoss()) {
            data.finalBossHealth =
                Mth.m_14036_(finalBoss.m_21223_(), 1F, FINAL_BOSS_MAX_HEALTH);
        }
        if (gorefield != null) {
            gorefield.m_146870_();
        }
        data.gorefieldId = null;
        // Outside the final battle, clearing lastSpawnNight lets tickCurse spawn a fresh Gorefield
        // on the same night once the owner returns.
        if (!data.finalBattleActive) {
            data.lastSpawnNight = -1L;
        }
        data.m_77762_();
    }

    /**
     * Acts once per tick, in the END phase. Vanilla hostiles are swept every 20 game ticks.
     * Nothing else happens until an owner exists, and then the final battle takes priority over
     * the curse, which takes priority over the friendly cycle.
     */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        if (server.m_129783_().m_46467_() % 20L == 0L) {
            clearVanillaHostiles(server);
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (data.ownerId == null) {
            return;
        }
        if (data.finalBattleActive) {
            tickFinalBattle(server, data);
        } else if (data.cursed) {
            tickCurse(server, data);
        } else {
            tickFriendlyCycle(server, data);
        }
    }

    /**
     * True only for entities registered under the 'minecraft' namespace whose type has
     * MobCategory.MONSTER or that implement Enemy. Modded mobs such as the Gorefield are never
     * matched.
     */
    private static boolean isVanillaHostile(Entity entity) {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && "minecraft".equals(id.m_135827_())
            && (entity.m_6095_().m_20674_() == MobCategory.MONSTER
            || entity instanceof Enemy);
    }

    /**
     * Matches are gathered first and discarded afterwards, so the level's entity iteration is not
     * changed while it is still running.
     */
    private static void clearVanillaHostiles(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            List<Entity> removals = new ArrayList<>();
            for (Entity entity : level.m_8583_()) {
                if (isVanillaHostile(entity)) {
                    removals.add(entity);
                }
            }
            for (Entity entity : removals) {
                entity.m_146870_();
            }
        }
    }

    /**
     * Runs the daytime story. First Garfield is respawned if he is missing or in another dimension
     * from the owner, and his animation is restored from the pending flags. Then, in order: a
     * completed mission only stops requesting; a pending final battle waits for its start tick; a
     * pending betrayal waits for its end tick; nightfall turns into a curse; and only then do
     * dialogues, the active request's lasagna and new requests run. Each earlier case returns, so
     * the later ones never act in the same tick.
     */
    private static void tickFriendlyCycle(MinecraftServer server, GorefieldSavedData data) {
        long gameTime = server.m_129783_().m_46467_();
        GarfieldEntity garfield = entityAs(server, data.garfieldId, GarfieldEntity.class);
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner != null && (garfield == null || garfield.m_9236_() != owner.m_9236_())) {
            garfield = ensureGarfield(owner, data);
            if (garfield != null) {
                if (data.betrayalPending) {
                    if (data.fedTransformationPending) {
                        garfield.startEating();
                    } else if (data.dramaticFailurePending) {
                        // Gives the respawned Garfield the remaining dramatic time, clamped to 1
                        // to 120 ticks. With betrayalEndTick at now + 45 he animates for 45 ticks;
                        // an overdue end gives 1.
                        int remaining =
                            (int) Math.max(1L, Math.min(120L, data.betrayalEndTick - gameTime));
                        garfield.startBetraying(remaining, true);
                    } else {
                        garfield.startBetraying();
                    }
                } else if (data.requestActive) {
                    garfield.setRequesting(true);
                }
            }
        }
        if (data.missionCompleted) {
            if (garfield != null && garfield.behavior() != GarfieldEntity.EATING) {
                garfield.setRequesting(false);
            }
            return;
        }
        if (data.finalBattlePending) {
            if (owner != null && gameTime >= data.finalBattleStartTick) {
                beginFinalBattle(server, data, owner, false);
            }
            return;
        }
        if (data.betrayalPending) {
            if (gameTime >= data.betrayalEndTick) {
                finishBetrayal(server, data, garfield);
            }
            return;
        }
        if (data.missionStarted && owner != null) {
            // Uses the same night band, 13,000 to 22,999, as tickCurse. Below stage 8 the lasagna
            // is not yet beaten, so nightfall saves its health and starts a curse whose aggression
            // is curseNight + 1 clamped to 1 to 3: nights 0, 1 and 2 give 1, 2 and 3.
            long dayTime = Math.floorMod(owner.m_9236_().m_46468_(), 24_000L);
            if (data.storyStage < 8 && dayTime >= 13_000L && dayTime < 23_000L) {
                saveQuestLasagnaProgress(server, data);
                data.aggressionLevel = Math.min(3, Math.max(1, data.curseNight + 1));
                activateCurse(server, data);
                return;
            }
            // Stalkers appear only during the two interludes, stages 3 and 6.
            if (data.storyStage == 3 || data.storyStage == 6) {
                tickHungerStalker(server, data, owner, gameTime);
            }
        }

        tickFriendlyDialogues(server, data, garfield, gameTime);
        if (data.requestActive) {
            LasagnaEntity activeLasagna =
                entityAs(server, data.questLasagnaId, LasagnaEntity.class);
            if (activeLasagna != null && owner != null && activeLasagna.m_9236_() != owner.m_9236_()) {
                // The owner changed dimension: keep the lasagna's health and respawn it later
                data.lasagnaHealth =
                    Mth.m_14036_(activeLasagna.m_21223_(), 1F, LASAGNA_MAX_HEALTH);
                activeLasagna.m_146870_();
                data.questLasagnaId = null;
                data.m_77762_();
            } else if (activeLasagna != null && owner != null && gameTime % 20L == 0L
                && activeLasagna.m_20280_(owner) > 4096.0D
                && owner.m_9236_() instanceof ServerLevel level) {
                // Bring a lasagna that fell more than 64 blocks behind back near the owner
                BlockPos rescue = findLasagnaSurfacePosition(level, owner.m_20183_(), 10, 18);
                if (rescue != null) {
                    activeLasagna.m_7678_(rescue.m_123341_() + 0.5, rescue.m_123342_(),
                        rescue.m_123343_() + 0.5, activeLasagna.m_146908_(), 0F);
                    activeLasagna.m_20256_(Vec3.f_82478_);
                    activeLasagna.m_21573_().m_26573_();
                }
            }
            // Retries every 100 ticks while no lasagna is tracked and none has been beaten. This
            // covers the dimension change above and a spawn that found no flat ground.
            if (data.questLasagnaId == null && !data.questLasagnaDefeated
                && gameTime % 100L == 0L && owner != null) {
                spawnQuestLasagna(server, data, owner);
            }
            if (gameTime % 20L == 0L) {
                broadcastCountdown(server, data);
            }
            return;
        }
        // A negative nextRequestTick turns scheduled requests off, and without a Garfield the
        // request waits for a later tick.
        if (data.nextRequestTick >= 0L && gameTime >= data.nextRequestTick && garfield != null) {
            beginRequest(server, data, garfield);
        }
    }

    /**
     * Plays the three pre-story voice lines. It acts only before the mission starts, while the
     * timeline is running, Garfield is not eating and the owner shares his level. Each due entry
     * is marked in the mask before the late check, so it never comes up again. With a start at
     * 1,000, entry 1 is due at 4,600: a check at 4,700 plays it, while a first check at 5,100 is
     * past 5,000 and marks it silently. Several entries can be handled in one tick.
     */
    private static void tickFriendlyDialogues(MinecraftServer server, GorefieldSavedData data,
                                              GarfieldEntity garfield, long gameTime) {
        if (data.missionStarted || data.missionCompleted || garfield == null
            || data.friendlyStartTick < 0L || garfield.behavior() == GarfieldEntity.EATING) {
            return;
        }
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner == null || owner.m_9236_() != garfield.m_9236_()) {
            return;
        }
        for (int index = 0; index < FRIENDLY_DIALOGUE_TICKS.length; index++) {
            int bit = 1 << index;
            if ((data.friendlyDialogueMask & bit) != 0) {
                continue;
            }
            long dueTick = data.friendlyStartTick + FRIENDLY_DIALOGUE_TICKS[index];
            if (gameTime < dueTick) {
                continue;
            }
            data.friendlyDialogueMask |= bit;
            data.m_77762_();
            // Dialogues that are too late are marked as done without playing
            if (gameTime > dueTick + FRIENDLY_DIALOGUE_WINDOW_TICKS) {
                continue;
            }
            SoundEvent sound;
            switch (index) {
                case 0 -> sound = ModSounds.GARFIELD_DAY_1.get();
                case 1 -> sound = ModSounds.GARFIELD_DAY_3.get();
                default -> sound = ModSounds.GARFIELD_HUNGRY_WARNING.get();
            }
            playGlobalGarfieldVoice(server, sound, 1.25F);
            // Only the third entry, the hunger warning, also starts Garfield's flicker, with a
            // count of 3.
            if (index == 2) {
                garfield.startHungerFlicker(3);
            }
        }
    }

    /**
     * Opens a lasagna request and spawns its lasagna. Unless the lasagna was already beaten, the
     * encounter goes up by one, clamped to 1 to 3, and the stage follows from it: encounter 1
     * gives stage 1, 2 gives 4, and 3 gives 7. For example encounter 0 becomes 1 at stage 1. Any
     * old quest lasagna is discarded first, so only one is ever tracked. Nothing happens once the
     * mission is completed.
     */
    private static void beginRequest(MinecraftServer server, GorefieldSavedData data,
                                     GarfieldEntity garfield) {
        if (data.missionCompleted) {
            return;
        }
        data.missionStarted = true;
        data.requestActive = true;
        data.requestEndTick = -1L;
        data.nextRequestTick = -1L;
        if (!data.questLasagnaDefeated) {
            data.lasagnaEncounter = Math.min(3, Math.max(1, data.lasagnaEncounter + 1));
        }
        data.storyStage = data.lasagnaEncounter == 1 ? 1 : data.lasagnaEncounter == 2 ? 4 : 7;
        data.nextStalkerTick = -1L;
        garfield.setRequesting(true);
        stopGarfieldRequestSound(server);
        playGlobalGarfieldVoice(server, ModSounds.GARFIELD_REQUEST.get(), 1.35F);
        discardEntity(server, data.questLasagnaId);
        data.questLasagnaId = null;
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner != null && !data.questLasagnaDefeated) {
            spawnQuestLasagna(server, data, owner);
        }
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Handles the owner giving Garfield the beaten lasagna. It returns true only if it consumed
     * the interaction, which needs a started, unfinished mission, a defeated quest lasagna and a
     * LASANA in the given hand. One item is taken unless the abilities flag f_35937_ is set. The
     * final battle is not started here: it is scheduled 70 ticks ahead with finalBattlePending,
     * and tickFriendlyCycle then starts it on the give route, eatRoute false.
     */
    public static boolean feedGarfield(ServerPlayer player, GarfieldEntity garfield,
                                       InteractionHand hand) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.missionStarted || data.missionCompleted || data.ownerId == null
            || !data.ownerId.equals(player.m_20148_())) {
            return false;
        }
        if (!data.questLasagnaDefeated || !player.m_21120_(hand).m_150930_(ModItems.LASANA.get())) {
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            player.m_21120_(hand).m_41774_(1);
        }
        stopGarfieldRequestSound(server);
        garfield.startEating();
        data.questLasagnaDefeated = false;
        data.requestActive = false;
        data.storyStage = 9;
        data.finalEatRoute = false;
        data.finalBattlePending = true;
        data.finalBattleStartTick = server.m_129783_().m_46467_() + 70L;
        data.nextRequestTick = -1L;
        data.m_77762_();
        broadcastCountdown(server, data);
        return true;
    }

    /**
     * Any non-empty held item counts as an offered tool, not only axes. On the first two refusals
     * one item is split off the stack and thrown from Garfield's head height toward the player; on
     * the third the item stays and the work rage starts. It returns true whenever a refusal was
     * counted.
     */
    public static boolean offerAxe(ServerPlayer player, GarfieldEntity garfield,
                                   InteractionHand hand) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (data.ownerId == null || !data.ownerId.equals(player.m_20148_())
            || data.cursed || data.missionCompleted) {
            return false;
        }
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            return false;
        }

        int nextRefusal = Math.min(3, data.axeRefusals + 1);
        if (nextRefusal < 3) {
            // Garfield throws the offered item back towards the player
            ItemStack thrownStack = held.m_41620_(1);
            ItemEntity thrown = new ItemEntity(garfield.m_9236_(), garfield.m_20185_(),
                garfield.m_20186_() + 1.0D, garfield.m_20189_(), thrownStack);
            // The direction is player minus Garfield. Below 0.01 squared length (0.1 blocks apart)
            // the reversed look vector is used instead. The result is normalised, scaled to 0.48
            // and lifted by 0.28, giving a short arc toward the player. The thrown item is also
            // given a value of 20 through m_32010_.
            Vec3 direction = player.m_20182_().m_82546_(garfield.m_20182_());
            if (direction.m_82556_() < 0.01D) {
                direction = garfield.m_20154_().m_82490_(-1.0D);
            }
            direction = direction.m_82541_().m_82490_(0.48D).m_82520_(0.0D, 0.28D, 0.0D);
            thrown.m_20256_(direction);
            thrown.m_32010_(20);
            garfield.m_9236_().m_7967_(thrown);
        }
        advanceAxeRefusal(server, data, garfield, player);
        return true;
    }

    /**
     * The refusal count is capped at 3, so further offers after the rage keep calling
     * beginWorkRage, which returns at once while a rage is active. finishWorkRage sets the count
     * back to 0. Each earlier refusal voice is stopped first so that two lines never overlap.
     */
    private static void advanceAxeRefusal(MinecraftServer server, GorefieldSavedData data,
                                          GarfieldEntity garfield, ServerPlayer player) {
        data.axeRefusals = Math.min(3, data.axeRefusals + 1);
        String dialogue = switch (data.axeRefusals) {
            case 1 -> "Garfield: ¿Un hacha o un pico? Yo no hago trabajos manuales.";
            case 2 -> "Garfield: Tengo una cita muy importante con mi cama. Ve tú.";
            default -> "Garfield: Te dije que no. Ahora tú vas a ser mi cena.";
        };
        player.m_5661_(Component.m_237113_(dialogue)
            .m_130940_(data.axeRefusals >= 3 ? ChatFormatting.DARK_RED : ChatFormatting.GOLD),
            false);
        stopWorkRefusalSounds(server);
        if (data.axeRefusals == 1) {
            playGlobalGarfieldVoice(server, ModSounds.GARFIELD_WORK_REFUSAL_1.get(), 1.35F);
        } else if (data.axeRefusals == 2) {
            playGlobalGarfieldVoice(server, ModSounds.GARFIELD_WORK_REFUSAL_2.get(), 1.35F);
        } else {
            beginWorkRage(server, data, garfield, player);
        }
        data.m_77762_();
    }

    /**
     * Snapshots the friendly timers so finishWorkRage can restore them. workRageEndTick stays -1
     * until activateCurse sets it, once the 80-tick betrayal has ended. A rage already under way
     * keeps its snapshot.
     */
    private static void beginWorkRage(MinecraftServer server, GorefieldSavedData data,
                                      GarfieldEntity garfield, ServerPlayer player) {
        if (data.workRageActive) {
            return;
        }
        long gameTime = server.m_129783_().m_46467_();
        data.workRageActive = true;
        data.workRageEndTick = -1L;
        data.workRagePauseStartTick = gameTime;
        data.workRageResumeDayTime = player.m_9236_().m_46468_();
        data.workRageSavedFriendlyStartTick = data.friendlyStartTick;
        data.workRageSavedNextRequestTick = data.nextRequestTick;
        data.workRageSavedNextStalkerTick = data.nextStalkerTick;
        data.workRageSavedRequestActive = data.requestActive;
        // A work rage always hunts at the highest aggression and opens with an 80-tick dramatic
        // betrayal. When that ends, tickFriendlyCycle calls activateCurse, which sees
        // workRageActive and sets the rage's game-time end.
        data.aggressionLevel = 3;
        beginBetrayal(server, data, garfield, BETRAYAL_DIALOGUE_TICKS, true);
        data.m_77762_();
    }

    /**
     * Called when a lasagna dies. It acts only for the tracked quest lasagna during an active
     * request. Stage 8 stops nightfall from turning into a curse in tickFriendlyCycle, the health
     * returns to 900 for any later encounter, and the owner receives the LASANA item to eat or
     * give away. requestActive stays true, but questLasagnaDefeated stops the lasagna from
     * respawning.
     */
    public static void questLasagnaDefeated(LasagnaEntity lasagna) {
        if (!(lasagna.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.requestActive || data.questLasagnaId == null
            || !data.questLasagnaId.equals(lasagna.m_20148_())) {
            return;
        }
        data.questLasagnaId = null;
        data.questLasagnaDefeated = true;
        data.storyStage = 8;
        data.lasagnaHealth = LASAGNA_MAX_HEALTH;
        data.m_77762_();
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner != null) {
            owner.m_150109_().m_150079_(new ItemStack(ModItems.LASANA.get()));
            owner.m_5661_(Component
                .m_237113_("La lasaña final cayó. Elige: cómetela o entrégasela a Garfield.")
                .m_130940_(ChatFormatting.GOLD), true);
        }
        broadcastCountdown(server, data);
    }

    /**
     * Stores the live quest lasagna's health after each hit, clamped to 1 to 900, so that a
     * despawn, a dimension change or a curse brings it back at the same health. Dead lasagnas are
     * ignored so the saved value never drops to 0.
     */
    public static void questLasagnaDamaged(LasagnaEntity lasagna) {
        if (!(lasagna.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(level.m_7654_());
        if (!data.requestActive || data.questLasagnaId == null
            || !data.questLasagnaId.equals(lasagna.m_20148_()) || !lasagna.m_6084_()) {
            return;
        }
        data.lasagnaHealth =
            Mth.m_14036_(lasagna.m_21223_(), 1F, LASAGNA_MAX_HEALTH);
        data.m_77762_();
        broadcastCountdown(level.m_7654_(), data);
    }

    /**
     * Copies the live quest lasagna's health into the saved data, clamped to 1 to 900. Callers run
     * it before discarding the lasagna. It does nothing once the lasagna has been beaten or when
     * none is alive.
     */
    private static void saveQuestLasagnaProgress(MinecraftServer server, GorefieldSavedData data) {
        if (data.questLasagnaDefeated) {
            return;
        }
        LasagnaEntity lasagna = entityAs(server, data.questLasagnaId, LasagnaEntity.class);
        if (lasagna == null || !lasagna.m_6084_()) {
            return;
        }
        data.lasagnaHealth =
            Mth.m_14036_(lasagna.m_21223_(), 1F, LASAGNA_MAX_HEALTH);
        data.m_77762_();
    }

    /**
     * Eating a LASANA only matters for the owner during a started mission, after the quest lasagna
     * is beaten and from stage 8 on. It then opens the final battle on the eat route at once,
     * without the 70-tick delay used by feedGarfield.
     */
    @SubscribeEvent
    public static void lasagnaEaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !event.getItem().m_150930_(ModItems.LASANA.get())) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.missionStarted || data.missionCompleted || data.ownerId == null
            || !data.ownerId.equals(player.m_20148_())) {
            return;
        }
        if (!data.questLasagnaDefeated || data.storyStage < 8) {
            return;
        }
        beginFinalBattle(server, data, player, true);
    }

    /**
     * Acts when the owner dies to a damage source that resolves to a LasagnaEntity during an
     * active request. The failure title shows now and again on respawn through
     * missionFailureTitlePending. Garfield may be missing, and beginBetrayal accepts null.
     */
    @SubscribeEvent
    public static void playerKilledByLasagna(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
            || !(event.getSource().m_7639_() instanceof LasagnaEntity)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.requestActive || data.ownerId == null || !data.ownerId.equals(player.m_20148_())) {
            return;
        }
        data.aggressionLevel = 3;
        data.missionFailureTitlePending = true;
        showMissionFailed(player);
        GarfieldEntity garfield =
            entityAs(server, data.garfieldId, GarfieldEntity.class);
        beginBetrayal(server, data, garfield, 120, true);
    }

    /**
     * Shorthand for an ordinary, non-dramatic betrayal of BETRAYAL_DIALOGUE_TICKS.
     */
    private static void beginBetrayal(MinecraftServer server, GorefieldSavedData data,
                                      GarfieldEntity garfield) {
        beginBetrayal(server, data, garfield, BETRAYAL_DIALOGUE_TICKS, false);
    }

    /**
     * Ends the request and arms a betrayal that tickFriendlyCycle finishes at betrayalEndTick. The
     * lasagna's health is saved before it is discarded, so the next encounter resumes it. The end
     * tick uses at least 1 tick, while Garfield receives durationTicks unchanged.
     */
    private static void beginBetrayal(MinecraftServer server, GorefieldSavedData data,
                                      GarfieldEntity garfield, int durationTicks,
                                      boolean dramaticFailure) {
        stopGarfieldRequestSound(server);
        saveQuestLasagnaProgress(server, data);
        data.requestActive = false;
        data.requestEndTick = -1L;
        data.nextRequestTick = -1L;
        data.betrayalPending = true;
        data.fedTransformationPending = false;
        data.dramaticFailurePending = dramaticFailure;
        data.betrayalEndTick = server.m_129783_().m_46467_() + Math.max(1, durationTicks);
        discardEntity(server, data.questLasagnaId);
        data.questLasagnaId = null;
        if (garfield != null) {
            garfield.startBetraying(durationTicks, dramaticFailure);
        }
        data.m_77762_();
        broadcastCountdown(server, data);
        playGlobalGarfieldVoice(server, ModSounds.GARFIELD_BETRAYED.get(), 1.4F);
    }

    /**
     * Bursts 42 particles around Garfield at 52% of his height, then turns the betrayal into the
     * curse. activateCurse discards Garfield itself.
     */
    private static void finishBetrayal(MinecraftServer server, GorefieldSavedData data,
                                       GarfieldEntity garfield) {
        if (garfield != null && garfield.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123759_,
                garfield.m_20185_(), garfield.m_20186_() + garfield.m_20206_() * 0.52D,
                garfield.m_20189_(), 42, 0.42D, 0.62D, 0.42D, 0.08D);
        }
        activateCurse(server, data);
    }

    /**
     * Removes Garfield and the quest lasagna and forces the owner's level to night with the curse
     * effect. For story curses, meaning a started and unfinished mission outside a work rage,
     * curseNight goes up by at least one: night 1 sets stage 2 and night 2 sets stage 5, while
     * later nights keep the stage. A work rage instead ends by game time, WORK_RAGE_DURATION_TICKS
     * after this call, with no day-time end.
     */
    private static void activateCurse(MinecraftServer server, GorefieldSavedData data) {
        stopGarfieldFriendlySounds(server);
        stopGarfieldEatingSounds(server);
        saveQuestLasagnaProgress(server, data);
        discardEntity(server, data.garfieldId);
        discardEntity(server, data.questLasagnaId);
        data.garfieldId = null;
        data.questLasagnaId = null;
        data.requestActive = false;
        data.betrayalPending = false;
        data.fedTransformationPending = false;
        data.dramaticFailurePending = false;
        data.requestEndTick = -1L;
        data.betrayalEndTick = -1L;
        data.nextRequestTick = -1L;
        data.cursed = true;
        data.defeated = false;
        data.lastSpawnNight = -1L;
        if (!data.workRageActive && data.missionStarted && !data.missionCompleted) {
            data.curseNight = Math.max(1, data.curseNight + 1);
            if (data.curseNight == 1) {
                data.storyStage = 2;
            } else if (data.curseNight == 2) {
                data.storyStage = 5;
            }
        }
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner != null) {
            if (owner.m_9236_() instanceof ServerLevel level) {
                // Jump to the start of tonight, or of the next night if dawn has already begun
                long currentDayTime = level.m_46468_();
                // Day time 50,000 is day 2 at 2,000 into it, which gives 61,000. Day time 71,500
                // is at 23,500, past dawn, so it moves on to 85,000. Day time 70,000 at 22,000
                // goes back to 61,000, still within the same night.
                long dayIndex = Math.floorDiv(currentDayTime, 24_000L);
                long forcedNight = dayIndex * 24_000L + 13_000L;
                if (Math.floorMod(currentDayTime, 24_000L) >= 23_000L) {
                    forcedNight += 24_000L;
                }
                level.m_8615_(forcedNight);
                if (data.workRageActive) {
                    data.workRageEndTick = server.m_129783_().m_46467_() + WORK_RAGE_DURATION_TICKS;
                    data.curseEndDayTime = -1L;
                } else {
                    data.curseEndDayTime = forcedNight + CURSE_DURATION_DAYTIME_TICKS;
                }
            }
            // Aggression levels other than 0, 1 and 3 take the default hunting message, and levels
            // 2 and above use red text.
            String aggressionMessage = switch (data.aggressionLevel) {
                case 0 -> "La lasaña lo calmó: Garfield Maldito está débil esta noche.";
                case 1 -> "Garfield Maldito está inquieto y no dejará de seguirte.";
                case 3 -> "Garfield Maldito entró en furia total.";
                default -> "Garfield Maldito está cazando en serio.";
            };
            owner.m_5661_(Component.m_237113_(aggressionMessage)
                .m_130940_(data.aggressionLevel >= 2 ? ChatFormatting.RED : ChatFormatting.GOLD),
                true);
            applyCurseEffect(owner);
        }
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    private static void showMissionFailed(ServerPlayer player) {
        // The three packets go only to this player: the fade timing, then the subtitle, then the
        // title.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(5, 50, 15));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
            Component.m_237113_("La lasaña despertó a Garfield Maldito")
                .m_130940_(ChatFormatting.DARK_GRAY)));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
            Component.m_237113_("MISIÓN FRACASADA")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)));
    }

    private static void showMissionCompleted(ServerPlayer player) {
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 70, 20));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
            Component.m_237113_("Garfield está satisfecho. La maldición terminó.")
                .m_130940_(ChatFormatting.GOLD)));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
            Component.m_237113_("MISIÓN CUMPLIDA")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)));
    }

    /**
     * Runs the interlude stalkers, at most two per interlude. The first call only schedules the
     * first stalker 1,200 ticks ahead. When it is due, two hostile sounds play at the owner, the
     * hunger voice plays to everyone and a Gorefield spawns near the owner; the next one follows
     * 1,200 to 1,800 ticks later. After the second, nextStalkerTick becomes -1 and stays there.
     */
    private static void tickHungerStalker(MinecraftServer server, GorefieldSavedData data,
                                          ServerPlayer owner, long gameTime) {
        if (data.stalkersThisInterlude >= 2) {
            data.nextStalkerTick = -1L;
            return;
        }
        if (data.nextStalkerTick < 0L) {
            data.nextStalkerTick = gameTime + 1_200L;
            data.m_77762_();
            return;
        }
        if (gameTime < data.nextStalkerTick || !(owner.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        level.m_5594_(null, owner.m_20183_(), SoundEvents.f_11912_,
            SoundSource.HOSTILE, 2.0F, 0.42F);
        level.m_5594_(null, owner.m_20183_(), SoundEvents.f_215762_,
            SoundSource.HOSTILE, 1.7F, 0.58F);
        playGlobalGarfieldVoice(server, ModSounds.GARFIELD_HUNGRY_WARNING.get(), 1.3F);
        // From stage 6 on, the second interlude, stalkers use style 2, which appears at the side
        // and closer.
        int style = data.storyStage >= 6 ? 2 : 1;
        spawnStalkerBehind(level, owner, style);
        data.stalkersThisInterlude++;
        data.nextStalkerTick = data.stalkersThisInterlude >= 2 ? -1L
            : gameTime + Mth.m_216271_(level.f_46441_, 1_200, 1_800);
        data.m_77762_();
    }

    /**
     * Places a stalker relative to the owner's yaw. Style 1 offsets by (sin yaw, -cos yaw) times
     * 7, the opposite of the facing vector in the platform's yaw convention, so yaw 0 gives (0,
     * -7), behind the owner. Style 2 turns the offset 90 degrees and uses 5 blocks. If that column
     * is unusable, a ring 5 to 9 blocks out is searched, and the stalker is skipped when nothing
     * is found.
     */
    private static void spawnStalkerBehind(ServerLevel level, ServerPlayer owner, int style) {
        double offsetYaw = style == 2 ? owner.m_146908_() + 90D : owner.m_146908_();
        double radians = Math.toRadians(offsetYaw);
        double distance = style == 2 ? 5D : 7D;
        int desiredX = Mth.m_14107_(owner.m_20185_() + Math.sin(radians) * distance);
        int desiredZ = Mth.m_14107_(owner.m_20189_() - Math.cos(radians) * distance);
        BlockPos spawn = surfaceAt(level, desiredX, desiredZ);
        if (spawn == null) {
            spawn = findSurfacePosition(level, owner.m_20183_(), 5, 9);
        }
        if (spawn == null) {
            return;
        }
        GorefieldEntity stalker = ModEntities.GOREFIELD.get().m_20615_(level);
        if (stalker == null) {
            return;
        }
        stalker.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, owner.m_146908_(), 0F);
        stalker.startStalking(owner.m_20148_(), 70, style);
        level.m_7967_(stalker);
    }

    /**
     * Clears every story entity and fixes the battle state. The start is set 120 ticks ahead while
     * Garfield plays a 120-tick dramatic transformation, and tickFinalBattle spawns the boss only
     * after that. On the give route the sacrifice flag is set from the start, so the boss spawns
     * empowered with no ally. On the eat route an ally lasagna spawns now and waits beside the
     * owner. The night is fixed at 13,000 with no curse end.
     */
    private static void beginFinalBattle(MinecraftServer server, GorefieldSavedData data,
                                         ServerPlayer owner, boolean eatRoute) {
        stopGarfieldFriendlySounds(server);
        stopGarfieldEatingSounds(server);
        stopGorefieldSounds(server);
        discardEntity(server, data.gorefieldId);
        discardEntity(server, data.questLasagnaId);
        discardEntity(server, data.allyLasagnaId);
        data.gorefieldId = null;
        data.questLasagnaId = null;
        data.allyLasagnaId = null;
        data.requestActive = false;
        data.betrayalPending = false;
        data.finalBattlePending = false;
        data.finalBattleStartTick = server.m_129783_().m_46467_() + 120L;
        data.finalBattleActive = true;
        data.finalEatRoute = eatRoute;
        data.finalAllySacrificeStarted = !eatRoute;
        data.finalBossHealth = FINAL_BOSS_MAX_HEALTH;
        data.storyStage = 9;
        data.questLasagnaDefeated = false;
        data.cursed = true;
        data.curseEndDayTime = -1L;
        data.lastSpawnNight = -1L;
        setEventDayTime(server, 13_000L);
        applyCurseEffect(owner);
        GarfieldEntity transformingGarfield = ensureGarfield(owner, data);
        if (transformingGarfield != null) {
            transformingGarfield.startBetraying(120, true);
        }
        if (!eatRoute) {
            owner.m_5661_(Component
                .m_237113_("Garfield: Solo necesitaba esto para llegar a mi forma más fuerte, dueño estúpido.")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
        }
        if (eatRoute) {
            spawnFinalAlly(data, owner, null);
        }
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Spawns the boss on flat ground 9 to 18 blocks away, or at the owner's position, with the
     * saved finalBossHealth, which is 500 for a new battle or the clamped value kept on logout or
     * a dimension change. It is empowered on the give route or once the sacrifice has started. Its
     * UUID is recorded only if the spawn succeeds; otherwise null is returned and tickFinalBattle
     * tries again on the next tick.
     */
    private static GorefieldEntity spawnFinalBoss(MinecraftServer server, GorefieldSavedData data,
                                                  ServerPlayer owner) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        BlockPos spawn = findLasagnaSurfacePosition(level, owner.m_20183_(), 9, 18);
        if (spawn == null) {
            spawn = owner.m_20183_();
        }
        GorefieldEntity boss = ModEntities.GOREFIELD.get().m_20615_(level);
        if (boss == null) {
            return null;
        }
        boss.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360F, 0F);
        // Once the ally's sacrifice has started, the boss comes back empowered and a fallen ally
        // left by an interrupted feast goes.
        if (data.finalAllySacrificeStarted) {
            discardEntity(server, data.allyLasagnaId);
            data.allyLasagnaId = null;
        }
        boss.becomeFinalBoss(owner.m_20148_(), !data.finalEatRoute || data.finalAllySacrificeStarted,
            data.finalBossHealth);
        if (level.m_7967_(boss)) {
            data.gorefieldId = boss.m_20148_();
            data.m_77762_();
            return boss;
        }
        return null;
    }

    /**
     * Spawns the ally lasagna 3 to 12 blocks away on flat ground, then on any surface 3 to 8
     * blocks away, then at the owner's position. When a boss is given, ally and boss target each
     * other. The ally's UUID is recorded only if the spawn succeeds.
     */
    private static LasagnaEntity spawnFinalAlly(GorefieldSavedData data, ServerPlayer owner,
                                                GorefieldEntity boss) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        BlockPos spawn = findLasagnaSurfacePosition(level, owner.m_20183_(), 3, 12);
        if (spawn == null) {
            spawn = findSurfacePosition(level, owner.m_20183_(), 3, 8);
        }
        if (spawn == null) {
            spawn = owner.m_20183_();
        }
        LasagnaEntity ally = ModEntities.LASAGNA_ENTITY.get().m_20615_(level);
        if (ally == null) {
            return null;
        }
        ally.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, owner.m_146908_(), 0F);
        ally.becomeAlly(owner.m_20148_(), boss == null ? null : boss.m_20148_());
        if (level.m_7967_(ally)) {
            data.allyLasagnaId = ally.m_20148_();
            if (boss != null) {
                boss.setFinalAllyTarget(ally.m_20148_());
            }
            data.m_77762_();
            return ally;
        }
        return null;
    }

    /**
     * Runs the final battle, paused while the owner is offline. Before the start tick it only
     * keeps the eat-route ally beside the owner and syncs the HUD every 10 ticks. At the first
     * tick after it, Garfield is removed once, since finalBattleStartTick becomes -1. From then on
     * the boss follows the owner across dimensions with its health kept, respawns while the owner
     * is alive, stays linked to the ally on the eat route, and has its health saved every 10
     * ticks.
     */
    private static void tickFinalBattle(MinecraftServer server, GorefieldSavedData data) {
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner == null) {
            return;
        }
        applyCurseEffect(owner);
        long gameTime = server.m_129783_().m_46467_();
        if (data.finalBattleStartTick >= 0L && gameTime < data.finalBattleStartTick) {
            if (data.finalEatRoute) {
                LasagnaEntity waitingAlly =
                    entityAs(server, data.allyLasagnaId, LasagnaEntity.class);
                if (waitingAlly == null || waitingAlly.m_9236_() != owner.m_9236_()) {
                    if (waitingAlly != null) {
                        waitingAlly.m_146870_();
                    }
                    spawnFinalAlly(data, owner, null);
                }
            }
            if (gameTime % 10L == 0L) {
                broadcastCountdown(server, data);
            }
            return;
        }
        if (data.finalBattleStartTick >= 0L) {
            discardEntity(server, data.garfieldId);
            data.garfieldId = null;
            data.finalBattleStartTick = -1L;
            data.m_77762_();
        }

        GorefieldEntity boss = entityAs(server, data.gorefieldId, GorefieldEntity.class);
        if (boss != null && boss.m_9236_() != owner.m_9236_()) {
            data.finalBossHealth =
                Mth.m_14036_(boss.m_21223_(), 1F, FINAL_BOSS_MAX_HEALTH);
            boss.m_146870_();
            data.gorefieldId = null;
            boss = null;
        }
        if (boss == null && owner.m_6084_()) {
            boss = spawnFinalBoss(server, data, owner);
        }
        if (boss == null) {
            return;
        }
        if (data.finalEatRoute && !data.finalAllySacrificeStarted) {
            LasagnaEntity ally = entityAs(server, data.allyLasagnaId, LasagnaEntity.class);
            if (ally == null || ally.m_9236_() != owner.m_9236_()) {
                if (ally != null) {
                    ally.m_146870_();
                }
                ally = spawnFinalAlly(data, owner, boss);
            }
            if (ally != null) {
                ally.setAllyTarget(boss.m_20148_());
                boss.setFinalAllyTarget(ally.m_20148_());
            }
            // 500 * 0.5 = 250. This catches a boss already at or below half when the ally appears,
            // alongside the check in finalBossDamaged.
            if (boss.m_21223_() <= FINAL_BOSS_MAX_HEALTH * 0.5F && ally != null) {
                beginFinalAllySacrifice(data, boss, ally);
            }
        }
        if (server.m_129783_().m_46467_() % 10L == 0L) {
            data.finalBossHealth =
                Mth.m_14036_(boss.m_21223_(), 1F, FINAL_BOSS_MAX_HEALTH);
            data.m_77762_();
            broadcastCountdown(server, data);
        }
    }

    /**
     * Runs at most once per battle: the ally falls and the boss begins eating it.
     * finalAllyConsumed later clears the ally's UUID.
     */
    private static void beginFinalAllySacrifice(GorefieldSavedData data, GorefieldEntity boss,
                                                LasagnaEntity ally) {
        if (data.finalAllySacrificeStarted) {
            return;
        }
        data.finalAllySacrificeStarted = true;
        ally.fallDefeated();
        boss.startFinalFeast(ally);
        data.m_77762_();
    }

    /**
     * True only for the tracked boss on the eat route before the sacrifice, the window in which
     * the boss is held at half health until the ally falls.
     */
    public static boolean shouldProtectFinalBossAtHalf(GorefieldEntity boss) {
        MinecraftServer server = boss.m_20194_();
        if (server == null) {
            return false;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        return data.finalBattleActive && data.finalEatRoute && !data.finalAllySacrificeStarted
            && data.gorefieldId != null && data.gorefieldId.equals(boss.m_20148_());
    }

    /**
     * Saves the boss's health, clamped to 0 to 500, after each hit. On the eat route, the first
     * hit that brings it to 250 or below starts the sacrifice if the ally is still alive.
     */
    public static void finalBossDamaged(GorefieldEntity boss) {
        MinecraftServer server = boss.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.finalBattleActive || data.gorefieldId == null
            || !data.gorefieldId.equals(boss.m_20148_())) {
            return;
        }
        data.finalBossHealth =
            Mth.m_14036_(boss.m_21223_(), 0F, FINAL_BOSS_MAX_HEALTH);
        if (data.finalEatRoute && !data.finalAllySacrificeStarted
            && boss.m_21223_() <= FINAL_BOSS_MAX_HEALTH * 0.5F) {
            LasagnaEntity ally = entityAs(server, data.allyLasagnaId, LasagnaEntity.class);
            if (ally != null) {
                beginFinalAllySacrifice(data, boss, ally);
            }
        }
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Called once the boss has eaten the ally. Setting the sacrifice flag makes any later boss
     * respawn empowered, and clearing the ally UUID stops tickFinalBattle from spawning a new
     * ally.
     */
    public static void finalAllyConsumed(GorefieldEntity boss) {
        MinecraftServer server = boss.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.finalBattleActive || data.gorefieldId == null
            || !data.gorefieldId.equals(boss.m_20148_())) {
            return;
        }
        data.allyLasagnaId = null;
        data.finalAllySacrificeStarted = true;
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Runs the cursed night. With the owner offline or outside a server level, the active
     * Gorefield is removed. A work rage ends at its game-time end; a story curse ends when the
     * absolute day time reaches curseEndDayTime, so a night forced to 61,000 ends at 72,000. Any
     * daytime reading also ends the curse. Otherwise one Gorefield at a time is spawned 9 to 14
     * blocks from the owner.
     */
    private static void tickCurse(MinecraftServer server, GorefieldSavedData data) {
        ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
        if (owner == null || !(owner.m_9236_() instanceof ServerLevel level)) {
            discardActiveGorefield(server, data);
            return;
        }
        if (data.workRageActive && data.workRageEndTick >= 0L
            && server.m_129783_().m_46467_() >= data.workRageEndTick) {
            finishWorkRage(server, data, owner);
            return;
        }
        if (data.curseEndDayTime >= 0L && level.m_46468_() >= data.curseEndDayTime) {
            restoreFriendly(server, data, owner);
            return;
        }
        applyCurseEffect(owner);

        long dayTime = Math.floorMod(level.m_46468_(), 24_000L);
        boolean night = dayTime >= 13_000L && dayTime < 23_000L;
        if (!night) {
            if (data.workRageActive) {
                finishWorkRage(server, data, owner);
            } else {
                restoreFriendly(server, data, owner);
            }
            return;
        }

        // Day index of the absolute day time. Together with lastSpawnNight it limits spawns to one
        // per night, unless defeatGorefield or a dimension change clears lastSpawnNight.
        long nightNumber = Math.floorDiv(level.m_46468_(), 24_000L);
        GorefieldEntity active = entityAs(server, data.gorefieldId, GorefieldEntity.class);
        if (active != null && active.m_9236_() != owner.m_9236_()) {
            active.m_146870_();
            data.gorefieldId = null;
            data.lastSpawnNight = -1L;
            active = null;
            data.m_77762_();
        }
        if (active == null && data.lastSpawnNight != nightNumber && owner.m_6084_()) {
            GorefieldEntity gorefield = ModEntities.GOREFIELD.get().m_20615_(level);
            if (gorefield == null) {
                return;
            }
            BlockPos spawn = findSurfacePosition(level, owner.m_20183_(), 9, 14);
            if (spawn == null) {
                return;
            }
            gorefield.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360F, 0F);
            gorefield.setOwnerId(data.ownerId);
            gorefield.setAggressionLevel(data.aggressionLevel);
            // The night level is at least 1, so a curse started with curseNight 0 from a test
            // still spawns a first-night Gorefield.
            gorefield.setNightLevel(Math.max(1, data.curseNight));
            if (data.forceDevourAttack) {
                gorefield.armSpecialAttackTest();
            }
            if (level.m_7967_(gorefield)) {
                data.gorefieldId = gorefield.m_20148_();
                data.lastSpawnNight = nightNumber;
                data.forceDevourAttack = false;
                data.m_77762_();
            }
        }
    }

    /**
     * Stops the hostile sounds and removes the tracked Gorefield. It does nothing when none is
     * tracked, which keeps the saved data unchanged on idle ticks.
     */
    private static void discardActiveGorefield(MinecraftServer server, GorefieldSavedData data) {
        if (data.gorefieldId == null) {
            return;
        }
        stopGorefieldSounds(server);
        discardEntity(server, data.gorefieldId);
        data.gorefieldId = null;
        data.m_77762_();
    }

    /**
     * Ends a work rage and resumes the story where it paused. The saved snapshot is read before
     * clearWorkRageState wipes it. The day time goes back to the moment of the refusal, or to
     * 1,000 if none was saved, and every saved timer is pushed back by the pause: a request saved
     * for 10,000, with the pause from 8,000 to 9,400, moves to 11,400. An active request resumes
     * with its lasagna at the saved health.
     */
    private static void finishWorkRage(MinecraftServer server, GorefieldSavedData data,
                                       ServerPlayer owner) {
        // If the pause start was never recorded, BETRAYAL_DIALOGUE_TICKS plus
        // WORK_RAGE_DURATION_TICKS (80 + 1200) is assumed. Otherwise the real elapsed time is
        // used, and it is never negative.
        long gameTime = server.m_129783_().m_46467_();
        // Timers saved before the rage are pushed back by the time the rage lasted
        long pausedTicks = data.workRagePauseStartTick < 0L ? BETRAYAL_DIALOGUE_TICKS + WORK_RAGE_DURATION_TICKS
            : Math.max(0L, gameTime - data.workRagePauseStartTick);
        long resumeDayTime = data.workRageResumeDayTime;
        long savedFriendlyStartTick = data.workRageSavedFriendlyStartTick;
        long savedNextRequestTick = data.workRageSavedNextRequestTick;
        long savedNextStalkerTick = data.workRageSavedNextStalkerTick;
        boolean savedRequestActive = data.workRageSavedRequestActive;
        stopGorefieldSounds(server);
        discardEntity(server, data.gorefieldId);
        discardEntity(server, data.garfieldId);
        discardEntity(server, data.questLasagnaId);
        data.gorefieldId = null;
        data.garfieldId = null;
        data.questLasagnaId = null;
        data.cursed = false;
        data.defeated = false;
        data.requestActive = savedRequestActive;
        data.betrayalPending = false;
        data.fedTransformationPending = false;
        data.dramaticFailurePending = false;
        data.betrayalEndTick = -1L;
        data.requestEndTick = -1L;
        data.lastSpawnNight = -1L;
        data.curseEndDayTime = -1L;
        data.forceDevourAttack = false;
        data.axeRefusals = 0;
        clearWorkRageState(data);
        if (resumeDayTime >= 0L) {
            setEventDayTime(server, resumeDayTime);
        } else {
            setEventDayTime(server, 1_000L);
        }
        data.friendlyStartTick = shiftTimelineTick(savedFriendlyStartTick, pausedTicks);
        data.nextRequestTick = savedRequestActive ? -1L
            : shiftTimelineTick(savedNextRequestTick, pausedTicks);
        data.nextStalkerTick = shiftTimelineTick(savedNextStalkerTick, pausedTicks);
        owner.m_21195_(ModEffects.GOREFIELD_CURSE.get());
        GarfieldEntity garfield = spawnInitialGarfield(owner, data);
        if (garfield != null) {
            garfield.setRequesting(savedRequestActive);
        }
        if (savedRequestActive && !data.questLasagnaDefeated) {
            spawnQuestLasagna(server, data, owner);
        }
        owner.m_5661_(Component
            .m_237113_("Garfield se calmó. La historia continúa donde se quedó."), true);
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Moves a scheduled tick forward by the pause and keeps -1, which means unscheduled, as -1.
     */
    private static long shiftTimelineTick(long savedTick, long pausedTicks) {
        return savedTick < 0L ? -1L : savedTick + pausedTicks;
    }

    /**
     * Wipes the work-rage snapshot so that a later rage starts from clean values.
     */
    private static void clearWorkRageState(GorefieldSavedData data) {
        data.workRageActive = false;
        data.workRageEndTick = -1L;
        data.workRageResumeDayTime = -1L;
        data.workRagePauseStartTick = -1L;
        data.workRageSavedFriendlyStartTick = -1L;
        data.workRageSavedNextRequestTick = -1L;
        data.workRageSavedNextStalkerTick = -1L;
        data.workRageSavedRequestActive = false;
    }

    /**
     * Called when a Gorefield dies. The final boss ends the story: stage 10, the curse lifted, the
     * ally removed and the victory titles sent. Any other Gorefield only clears its tracking and
     * lastSpawnNight, so tickCurse may spawn another before dawn.
     */
    public static void defeatGorefield(ServerLevel level, GorefieldEntity gorefield,
                                       ServerPlayer killer) {
        MinecraftServer server = level.m_7654_();
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (gorefield.isFinalBoss() && data.finalBattleActive) {
            data.gorefieldId = null;
            discardEntity(server, data.allyLasagnaId);
            data.allyLasagnaId = null;
            data.finalBattleActive = false;
            data.finalBattlePending = false;
            data.finalBattleStartTick = -1L;
            data.finalBossHealth = 0F;
            data.missionCompleted = true;
            data.storyStage = 10;
            data.cursed = false;
            data.defeated = true;
            stopGorefieldSounds(server);
            ServerPlayer owner = server.m_6846_().m_11259_(data.ownerId);
            if (owner != null) {
                owner.m_21195_(ModEffects.GOREFIELD_CURSE.get());
                owner.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 90, 25));
                owner.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237113_("Garfield Maldito fue derrotado para siempre")
                        .m_130940_(ChatFormatting.GOLD)));
                owner.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237113_("HISTORIA COMPLETADA")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)));
            }
            data.m_77762_();
            broadcastCountdown(server, data);
            return;
        }
        data.gorefieldId = null;
        data.lastSpawnNight = -1L;
        stopGorefieldSounds(server);
        data.m_77762_();
    }

    /**
     * Shows a failure title left pending by a death to the lasagna once the owner respawns, then
     * clears the flag. It also reapplies the curse effect while cursed.
     */
    @SubscribeEvent
    public static void playerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (data.missionFailureTitlePending && data.ownerId != null
            && data.ownerId.equals(player.m_20148_())) {
            showMissionFailed(player);
            data.missionFailureTitlePending = false;
            data.m_77762_();
        }
        if (data.cursed && data.ownerId != null && data.ownerId.equals(player.m_20148_())) {
            applyCurseEffect(player);
        }
    }

    /**
     * Blocks sleeping for the owner from the first request until the mission is completed, so
     * nights cannot be skipped. Other players sleep normally.
     */
    @SubscribeEvent
    public static void preventSleeping(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        GorefieldSavedData data = GorefieldSavedData.get(server);
        if (!data.missionStarted || data.missionCompleted || data.ownerId == null
            || !data.ownerId.equals(player.m_20148_())) {
            return;
        }
        player.m_5661_(Component
            .m_237115_("message.gorefield_welmeren.cannot_sleep"), true);
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
    }

    /**
     * Removes every tracked entity and clears every timer, pending flag and battle flag, and lifts
     * the curse effect. The lasagna's health is saved before it is discarded. Story progress stays
     * as it was: missionStarted, missionCompleted, storyStage, curseNight, lasagnaEncounter,
     * lasagnaHealth and questLasagnaDefeated are never touched here, and callers set them
     * afterwards.
     */
    private static void resetDangerState(MinecraftServer server, GorefieldSavedData data) {
        stopGarfieldFriendlySounds(server);
        stopGarfieldEatingSounds(server);
        stopGorefieldSounds(server);
        saveQuestLasagnaProgress(server, data);
        discardEntity(server, data.garfieldId);
        discardEntity(server, data.gorefieldId);
        discardEntity(server, data.questLasagnaId);
        discardEntity(server, data.allyLasagnaId);
        data.garfieldId = null;
        data.gorefieldId = null;
        data.questLasagnaId = null;
        data.allyLasagnaId = null;
        data.cursed = false;
        data.defeated = false;
        data.requestActive = false;
        data.betrayalPending = false;
        data.fedTransformationPending = false;
        data.dramaticFailurePending = false;
        data.missionFailureTitlePending = false;
        data.nextRequestTick = -1L;
        data.requestEndTick = -1L;
        data.betrayalEndTick = -1L;
        data.friendlyStartTick = -1L;
        data.friendlyDialogueMask = 0;
        data.axeRefusals = 0;
        clearWorkRageState(data);
        data.lastSpawnNight = -1L;
        data.curseEndDayTime = -1L;
        data.forceDevourAttack = false;
        data.finalBattleActive = false;
        data.finalBattlePending = false;
        data.finalBattleStartTick = -1L;
        data.finalEatRoute = false;
        data.finalAllySacrificeStarted = false;
        data.finalBossHealth = FINAL_BOSS_MAX_HEALTH;
        ServerPlayer owner = data.ownerId == null ? null :
            server.m_6846_().m_11259_(data.ownerId);
        if (owner != null) {
            owner.m_21195_(ModEffects.GOREFIELD_CURSE.get());
        }
        data.m_77762_();
        broadcastCountdown(server, data);
    }

    /**
     * Sets the time of day in every level, keeping each level's own day index. With day time
     * 50,000 and event time 1,200, day 2 becomes 49,200, which can move the clock backward within
     * the day. Negative event times are first folded into 0 to 23,999.
     */
    private static void setEventDayTime(MinecraftServer server, long eventDayTime) {
        long normalizedTime = Math.floorMod(eventDayTime, 24_000L);
        for (ServerLevel level : server.m_129785_()) {
            long dayIndex = Math.floorDiv(level.m_46468_(), 24_000L);
            level.m_8615_(dayIndex * 24_000L + normalizedTime);
        }
    }

    /**
     * Ends a curse at daybreak. A completed mission stays idle. A started mission goes back to its
     * request if the lasagna was already beaten (stage 8); after night 1 or 2 it enters interlude
     * stage 3 or 6 with stalkers in 600 ticks and a request in 6,060; any other night count goes
     * to stage 7 with a request in 60 ticks. Before the story starts, the timeline restarts with
     * the first two dialogues marked done (mask 3), leaving only the hunger warning.
     */
    private static void restoreFriendly(MinecraftServer server, GorefieldSavedData data,
                                        ServerPlayer owner) {
        resetDangerState(server, data);
        long gameTime = server.m_129783_().m_46467_();
        if (data.missionCompleted) {
            data.friendlyStartTick = -1L;
            data.friendlyDialogueMask = 7;
            data.nextRequestTick = -1L;
        } else if (data.missionStarted) {
            data.friendlyStartTick = -1L;
            data.friendlyDialogueMask = 7;
            data.requestActive = data.questLasagnaDefeated;
            if (data.questLasagnaDefeated) {
                data.storyStage = 8;
                data.nextRequestTick = -1L;
                data.nextStalkerTick = -1L;
            } else if (data.curseNight == 1) {
                data.storyStage = 3;
                data.nextRequestTick = gameTime + HUNGER_INTERVAL_TICKS + REQUEST_START_DELAY_TICKS;
                data.nextStalkerTick = gameTime + 600L;
            } else if (data.curseNight == 2) {
                data.storyStage = 6;
                data.nextRequestTick = gameTime + HUNGER_INTERVAL_TICKS + REQUEST_START_DELAY_TICKS;
                data.nextStalkerTick = gameTime + 600L;
            } else {
                data.storyStage = 7;
                data.nextRequestTick = gameTime + REQUEST_START_DELAY_TICKS;
                data.nextStalkerTick = -1L;
            }
            data.stalkersThisInterlude = 0;
        } else {
            data.friendlyStartTick = gameTime;
            data.friendlyDialogueMask = 3;
            data.nextRequestTick = gameTime + HUNGER_INTERVAL_TICKS + REQUEST_START_DELAY_TICKS;
        }
        if (owner != null) {
            GarfieldEntity garfield = spawnInitialGarfield(owner, data);
            if (garfield != null && data.questLasagnaDefeated && !data.missionCompleted) {
                garfield.setRequesting(true);
            }
            owner.m_5661_(Component
                .m_237113_("La luz del día devuelve a Garfield a la normalidad."), true);
        }
        data.m_77762_();
    }

    /**
     * Sets the state for the daytime interlude after curse night 1 or 2: stage 3 or 6, a fresh
     * stalker count, the first stalker in 20 ticks and the next request 6,060 ticks out.
     */
    private static void prepareStoryInterlude(MinecraftServer server, GorefieldSavedData data,
                                              GarfieldEntity garfield, int interlude, long gameTime) {
        data.missionStarted = true;
        data.missionCompleted = false;
        data.curseNight = interlude;
        data.lasagnaEncounter = interlude;
        data.storyStage = interlude == 1 ? 3 : 6;
        data.requestActive = false;
        data.stalkersThisInterlude = 0;
        data.nextStalkerTick = gameTime + 20L;
        data.nextRequestTick = gameTime + HUNGER_INTERVAL_TICKS + REQUEST_START_DELAY_TICKS;
        garfield.setRequesting(false);
        data.m_77762_();
    }

    /**
     * Reuses the tracked Garfield only if it is in the owner's level, re-binding it to the owner.
     * Otherwise it is discarded wherever it is and a new one spawns 2 to 4 blocks from the owner.
     * It returns null if that spawn fails.
     */
    private static GarfieldEntity ensureGarfield(ServerPlayer owner, GorefieldSavedData data) {
        MinecraftServer server = owner.m_20194_();
        if (server == null) {
            return null;
        }
        GarfieldEntity existing =
            entityAs(server, data.garfieldId, GarfieldEntity.class);
        if (existing != null && existing.m_9236_() == owner.m_9236_()) {
            existing.setOwnerId(owner.m_20148_());
            return existing;
        }
        discardEntity(server, data.garfieldId);
        data.garfieldId = null;
        return spawnInitialGarfield(owner, data);
    }

    /**
     * Spawns the quest lasagna on flat ground 24 to 64 blocks from the owner, at the current
     * encounter level, hunting the owner and restored to the saved health clamped to 1 to 900. If
     * no ground is found the owner gets an action-bar hint, and tickFriendlyCycle retries every
     * 100 ticks.
     */
    private static void spawnQuestLasagna(MinecraftServer server, GorefieldSavedData data,
                                          ServerPlayer owner) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        BlockPos spawn = findLasagnaSurfacePosition(level, owner.m_20183_(), 24, 64);
        if (spawn == null) {
            owner.m_5661_(Component
                .m_237113_("La lasaña busca tierra firme cerca de ti..."), true);
            return;
        }
        LasagnaEntity lasagna = ModEntities.LASAGNA_ENTITY.get().m_20615_(level);
        if (lasagna == null) {
            return;
        }
        lasagna.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360F, 0F);
        lasagna.setEncounterLevel(data.lasagnaEncounter);
        lasagna.setHuntTarget(owner.m_20148_());
        lasagna.m_21153_(Mth.m_14036_(data.lasagnaHealth, 1F,
            LASAGNA_MAX_HEALTH));
        if (level.m_7967_(lasagna)) {
            data.questLasagnaId = lasagna.m_20148_();
            data.m_77762_();
        }
    }

    /**
     * Spawns a Garfield 2 to 4 blocks from the player, or at the player's position if no surface
     * is found, facing the player's yaw. The UUID is recorded only when the level accepts the
     * entity.
     */
    private static GarfieldEntity spawnInitialGarfield(ServerPlayer player, GorefieldSavedData data) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        GarfieldEntity garfield = ModEntities.GARFIELD.get().m_20615_(serverLevel);
        if (garfield == null) {
            return null;
        }

        BlockPos spawn = findSurfacePosition(serverLevel, player.m_20183_(), 2, 4);
        if (spawn == null) {
            spawn = player.m_20183_();
        }
        garfield.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, player.m_146908_(), 0F);
        garfield.setOwnerId(player.m_20148_());

        if (serverLevel.m_7967_(garfield)) {
            data.garfieldId = garfield.m_20148_();
            data.m_77762_();
            return garfield;
        }
        return null;
    }

    /**
     * Tries 384 random points at a random distance of minDistance to maxDistance, then scans
     * square rings. The ring radius runs from max(8, minDistance) to max(maxDistance, 160) in
     * steps of 4, testing a point every 4 blocks on each of the four sides. For 24 to 64 the rings
     * run 24, 28, up to 160. Each candidate must pass surfaceAt and isFlatLasagnaArea, and null
     * means no point qualified.
     */
    private static BlockPos findLasagnaSurfacePosition(ServerLevel level, BlockPos center,
                                                        int minDistance, int maxDistance) {
        for (int attempt = 0; attempt < 384; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2D;
            int distance = Mth.m_216271_(level.f_46441_, minDistance, maxDistance);
            int x = center.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = center.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
            BlockPos candidate = surfaceAt(level, x, z);
            if (candidate != null && isFlatLasagnaArea(level, candidate, 4)) {
                return candidate;
            }
        }
        // Random tries failed: scan square rings around the center
        int expandedMax = Math.max(maxDistance, 160);
        for (int radius = Math.max(8, minDistance); radius <= expandedMax; radius += 4) {
            for (int offset = -radius; offset <= radius; offset += 4) {
                int[][] positions = {
                    {center.m_123341_() + offset, center.m_123343_() - radius},
                    {center.m_123341_() + offset, center.m_123343_() + radius},
                    {center.m_123341_() - radius, center.m_123343_() + offset},
                    {center.m_123341_() + radius, center.m_123343_() + offset}
                };
                for (int[] position : positions) {
                    BlockPos candidate = surfaceAt(level, position[0], position[1]);
                    if (candidate != null && isFlatLasagnaArea(level, candidate, 4)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * With radius 4 this checks a 9 by 9 grid of columns. Each column's heightmap top must lie
     * within one block of the centre's Y. The standing and floor blocks must pass the same tests
     * that surfaceAt applies to its floor, and the 12 blocks upward from each standing position
     * must pass both the shape and fluid tests. The first failing column rejects the spot.
     */
    private static boolean isFlatLasagnaArea(ServerLevel level, BlockPos center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int x = center.m_123341_() + dx;
                int z = center.m_123343_() + dz;
                int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                if (Math.abs(surfaceY - center.m_123342_()) > 1) {
                    return false;
                }
                BlockPos standing = new BlockPos(x, surfaceY, z);
                BlockPos floor = standing.m_7495_();
                if (!level.m_6425_(standing).m_76178_()
                    || !level.m_6425_(floor).m_76178_()
                    || level.m_8055_(floor).m_60812_(level, floor).m_83281_()
                    || !level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) {
                    return false;
                }
                for (int clearY = 0; clearY < 12; clearY++) {
                    BlockPos clear = standing.m_6630_(clearY);
                    if (!level.m_8055_(clear).m_60812_(level, clear).m_83281_()
                        || !level.m_6425_(clear).m_76178_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Like findLasagnaSurfacePosition but without the flatness check: 192 random tries, then rings
     * from max(4, minDistance) to max(maxDistance, 128) in steps of 4. It returns null only if
     * every point fails surfaceAt.
     */
    private static BlockPos findSurfacePosition(ServerLevel level, BlockPos center, int minDistance,
                                                int maxDistance) {
        for (int attempt = 0; attempt < 192; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2D;
            int distance = Mth.m_216271_(level.f_46441_, minDistance, maxDistance);
            int x = center.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = center.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
            BlockPos candidate = surfaceAt(level, x, z);
            if (candidate != null) {
                return candidate;
            }
        }

        int expandedMax = Math.max(maxDistance, 128);
        for (int radius = Math.max(4, minDistance); radius <= expandedMax; radius += 4) {
            for (int offset = -radius; offset <= radius; offset += 4) {
                BlockPos candidate = surfaceAt(level, center.m_123341_() + offset,
                    center.m_123343_() - radius);
                if (candidate != null) {
                    return candidate;
                }
                candidate = surfaceAt(level, center.m_123341_() + offset, center.m_123343_() + radius);
                if (candidate != null) {
                    return candidate;
                }
                candidate = surfaceAt(level, center.m_123341_() - radius, center.m_123343_() + offset);
                if (candidate != null) {
                    return candidate;
                }
                candidate = surfaceAt(level, center.m_123341_() + radius, center.m_123343_() + offset);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Takes the top of the column's heightmap, ignoring leaves. It accepts that position only if
     * it passes the level's bound test, the standing block and the one above pass the same shape
     * test, neither the standing nor the floor block fails the fluid test, and the floor fails the
     * shape test while passing the upward face test. Otherwise it returns null and callers try
     * another column.
     */
    private static BlockPos surfaceAt(ServerLevel level, int x, int z) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        BlockPos floor = pos.m_7495_();
        if (level.m_6857_().m_61937_(pos)
            && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
            && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()
            && level.m_6425_(pos).m_76178_()
            && level.m_6425_(floor).m_76178_()
            && !level.m_8055_(floor).m_60812_(level, floor).m_83281_()
            && level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) {
            return pos;
        }
        return null;
    }

    /**
     * Looks up the quest lasagna once and sends the same state to every online player, not only
     * the owner.
     */
    private static void broadcastCountdown(MinecraftServer server, GorefieldSavedData data) {
        Entity target = findEntity(server, data.questLasagnaId);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendMissionState(player, data, target);
        }
    }

    private static void sendMissionState(ServerPlayer player, GorefieldSavedData data) {
        sendMissionState(player, data,
            findEntity(player.m_20194_(), data.questLasagnaId));
    }

    /**
     * During the final battle it sends boss data: present only if the tracked entity is a final
     * boss, with its live health or else the saved finalBossHealth, against a maximum of 500.
     * Otherwise it sends the lasagna, which counts as an active boss only while alive and
     * awakened, with its live health and maximum when present, and the saved health over 900 when
     * absent.
     */
    private static void sendMissionState(ServerPlayer player, GorefieldSavedData data,
                                         Entity target) {
        GorefieldEntity finalBossEntity = data.finalBattleActive
            ? entityAs(player.m_20194_(), data.gorefieldId, GorefieldEntity.class) : null;
        if (data.finalBattleActive) {
            boolean bossPresent = finalBossEntity != null && finalBossEntity.isFinalBoss();
            ModNetwork.sendMissionState(player, true, false, data.storyStage,
                data.lasagnaEncounter, null, bossPresent, bossPresent,
                bossPresent ? finalBossEntity.m_21223_() : data.finalBossHealth,
                FINAL_BOSS_MAX_HEALTH);
            return;
        }

        LasagnaEntity lasagna = target instanceof LasagnaEntity value ? value : null;
        boolean bossActive = lasagna != null && lasagna.m_6084_() && lasagna.isAwakened();
        float health = lasagna == null ? data.lasagnaHealth : lasagna.m_21223_();
        float maxHealth = lasagna == null ? LASAGNA_MAX_HEALTH : lasagna.m_21233_();
        ModNetwork.sendMissionState(player, data.missionStarted && !data.missionCompleted,
            data.questLasagnaDefeated, data.storyStage, data.lasagnaEncounter, target,
            bossActive, false, health, maxHealth);
    }

    /**
     * Stops the request voice both through the mod's global channel and with a vanilla stop packet
     * for the NEUTRAL source, covering both ways the sound can be playing.
     */
    private static void stopGarfieldRequestSound(MinecraftServer server) {
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_REQUEST.getId());
        stopSound(server, ModSounds.GARFIELD_REQUEST.getId(), SoundSource.NEUTRAL);
    }

    /**
     * Stops every friendly Garfield voice on both channels. Run before curses, the final battle
     * and resets so no friendly line carries into danger.
     */
    private static void stopGarfieldFriendlySounds(MinecraftServer server) {
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_REQUEST.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_DAY_1.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_DAY_3.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_HUNGRY_WARNING.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_BETRAYED.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_WORK_REFUSAL_1.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_WORK_REFUSAL_2.getId());
        stopSound(server, ModSounds.GARFIELD_REQUEST.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_DAY_1.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_DAY_3.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_HUNGRY_WARNING.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_BETRAYED.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_WORK_REFUSAL_1.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_WORK_REFUSAL_2.getId(), SoundSource.NEUTRAL);
    }

    private static void stopWorkRefusalSounds(MinecraftServer server) {
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_WORK_REFUSAL_1.getId());
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_WORK_REFUSAL_2.getId());
        stopSound(server, ModSounds.GARFIELD_WORK_REFUSAL_1.getId(), SoundSource.NEUTRAL);
        stopSound(server, ModSounds.GARFIELD_WORK_REFUSAL_2.getId(), SoundSource.NEUTRAL);
    }

    /**
     * Also stops one vanilla sound on the NEUTRAL source along with the eating voice. A null
     * server is ignored, since this method is public.
     */
    public static void stopGarfieldEatingSounds(MinecraftServer server) {
        if (server == null) {
            return;
        }
        ModNetwork.stopGlobal(server, ModSounds.GARFIELD_EATING_VOICE.getId());
        stopSound(server, ModSounds.GARFIELD_EATING_VOICE.getId(), SoundSource.NEUTRAL);
        stopSound(server, SoundEvents.f_11912_.m_11660_(), SoundSource.NEUTRAL);
    }

    /**
     * Only the two warning sounds use the global channel. The chase roar is stopped with the
     * HOSTILE stop packet alone.
     */
    private static void stopGorefieldSounds(MinecraftServer server) {
        ModNetwork.stopGlobal(server, ModSounds.GOREFIELD_WARNING_1.getId());
        ModNetwork.stopGlobal(server, ModSounds.GOREFIELD_WARNING_2.getId());
        stopSound(server, ModSounds.GOREFIELD_WARNING_1.getId(), SoundSource.HOSTILE);
        stopSound(server, ModSounds.GOREFIELD_WARNING_2.getId(), SoundSource.HOSTILE);
        stopSound(server, ModSounds.GOREFIELD_CHASE_ROAR.getId(), SoundSource.HOSTILE);
    }

    /**
     * Plays the sound through the mod's global channel at pitch 1 with the given volume. A null
     * server is ignored.
     */
    public static void playGlobalGarfieldVoice(MinecraftServer server, SoundEvent sound,
                                               float volume) {
        if (server == null) {
            return;
        }
        ModNetwork.playGlobal(server, sound, volume, 1F);
    }

    /**
     * Builds one stop packet and sends it to every online player.
     */
    private static void stopSound(MinecraftServer server, ResourceLocation sound, SoundSource source) {
        if (server == null) {
            return;
        }
        ClientboundStopSoundPacket packet = new ClientboundStopSoundPacket(sound, source);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(packet);
        }
    }

    /**
     * Adds the curse only when the player lacks it, so an existing instance is not replaced on
     * every tick of tickCurse or tickFinalBattle. The effect is given a duration of -1 and
     * amplifier 0.
     */
    private static void applyCurseEffect(ServerPlayer player) {
        if (player.m_21023_(ModEffects.GOREFIELD_CURSE.get())) {
            return;
        }
        player.m_7292_(new MobEffectInstance(
            ModEffects.GOREFIELD_CURSE.get(), -1, 0, false, false, true));
    }

    /**
     * Does nothing for a null or unknown UUID.
     */
    private static void discardEntity(MinecraftServer server, UUID uuid) {
        Entity entity = findEntity(server, uuid);
        if (entity != null) {
            entity.m_146870_();
        }
    }

    /**
     * Searches the server's levels in order and returns the first entity with the UUID. A null
     * UUID returns null without any search.
     */
    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        if (uuid == null) {
            return null;
        }
        for (ServerLevel level : server.m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity == null) {
                continue;
            }
            return entity;
        }
        return null;
    }

    /**
     * Returns null when the entity is missing or of another class, so callers handle 'gone' and
     * 'wrong kind' the same way.
     */
    private static <T extends Entity> T entityAs(MinecraftServer server, UUID uuid, Class<T> type) {
        Entity entity = findEntity(server, uuid);
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    /**
     * Private and empty so the all-static class is never instantiated.
     */
    private GorefieldWorldManager() {
    }
}
