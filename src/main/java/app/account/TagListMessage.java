package app.account;

import java.io.IOException;

import nb.p_2;

/**
 * Parses and holds an int count and a list of tag strings. One shared default instance is built
 * when the class loads.
 */
public final class TagListMessage extends nb.j_2<TagListMessage, TagListMessage.Builder> implements p_2 {

    private static final TagListMessage defaultInstance;
    private static volatile nb.j_2.b_2 parser;
    private int count;
    private nb.k_2.a_2<String> tags = nb.j_2.c();

    private TagListMessage() {
    }

    static TagListMessage getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Parses into a new message, using the shared default instance as the prototype.
     */
    public static TagListMessage parseFrom(byte[] data) {
        return (TagListMessage) nb.j_2.h(defaultInstance, data);
    }

    @Override
    protected final Object b(nb.j_2.h_2 methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return defaultInstance;
            case 1: {
                final nb.j_2.i_2 visitor = (nb.j_2.i_2) arg0;
                final TagListMessage other = (TagListMessage) arg1;
                // The count comes from arg1 and the tags from other; the non-zero checks tell the
                // visitor whether each side has a count set.
                this.count = visitor.d(this.count, other.count, this.count != 0, other.count != 0);
                this.tags = visitor.c(tags, other.tags);
                return this;
            }
            case 2: {
                final nb.f_2 input = (nb.f_2) arg0;
                final nb.h_2 extensionRegistry = (nb.h_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        final int t;
                        // Tags follow the protobuf key layout (field << 3 | wire type). 8 is field
                        // 1 as a varint, 18 is field 2 as length-delimited, and 0 means end of
                        // input.
                        switch (t = input.e()) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Any other tag is handed to f; reading stops when it returns
                                // false.
                                if (!input.f(t)) {
                                    done = true;
                                }
                                break;
                            case 8:
                                this.count = input.c();
                                break;
                            case 18:
                                String s = input.d();
                                // When d() is false, the list is swapped for the result of g
                                // before the add. Repeated tag 18 entries append in input order.
                                if (!this.tags.d()) {
                                    this.tags = nb.j_2.g(this.tags);
                                }
                                this.tags.add(s);
                                break;
                        }
                    } catch (nb.l_2 e) {
                        // Both failure kinds leave as RuntimeException with a(this) applied. An
                        // IOException is first wrapped in nb.l_2, so callers always find that type
                        // as the cause.
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        final nb.l_2 o = new nb.l_2(e.getMessage());
                        o.a(this);
                        throw new RuntimeException(o);
                    }
                }
                break;
            }
            case 3:
                tags.b();
                return null;
            case 4:
                return new TagListMessage();
            case 5:
                return new Builder();
            case 6:
                break;
            case 7:
                // Double-checked locking: the field is volatile, so exactly one parser is created
                // even when several threads race here.
                if (TagListMessage.parser == null) {
                    synchronized (TagListMessage.class) {
                        if (TagListMessage.parser == null) {
                            TagListMessage.parser = new nb.j_2.b_2<>();
                        }
                    }
                }
                return TagListMessage.parser;
            default:
                throw new UnsupportedOperationException();
        }
        // Ordinals 2 and 6 fall through to here and return the default instance.
        return TagListMessage.defaultInstance;
    }

    public final nb.k_2.a_2 getTags() {
        return this.tags;
    }

    public final int getCount() {
        return this.count;
    }

    static {
        (defaultInstance = new TagListMessage()).f();
    }

    public static final class Builder extends nb.j_2.a_2<TagListMessage, Builder> {
        private Builder() {
            super(TagListMessage.getDefaultInstance());
        }
    }
}
