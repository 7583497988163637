// Stand-in for GeckoLib's GeoEntityRenderer, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Renders a GeckoLib entity with its GeoModel, a width/height scale, a colour and extra layers. */
public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;
    private float renderedScaleWidth = 1.0F;
    private float renderedScaleHeight = 1.0F;
    private final float[] renderedColour = {1.0F, 1.0F, 1.0F, 1.0F};

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        this.scaleWidth = scale;
        this.scaleHeight = scale;
        return this;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        this.renderLayers.add(layer);
        return this;
    }

    /** Called before the model is drawn; records the scale in use and the colour the model is tinted with. */
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
            VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        this.renderedScaleWidth = this.scaleWidth;
        this.renderedScaleHeight = this.scaleHeight;
        this.renderedColour[0] = red;
        this.renderedColour[1] = green;
        this.renderedColour[2] = blue;
        this.renderedColour[3] = alpha;
    }

    /** Stub-internal: the model this renderer draws with. */
    public GeoModel<T> getGeoModel() {
        return this.model;
    }

    /** Stub-internal: the layers added with addRenderLayer, in order. */
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return Collections.unmodifiableList(this.renderLayers);
    }

    /** Stub-internal: width scale recorded by the last preRender. */
    public float renderedScaleWidth() {
        return this.renderedScaleWidth;
    }

    /** Stub-internal: height scale recorded by the last preRender. */
    public float renderedScaleHeight() {
        return this.renderedScaleHeight;
    }

    /** Stub-internal: red, green, blue, alpha recorded by the last preRender. */
    public float[] renderedColour() {
        return this.renderedColour.clone();
    }
}
