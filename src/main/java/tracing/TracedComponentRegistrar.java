/*
 * Registrar processor that rebuilds a registrar's component list so every named component creates
 * its instances through TracedComponent, labelled with that component's name. Order is kept, and
 * each input component yields exactly one entry in the result.
 */
package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public final class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public final List<Component<?>> processRegistrar(final ComponentRegistrar components) {
        final List<Component<?>> registered = components.getComponents();
        final List<Component<?>> updatedComponents = new ArrayList<>();
        for (final Component<?> component : registered) {
            final String name = component.getName();
            // Components with a null name keep their original factory, since a trace section needs
            // a name.
            if (name != null) {
                // The result of withFactory, not component, is added; the original is kept as the
                // delegate so its factory still does the work.
                final Component<?> traced = component.withFactory(new TracedComponent(name, component));
                updatedComponents.add(traced);
            } else {
                updatedComponents.add(component);
            }
        }
        return updatedComponents;
    }
}
