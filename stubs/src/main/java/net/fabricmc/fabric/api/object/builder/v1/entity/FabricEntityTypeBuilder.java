// Stand-in for Fabric API's entity type builder. The factory is taken raw and the type's entity
// class is read from the assignment, so an entity class with several two-argument constructors
// still binds as a constructor reference.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_4048;
import net.minecraft.class_5321;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class FabricEntityTypeBuilder {
    private final class_1311 group;
    private final class_1299.class_4049 factory;
    private class_4048 dimensions = class_4048.method_18385(0.6f, 1.8f);

    private FabricEntityTypeBuilder(class_1311 group, class_1299.class_4049 factory) {
        this.group = group;
        this.factory = factory;
    }

    public static FabricEntityTypeBuilder create(class_1311 group, class_1299.class_4049 factory) {
        return new FabricEntityTypeBuilder(group, factory);
    }

    public FabricEntityTypeBuilder dimensions(class_4048 dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public <T extends class_1297> class_1299<T> build(class_5321<class_1299<?>> key) {
        return new class_1299<T>(factory, group, dimensions);
    }
}
