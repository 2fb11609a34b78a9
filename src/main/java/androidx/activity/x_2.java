package androidx.activity;

public interface x_2 extends androidx.lifecycle.LifecycleOwner {
    /**
     * Implementers are also androidx.lifecycle.LifecycleOwner and must supply e().
     */
    OnBackPressedDispatcher e();
}
