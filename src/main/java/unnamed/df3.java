/*
 * MessageLayout holding a prototype, an info string, an object array and an int of flags decoded
 * in the constructor. b reports whether flag bit 2 is set, and c returns 1 when bit 1 is set and 2
 * otherwise.
 */
package unnamed;

public final class df3 implements MessageLayout {
    public final MessagePrototype prototype;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public df3(MessagePrototype prototype, String text, Object[] objects) {
        this.prototype = prototype;
        this.info = "";
        this.objects = objects;
        // flags are stored as a variable-length value, 13 bits per char
        char first = "".charAt(0);
        // A first char below 55296 (0xD800) is the whole value; higher chars contribute their low
        // 13 bits and continue the sequence.
        if (first < 55296) {
            this.flags = first;
            return;
        }
        int value = first & 8191;
        int index = 1;
        int shift = 13;
        while (true) {
            int next = index + 1;
            char current = "".charAt(index);
            if (current < 55296) {
                // The terminating char supplies the top bits; for example, 0xD801 then 5 gives 1
                // from the first char and 5 << 13 | 1 = 40961.
                this.flags = (current << shift) | value;
                return;
            } else {
                value |= (current & 8191) << shift;
                shift += 13;
                index = next;
            }
        }
    }

    @Override
    public final MessagePrototype a() {
        return this.prototype;
    }

    @Override
    public final boolean b() {
        return (this.flags & 2) == 2;
    }

    @Override
    public final int c() {
        // Example: flags 3 give b true and c 1, while flags 0 give b false and c 2.
        return (this.flags & 1) != 0 ? 1 : 2;
    }

    public final String d() {
        return this.info;
    }

    public final Object[] e() {
        return this.objects;
    }
}
