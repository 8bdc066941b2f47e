/*
 * Keeps a growable byte array, where only the first size entries count as content. append grows
 * the backing array when it is full. equals and toString look only at those first size bytes, so
 * spare capacity never affects them.
 */
package unnamed;

public final class ByteBuffer {
    public byte[] data;
    public int size;
    private int growStep;

    public ByteBuffer() {
        this(16);
    }

    public ByteBuffer(int n) {
        // A request of 0 or less becomes a capacity of 1, so the array is never empty and doubling
        // in append always makes room.
        this(Math.max(1, n), 0);
    }

    private ByteBuffer(int initialCapacity, int growStep) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException(
                    new StringBuffer("Illegal Capacity: ")
                            .append(initialCapacity).toString());
        }
        this.data = new byte[initialCapacity];
        this.size = 0;
        // growStep is always 0, so append grows by doubling.
        this.growStep = 0;
    }

    public final void append(byte b) {
        // When the array is full it is copied into a larger one, and the byte is then stored by
        // the recursive call. For example, a full 16-byte array becomes 32 bytes and the byte
        // lands at index 16.
        if (this.size >= this.data.length) {
            int requiredSize = this.size + 1;
            int oldSize = data.length;

            if (requiredSize > oldSize) {
                int newSize = this.growStep > 0 ? oldSize + this.growStep : oldSize << 1;
                if (newSize < requiredSize)
                    newSize = requiredSize;

                byte[] newData = new byte[newSize];
                System.arraycopy(this.data, 0, newData, 0,
                        Math.min(this.data.length, newSize));
                this.data = newData;
            }
            append(b);
        } else {
            this.data[this.size++] = b;
        }
    }

    /**
     * Buffers count as equal when their sizes match and their first size bytes match. For example,
     * two buffers both holding [1, 2], one with capacity 16 and one with capacity 4, are equal.
     */
    public final boolean equals(Object other) {
        if (other instanceof ByteBuffer) {
            ByteBuffer otherBuf = (ByteBuffer) other;
            byte[] arr = this.data;
            byte[] otherArr = otherBuf.data;
            int result;

            if (arr == otherArr) {
                result = 0;
            } else if (arr == null) {
                result = -1;
            } else if (otherArr == null) {
                result = 1;
            } else if (this.size != otherBuf.size) {
                result = this.size - otherBuf.size;
            } else {
                result = 0;
                for (int i = 0; i < this.size; i++) {
                    int diff = arr[i] - otherArr[i];
                    if (diff != 0) {
                        result = diff < 0 ? -1 : 1;
                        break;
                    }
                }
            }

            return result == 0;
        }
        return false;
    }

    /**
     * Prints signed byte values, so a byte holding 0xFE shows as -2, for example "[1, -2, 3]".
     */
    public final String toString() {
        if (this.size == 0)
            return "[]";

        StringBuffer sb;
        (sb = new StringBuffer()).append('[');

        for (int i = 0; i < this.size; i++) {
            if (i != 0)
                sb.append(", ");
            sb.append(this.data[i]);
        }

        sb.append(']');
        return sb.toString();
    }

}
