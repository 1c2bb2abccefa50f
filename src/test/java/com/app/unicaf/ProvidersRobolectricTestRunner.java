package com.app.unicaf;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * RobolectricTestRunner that, like a device, creates the ContentProviders declared in the (merged) manifest
 * before Application.onCreate (FirebaseInitProvider, PicassoProvider, FacebookInitProvider, SentryInitProvider, ...).
 * Robolectric 4.18.1 has this built in (AndroidTestEnvironment#setInstallContentProviders, sorted by initOrder)
 * but off by default, with no @Config / property to turn it on; this flips it for this runner's tests only.
 * The tests that start the app, and those that talk to the stand-in server, run with it.
 */
public class ProvidersRobolectricTestRunner extends RobolectricTestRunner {
    public ProvidersRobolectricTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The stand-in server is one program on this machine: every sandbox shares it rather than loading its own copy. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin.").build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        setInstallContentProviders(sandbox, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            // sandboxes are shared between runners: leave the default (off) for plain RobolectricTestRunner tests
            setInstallContentProviders(getSandbox(method), false);
        }
    }

    private static void setInstallContentProviders(Sandbox sandbox, boolean on) {
        try {
            Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
            env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, on);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("this Robolectric version has no AndroidTestEnvironment#setInstallContentProviders", e);
        }
    }
}
