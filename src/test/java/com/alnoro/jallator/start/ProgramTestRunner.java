package com.alnoro.jallator.start;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.inject.Inject;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.util.inject.Injector;

import server.ShopServer;

/**
 * Robolectric's runner, with the manifest's content providers installed before the Application's onCreate, as
 * Android does when a program starts: androidx.startup's InitializationProvider runs the app's initializers there
 * (commonlibrary/startup: the Facebook SDK, ML Kit), and the app's own providers come up with it; the singletons that
 * an earlier test of the JVM left go first, as in a new process (JobTest.startAsANewProcess). The shop server's
 * stand-in (stubs/server) starts before the first of them, and ServerSetting points the program at it.
 */
public class ProgramTestRunner extends RobolectricTestRunner {

    /** The system property that holds the address of the shop server's stand-in, for ServerSetting. */
    public static final String SHOP_SERVER = "shop.server";

    /** One for all the test classes, as Robolectric's own, so that they share its sandboxes. */
    private static final Injector INJECTOR =
            defaultInjector().bind(SandboxManager.SandboxBuilder.class, ProgramSandboxBuilder.class).build();

    public ProgramTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    /**
     * The shop server's stand-in is one for the JVM, outside the sandboxes: a test's own call to it (what it keeps, the
     * payment that it may be set to take) reaches that one.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        sandbox.bootstrappedClass(JobTest.class).getMethod("startAsANewProcess").invoke(null);
        System.setProperty(SHOP_SERVER, ShopServer.start());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Robolectric's sandboxes, each with a ProgramClassLoader. */
    public static class ProgramSandboxBuilder implements SandboxManager.SandboxBuilder {
        private final AndroidSandbox.TestEnvironmentSpec testEnvironmentSpec;
        private final ShadowProviders shadowProviders;
        private final ClassInstrumentor classInstrumentor;

        @Inject
        public ProgramSandboxBuilder(AndroidSandbox.TestEnvironmentSpec testEnvironmentSpec, ShadowProviders shadowProviders,
                ClassInstrumentor classInstrumentor) {
            this.testEnvironmentSpec = testEnvironmentSpec;
            this.shadowProviders = shadowProviders;
            this.classInstrumentor = classInstrumentor;
        }

        @Override
        public AndroidSandbox build(InstrumentationConfiguration config, Sdk runtimeSdk, Sdk compileSdk,
                ResourcesMode.Mode resourcesMode, SQLiteMode.Mode sqliteMode) {
            try {
                return new AndroidSandbox(runtimeSdk, compileSdk, resourcesMode, testEnvironmentSpec,
                        new ProgramClassLoader(config, runtimeSdk, classInstrumentor), shadowProviders, sqliteMode);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The class loader of one Robolectric sandbox (tests of another configuration get another). The JVM lets one class
     * loader at a time hold a native library, while on Android each process loads its own: each sandbox loads its own
     * copy of a library that java.library.path holds (the stand-ins in target/native).
     */
    public static class ProgramClassLoader extends AndroidSandbox.SdkSandboxClassLoader {
        private final File copies;

        ProgramClassLoader(InstrumentationConfiguration config, Sdk runtimeSdk,
                ClassInstrumentor classInstrumentor) throws IOException {
            super(config, runtimeSdk, classInstrumentor);
            copies = Files.createTempDirectory("sandbox-native").toFile();
            copies.deleteOnExit();
        }

        @Override
        protected String findLibrary(String name) {
            for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                Path library = new File(dir, System.mapLibraryName(name)).toPath();
                if (!Files.isRegularFile(library)) continue;
                try {
                    File copy = new File(copies, library.getFileName().toString());
                    if (!copy.exists()) Files.copy(library, copy.toPath());
                    copy.deleteOnExit();
                    return copy.getAbsolutePath();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return null;
        }
    }
}
