// Stand-in host part, not Minecraft code: renders an entity once with its registered renderer and prints what it drew.
package net.minecraft.client.renderer.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

import static standin.Out.println;

/**
 * Stub-internal. Keeps the renderer providers bound in RegisterRenderers, builds one renderer per entity type,
 * and renders an entity once: files picked by the model, controller animations, bone poses, scale, colour,
 * shadow and items on bones.
 */
public final class EntityRenderDispatcher {
    /** Horizontal speed (blocks per tick) above which an entity counts as moving. */
    private static final double MOVING_SPEED = 0.01;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 10 << 16;

    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();
    private static final Map<ResourceLocation, BakedGeoModel> GEO_FILES = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATION_FILES = new HashMap<>();
    private static Render lastRender;

    private EntityRenderDispatcher() {
    }

    /** One render: the texture used, and the pose, scale and colour drawn. */
    public record Render(ResourceLocation texture, float scaleHeight, float shadow, List<Float> colour,
            Map<String, BonePose> bones) {
    }

    /** A bone's values after handleAnimations; changed when they differ from its initial snapshot. */
    public record BonePose(float rotX, float rotZ, float posY, float scaleX, float scaleY, boolean hidden,
            boolean changed) {
    }

    /** Called by RegisterRenderers; a new binding replaces the old one and its built renderer. */
    public static void registerProvider(EntityType<?> type, EntityRendererProvider<?> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    /** The last render, or null before any. */
    public static Render lastRender() {
        return lastRender;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void render(Entity entity) {
        EntityType<?> type = entity.m_6095_();
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Renderers are built on an entity type's first render here and cached per type, whereas
        // Minecraft builds every entity renderer when resources load.
        EntityRenderer<?> renderer = RENDERERS.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = PROVIDERS.get(type);
            if (provider == null) {
                println("[render] " + typeId + " has no renderer");
                return;
            }
            // This Context is empty, whereas Minecraft's carries the render dispatcher, item
            // renderer, resource manager, model set and font, so a renderer can take nothing from
            // it.
            renderer = provider.create(new EntityRendererProvider.Context());
            RENDERERS.put(type, renderer);
        }
        if (!(renderer instanceof GeoEntityRenderer<?> geoRenderer) || !(entity instanceof GeoEntity)) {
            println("[render] " + typeId + " is not a GeckoLib entity");
            return;
        }
        renderGeo((GeoEntityRenderer) geoRenderer, (Entity & GeoEntity) entity, typeId);
    }

    private static <T extends Entity & GeoEntity> void renderGeo(GeoEntityRenderer<T> renderer, T entity,
            ResourceLocation typeId) {
        GeoModel<T> model = renderer.getGeoModel();
        ResourceLocation modelFile = model.getModelResource(entity);
        ResourceLocation textureFile = model.getTextureResource(entity);
        ResourceLocation animationFile = model.getAnimationResource(entity);
        println("[render] " + typeId + " model=" + modelFile + " texture=" + textureFile + " animations=" + animationFile);

        BakedGeoModel baked = geoFile(modelFile);
        Set<String> animationNames = animationFile(animationFile);
        model.setCurrentModel(baked);

        Vec3 velocity = entity.m_20184_();
        double horizontal = velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_;
        boolean moving = horizontal > MOVING_SPEED * MOVING_SPEED;
        AnimationState<T> state = new AnimationState<>(moving);

        @SuppressWarnings("unchecked")
        AnimatableManager<T> manager = (AnimatableManager<T>) entity.getAnimatableInstanceCache().controllerManager();
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state);
            RawAnimation picked = controller.getCurrentRawAnimation();
            List<String> names = new ArrayList<>();
            if (picked != null) {
                for (RawAnimation.Stage stage : picked.getAnimationStages()) {
                    names.add(stage.animationName());
                }
            }
            println("[render]   animation " + controller.getName() + ": "
                    + (names.isEmpty() ? "none" : String.join(" then ", names)));
            for (String name : names) {
                if (!animationNames.contains(name)) {
                    println("[render]   missing animation " + name + " in " + animationFile);
                }
            }
        }

        model.handleAnimations(entity, entity.m_20148_().getLeastSignificantBits(), state);
        // Only preRender runs, with null buffers, so GeckoLib's drawing of the model never
        // happens; scale, shadow and colour are read back from the renderer afterwards instead.
        renderer.preRender(new PoseStack(), entity, baked, null, null, false, 0.0F, FULL_BRIGHT, NO_OVERLAY,
                1.0F, 1.0F, 1.0F, 1.0F);
        float shadow = renderer.f_114477_;
        float[] colour = renderer.renderedColour();
        println("[render]   scale " + f(renderer.renderedScaleWidth()) + "x" + f(renderer.renderedScaleHeight())
                + " shadow " + f(shadow) + " colour " + f(colour[0]) + "," + f(colour[1]) + "," + f(colour[2])
                + "," + f(colour[3]));

        Map<String, BonePose> bones = new LinkedHashMap<>();
        for (GeoBone bone : baked.bones()) {
            boolean changed = bone.differsFromInitialSnapshot();
            bones.put(bone.getName(), new BonePose(bone.getRotX(), bone.getRotZ(), bone.getPosY(), bone.getScaleX(),
                    bone.getScaleY(), bone.isHidden(), changed));
            if (changed) {
                println("[render]   bone " + bone.getName()
                        + " rot(" + f(bone.getRotX()) + "," + f(bone.getRotY()) + "," + f(bone.getRotZ()) + ")"
                        + " pos(" + f(bone.getPosX()) + "," + f(bone.getPosY()) + "," + f(bone.getPosZ()) + ")"
                        + " scale(" + f(bone.getScaleX()) + "," + f(bone.getScaleY()) + "," + f(bone.getScaleZ()) + ")"
                        + (bone.isHidden() ? " hidden" : ""));
            }
        }

        for (GeoRenderLayer<T> layer : renderer.getRenderLayers()) {
            if (layer instanceof BlockAndItemGeoLayer<T> itemLayer) {
                for (BlockAndItemGeoLayer.BoneItem boneItem : itemLayer.itemsForRender(baked, entity)) {
                    ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(boneItem.stack().getItem());
                    println("[render]   item " + itemId + " on " + boneItem.boneName() + " (" + boneItem.context() + ")");
                }
            }
        }
        model.setCurrentModel(null);

        lastRender = new Render(textureFile, renderer.renderedScaleHeight(), shadow,
                List.of(colour[0], colour[1], colour[2], colour[3]), bones);
    }

    /** The bones of a geo file (parsed once per file); an empty model, with a printed line, when it is missing. */
    private static BakedGeoModel geoFile(ResourceLocation file) {
        // Only bone names are read from the geo file, without the cubes, pivots and parent links
        // GeckoLib bakes; a missing file gives an empty model here, where GeckoLib's model lookup
        // throws.
        BakedGeoModel cached = GEO_FILES.get(file);
        if (cached != null) {
            return cached;
        }
        JsonObject json = readJson(file);
        if (json == null) {
            return new BakedGeoModel(List.of());
        }
        List<GeoBone> bones = new ArrayList<>();
        for (JsonElement geometry : json.getAsJsonArray("minecraft:geometry")) {
            JsonArray boneArray = geometry.getAsJsonObject().getAsJsonArray("bones");
            if (boneArray == null) {
                continue;
            }
            for (JsonElement element : boneArray) {
                bones.add(new GeoBone(element.getAsJsonObject().get("name").getAsString()));
            }
        }
        BakedGeoModel model = new BakedGeoModel(bones);
        GEO_FILES.put(file, model);
        return model;
    }

    /** The animation names of an animation file (parsed once per file); none, with a printed line, when missing. */
    private static Set<String> animationFile(ResourceLocation file) {
        // Only animation names are kept here; the keyframes and lengths GeckoLib loads from the
        // file are dropped.
        Set<String> cached = ANIMATION_FILES.get(file);
        if (cached != null) {
            return cached;
        }
        JsonObject json = readJson(file);
        if (json == null) {
            return Set.of();
        }
        JsonObject animations = json.getAsJsonObject("animations");
        Set<String> names = animations == null ? Set.of() : new HashSet<>(animations.keySet());
        ANIMATION_FILES.put(file, names);
        return names;
    }

    private static JsonObject readJson(ResourceLocation file) {
        String path = "assets/" + file.m_135827_() + "/" + file.m_135815_();
        InputStream in = EntityRenderDispatcher.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            println("[render]   missing file " + path);
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    private static String f(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
