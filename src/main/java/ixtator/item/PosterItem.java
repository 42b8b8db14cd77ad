/*
 * Sets a lockdown post at the block the user is looking at for the user's nearby guardians that
 * are waiting for one. On the server it ray casts 5 blocks. On a block hit, it gathers the user's
 * guardians within 16 blocks of the user's box that await a post set by this user, gives each the
 * point, clears its pending setter, and shows an action-bar message.
 */
package ixtator.item;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3965;

import ixtator.entity.SpawnerKnightGuardianEntity;

public class PosterItem extends class_1792 {

    public PosterItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (world.field_9236) return class_1269.field_5812;

        class_239 hitResult = user.method_5745(5.0, 0f, false);
        if (!(hitResult instanceof class_3965 blockHit) || hitResult.method_17783() != class_239.class_240.field_1332) return class_1269.field_5812;

        class_2338 pos = blockHit.method_17777();
        // The point is the block's x/z center at its bottom y. For example, block (3, 64, -2)
        // gives (3.5, 64.0, -1.5).
        class_243 lockdownPos = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);

        List<SpawnerKnightGuardianEntity> guardians = world.method_8390(
            SpawnerKnightGuardianEntity.class,
            user.method_5829().method_1014(16.0),
            g -> g.getOwnerUuid() != null && g.getOwnerUuid().equals(user.method_5667())
                && g.isAwaitingLockdownPost() && user.method_5667().equals(g.getPendingLockdownSetter())
        );

        // Success is returned even with no matches, so the use is consumed silently.
        if (guardians.isEmpty()) return class_1269.field_5812;

        for (SpawnerKnightGuardianEntity guardian : guardians) {
            guardian.setLockdownPostPos(lockdownPos);
            // A null setter fails the filter's equals check, so later uses won't move this
            // guardian's post.
            guardian.setPendingLockdownSetter(null);
        }

        user.method_7353(class_2561.method_43470("Lockdown post set."), true);
        return class_1269.field_5812;
    }
}
