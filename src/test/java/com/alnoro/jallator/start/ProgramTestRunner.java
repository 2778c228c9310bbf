package com.alnoro.jallator.start;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, with the manifest's content providers installed before the Application's onCreate, as
 * Android does when a program starts: androidx.startup's InitializationProvider runs the app's initializers there
 * (commonlibrary/startup: the Facebook SDK, ML Kit), and the app's own providers come up with it; the singletons that
 * an earlier test of the JVM left go first, as in a new process (JobTest.startAsANewProcess). Where the start
 * stops at ShadowShield, a test that asks for BehindTheStart (JobTest does) goes on behind it.
 */
public class ProgramTestRunner extends RobolectricTestRunner {

    public ProgramTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        sandbox.bootstrappedClass(JobTest.class).getMethod("startAsANewProcess").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Robolectric ends each test with the Application's onTerminate, which Android never calls on a device. Behind a
     * start that stopped at ShadowShield, onTerminate meets what onCreate never set; that failure isn't the job's.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            super.afterTest(method, bootstrappedMethod);
        } catch (RuntimeException e) {
            StackTraceElement[] stack = e.getStackTrace();
            if (stack.length == 0 || !stack[0].getMethodName().equals("onTerminate")) throw e;
        }
    }
}
