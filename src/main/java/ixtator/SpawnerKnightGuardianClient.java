/*
 * Registers, on the client only, the guardian entity type's renderer so that guardians are drawn
 * by SpawnerKnightGuardianEntityRenderer.
 */
package ixtator;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

import ixtator.entity.renderer.SpawnerKnightGuardianEntityRenderer;

@Environment(EnvType.CLIENT)
public class SpawnerKnightGuardianClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The constructor reference is the factory the registry calls with a renderer context.
        EntityRendererRegistry.register(
            SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY,
            SpawnerKnightGuardianEntityRenderer::new
        );
    }
}
