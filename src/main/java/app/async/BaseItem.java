package app.async;

import runtime.DebugStrings;

public abstract class BaseItem {
    @Override
    public final String toString() {
        // Final, so every subclass prints as its simple class name, '@', then
        // DebugStrings.addressOf(this).
        return getClass().getSimpleName() + '@' + DebugStrings.addressOf(this);
    }

    public abstract Object transform(Object obj);
}
