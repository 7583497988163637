// Stand-in for GeckoLib's BakedGeoModel, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.cache.object;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/** The bones of one geo file, in file order. One instance per file, shared by every entity using it. */
public class BakedGeoModel {
    private final List<GeoBone> bones;

    /** Stub-internal: built by the render dispatcher from a geo file. */
    public BakedGeoModel(List<GeoBone> bones) {
        this.bones = List.copyOf(bones);
    }

    /** Stub-internal: every bone in file order. */
    public List<GeoBone> bones() {
        return Collections.unmodifiableList(this.bones);
    }

    /** Stub-internal: the bone with that name, if the file has one. */
    public Optional<GeoBone> getBone(String name) {
        return this.bones.stream().filter(bone -> bone.getName().equals(name)).findFirst();
    }
}
