/*
 * Renders the guardian with one fixed texture, a 0.5 shadow radius and a model enlarged 1.1 times
 * on each axis. The generic render-state overloads cast to the typed state and forward to the
 * typed methods, so the texture and scaling logic each live in one place.
 */
package ixtator.entity.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10035;
import net.minecraft.class_10042;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_934;

@Environment(EnvType.CLIENT)
public class SpawnerKnightGuardianEntityRenderer extends class_934 {

    private static final class_2960 TEXTURE = class_2960.method_60655(
        "spawner-knight-guardian-qsb5lbvk",
        "textures/entity/ixtator.png"
    );

    public SpawnerKnightGuardianEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.5f;
    }

    @Override
    public class_2960 method_4092(class_10035 state) {
        return TEXTURE;
    }

    protected void scale(class_10035 state, class_4587 matrices) {
        // Base scaling runs first, so the 1.1 factor multiplies onto it instead of replacing it.
        // For example, a base scale of 0.9 ends up as 0.99.
        super.method_4042(state, matrices);
        matrices.method_22905(1.1f, 1.1f, 1.1f);
    }

    @Override
    protected void method_4042(class_10042 renderState, class_4587 matrices) {
        // The cast assumes every state passed here is a class_10035. Any other state type would
        // throw ClassCastException.
        this.scale((class_10035) renderState, matrices);
    }

    // Bridges from the generic render-state signatures to the typed ones above
    public class_2960 method_3885(class_10042 renderState) {
        return this.method_4092((class_10035) renderState);
    }

    public class_10017 method_55269() {
        return super.method_62510();
    }

    protected float method_55831(class_10017 state) {
        return super.method_55832((class_10042) state);
    }

}
