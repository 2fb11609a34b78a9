package androidx.activity;

public interface x_2 extends androidx.lifecycle.o_2 {
    /**
     * Implementers are also androidx.lifecycle.o_2 and must supply e().
     */
    w_2 e();
}
