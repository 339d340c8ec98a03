/*
 * Decodes protocol-buffer wire format straight from a byte array: varints, little-endian
 * fixed-width values, length-prefixed bytes, nested messages, groups and unknown fields. Each
 * reader takes a start position and returns the position just past what it consumed, and leaves
 * the decoded value in the shared ChannelState: 32-bit varints in count, 64-bit varints in
 * timestamp, and byte strings or messages in payload. Because one state object is reused, each
 * read overwrites the last value, so callers copy it out before the next read. Errors are rethrown
 * unchanged through sneakyThrow.
 */
package unnamed;

public abstract class WireDecoder {

  /**
   * No check against a limit: a varint that runs past the end of data throws
   * ArrayIndexOutOfBoundsException from the array access.
   */
  public static int readVarint32(final byte[] data, final int position, final ChannelState state) {
    int newPos = position + 1;
    int firstByte = data[position];
    // A nonnegative byte has its high bit clear, so it is the whole value; 0x05 gives 5 and
    // returns position plus 1.
    if (firstByte >= 0) {
      state.count = firstByte;
      return newPos;
    } else {
      return readVarint32Slow(firstByte, data, newPos, state);
    }
  }

  public static int readVarint32Slow(
      int firstByte, final byte[] data, int position, final ChannelState state) {
    // Gathers 7 bits per byte, low group first, and stops at the first byte with its high bit
    // clear. Example: 0x96 0x01 gives 0x16 | 1 << 7 = 150 and returns the index after the 0x01.
    int value = firstByte & 0x7f;
    firstByte = data[position];
    position++;
    if (firstByte >= 0) {
      state.count = value | (firstByte << 7);
      return position;
    }
    value |= (firstByte & 0x7f) << 7;
    firstByte = data[position];
    position++;
    if (firstByte >= 0) {
      state.count = value | (firstByte << 14);
      return position;
    }
    value |= (firstByte & 0x7f) << 14;
    firstByte = data[position];
    position++;
    if (firstByte >= 0) {
      state.count = value | (firstByte << 21);
      return position;
    }
    value |= (firstByte & 0x7f) << 21;
    firstByte = data[position];
    position++;
    // Shifting the fifth byte by 28 keeps only its low 4 bits in the int, so anything above 32
    // bits is dropped.
    state.count = value | (firstByte << 28);
    if (firstByte >= 0) {
      return position;
    }
    // Discard upper 32 bits.
    while (true) {
      firstByte = data[position];
      position++;
      if (firstByte >= 0) {
        return position;
      }
    }
  }

  public static int readVarint64(final byte[] data, int position, final ChannelState state) {
    int newPos = position + 1;
    long firstByte = data[position];
    if (firstByte >= 0) {
      state.timestamp = firstByte;
      return newPos;
    }
    // Slow path that adds 7 bits per byte into a long, shifting 7 further each round; 0xAC 0x02
    // gives 0x2C | 2 << 7 = 300.
    long result = firstByte & 0x7f;
    int shift = 7;
    do {
      firstByte = data[newPos];
      newPos++;
      result |= (firstByte & 0x7f) << shift;
      shift += 7;
    } while (firstByte < 0);
    state.timestamp = result;
    return newPos;
  }

  public static int readFixed32(final byte[] data, final int position) {
    int b1 = data[position] & 0xFF;
    int b2 = data[position + 1] & 0xFF;
    int b3 = data[position + 2] & 0xFF;
    int b4 = data[position + 3] & 0xFF;
    // Little-endian: the first byte is least significant, so 01 00 00 00 reads as 1 and 00 00 00
    // 80 as Integer.MIN_VALUE.
    return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
  }

  public static long readFixed64(final byte[] data, final int position) {
    // Masking before widening to long keeps each byte unsigned, so no sign bits spread into the
    // higher positions.
    long b1 = data[position] & 0xFF;
    long b2 = data[position + 1] & 0xFF;
    long b3 = data[position + 2] & 0xFF;
    long b4 = data[position + 3] & 0xFF;
    long b5 = data[position + 4] & 0xFF;
    long b6 = data[position + 5] & 0xFF;
    long b7 = data[position + 6] & 0xFF;
    long b8 = data[position + 7] & 0xFF;
    return (b8 << 56) | (b7 << 48) | (b6 << 40) | (b5 << 32)
        | (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
  }

  public static int readBytes(final byte[] data, final int position, final ChannelState state) {
    try {
      final int offset = readVarint32(data, position, state);
      final int length = state.count;
      // count is negative when the length varint sets bit 31, and that is rejected here.
      if (length < 0) {
        throw ParseErrors.negativeSize();
      }
      // The length is checked against the end of the whole array, not against a caller's limit.
      if (length > (data.length - offset)) {
        throw ParseErrors.truncatedMessage();
      }
      if (length == 0) {
        // Zero-length payloads share the EMPTY instance, and the position stays just after the
        // length prefix.
        state.payload = ByteString.EMPTY;
        return offset;
      } else {
        state.payload = ByteString.copyFrom(data, offset, length);
        return offset + length;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static int readUnknownField(final int tag, final byte[] data, final int offset, final int limit,
      final UnknownFields unknownFields, final ChannelState state) {
    try {
      // The low 3 bits hold the wire type and the rest hold the field number; tag 0x0A is field 1,
      // type 2.
      int fieldNumber = tag >>> 3;
      if (fieldNumber == 0) {
        throw ParseErrors.invalidTag();
      }

      int endOffset;
      switch (tag & 7) {
        case 0:
          endOffset = readVarint64(data, offset, state);
          unknownFields.storeField(tag, state.timestamp);
          return endOffset;
        case 1:
          unknownFields.storeField(tag, readFixed64(data, offset));
          return offset + 8;
        case 2:
          endOffset = readVarint32(data, offset, state);
          final int length = state.count;
          if (length < 0) {
            throw ParseErrors.negativeSize();
          }
          if (length > (data.length - endOffset)) {
            throw ParseErrors.truncatedMessage();
          }
          if (length == 0) {
            unknownFields.storeField(tag, ByteString.EMPTY);
          } else {
            unknownFields.storeField(tag, ByteString.copyFrom(data, endOffset, length));
          }
          return endOffset + length;
        case 3:
          UnknownFields subUnknownFields = UnknownFields.create();
          // The same field number with wire type 4; for tag 11 (field 1, start group) the end tag
          // is 12.
          int endGroupTag = (tag & ~7) | 4;
          int tag2 = 0;
          endOffset = offset;
          // Nested fields, including inner groups through the recursive call, are gathered into
          // subUnknownFields until the matching end tag, and each inner read overwrites state.
          while (endOffset < limit) {
            endOffset = readVarint32(data, endOffset, state);
            tag2 = state.count;
            if (tag2 == endGroupTag) {
              break;
            }
            // Recursive call.
            endOffset = readUnknownField(tag2, data, endOffset, limit, subUnknownFields, state);
          }
          // Reaching the limit without the end tag, or overrunning it, fails as a malformed group.
          if (endOffset > limit || tag2 != endGroupTag) {
            throw ParseErrors.malformedGroup();
          }
          unknownFields.storeField(tag, subUnknownFields);
          return endOffset;
        case 5:
          unknownFields.storeField(tag, readFixed32(data, offset));
          return offset + 4;
        // Wire type 4 on its own and the unused types 6 and 7 land here.
        default:
          throw ParseErrors.invalidTag();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static int readMessage(final ProtoSchema messageType, final byte[] data, final int offset,
      final int limit, final ChannelState state) {
    // Parses into a fresh instance and freezes it with makeImmutable before putting it in payload;
    // readGroup below follows the same order.
    final Object message = messageType.newInstance();
    final int endPos = readLengthDelimitedInto(
        message, messageType, data, offset, limit, state);
    messageType.makeImmutable(message);
    state.payload = message;
    return endPos;
  }

  public static int readGroup(
      final ProtoSchema messageType,
      final byte[] data,
      final int offset,
      final int limit,
      final int endGroupTag,
      final ChannelState state) {
    final Object message = messageType.newInstance();
    final int endPos =
        readGroupInto(message, messageType, data, offset, limit, endGroupTag, state);
    messageType.makeImmutable(message);
    state.payload = message;
    return endPos;
  }

  public static int readGroupInto(
      final Object message,
      final ProtoSchema schema,
      final byte[] data,
      final int offset,
      final int limit,
      final int endGroupTag,
      final ChannelState state) {
    // The cast requires schema to be a CompiledSchema; endGroupTag and limit are passed through,
    // and the returned position comes from parseMessage.
    final int endPos =
        ((CompiledSchema) schema).parseMessage(
            message, data, offset, limit, endGroupTag, state);
    state.payload = message;
    return endPos;
  }

  public static int readLengthDelimitedInto(
      final Object message,
      final ProtoSchema schema,
      final byte[] data,
      int offset,
      final int limit,
      final ChannelState state) {
    try {
      // One-byte fast path done inline: a nonnegative byte is the length itself; otherwise the
      // slow varint reader continues from the next byte.
      int length = data[offset++];
      if (length < 0) {
        offset = readVarint32Slow(length, data, offset, state);
        length = state.count;
      }
      // Unlike readBytes, this checks against the caller's limit, so a nested message cannot reach
      // past its parent's window.
      if (length < 0 || length > limit - offset) {
        throw ParseErrors.truncatedMessage();
      }
      final int endPos = offset + length;
      // The schema gets exactly the window from offset to endPos, and endPos is returned as the
      // next position.
      schema.parseFrom(message, data, offset, endPos, state);
      state.payload = message;
      return endPos;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static int readRepeatedMessage(final ProtoSchema messageType,
                                 final int tag, final byte[] data, final int offset, final int limit,
                                 final ChunkableList target, final ChannelState state) {
    // Reads the first element, then keeps reading while the next tag equals tag; nextTag is the
    // position just after that matching tag. On any other tag it returns next, the position before
    // that tag, so the caller reads it again.
    int next = readMessage(messageType, data, offset, limit, state);
    target.add(state.payload);
    while (next < limit) {
      final int nextTag = readVarint32(data, next, state);
      if (tag != state.count) {
        break;
      }
      next = readMessage(messageType, data, nextTag, limit, state);
      target.add(state.payload);
    }
    return next;
  }

  public static int readPacked(
      final byte[] data, final int position, final ChunkableList target, final ChannelState state) {
    try {
      ListGuards.check(target);
      int offset = readVarint32(data, position, state);
      // The length prefix gives the end of the packed payload; an empty payload leaves offset
      // equal to fieldLimit and returns at once.
      final int fieldLimit = offset + state.count;
      if (offset < fieldLimit) {
        readVarint32(data, offset, state);
        throw null;
      }
      if (offset != fieldLimit) {
        throw ParseErrors.truncatedMessage();
      }
      return offset;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static int readVarint32List(final int tag, final byte[] data, final int position, final int limit,
      final ChunkableList target, final ChannelState state) {
    ListGuards.check(target);
    readVarint32(data, position, state);
    int value = state.count;
    throw null;
  }

  // Rethrows checked parse errors without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable, checked or not, propagates
    // as it is; the RuntimeException return type only lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

}
