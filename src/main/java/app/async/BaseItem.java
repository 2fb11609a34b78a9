package app.async;

import kotlinx.coroutines.DebugStringsKt;

public abstract class BaseItem {
    @Override
    public final String toString() {
        // Final, so every subclass prints as its simple class name, '@', then
        // DebugStringsKt.getHexAddress(this).
        return getClass().getSimpleName() + '@' + DebugStringsKt.getHexAddress(this);
    }

    public abstract Object transform(Object obj);
}
