/*
 * Runs tests under Robolectric but leaves the stubserver package outside its sandboxed class
 * loaders. Every test class, each in its own sandbox, therefore sees the same StubServer classes
 * and static state.
 */
package com.syviza.sanhaopad;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in servers (package stubserver) kept out of its sandboxes: every
 * test class then talks to the one server that StubServer.start() brought up.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration, so everything else keeps Robolectric's usual
        // loading. Only stubserver classes come from the outer class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
