// Stand-in host, not Minecraft code: does Minecraft's part for the mod. It loads the mod, runs an
// integrated server with a flat overworld and the one local client, and takes a player's actions
// typed one a line (see README), printing what the player would see.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Host {
    private static final long SEED = 20_240_601L;
    private final Map<String, Integer> levels = new LinkedHashMap<>();
    private MinecraftServer server;
    private ServerPlayer player;

    public Host() {
        Bootstrap.init();
        ModLoader.load();
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().disconnect();
        }
        server = new MinecraftServer(SEED, null);
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            host.run(line);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Runs one typed action; returns the lines it printed. */
    public List<String> run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return Out.take();
        }
        Out.println("> " + trimmed);
        String[] words = trimmed.split("\\s+");
        try {
            act(trimmed, words);
        } catch (RuntimeException e) {
            Out.println("[host] " + e);
        }
        return Out.take();
    }

    private void act(String line, String[] words) {
        if (line.startsWith("/")) {
            needPlayer();
            server.commands().performCommand(player.createCommandSourceStack(), line);
            return;
        }
        switch (words[0]) {
            case "console" -> server.commands().performCommand(new CommandSourceStack(server, null, 4),
                line.substring("console".length()).trim());
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "login" -> login(words.length > 1 ? words[1] : "Jon", words.length > 2 ? Integer.parseInt(words[2]) : 4);
            case "logout" -> logout(words.length > 1 ? byName(words[1]) : needPlayer());
            case "hold" -> hold(words);
            case "use" -> use();
            case "eat" -> eat();
            case "hit" -> hit(words[1], words.length > 2 ? Float.parseFloat(words[2]) : 1.0F);
            case "look" -> look(words[1]);
            case "move" -> move(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "sleep" -> sleep();
            case "spawn" -> spawn(words[1]);
            case "respawn" -> respawn();
            case "restart" -> restart();
            case "list" -> list();
            case "hud" -> Minecraft.m_91087_().renderHud(words.length > 2 ? Integer.parseInt(words[1]) : 427,
                words.length > 2 ? Integer.parseInt(words[2]) : 240);
            case "render" -> level().entities().stream()
                .filter(entity -> !"minecraft".equals(typeId(entity).m_135827_()))
                .forEach(EntityRenderDispatcher::render);
            default -> Out.println("[host] unknown action: " + words[0]);
        }
    }

    private ServerLevel level() {
        return server.m_129783_();
    }

    private ServerPlayer needPlayer() {
        if (player == null) {
            throw new IllegalStateException("no player is logged in");
        }
        return player;
    }

    private ServerPlayer byName(String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.name().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalStateException("no player named " + name));
    }

    /** Server ticks, each moving the client clock 50 ms and ticking the client. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            // Each tick moves the clock a fixed 50 ms, whereas a Minecraft server paces its ticks
            // against real time.
            Util.advanceClock(50L);
            Minecraft.m_91087_().tick();
        }
    }

    private void login(String name, int permission) {
        ServerLevel level = level();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joining = new ServerPlayer(server, level, id, name, permission);
        CompoundTag saved = server.playerSaves().get(name);
        if (saved != null) {
            joining.loadPlayer(saved);
        } else {
            // A first login goes to the column at x 0.5, z 0.5, rather than near the world spawn
            // point as in Minecraft.
            joining.m_6021_(0.5D, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D);
        }
        boolean local = player == null;
        if (local) {
            joining.f_8906_.setLocal(true);
            if (!Minecraft.m_91087_().connect(new LocalPlayer(joining))) {
                return;
            }
            player = joining;
        }
        levels.put(name, permission);
        level.m_7967_(joining);
        server.m_6846_().add(joining);
        Out.println("[host] " + name + " joined");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joining));
    }

    private void logout(ServerPlayer leaving) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        server.playerSaves().put(leaving.name(), leaving.savePlayer());
        server.m_6846_().remove(leaving);
        level().removeEntity(leaving);
        levels.remove(leaving.name());
        Out.println("[host] " + leaving.name() + " left");
        if (leaving == player) {
            player = null;
            Minecraft.m_91087_().disconnect();
        }
    }

    private void hold(String[] words) {
        ItemStack stack = ItemStack.f_41583_;
        if (words.length > 1) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1]));
            if (item == null) {
                throw new IllegalArgumentException("unknown item " + words[1]);
            }
            stack = new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1);
        }
        needPlayer().m_150109_().setSelected(stack);
        Out.println("[host] holding " + stack);
    }

    private void use() {
        Entity garfield = nearest("garfield");
        if (!(garfield instanceof Mob mob)) {
            throw new IllegalStateException("no garfield to use");
        }
        Out.println("[host] use on " + garfield.describe() + ": " + mob.interact(needPlayer(), InteractionHand.MAIN_HAND));
    }

    private void eat() {
        ItemStack held = needPlayer().m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_() || held.getItem().food() == null) {
            Out.println("[host] nothing to eat");
            return;
        }
        Out.println("[host] ate " + held.getItem());
        // The finish event fires at once and one item is taken off, with no use duration and no
        // food applied, unlike Minecraft, where eating takes time and the item's own finish step
        // feeds the player.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, held.copy()));
        held.m_41774_(1);
    }

    private void hit(String kind, float amount) {
        Entity target = nearest(kind);
        if (target == null) {
            throw new IllegalStateException("nothing to hit: " + kind);
        }
        // Damage is the typed amount as given, not worked out from the held item, attack cooldown
        // or enchantments as in a Minecraft player attack.
        boolean hurt = target.m_6469_(needPlayer().m_269291_().playerAttack(player), amount);
        String health = target instanceof LivingEntity living ? String.format(Locale.ROOT, ", health %.1f/%.1f",
            living.m_21223_(), living.m_21233_()) : "";
        Out.println("[host] hit " + target.describe() + (hurt ? ": hurt" : ": no damage") + health + (target.m_6084_() ? "" : ", dead"));
    }

    private void look(String kind) {
        Entity target = nearest(kind);
        if (target == null) {
            throw new IllegalStateException("nothing to look at: " + kind);
        }
        ServerPlayer looking = needPlayer();
        double dx = target.m_20185_() - looking.m_20185_();
        double dz = target.m_20189_() - looking.m_20189_();
        double dy = target.m_146892_().f_82480_ - looking.m_146892_().f_82480_;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        looking.m_7678_(looking.m_20185_(), looking.m_20186_(), looking.m_20189_(), yaw, pitch);
        Minecraft.m_91087_().tick();
        Out.println("[host] looking at " + target.describe());
    }

    private void move(double dx, double dz) {
        ServerPlayer moving = needPlayer();
        double x = moving.m_20185_() + dx;
        double z = moving.m_20189_() + dz;
        // The player is set straight onto the top of the new column, with no collision or physics,
        // unlike Minecraft movement.
        moving.m_6021_(x, level().m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z)), z);
        Minecraft.m_91087_().tick();
        Out.println(String.format(Locale.ROOT, "[host] at (%.1f, %.1f, %.1f)", moving.m_20185_(), moving.m_20186_(), moving.m_20189_()));
    }

    private void sleep() {
        // Only the event's result decides here, while Minecraft's bed sleeping also checks the
        // time of day, nearby monsters and the distance to the bed, and the Forge event also
        // carries a bed position, which this one lacks.
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(needPlayer());
        MinecraftForge.EVENT_BUS.post(event);
        Out.println(event.getResultStatus() == null ? "[host] sleeping" : "[host] cannot sleep: " + event.getResultStatus());
    }

    private void spawn(String id) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        if (type == null) {
            throw new IllegalArgumentException("unknown entity " + id);
        }
        Entity entity = type.m_20615_(level());
        ServerPlayer near = needPlayer();
        entity.m_6021_(near.m_20185_() + 3.0D, near.m_20186_(), near.m_20189_());
        Out.println(level().m_7967_(entity) ? "[host] spawned " + entity.describe() : "[host] spawn refused: " + id);
    }

    private void respawn() {
        ServerPlayer dead = needPlayer();
        if (!dead.isDead()) {
            Out.println("[host] not dead");
            return;
        }
        // Respawns always go to the column at x 0.5, z 0.5, ignoring the beds and world spawn
        // point that Minecraft uses.
        dead.respawnAt(0.5D, level().m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D);
        Out.println("[host] respawned");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(dead));
    }

    /** Players log out, the world is saved, a new server starts from the save, and they log back in. */
    private void restart() {
        Map<String, Integer> rejoin = new LinkedHashMap<>(levels);
        for (ServerPlayer leaving : server.m_6846_().m_11314_()) {
            logout(leaving);
        }
        MinecraftServer.Save save = server.save();
        server = new MinecraftServer(SEED, save);
        Out.println("[host] server restarted");
        rejoin.forEach(this::login);
    }

    private void list() {
        List<Entity> entities = new ArrayList<>(level().entities());
        entities.sort(Comparator.comparing(Entity::describe));
        for (Entity entity : entities) {
            String health = entity instanceof LivingEntity living
                ? String.format(Locale.ROOT, " health %.1f/%.1f", living.m_21223_(), living.m_21233_()) : "";
            Out.println(String.format(Locale.ROOT, "[list] %s at (%.1f, %.1f, %.1f)%s", entity.describe(),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), health));
        }
        Out.println(String.format(Locale.ROOT, "[list] day time %d, game time %d", level().m_46468_(), level().m_46467_()));
    }

    /** The nearest entity to the player of a kind: garfield, lasagna, gorefield, or a registry id. */
    public Entity nearest(String kind) {
        String id = switch (kind) {
            case "garfield", "gorefield" -> "gorefield_welmeren:" + kind;
            case "lasagna" -> "gorefield_welmeren:lasagna_entity";
            default -> kind;
        };
        Entity from = needPlayer();
        return level().entities().stream()
            .filter(entity -> entity != from && !entity.isRemoved() && typeId(entity).toString().equals(id))
            .min(Comparator.comparingDouble(entity -> entity.m_20280_(from)))
            .orElse(null);
    }

    private static ResourceLocation typeId(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
    }
}
