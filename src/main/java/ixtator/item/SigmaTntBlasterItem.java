package ixtator.item;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;

import ixtator.entity.SigmaTntProjectileEntity;

public class SigmaTntBlasterItem extends class_1792 {

    public SigmaTntBlasterItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (world.field_9236) return class_1269.field_5812;

        // Fired along the user's look at a thrown projectile's speed; it explodes where it hits.
        SigmaTntProjectileEntity projectile = new SigmaTntProjectileEntity(world, user);
        projectile.method_24919(user, user.method_36455(), user.method_36454(), 0.0f, 1.5f, 1.0f);
        world.method_8649(projectile);

        // Each shot wears the blaster by one, so it breaks after its 256 uses.
        user.method_5998(hand).method_7970(1, user, hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
        return class_1269.field_5812;
    }
}
