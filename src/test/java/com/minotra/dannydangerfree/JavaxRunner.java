/*
 * Runs tests in a Robolectric sandbox whose class loader also takes the javax.microedition
 * classes, so they share the sandbox with the game and the Android classes they work with.
 */
package com.minotra.dannydangerfree;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner that also loads the porting layer's javax.microedition classes in its sandbox. */
public class JavaxRunner extends RobolectricTestRunner {

    public JavaxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Copies every list of the default configuration into a new one whose only change is which
        // classes the sandbox loader acquires.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }

            // A configuration of this anonymous class equals only another of the same class, and
            // its hash is shifted by one to stay consistent, so it is never taken for a default
            // one with the same lists.
            @Override
            public boolean equals(Object o) {
                return o == this || (o != null && o.getClass() == getClass() && super.equals(o));
            }

            @Override
            public int hashCode() {
                return super.hashCode() + 1;
            }
        };
    }
}
