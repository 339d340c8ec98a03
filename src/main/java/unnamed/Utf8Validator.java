/*
 * Scans bytes from index up to limit for well-formed UTF-8. It returns 0 when every sequence is
 * complete and valid, -1 on a malformed sequence, and a nonzero state when the input ends
 * mid-sequence. It first skips a leading ASCII run, then classifies each lead byte by range and
 * checks that the following bytes are continuations.
 */
package unnamed;

/**
 * A {@link ByteVerifier} that checks bytes for well-formed UTF-8.
 */
public final class Utf8Validator extends ByteVerifier {
	@Override
	public final int verifyPart(int state, byte[] bytes, int index, int limit) {
		int fourth;
		while (index < limit && bytes[index] >= 0) {
			index++;
		}
		if (index >= limit) {
			return 0;
		}
		while (index < limit) {
			int next = index + 1;
			byte b = bytes[index];
			if (b >= 0) {
				index = next;
			} else if (b < -32) {
				if (next >= limit) {
					return b;
				}
				// The -62 (0xC2) bound rejects the overlong leads 0xC0 and 0xC1 and bare
				// continuations; for example C3 A9 passes, because 0xA9 is -87, which is at most
				// -65 (0xBF).
				if (b >= -62) {
					index += 2;
					if (bytes[next] <= -65) {
						continue;
					}
				}
				return -1;
			} else if (b < -16) {
				if (next >= limit - 1) {
					return Utf8States.incompleteState(bytes, next, limit);
				}
				int third = index + 2;
				byte second = bytes[next];
				// A 0xE0 lead needs a second byte of at least 0xA0 (no overlong forms), and a 0xED
				// lead needs one below 0xA0 (no surrogates).
				if (second <= -65 && ((b != -32 || second >= -96) && (b != -19 || second < -96))) {
					index += 3;
					if (bytes[third] <= -65) {
						continue;
					}
				}
				return -1;
			} else if (next >= limit - 2) {
				return Utf8States.incompleteState(bytes, next, limit);
			} else {
				int third = index + 2;
				int second = bytes[next];
				// The lead's low four bits are shifted above second+112, and the sum shifted right
				// by 30 is zero only for 0xF0 with a second byte of at least 0x90, for 0xF1 to
				// 0xF3 with any continuation, or for 0xF4 with a second byte below 0x90.
				if (second <= -65 && (((second + 112) + (b << 28)) >> 30) == 0) {
					int last = index + 3;
					if (bytes[third] <= -65) {
						fourth = index + 4;
						if (bytes[last] <= -65) {
							index = fourth;
							continue;
						}
					}
				}
				return -1;
			}
		}
		return 0;
	}
}
