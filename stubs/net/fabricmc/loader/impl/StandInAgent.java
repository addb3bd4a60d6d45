// Stand-in for Fabric Loader: its launcher, as a Java agent. It bootstraps the real Mixin
// library, registers the mod's mixin configs (side CLIENT: the client and the integrated
// server share one JVM), and passes every net/minecraft/ class through Mixin's transformer.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInAgent {
    private static volatile boolean started;

    private StandInAgent() {
    }

    static boolean isStarted() {
        return started;
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        // The META-INF/services files name the same classes; these properties also win when
        // Mixin's jar (whose own service files list LaunchWrapper first) comes earlier on the class path.
        System.setProperty("mixin.bootstrapService", StandInMixinBootstrap.class.getName());
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : StandInLoader.mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MinecraftTransformer(StandInMixinService.createTransformer()));
        started = true;
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) throws ReflectiveOperationException {
        Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        method.setAccessible(true);
        method.invoke(null, phase);
    }

    // Sends net/minecraft/ classes through Mixin; every other class is left as it is.
    private static final class MinecraftTransformer implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        MinecraftTransformer(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public synchronized byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null || !className.startsWith("net/minecraft/")) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                System.err.println("==================================================================");
                System.err.println("[StandInAgent] MIXIN FAILED on " + name + ": the class loads UNTRANSFORMED");
                t.printStackTrace();
                System.err.println("==================================================================");
                return null;
            }
        }
    }
}
