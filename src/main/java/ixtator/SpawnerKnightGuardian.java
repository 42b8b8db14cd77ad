/*
 * Registers the mod's guardian and projectile entity types and seven items at startup, then adds
 * three slash commands and a chat listener that turns plain chat lines from players into orders
 * for their guardians. Chat text goes from the CHAT_MESSAGE callback into handleChatCommand. It
 * matches the trimmed, lower-cased line against a fixed set of phrases and applies the matching
 * order to guardians near the sender, or, for rally orders, to every guardian of the sender's main
 * owner in the sender's world. Co-ownership takes two steps that share PENDING_SUBOWNER_REQUESTS:
 * /subowner stores a request keyed by the invited player's UUID, and /acceptsubowner takes it out
 * and applies it. Public static helpers decide whether a living entity is friendly to, or a threat
 * to, a protected player.
 */
package ixtator;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1564;
import net.minecraft.class_1588;
import net.minecraft.class_1604;
import net.minecraft.class_1632;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ixtator.entity.SigmaTntProjectileEntity;
import ixtator.entity.SpawnerKnightGuardianEntity;
import ixtator.item.JobChangerItem;
import ixtator.item.LimiterItem;
import ixtator.item.PosterItem;
import ixtator.item.SigmaTntBlasterItem;

/**
 * The static entity, item and projectile fields stay null until onInitialize assigns them, so
 * nothing may read them before that call has run.
 */
public class SpawnerKnightGuardian implements ModInitializer {
    /**
     * Namespace of every id registered below, and also the logger name.
     */
    public static final String MOD_ID = "spawner-knight-guardian-qsb5lbvk";
    public static final double ILLAGER_PROTECT_RANGE = 32.0;

    /**
     * Assigned first in onInitialize because the spawn egg factory and the attribute registration
     * both read it; registering the egg earlier would hand the egg a null entity type.
     */
    public static class_1299<SpawnerKnightGuardianEntity> SpawnerKnightGuardian_ENTITY;

    public static class_1792 SpawnerKnightGuardian_ENTITY_SPAWN_EGG;
    public static class_1792 PROMOTER_ITEM;
    public static class_1792 POSTER_ITEM;
    public static class_1792 LIMITER_ITEM;
    public static class_1792 SIGMA_TNT_BLASTER_ITEM;
    public static class_1792 D_CHANGER_ITEM;
    public static class_1792 JOB_CHANGER_ITEM;
    public static class_1299<SigmaTntProjectileEntity> SIGMA_TNT_PROJECTILE;

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * One pending invitation per invited player, keyed by that player's UUID; a second invitation
     * to the same player replaces the first. The map lives only in memory and nothing in this code
     * writes it elsewhere.
     */
    private static final Map<UUID, SubOwnerRequest> PENDING_SUBOWNER_REQUESTS = new HashMap<>();

    @Override
    public void onInitialize() {
        // The entity type's id and its registry key are built from this one identifier, so the
        // registered name and the key passed to build() cannot drift apart.
        class_2960 entityID = class_2960.method_60655(MOD_ID, "ixtator");
        // The guardian type uses spawn group class_1311.field_6294 and a 0.6 by 1.95 box.
        SpawnerKnightGuardian_ENTITY = class_2378.method_10230(
                class_7923.field_41177,
                entityID,
                FabricEntityTypeBuilder.create(class_1311.field_6294, SpawnerKnightGuardianEntity::new)
                        .dimensions(class_4048.method_18385(0.6F, 1.95F))
                        .build(class_5321.method_29179(class_7924.field_41266, entityID))
        );

        // The projectile uses a different spawn group, field_17715, and a 0.25 cube box.
        class_2960 sigmaProjectileId = class_2960.method_60655(MOD_ID, "sigma_tnt_projectile");
        SIGMA_TNT_PROJECTILE = class_2378.method_10230(
                class_7923.field_41177,
                sigmaProjectileId,
                FabricEntityTypeBuilder.create(class_1311.field_17715, SigmaTntProjectileEntity::new)
                        .dimensions(class_4048.method_18385(0.25F, 0.25F))
                        .build(class_5321.method_29179(class_7924.field_41266, sigmaProjectileId))
        );

        class_2960 spawnEggId = class_2960.method_60655(MOD_ID, "ixtator_spawn_egg");
        class_5321<class_1792> spawnEggKey = class_5321.method_29179(class_7924.field_41197, spawnEggId);
        // The factory lambda reads SpawnerKnightGuardian_ENTITY when register applies it, which
        // happens during this call, so the entity type must already be registered at this point;
        // the egg stacks to 64 through method_7889(64).
        SpawnerKnightGuardian_ENTITY_SPAWN_EGG = register(
                spawnEggKey,
                settings -> new class_1826(SpawnerKnightGuardian_ENTITY, settings),
                new class_1792.class_1793().method_63686(spawnEggKey).method_7889(64)
        );

        class_2960 promoterId = class_2960.method_60655(MOD_ID, "promoter");
        class_5321<class_1792> promoterKey = class_5321.method_29179(class_7924.field_41197, promoterId);
            // The promoter is a plain class_1792 with no item class of its own and a stack size of
            // 1.
            PROMOTER_ITEM = register(promoterKey, class_1792::new, new class_1792.class_1793().method_63686(promoterKey).method_7889(1));

        class_2960 posterId = class_2960.method_60655(MOD_ID, "poster");
        class_5321<class_1792> posterKey = class_5321.method_29179(class_7924.field_41197, posterId);
        POSTER_ITEM = register(posterKey, PosterItem::new, new class_1792.class_1793().method_63686(posterKey).method_7889(1));

        class_2960 limiterId = class_2960.method_60655(MOD_ID, "limiter");
        class_5321<class_1792> limiterKey = class_5321.method_29179(class_7924.field_41197, limiterId);
        LIMITER_ITEM = register(limiterKey, LimiterItem::new, new class_1792.class_1793().method_63686(limiterKey).method_7889(1));

        class_2960 sigmaTntId = class_2960.method_60655(MOD_ID, "sigma_tnt_blaster");
        class_5321<class_1792> sigmaTntKey = class_5321.method_29179(class_7924.field_41197, sigmaTntId);
        // Unlike the other items, which call method_7889(1), the blaster's settings call
        // method_7895(256).
        SIGMA_TNT_BLASTER_ITEM = register(sigmaTntKey, SigmaTntBlasterItem::new, new class_1792.class_1793().method_63686(sigmaTntKey).method_7895(256));

        class_2960 dChangerId = class_2960.method_60655(MOD_ID, "d_changer");
        class_5321<class_1792> dChangerKey = class_5321.method_29179(class_7924.field_41197, dChangerId);
        // Like the promoter, the d_changer is a plain class_1792 limited to one per stack.
        D_CHANGER_ITEM = register(dChangerKey, class_1792::new, new class_1792.class_1793().method_63686(dChangerKey).method_7889(1));

        class_2960 jobChangerId = class_2960.method_60655(MOD_ID, "job_changer");
        class_5321<class_1792> jobChangerKey = class_5321.method_29179(class_7924.field_41197, jobChangerId);
        JOB_CHANGER_ITEM = register(jobChangerKey, JobChangerItem::new, new class_1792.class_1793().method_63686(jobChangerKey).method_7889(1));

        // Attributes are tied to the guardian type here, after the type has been registered.
        FabricDefaultAttributeRegistry.register(SpawnerKnightGuardian_ENTITY, SpawnerKnightGuardianEntity.createSpawnerKnightGuardianAttributes());

        // The spawn egg goes into the class_7706.field_40205 group, while the six tool items go
        // together into class_7706.field_41060, in the order listed.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries -> entries.method_45421(SpawnerKnightGuardian_ENTITY_SPAWN_EGG));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.method_45421(PROMOTER_ITEM);
            entries.method_45421(POSTER_ITEM);
            entries.method_45421(LIMITER_ITEM);
            entries.method_45421(SIGMA_TNT_BLASTER_ITEM);
            entries.method_45421(D_CHANGER_ITEM);
            entries.method_45421(JOB_CHANGER_ITEM);
        });

        // All three commands are registered in one callback, and none of them sets a permission
        // requirement.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("listTcommands")
                .executes(context -> {
                    // The reply is fixed text listing the chat phrases handleChatCommand
                    // understands; the command returns 1 whoever runs it.
                    context.getSource().method_9226(
                        () -> class_2561.method_43470("Guardian Commands: Follow, Stay, Free Roam, Free Roam Patrol, Callback, Attack:<mob_id>, Stop Attack, Protect:<mob_id>, Formation:Circle/Wedge/Side/March/Normal, GuardFormation:Circle/Wedge/Normal, Patrol Groups, Stop Patrol Groups, <rank> come to me (Unranked/Captain/General), No Water, Stop No Water, Lockdown, Posts, Stop Lockdown, /subowner <player>, /acceptsubowner"),
                        false);
                    return 1;
                }));

            dispatcher.register(class_2170.method_9247("subowner")
                .then(class_2170.method_9244("player", StringArgumentType.word())
                    .executes(context -> {
                        // The sender is passed on unchecked; requestOrRemoveSubOwner returns 0
                        // when it is null.
                        class_3222 sender = context.getSource().method_44023();
                        // StringArgumentType.word() takes a single token, so the name cannot
                        // contain spaces.
                        String playerName = StringArgumentType.getString(context, "player");
                        return requestOrRemoveSubOwner(sender, playerName);
                    })));

            dispatcher.register(class_2170.method_9247("acceptsubowner")
                .executes(context -> {
                    // acceptSubOwnerRequest likewise returns 0 for a null sender.
                    class_3222 sender = context.getSource().method_44023();
                    return acceptSubOwnerRequest(sender);
                }));
        });

        // Every chat line from a player is offered to handleChatCommand. The callback returns
        // nothing, so the line itself is neither changed nor withheld here.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            if (sender == null) {
                return;
            }
            // Only the plain string of method_46291() is used, so any formatting is dropped before
            // matching.
            String raw = message.method_46291().getString();
            handleChatCommand(sender, raw);
        });
    }

    /**
     * A player counts as protected only when both method_68878() and method_7325() are false. Any
     * entity that is not a class_1657 gives false.
     */
    public static boolean isProtectedRoyalPlayer(class_1309 entity) {
        if (entity instanceof class_1657 player) {
            return !(player.method_68878() || player.method_7325());
        }
        return false;
    }

    /**
     * True for instances of any of the three listed classes and false for every other entity.
     */
    public static boolean isRoyalIllager(class_1309 entity) {
        return entity instanceof class_1604
                || entity instanceof class_1632
                || entity instanceof class_1564;
    }

    /**
     * Null and the protected player itself are never friendly. A guardian is friendly only when
     * its owner UUID equals the protected player's UUID, so a guardian with a null owner, or one
     * owned by someone else, is not. Every other entity is friendly only if isRoyalIllager accepts
     * it.
     */
    public static boolean isKnightGuardianFriendly(class_1309 entity, class_1657 protectedPlayer) {
        if (entity == null || entity == protectedPlayer) {
            return false;
        }
        if (entity instanceof SpawnerKnightGuardianEntity guardian) {
            return guardian.getOwnerUuid() != null && guardian.getOwnerUuid().equals(protectedPlayer.method_5667());
        }
        return isRoyalIllager(entity);
    }

    /**
     * Gives null when either entity is null or the two stand in different worlds. Otherwise the
     * entity returned by the player's method_6065() wins outright if it is a valid threat. Failing
     * that, every entity in the player's box grown by range is scanned, and the valid threat with
     * the smallest method_5858 value to the player is returned, or null if none qualifies.
     */
    public static class_1309 findThreatToProtectedPlayer(class_1309 helper, class_1657 protectedPlayer, double range) {
        if (helper == null || protectedPlayer == null || helper.method_37908() != protectedPlayer.method_37908()) {
            return null;
        }

        class_1309 directThreat = protectedPlayer.method_6065();
        if (isValidThreatForProtectedPlayer(directThreat, protectedPlayer)) {
            return directThreat;
        }

        class_1309 nearestThreat = null;
        double closestDistance = Double.MAX_VALUE;
        // The filter already drops the helper and the player, and the validity check below repeats
        // the method_5805 and friendliness tests for each candidate.
        for (class_1309 candidate : helper.method_37908().method_8390(
                class_1309.class,
                protectedPlayer.method_5829().method_1014(range),
                entity -> entity.method_5805() && entity != helper && entity != protectedPlayer
        )) {
            if (!isValidThreatForProtectedPlayer(candidate, protectedPlayer)) {
                continue;
            }
            double distance = candidate.method_5858(protectedPlayer);
            // Strict less-than keeps the candidate found first when two are at the same distance.
            if (distance < closestDistance) {
                closestDistance = distance;
                nearestThreat = candidate;
            }
        }

        return nearestThreat;
    }

    /**
     * Checks run in order: null, failing method_5805, or the protected player itself are rejected;
     * then anything isKnightGuardianFriendly accepts. Any other player counts as a threat unless
     * its UUID matches. Every remaining entity counts only if it is a class_1588, so for example a
     * passive animal is never a threat.
     */
    public static boolean isValidThreatForProtectedPlayer(class_1309 target, class_1657 protectedPlayer) {
        if (target == null || !target.method_5805() || target == protectedPlayer) {
            return false;
        }
        if (isKnightGuardianFriendly(target, protectedPlayer)) {
            return false;
        }
        if (target instanceof class_1657 otherPlayer) {
            return !otherPlayer.method_5667().equals(protectedPlayer.method_5667());
        }
        return target instanceof class_1588;
    }

    /**
     * Each branch matches one phrase, sends a reply and returns, so the first match wins and text
     * that matches nothing is ignored without a reply. Most orders act on guardians within 48
     * blocks that the sender owns or co-owns. Callback and the rank rally act on every guardian of
     * the main owner in the sender's world.
     */
    private static void handleChatCommand(class_3222 sender, String rawMessage) {
        if (rawMessage == null) {
            return;
        }
        String message = rawMessage.trim();
        if (message.isEmpty()) {
            return;
        }

        // Computed before the nearby list; only the callback and rank rally branches use it.
        List<SpawnerKnightGuardianEntity> worldGuardians = getOwnerGuardians(sender);
        // Nearby guardians are chosen with isOwnedByOrSubOwnedBy, so a co-owner can command the
        // guardians of the owner they help that stand near them.
        List<SpawnerKnightGuardianEntity> guardians = sender.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                sender.method_5829().method_1014(48.0),
                guardian -> guardian.isOwnedByOrSubOwnedBy(sender.method_5667())
        );
        // This early return comes before every branch. Callback and rank rally therefore also need
        // at least one owned guardian within 48 blocks of the sender, even though they then act on
        // guardians anywhere in the world.
        if (guardians.isEmpty()) {
            return;
        }

        // Phrases are matched on the lower-cased copy. The Formation, Attack and Protect branches
        // cut their argument from the original message, so a mob id keeps the case the player
        // typed.
        String lower = message.toLowerCase(Locale.ROOT);
        if (lower.equals("follow")) {
            // setModeForGuardians clears each guardian's post and its patrol flag; the attack
            // target type is left alone because false is passed.
            setModeForGuardians(guardians, SpawnerKnightGuardianEntity.MODE_FOLLOW, null, false);
            sender.method_7353(class_2561.method_43470("Guardian Mode: Follow"), false);
            return;
        }

        if (lower.equals("stay")) {
            // The post is the centre of the sender's block: standing in block (10, 64, -3) gives
            // (10.5, 64, -2.5). Every nearby guardian receives this same post.
            class_2338 stayBlock = sender.method_24515();
            class_243 stayPos = new class_243(stayBlock.method_10263() + 0.5, stayBlock.method_10264(), stayBlock.method_10260() + 0.5);
            setModeForGuardians(guardians, SpawnerKnightGuardianEntity.MODE_STAY, stayPos, false);
            sender.method_7353(class_2561.method_43470("Guardian Mode: Stay"), false);
            return;
        }

        if (lower.equals("free roam") || lower.equals("freeroam")) {
            setModeForGuardians(guardians, SpawnerKnightGuardianEntity.MODE_FREE_ROAM, null, false);
            // setModeForGuardians leaves the patrol flag unchanged for free roam, so this loop
            // switches it off to make plain Free Roam distinct from Free Roam Patrol.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.setFreeRoamPatrolActive(false);
            }
            sender.method_7353(class_2561.method_43470("Guardian Mode: Free Roam"), false);
            return;
        }

        if (lower.equals("free roam patrol") || lower.equals("freeroampatrol")) {
            int assigned = 0;
            // Only guardians already in free roam are changed. Each is anchored at the centre of
            // its own current block, not the sender's, so guardians spread out keep separate
            // anchors.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (guardian.getBehaviorMode() != SpawnerKnightGuardianEntity.MODE_FREE_ROAM) {
                    continue;
                }
                class_2338 anchorBlock = guardian.method_24515();
                guardian.setFreeRoamAnchorPos(new class_243(
                        anchorBlock.method_10263() + 0.5,
                        anchorBlock.method_10264(),
                        anchorBlock.method_10260() + 0.5
                ));
                guardian.setFreeRoamPatrolActive(true);
                assigned++;
            }
            if (assigned > 0) {
                // The 100-block figure appears only in this reply text; this method applies no
                // distance to the patrol.
                sender.method_7353(class_2561.method_43470("Free Roam Patrol activated: " + assigned + " guardians now patrol within 100 blocks of their assigned spot."), false);
            } else {
                sender.method_7353(class_2561.method_43470("Free Roam Patrol only applies to guardians already in Free Roam."), false);
            }
            return;
        }

        if (lower.equals("no water") || lower.equals("nowater")) {
            // The No Water and Stop No Water branches only flip a flag on each nearby guardian,
            // with no mode or position change.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.setNoWater(true);
            }
            sender.method_7353(class_2561.method_43470("Guardians will now avoid and refuse to enter water."), false);
            return;
        }

        if (lower.equals("stop no water") || lower.equals("stopnowater")) {
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.setNoWater(false);
            }
            sender.method_7353(class_2561.method_43470("Guardians can enter water again."), false);
            return;
        }

        if (lower.equals("stop attack") || lower.equals("stopattack")) {
            // Both the attack type and the current target, via method_5980(null), are cleared.
            // Only guardians in stay mode that have a post are sent back to it at speed 1.1;
            // others resume whatever their mode does.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.clearAttackTargetType();
                guardian.method_5980(null);
                if (guardian.getBehaviorMode() == SpawnerKnightGuardianEntity.MODE_STAY && guardian.hasGuardPost()) {
                    class_243 post = guardian.getGuardPostPos();
                    guardian.method_5942().method_6337(post.field_1352, post.field_1351, post.field_1350, 1.1);
                }
            }
            sender.method_7353(class_2561.method_43470("Guardians stopped Attack mode and returned to their posts."), false);
            return;
        }

        if (lower.equals("callback")) {
            int matched = 0;
            // Goes through worldGuardians, so every guardian of the main owner in this world that
            // has a worker job is called back, however far away it is.
            for (SpawnerKnightGuardianEntity guardian : worldGuardians) {
                if (!guardian.hasWorkerJob()) continue;
                guardian.activateRallyToOwner();
                matched++;
            }
            if (matched > 0) {
                sender.method_7353(class_2561.method_43470("Callback sent: " + matched + " working guardians are returning to you."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No guardians with jobs are currently assigned to callback."), false);
            }
            return;
        }

        if (lower.equals("lockdown") || lower.equals("posts")) {
            int assigned = 0;
            // Guardians with no lockdown post are left untouched. For each one that has a post,
            // the snapshot is stored before any setting changes, so Stop Lockdown can restore the
            // orders it had before.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (!guardian.hasLockdownPost()) continue;
                guardian.storeLockdownSnapshot();
                guardian.setBehaviorMode(SpawnerKnightGuardianEntity.MODE_STAY);
                // Clearing the old post, the formation, the guard formation flag and the patrol
                // flag first means only the lockdown post below drives the guardian while it stays
                // put.
                guardian.clearGuardPost();
                guardian.setFormationMode(SpawnerKnightGuardianEntity.FORMATION_NONE);
                guardian.setGuardFormationActive(false);
                guardian.setFreeRoamPatrolActive(false);
                class_243 post = guardian.getLockdownPostPos();
                guardian.setGuardPostPos(post);
                guardian.method_5942().method_6337(post.field_1352, post.field_1351, post.field_1350, 1.1);
                assigned++;
            }
            if (assigned > 0) {
                sender.method_7353(class_2561.method_43470("Lockdown activated: " + assigned + " guardians moving to assigned posts."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No guardians with an assigned lockdown post."), false);
            }
            return;
        }

        if (lower.equals("stop lockdown") || lower.equals("stoplockdown")) {
            int restored = 0;
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                // Only guardians holding a lockdown snapshot are restored. Clearing the snapshot
                // after applying it means a second Stop Lockdown finds nothing and reports that no
                // lockdown was active.
                if (!guardian.hasLockdownSnapshot()) continue;

                guardian.applyLockdownSnapshot();
                guardian.clearLockdownSnapshot();
                restored++;

                // Once restored, a guardian in stay mode that has a post is walked back to it at
                // speed 1.1, the same way as after Stop Attack.
                if (guardian.getBehaviorMode() == SpawnerKnightGuardianEntity.MODE_STAY && guardian.hasGuardPost()) {
                    class_243 post = guardian.getGuardPostPos();
                    guardian.method_5942().method_6337(post.field_1352, post.field_1351, post.field_1350, 1.1);
                }
            }
            if (restored > 0) {
                sender.method_7353(class_2561.method_43470("Lockdown stopped: " + restored + " guardians restored to their previous orders."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No guardians had an active lockdown to stop."), false);
            }
            return;
        }

        if (lower.startsWith("formation:")) {
            // "Formation:" has the same length as the matched "formation:", so the cut lands right
            // after the colon. "Formation: Wedge" leaves " Wedge", which trims and lower-cases to
            // "wedge".
            String formationText = message.substring("Formation:".length()).trim().toLowerCase(Locale.ROOT);
            int formationMode;
            String formationName;
            if (formationText.equals("circle")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_CIRCLE;
                formationName = "Circle";
            } else if (formationText.equals("wedge")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_WEDGE;
                formationName = "Wedge";
            } else if (formationText.equals("side")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_SIDE;
                formationName = "Side";
            } else if (formationText.equals("march")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_MARCH;
                formationName = "March";
            } else if (formationText.equals("normal")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_NONE;
                formationName = "Normal";
            } else {
                sender.method_7353(class_2561.method_43470("Usage: Formation:Circle, Formation:Wedge, Formation:Side, Formation:March, or Formation:Normal"), false);
                return;
            }

            int applied = 0;
            // Only guardians in follow mode take the formation, and each has its guard formation
            // switched off so the two kinds of formation do not both apply.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (guardian.getBehaviorMode() != SpawnerKnightGuardianEntity.MODE_FOLLOW) {
                    continue;
                }
                guardian.setFormationMode(formationMode);
                guardian.setGuardFormationActive(false);
                applied++;
            }
            if (applied > 0) {
                sender.method_7353(class_2561.method_43470("Guardian Formation: " + formationName), false);
            } else {
                sender.method_7353(class_2561.method_43470("Formation only applies to guardians in Follow mode."), false);
            }
            return;
        }

        if (lower.startsWith("guardformation:")) {
            // The cut uses the length of "GuardFormation:", which matches the lower-case prefix,
            // so "guardformation:circle" yields "circle".
            String formationText = message.substring("GuardFormation:".length()).trim().toLowerCase(Locale.ROOT);
            int formationMode;
            String formationName;
            boolean active;
            if (formationText.equals("circle")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_CIRCLE;
                formationName = "Circle";
                active = true;
            } else if (formationText.equals("wedge")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_WEDGE;
                formationName = "Wedge";
                active = true;
            } else if (formationText.equals("normal")) {
                formationMode = SpawnerKnightGuardianEntity.FORMATION_NONE;
                formationName = "Normal";
                active = false;
            } else {
                sender.method_7353(class_2561.method_43470("Usage: GuardFormation:Circle, GuardFormation:Wedge, or GuardFormation:Normal"), false);
                return;
            }

            // Guardians for which method_58646() or isGeneral() is true are skipped. The
            // confirmation is sent even when no guardian changed.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (guardian.method_58646() || guardian.isGeneral()) {
                    continue;
                }
                guardian.setFormationMode(formationMode);
                guardian.setGuardFormationActive(active);
            }
            sender.method_7353(class_2561.method_43470("Guardian Guard Formation: " + formationName), false);
            return;
        }

        if (lower.equals("patrol groups") || lower.equals("patrolgroups")) {
            List<SpawnerKnightGuardianEntity> leaders = new ArrayList<>();
            int assigned = 0;
            // A patrol snapshot is stored for every nearby guardian before its role is decided,
            // including unranked guardians that end up with no leader and keep their orders. Stop
            // Patrol Groups therefore restores all of them.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.storePatrolSnapshot();
                if (guardian.method_58646() || guardian.isGeneral()) {
                    guardian.setBehaviorMode(SpawnerKnightGuardianEntity.MODE_FREE_ROAM);
                    guardian.clearGuardPost();
                    guardian.setFreeRoamPatrolActive(false);
                    leaders.add(guardian);
                } else {
                    // The leader is searched around this guardian, up to 64 blocks, among all
                    // guardians of the same owner, so it may be a leader outside the sender's
                    // 48-block list. The order of this loop does not affect which leader is
                    // picked.
                    SpawnerKnightGuardianEntity nearestLeader = findNearestLeader(guardian);
                    if (nearestLeader != null) {
                        guardian.setCaptainUuid(nearestLeader.method_5667());
                        guardian.setBehaviorMode(SpawnerKnightGuardianEntity.MODE_FOLLOW);
                        guardian.clearGuardPost();
                        guardian.setFreeRoamPatrolActive(false);
                        assigned++;
                    }
                }
            }
            // Unranked guardians with no leader within reach are counted in neither number of this
            // reply.
            sender.method_7353(class_2561.method_43470("Patrol Groups activated: " + leaders.size() + " leaders set to Free Roam, " + assigned + " unranked guardians assigned to patrol leaders."), false);
            return;
        }

        if (lower.equals("stop patrol groups") || lower.equals("stoppatrolgroups")) {
            int restored = 0;
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (!guardian.hasPatrolSnapshot()) continue;
                // The patrol flag is switched off after the snapshot is applied, so a patrol flag
                // held in the snapshot is overridden.
                guardian.applyPatrolSnapshot();
                guardian.clearPatrolSnapshot();
                guardian.setFreeRoamPatrolActive(false);
                restored++;
                if (guardian.getBehaviorMode() == SpawnerKnightGuardianEntity.MODE_STAY && guardian.hasGuardPost()) {
                    class_243 post = guardian.getGuardPostPos();
                    guardian.method_5942().method_6337(post.field_1352, post.field_1351, post.field_1350, 1.1);
                }
            }
            if (restored > 0) {
                sender.method_7353(class_2561.method_43470("Patrol Groups stopped: " + restored + " guardians restored to their previous assignments."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No guardians had an active Patrol Groups assignment to stop."), false);
            }
            return;
        }

        if ((" " + lower).endsWith(" come to me")) {
            // The rank is read from the lower-cased text, so "Captain come to me" matches
            // "captain". An unknown rank matches nothing and falls through to the "No ...
            // guardians found" message. A bare "come to me" (the message is trimmed) gets the usage.
            String rankText = lower.substring(0, lower.length() - "come to me".length()).trim();
            // Reached only by the bare "come to me", which leaves nothing before the phrase.
            if (rankText.isEmpty()) {
                sender.method_7353(class_2561.method_43470("Usage: <rank> come to me (Unranked, Captain, or General)"), false);
                return;
            }

            int matched = 0;
            for (SpawnerKnightGuardianEntity guardian : worldGuardians) {
                // "General come to me" gives rankText "general", which selects guardians where
                // isGeneral() is true; "unranked" selects guardians that are neither a
                // method_58646 captain nor a general.
                boolean isMatch = switch (rankText) {
                    case "unranked" -> !guardian.method_58646() && !guardian.isGeneral();
                    case "captain" -> guardian.method_58646();
                    case "general" -> guardian.isGeneral();
                    default -> false;
                };
                if (!isMatch) continue;

                // This rally runs on worldGuardians, so matching guardians anywhere in the
                // sender's world respond, not only nearby ones.
                guardian.activateRallyToOwner();
                matched++;
            }

            if (matched > 0) {
                sender.method_7353(class_2561.method_43470("Rally order sent: " + matched + " " + rankText + " guardians will regroup around you from anywhere."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No " + rankText + " guardians found for your account."), false);
            }
            return;
        }

        if (lower.startsWith("attack:")) {
            // Checks run in this order: empty text, then id syntax through parseEntityId, then
            // lookup in the class_7923.field_41177 registry, each with its own reply.
            // "Attack:zombie" resolves to minecraft:zombie.
            String typeText = message.substring("Attack:".length()).trim();
            if (typeText.isEmpty()) {
                sender.method_7353(class_2561.method_43470("Usage: Attack:<mob_id> (e.g., Attack:zombie or Attack:minecraft:zombie)"), false);
                return;
            }

            class_2960 targetId = parseEntityId(typeText);
            if (targetId == null) {
                sender.method_7353(class_2561.method_43470("Invalid mob id. Example: minecraft:zombie"), false);
                return;
            }

            Optional<class_1299<?>> targetType = class_7923.field_41177.method_17966(targetId);
            if (targetType.isEmpty()) {
                sender.method_7353(class_2561.method_43470("Unknown mob type: " + targetId), false);
                return;
            }

            int assigned = 0;
            // Every nearby guardian stores the type id, even one with no matching mob within its
            // own 48 blocks. Only guardians that found a target are counted as engaged.
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                guardian.setAttackTargetTypeId(targetId);
                class_1309 target = findNearestTargetOfType(guardian, targetType.get());
                if (target != null) {
                    guardian.method_5980(target);
                    assigned++;
                }
            }

            if (assigned > 0) {
                sender.method_7353(class_2561.method_43470("Guardians ordered to attack nearby " + targetId + " (" + assigned + " engaged)."), false);
            } else {
                sender.method_7353(class_2561.method_43470("No nearby " + targetId + " found for your guardians to attack."), false);
            }
            return;
        }

        if (lower.startsWith("protect:")) {
            String typeText = message.substring("Protect:".length()).trim();
            if (typeText.isEmpty()) {
                sender.method_7353(class_2561.method_43470("Usage: Protect:<mob_id> (e.g., Protect:villager or Protect:minecraft:villager)"), false);
                return;
            }

            class_2960 targetId = parseEntityId(typeText);
            if (targetId == null) {
                sender.method_7353(class_2561.method_43470("Invalid mob id. Example: minecraft:villager"), false);
                return;
            }

            Optional<class_1299<?>> targetType = class_7923.field_41177.method_17966(targetId);
            if (targetType.isEmpty()) {
                sender.method_7353(class_2561.method_43470("Unknown mob type: " + targetId), false);
                return;
            }

            // Targets are searched around the sender's block, not around the guardians, and come
            // back sorted nearest first, so the closest entities are guarded first.
            List<class_1309> protectTargets = findProtectTargetsInRange(sender.method_51469(), sender.method_24515(), targetType.get(), 100.0);
            if (protectTargets.isEmpty()) {
                sender.method_7353(class_2561.method_43470("No nearby " + targetId + " found within 100 blocks to protect."), false);
                return;
            }

            // Leaders are removed from a copy of the nearby list. The rest are handed out in list
            // order, two per target.
            List<SpawnerKnightGuardianEntity> eligibleGuardians = new ArrayList<>(guardians);
            eligibleGuardians.removeIf(guardian -> guardian.method_58646() || guardian.isGeneral());
            int assignedTargets = 0;
            int guardiansUsed = 0;

            for (class_1309 protectTarget : protectTargets) {
                // Each target needs a full pair. With 5 eligible guardians and 3 targets, the
                // first two targets get two guardians each, the fifth guardian stays unassigned
                // and the third target gets none.
                if (eligibleGuardians.size() < 2) {
                    break;
                }

                SpawnerKnightGuardianEntity first = eligibleGuardians.remove(0);
                SpawnerKnightGuardianEntity second = eligibleGuardians.remove(0);
                assignProtectTarget(first, targetId, protectTarget);
                assignProtectTarget(second, targetId, protectTarget);
                guardiansUsed += 2;
                assignedTargets++;
            }

            if (assignedTargets > 0) {
                sender.method_7353(class_2561.method_43470("Protect order: assigned " + guardiansUsed + " guardians to guard " + assignedTargets + " nearby " + targetId + "."), false);
            } else {
                sender.method_7353(class_2561.method_43470("Not enough available guardians to protect nearby " + targetId + "."), false);
            }
        }
    }

    /**
     * Stay mode with a position sets the post; every other case clears it. The patrol flag
     * survives only in free roam. Every call in this file passes false for clearAttackTarget.
     */
    private static void setModeForGuardians(List<SpawnerKnightGuardianEntity> guardians, int mode, class_243 stayPos, boolean clearAttackTarget) {
        for (SpawnerKnightGuardianEntity guardian : guardians) {
            guardian.setBehaviorMode(mode);
            if (mode == SpawnerKnightGuardianEntity.MODE_STAY && stayPos != null) {
                guardian.setGuardPostPos(stayPos);
            } else {
                guardian.clearGuardPost();
            }
            if (mode != SpawnerKnightGuardianEntity.MODE_FREE_ROAM) {
                guardian.setFreeRoamPatrolActive(false);
            }
            if (clearAttackTarget) {
                guardian.clearAttackTargetType();
            }
        }
    }

    /**
     * Resolves the sender's main owner, then returns every guardian in the sender's current world
     * whose owner UUID equals that owner's. Co-owners therefore act on the same list as the owner,
     * and a player who co-owns nothing gets their own guardians.
     */
    private static List<SpawnerKnightGuardianEntity> getOwnerGuardians(class_3222 sender) {
        if (sender == null) {
            return Collections.emptyList();
        }

        class_3222 mainOwner = getMainOwnerFor(sender);
        if (mainOwner == null) {
            return Collections.emptyList();
        }

        // Only the sender's current world is searched, so guardians in other worlds are never
        // included.
        class_3218 world = sender.method_51469();
        class_2784 border = world.method_8621();
        // The box spans the horizontal bounds taken from method_8621() and vertically runs from
        // method_31607() to method_31607() + method_31605() + 1.
        double minX = border.method_11976();
        double maxX = border.method_11963();
        double minZ = border.method_11958();
        double maxZ = border.method_11977();
        double minY = world.method_31607();
        double maxY = world.method_31607() + world.method_31605() + 1.0;
        class_238 worldBox = new class_238(minX, minY, minZ, maxX, maxY, maxZ);

        return world.method_8390(
                SpawnerKnightGuardianEntity.class,
                worldBox,
                guardian -> guardian.getOwnerUuid() != null && guardian.getOwnerUuid().equals(mainOwner.method_5667())
        );
    }

    /**
     * Checks each online player in list order, searching that player's world for guardians they
     * own that list this player as a co-owner; the first candidate with such a guardian is
     * returned. With no match, including when the owner is offline, the player is treated as their
     * own main owner.
     */
    private static class_3222 getMainOwnerFor(class_3222 player) {
        if (player == null) {
            return null;
        }

        List<class_3222> onlinePlayers = player.method_5682().method_3760().method_14571();
        for (class_3222 candidate : onlinePlayers) {
            List<SpawnerKnightGuardianEntity> candidateGuardians = candidate.method_51469().method_8390(
                    SpawnerKnightGuardianEntity.class,
                    new class_238(
                            candidate.method_51469().method_8621().method_11976(),
                            candidate.method_51469().method_31607(),
                            candidate.method_51469().method_8621().method_11958(),
                            candidate.method_51469().method_8621().method_11963(),
                            candidate.method_51469().method_31607() + candidate.method_51469().method_31605() + 1.0,
                            candidate.method_51469().method_8621().method_11977()
                    ),
                    guardian -> guardian.getOwnerUuid() != null
                            && guardian.getOwnerUuid().equals(candidate.method_5667())
                            && guardian.isSubOwner(player.method_5667())
            );
            // If the player co-owns for two online owners, whichever comes first in the online
            // list is chosen.
            if (!candidateGuardians.isEmpty()) {
                return candidate;
            }
        }

        return player;
    }

    /**
     * Works as a toggle. After checking that the target is online by name and is not the sender,
     * and that the sender owns guardians, it removes the target as co-owner if they already co-own
     * all of them. Otherwise it records an invitation.
     */
    private static int requestOrRemoveSubOwner(class_3222 sender, String playerName) {
        if (sender == null || playerName == null || playerName.isBlank()) {
            return 0;
        }

        class_3222 targetPlayer = sender.method_5682().method_3760().method_14566(playerName);
        if (targetPlayer == null) {
            sender.method_7353(class_2561.method_43470("That player must be online to be set as a guardian co-owner."), false);
            return 0;
        }
        if (targetPlayer.method_5667().equals(sender.method_5667())) {
            sender.method_7353(class_2561.method_43470("You are already the main owner of your guardians."), false);
            return 0;
        }

        // Only guardians the sender owns as main owner; a co-owner has none to share.
        List<SpawnerKnightGuardianEntity> guardians = getOwnerGuardians(sender).stream()
                .filter(guardian -> guardian.isMainOwner(sender.method_5667())).toList();
        if (guardians.isEmpty()) {
            sender.method_7353(class_2561.method_43470("You do not currently own any guardians."), false);
            return 0;
        }

        // allMatch requires co-ownership of every guardian found. A target who co-owns 2 of 3
        // guardians gets a fresh invitation rather than a removal.
        boolean alreadySubOwner = guardians.stream().allMatch(guardian -> guardian.isSubOwner(targetPlayer.method_5667()));
        if (alreadySubOwner) {
            int changed = 0;
            for (SpawnerKnightGuardianEntity guardian : guardians) {
                if (guardian.removeSubOwner(targetPlayer.method_5667())) {
                    changed++;
                }
            }
            // Any pending invitation to the target is dropped as well, whoever sent it, because
            // the map is keyed by the target alone.
            PENDING_SUBOWNER_REQUESTS.remove(targetPlayer.method_5667());
            sender.method_7353(class_2561.method_43470(targetPlayer.method_5477().getString() + " was removed as a co-owner of your guardians."), false);
            targetPlayer.method_7353(class_2561.method_43470("You were removed as a co-owner of " + sender.method_5477().getString() + "'s guardians."), false);
            // The command result is the number of guardians that reported a removal, which can be
            // 0.
            return changed;
        }

        // Overwrites any earlier invitation to the same player, so only the latest sender can be
        // accepted.
        PENDING_SUBOWNER_REQUESTS.put(targetPlayer.method_5667(), new SubOwnerRequest(sender.method_5667(), sender.method_5477().getString()));
        sender.method_7353(class_2561.method_43470("Co-owner request sent to " + targetPlayer.method_5477().getString() + ". They must use /acceptsubowner to accept."), false);
        targetPlayer.method_7353(class_2561.method_43470(sender.method_5477().getString() + " wants to make you a co-owner of their guardians. Type /acceptsubowner to accept."), false);
        return 1;
    }

    /**
     * Takes the pending request out of the map before anything else, so it is used up even when
     * the later checks fail and the player must be invited again.
     */
    private static int acceptSubOwnerRequest(class_3222 targetPlayer) {
        if (targetPlayer == null) {
            return 0;
        }

        SubOwnerRequest request = PENDING_SUBOWNER_REQUESTS.remove(targetPlayer.method_5667());
        if (request == null) {
            targetPlayer.method_7353(class_2561.method_43470("You have no pending co-owner requests."), false);
            return 0;
        }

        // The owner is looked up by UUID, so a name change between request and acceptance does not
        // matter, but the owner must still be online.
        class_3222 mainOwner = targetPlayer.method_5682().method_3760().method_14602(request.mainOwnerUuid());
        if (mainOwner == null) {
            targetPlayer.method_7353(class_2561.method_43470("That co-owner request expired because the main owner is no longer online."), false);
            return 0;
        }

        // Only the owner's guardians in the owner's current world at the time of acceptance gain
        // the co-owner; guardians obtained later are not covered by this acceptance.
        List<SpawnerKnightGuardianEntity> guardians = getOwnerGuardians(mainOwner);
        if (guardians.isEmpty()) {
            targetPlayer.method_7353(class_2561.method_43470("That player no longer has any guardians available for co-ownership."), false);
            return 0;
        }

        int changed = 0;
        for (SpawnerKnightGuardianEntity guardian : guardians) {
            if (guardian.addSubOwner(targetPlayer.method_5667())) {
                changed++;
            }
        }

        mainOwner.method_7353(class_2561.method_43470(targetPlayer.method_5477().getString() + " accepted your co-owner request."), false);
        targetPlayer.method_7353(class_2561.method_43470("You are now a co-owner of " + request.mainOwnerName() + "'s guardians."), false);
        // The result counts guardians where addSubOwner returned true, so guardians that already
        // listed the player are not counted.
        return changed;
    }

    /**
     * The UUID finds the owner again at acceptance; the name is the one captured when the request
     * was made and appears in the acceptance message.
     */
    private record SubOwnerRequest(UUID mainOwnerUuid, String mainOwnerName) {
    }

    /**
     * An id with a colon is parsed as given, and a parse failure becomes null. A bare name is
     * parsed in the "minecraft" namespace, so "zombie" becomes minecraft:zombie and "Zombie" becomes
     * null like any other bad id. The empty check
     * only guards the bare-name branch, and callers already reject empty text.
     */
    private static class_2960 parseEntityId(String input) {
        if (input.contains(":")) {
            try {
                return class_2960.method_60654(input);
            } catch (Exception ignored) {
                return null;
            }
        }
        if (input.isEmpty()) {
            return null;
        }
        // The prefixed text contains a colon, so this recursion goes one level deep and ends in
        // the first branch.
        return parseEntityId("minecraft:" + input);
    }

    /**
     * Finds the nearest captain or general guardian belonging to the same owner.
     */
    private static SpawnerKnightGuardianEntity findNearestLeader(SpawnerKnightGuardianEntity guardian) {
        // A guardian with no owner can have no leader.
        UUID ownerUuid = guardian.getOwnerUuid();
        if (ownerUuid == null) return null;

        // The guardian itself matches the filter only if it is a leader; the patrol code calls
        // this only for guardians that are not leaders.
        class_238 searchBox = guardian.method_5829().method_1014(64.0);
        List<SpawnerKnightGuardianEntity> leaders = guardian.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                searchBox,
                g -> g.method_5805() && g.getOwnerUuid() != null && g.getOwnerUuid().equals(ownerUuid) && (g.method_58646() || g.isGeneral())
        );

        SpawnerKnightGuardianEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (SpawnerKnightGuardianEntity leader : leaders) {
            double dist = guardian.method_5858(leader);
            // Strict less-than keeps the first leader found when distances tie.
            if (dist < closestDist) {
                closestDist = dist;
                closest = leader;
            }
        }
        return closest;
    }

    /**
     * Searches a box grown by 48 around the guardian, not around the player who gave the order.
     */
    private static class_1309 findNearestTargetOfType(SpawnerKnightGuardianEntity guardian, class_1299<?> targetType) {
        class_238 searchBox = guardian.method_5829().method_1014(48.0);
        // Types are compared by identity with ==. Guardians are excluded even when the type
        // matches, so "Attack:" naming the guardian's own id never finds a target.
        List<class_1309> candidates = guardian.method_37908().method_8390(
                class_1309.class,
                searchBox,
                mob -> mob.method_5805()
                        && mob.method_5864() == targetType
                        && !(mob instanceof SpawnerKnightGuardianEntity)
        );

        class_1309 closest = null;
        double closestDist = Double.MAX_VALUE;
        for (class_1309 entity : candidates) {
            double dist = guardian.method_5858(entity);
            if (dist < closestDist) {
                closestDist = dist;
                closest = entity;
            }
        }
        return closest;
    }

    private static List<class_1309> findProtectTargetsInRange(class_3218 world, class_2338 center, class_1299<?> targetType, double range) {
        // The box is a cube reaching range on each axis from the block's integer corner, so a
        // range of 100 covers 200 blocks per side, vertically too.
        class_238 searchBox = new class_238(
                center.method_10263() - range,
                center.method_10264() - range,
                center.method_10260() - range,
                center.method_10263() + range,
                center.method_10264() + range,
                center.method_10260() + range
        );

        List<class_1309> candidates = world.method_8390(
                class_1309.class,
                searchBox,
                entity -> entity.method_5805() && entity.method_5864() == targetType
        );

        // Sorting measures from the block corner coordinates, not the block centre; the closest
        // entity ends up at index 0.
        candidates.sort((a, b) -> Double.compare(
                a.method_5649(center.method_10263(), center.method_10264(), center.method_10260()),
                b.method_5649(center.method_10263(), center.method_10264(), center.method_10260())
        ));

        return candidates;
    }

    /**
     * The guardian stores both the type id and the UUID of the single entity it guards.
     */
    private static void assignProtectTarget(SpawnerKnightGuardianEntity guardian, class_2960 targetId, class_1309 protectTarget) {
        guardian.setProtectTargetTypeId(targetId);
        guardian.setProtectTargetEntityUuid(protectTarget.method_5667());
        // If the guardian is currently targeting the very entity it is told to protect, the target
        // is cleared so it stops attacking what it now guards.
        if (guardian.method_5968() != null && guardian.method_5968().method_5667().equals(protectTarget.method_5667())) {
            guardian.method_5980(null);
        }
    }

    /**
     * The settings are keyed here as well as by the callers.
     */
    private static <T extends class_1792> T register(class_5321<class_1792> key, Function<class_1792.class_1793, T> factory, class_1792.class_1793 settings) {
        class_1792.class_1793 idSettings = settings.method_63686(key);
        // The factory receives the keyed settings, and the item is registered in
        // class_7923.field_41178 under the same key; the registered item is returned so callers
        // can keep it in the static fields.
        return class_2378.method_39197(class_7923.field_41178, key, factory.apply(idSettings));
    }

}
