// Stands in for Fabric Loader's Mixin bootstrap (Knot's part): a Java agent that starts Mixin, registers
// the mixin configs the mods on the class path name, and runs application classes through Mixin's
// transformer as they load. Own code, written against the Mixin library's public API.
package standin.loader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public final class MixinAgent {
    // Libraries and the JDK: never mixin targets, and Mixin itself runs on some of them.
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/", "org/slf4j/", "standin/loader/",
    };

    // Too short to be a class file: defining it fails with "ClassFormatError: Truncated class file".
    private static final byte[] NOT_A_CLASS = {0, 0, 0, 0};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        for (String config : FabricLoaderStandIn.mixinConfigs(ClassLoader.getSystemClassLoader())) {
            Mixins.addConfiguration(config);
        }
        // Fabric Loader moves Mixin straight to DEFAULT once configs are in; only Mixin's own launch
        // plumbing may call gotoPhase, so it takes reflection.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        StandInMixinService service = (StandInMixinService) MixinService.getService();
        inst.addTransformer(new Transformer(service.getTransformerFactory().createTransformer()));
    }

    private static final class Transformer implements ClassFileTransformer {
        private final IMixinTransformer mixin;
        private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

        Transformer(IMixinTransformer mixin) {
            this.mixin = mixin;
        }

        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                byte[] bytes) {
            if (name == null || redefined != null || isSkipped(name)) {
                return null;
            }
            if (busy.get()) {
                // A class loaded while Mixin is working on another one; Mixin cannot nest, so say so.
                System.err.println("[standin.loader] " + name + " loaded during a Mixin transformation; left as is");
                return null;
            }
            busy.set(true);
            try {
                return mixin.transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
            } catch (Throwable t) {
                // The JVM ignores anything a ClassFileTransformer throws and would load the class without
                // its mixins. Print it and hand back bytes that cannot be defined (an empty array
                // counts as "unchanged"), so the code that needed the class gets a ClassFormatError instead
                // of running untransformed.
                System.err.println("[standin.loader] Mixin failed to transform " + name + ":");
                t.printStackTrace();
                return NOT_A_CLASS;
            } finally {
                busy.set(false);
            }
        }

        private static boolean isSkipped(String name) {
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
