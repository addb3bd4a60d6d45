// Stand-in for Pehkui's ScaleData: an entity's scale of one type, 1.0 by default.
package virtuoel.pehkui.api;

public final class ScaleData {
    private float scale = 1.0F;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Nothing is saved with entities here, so whether the scale persists changes nothing. */
    public void setPersistence(Boolean persistent) {
    }

    public void resetScale() {
        scale = 1.0F;
    }
}
