// Stand-in for GeckoLib's BlockAndItemGeoLayer, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.renderer.layer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** A layer that draws an item stack on bones; subclasses say which stack goes on which bone. */
public class BlockAndItemGeoLayer<T extends Entity & GeoEntity> extends GeoRenderLayer<T> {

    public BlockAndItemGeoLayer(GeoEntityRenderer<T> renderer) {
        super(renderer);
    }

    /** The stack drawn on that bone; empty for none. */
    protected ItemStack getStackForBone(GeoBone bone, T animatable) {
        return ItemStack.f_41583_;
    }

    /** How a stack on that bone is displayed. */
    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T animatable) {
        return ItemDisplayContext.NONE;
    }

    /** Stub-internal: asks for every bone's stack and, for each non-empty one, its display context. */
    public List<BoneItem> itemsForRender(BakedGeoModel model, T animatable) {
        List<BoneItem> items = new ArrayList<>();
        for (GeoBone bone : model.bones()) {
            ItemStack stack = getStackForBone(bone, animatable);
            if (stack != null && !stack.m_41619_()) {
                items.add(new BoneItem(bone.getName(), stack, getTransformTypeForStack(bone, stack, animatable)));
            }
        }
        return items;
    }

    /** Stub-internal: one stack drawn on one bone. */
    public record BoneItem(String boneName, ItemStack stack, ItemDisplayContext context) {
    }
}
