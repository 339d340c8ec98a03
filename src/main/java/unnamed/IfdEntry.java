package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Entry at the given index of the table the header describes; reads four of its 32-bit words. */
public class IfdEntry extends TiffTagBase {
    public IfdEntry(
            @NonNull ByteReader tiff,
            @NonNull TiffHeader header,
            long offset) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4);
        // Every word is read in the byte order the header declares.
        bb.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Start of entry number offset: e.g. a table at 64 with 16-byte entries and offset 3 gives
        // 112.
        long currentOffset = header.tableOffset + offset * header.entrySize;
        type = tiff.readWord(bb, currentOffset);
        this.offset = tiff.readWord(bb, currentOffset + 4);
        address = tiff.readWord(bb, currentOffset + 8);
        size = tiff.readWord(bb, currentOffset + 12);
    }
}
