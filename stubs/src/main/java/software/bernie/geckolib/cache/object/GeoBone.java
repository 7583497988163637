// Stand-in for GeckoLib's GeoBone, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.cache.object;

/**
 * One named bone of a geo model: rotation (radians), position offset, scale and a hidden flag, plus the
 * snapshot it started from in the geo file.
 */
public class GeoBone {
    private final String name;
    private final Snapshot initialSnapshot;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX;
    private float scaleY;
    private float scaleZ;
    private boolean hidden;

    /** Stub-internal: a bone as read from the geo file, posed at its initial snapshot. */
    public GeoBone(String name) {
        this.name = name;
        // In this stub every bone's initial snapshot is fixed at no rotation, no offset and scale
        // 1, whatever its geo file says; in GeckoLib the initial snapshot is saved from the bone's
        // pose as read from the geo file. This means a bone that is rotated in the file starts
        // from that rotation in GeckoLib.
        this.initialSnapshot = new Snapshot(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
        resetToInitialSnapshot();
    }

    public String getName() {
        return this.name;
    }

    public Snapshot getInitialSnapshot() {
        return this.initialSnapshot;
    }

    /** Stub-internal: puts every value back to the initial snapshot and shows the bone. */
    public void resetToInitialSnapshot() {
        Snapshot s = this.initialSnapshot;
        this.rotX = s.getRotX();
        this.rotY = s.getRotY();
        this.rotZ = s.getRotZ();
        this.posX = s.getOffsetX();
        this.posY = s.getOffsetY();
        this.posZ = s.getOffsetZ();
        this.scaleX = s.getScaleX();
        this.scaleY = s.getScaleY();
        this.scaleZ = s.getScaleZ();
        this.hidden = false;
    }

    /** Stub-internal: true when any value differs from the initial snapshot or the bone is hidden. */
    public boolean differsFromInitialSnapshot() {
        Snapshot s = this.initialSnapshot;
        return this.hidden
                || this.rotX != s.getRotX() || this.rotY != s.getRotY() || this.rotZ != s.getRotZ()
                || this.posX != s.getOffsetX() || this.posY != s.getOffsetY() || this.posZ != s.getOffsetZ()
                || this.scaleX != s.getScaleX() || this.scaleY != s.getScaleY() || this.scaleZ != s.getScaleZ();
    }

    public float getRotX() {
        return this.rotX;
    }

    public float getRotY() {
        return this.rotY;
    }

    public float getRotZ() {
        return this.rotZ;
    }

    public void setRotX(float value) {
        this.rotX = value;
    }

    public void setRotY(float value) {
        this.rotY = value;
    }

    public void setRotZ(float value) {
        this.rotZ = value;
    }

    public float getPosX() {
        return this.posX;
    }

    public float getPosY() {
        return this.posY;
    }

    public float getPosZ() {
        return this.posZ;
    }

    public void setPosY(float value) {
        this.posY = value;
    }

    public void setPosZ(float value) {
        this.posZ = value;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getScaleZ() {
        return this.scaleZ;
    }

    public void setScaleX(float value) {
        this.scaleX = value;
    }

    public void setScaleY(float value) {
        this.scaleY = value;
    }

    public void setScaleZ(float value) {
        this.scaleZ = value;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The pose a bone starts from: no rotation, no offset, scale 1. */
    public static final class Snapshot {
        private final float rotX;
        private final float rotY;
        private final float rotZ;
        private final float offsetX;
        private final float offsetY;
        private final float offsetZ;
        private final float scaleX;
        private final float scaleY;
        private final float scaleZ;

        private Snapshot(float rotX, float rotY, float rotZ, float offsetX, float offsetY, float offsetZ,
                float scaleX, float scaleY, float scaleZ) {
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.scaleZ = scaleZ;
        }

        public float getRotX() {
            return this.rotX;
        }

        public float getRotY() {
            return this.rotY;
        }

        public float getRotZ() {
            return this.rotZ;
        }

        public float getOffsetX() {
            return this.offsetX;
        }

        public float getOffsetY() {
            return this.offsetY;
        }

        public float getOffsetZ() {
            return this.offsetZ;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public float getScaleZ() {
            return this.scaleZ;
        }
    }
}
