// Stand-in for Pehkui's ScaleData: an entity's scale of one type, 1.0 by default.
package virtuoel.pehkui.api;

public final class ScaleData {
    private float scale = 1.0F;
    private Boolean persistent;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPersistence(Boolean persistent) {
        this.persistent = persistent;
    }

    public Boolean getPersistence() {
        return persistent;
    }

    public void resetScale() {
        scale = 1.0F;
    }
}
