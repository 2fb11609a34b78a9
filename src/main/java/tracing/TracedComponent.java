/*
 * Runs the wrapped Firebase component's own factory between Trace.beginSection and
 * Trace.endSection, so each creation appears in system traces under traceName. The finally block
 * ends the section even when the factory throws, keeping begin and end calls paired.
 */
package tracing;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

// Wraps a component's factory so that each creation runs inside a named trace section.
public final class TracedComponent implements ComponentFactory {
    public final String traceName;
    public final Component delegate;

    public TracedComponent(final String traceName, final Component delegate) {
        this.traceName = traceName;
        this.delegate = delegate;
    }

    @Override
    public final Object create(final ComponentContainer args) {
        final String traceName = this.traceName;
        final Component delegate = this.delegate;
        try {
            Trace.beginSection(traceName);
            // The delegate's factory is looked up on every call, not cached.
            return delegate.getFactory().create(args);
        } finally {
            Trace.endSection();
        }
    }
}
