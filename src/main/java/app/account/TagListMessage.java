/*
 * Protocol-buffer lite message with an int32 field 1 held in count and a repeated string field 2
 * held in tags. The protobuf runtime drives it through dynamicMethod, which supplies the default
 * instance, merging, wire parsing, freezing, new instances, a Builder and a shared parser. writeTo
 * and getSerializedSize encode the same two fields by hand. parseFrom passes bytes to the runtime
 * together with the frozen default instance.
 */
package app.account;

import java.io.IOException;

import com.google.protobuf.*;

public final class TagListMessage extends GeneratedMessageLite<TagListMessage, TagListMessage.Builder> implements MessageLiteOrBuilder {

    /**
     * Frozen in the static block; returned by getDefaultInstance and by dispatch case 0.
     */
    private static final TagListMessage defaultInstance;
    /**
     * Volatile so the double-checked creation in case 7 publishes a fully built parser.
     */
    private static volatile Parser<TagListMessage> parser;
    /**
     * Zero counts as absent: it is neither written nor counted in the size.
     */
    private int count;
    /**
     * Starts as the shared empty list, which cannot be modified, so parsing copies it before the
     * first add.
     */
    private Internal.ProtobufList<String> tags = emptyProtobufList();

    private TagListMessage() {
    }

    static TagListMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static TagListMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (TagListMessage) GeneratedMessageLite.parseFrom(defaultInstance, data);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the runtime's request; ordinals above 7 throw
        // UnsupportedOperationException.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return defaultInstance;
            // Merge: the visitor gets each side's count with a nonzero flag, the lists are
            // combined through visitList, and this instance is changed in place.
            case 1: {
                final Visitor visitor = (Visitor) arg0;
                final TagListMessage other = (TagListMessage) arg1;
                this.count = visitor.visitInt(this.count != 0, this.count, other.count != 0, other.count);
                this.tags = visitor.visitList(tags, other.tags);
                return this;
            }
            case 2: {
                final CodedInputStream input = (CodedInputStream) arg0;
                final ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // Reads tags until tag 0, which marks the end of input, or until skipField returns
                // false.
                boolean done = false;
                while (!done) {
                    try {
                        final int t;
                        switch (t = input.readTag()) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Any other tag is handed to skipField; reading stops when it returns
                                // false.
                                if (!input.skipField(t)) {
                                    done = true;
                                }
                                break;
                            // Tag 8 is field 1 shifted left by three with wire type 0 (varint).
                            case 8:
                                this.count = input.readInt32();
                                break;
                            // Tag 18 is field 2 shifted left by three with wire type 2
                            // (length-delimited); bytes that are not valid UTF-8 raise
                            // InvalidProtocolBufferException.
                            case 18:
                                String s = input.readStringRequireUtf8();
                                // When isModifiable() is false, the list is swapped for a mutableCopy
                                // before the add. Repeated tag 18 entries append in input order.
                                if (!this.tags.isModifiable()) {
                                    this.tags = mutableCopy(this.tags);
                                }
                                this.tags.add(s);
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Both failure kinds leave as RuntimeException with the unfinished message set. An
                        // IOException is first wrapped in InvalidProtocolBufferException, so callers find that type
                        // as the cause.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        final InvalidProtocolBufferException o = new InvalidProtocolBufferException(e.getMessage());
                        o.setUnfinishedMessage(this);
                        throw new RuntimeException(o);
                    }
                }
                break;
            }
            // Freezes tags, so any later parse into this instance has to copy the list first.
            case 3:
                tags.makeImmutable();
                return null;
            case 4:
                return new TagListMessage();
            case 5:
                return new Builder();
            // Case 6 leaves the switch and returns the default instance.
            case 6:
                break;
            case 7:
                // Double-checked locking builds the parser from the default instance at most once.
                if (TagListMessage.parser == null) {
                    synchronized (TagListMessage.class) {
                        if (TagListMessage.parser == null) {
                            TagListMessage.parser = new DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return TagListMessage.parser;
            default:
                throw new UnsupportedOperationException();
        }
        return TagListMessage.defaultInstance;
    }

    public final Internal.ProtobufList getTags() {
        return this.tags;
    }

    public final int getCount() {
        return this.count;
    }
    /**
     * Writes field 1 only when count is nonzero, then one field-2 entry for each tag in list
     * order.
     */
    public final void writeTo(CodedOutputStream output) throws IOException { if (count != 0) output.writeInt32(1, count); for (String tag : tags) output.writeString(2, tag); }
    /**
     * Has to agree byte for byte with writeTo. For example, count 5 with tags ["ab"] gives 2 bytes
     * (tag plus varint) plus 4 bytes (tag, length, two characters), 6 in total.
     */
    public final int getSerializedSize() { int size = count != 0 ? CodedOutputStream.computeInt32Size(1, count) : 0; for (String tag : tags) size += CodedOutputStream.computeStringSize(2, tag); return size; }

    static {
        (defaultInstance = new TagListMessage()).makeImmutable();
    }

    /**
     * Starts from the default instance and declares no setters, so count and tags are filled only
     * by parsing or merging.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<TagListMessage, Builder> {
        private Builder() {
            super(TagListMessage.getDefaultInstance());
        }
    }
}
