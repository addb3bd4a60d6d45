// Stand-in for Pehkui's ScaleType: one kind of scale, kept per entity.
package virtuoel.pehkui.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;

/**
 * Keeps each entity's scale data in a weakly keyed map, creating it on first request.
 */
public final class ScaleType {
    private final String name;
    private final Map<class_1297, ScaleData> data = Collections.synchronizedMap(new WeakHashMap<>());

    ScaleType(String name) {
        this.name = name;
    }

    public ScaleData getScaleData(class_1297 entity) {
        return data.computeIfAbsent(entity, key -> new ScaleData());
    }

    @Override
    public String toString() {
        return name;
    }
}
