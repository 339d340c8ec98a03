/*
 * Concatenates any number of byte arrays into one new array, in argument order.
 */
package unnamed;

public abstract class ByteArrays {
    public static byte[] concat(byte[]... arrays) {
        int index = 0;
        int length = 0;
        // Summing the lengths first lets the result be allocated once; a null element throws
        // NullPointerException here.
        while (index < arrays.length) {
            length += arrays[index].length;
            index++;
        }
        byte[] result = new byte[length];
        int i = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, i, array.length);
            i += array.length;
        }
        return result;
    }
}
