// Stand-in for GeckoLib's GeoRenderLayer, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.renderer.layer;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Something drawn on top of a GeckoLib entity's model by its renderer. */
public abstract class GeoRenderLayer<T extends Entity & GeoEntity> {
    public GeoRenderLayer(GeoEntityRenderer<T> renderer) {
    }
}
