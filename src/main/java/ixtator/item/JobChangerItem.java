/*
 * Using this item on a guardian cycles its job. An unowned guardian is claimed by the user, an
 * owned one responds only to its owner, and any other target passes.
 */
package ixtator.item;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

import ixtator.entity.SpawnerKnightGuardianEntity;

public class JobChangerItem extends class_1792 {

    public JobChangerItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        if (!(entity instanceof SpawnerKnightGuardianEntity guardian)) return class_1269.field_5811;

        // On the client it reports success without changing anything, so the interaction is
        // consumed while the server does the work.
        if (guardian.method_37908().field_9236) return class_1269.field_5812;

        if (guardian.getOwnerUuid() == null || guardian.getOwnerUuid().equals(user.method_5667())) {
            // The owner is set before cycling, so whoever first uses the item on an unowned
            // guardian claims it.
            guardian.setOwnerUuid(user.method_5667());
            guardian.cycleJob(user);
            return class_1269.field_5812;
        }

        return class_1269.field_5811;
    }
}
