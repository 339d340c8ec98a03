package unnamed;

public abstract class ChannelSegmentsKt {
    public static final Marker CLOSED = new Marker("CLOSED");

    public static final Marker getClosed() {
        return CLOSED;
    }

    // Follows the list to its last node, closing it there if it is still open.
    public static final LinkedNode findNextSegment(LinkedNode node) {
        while (true) {
            Object next = LinkedNode.nextOrClosed(node);
            if (next == getClosed()) {
                return node;
            }
            LinkedNode nextNode = (LinkedNode) next;
            // If markClosed fails, the link changed meanwhile, so the loop reads the same node
            // again.
            if (nextNode == null) {
                if (node.markClosed()) {
                    return node;
                }
            } else {
                node = nextNode;
            }
        }
    }

    // Walks forward, creating missing segments, until a segment with at least the given id that is not removed.
    public static final Object findSegment(SegmentNode segment, long id, NetworkListener factory) {
        while (true) {
            // A removed segment is skipped even when its id already matches.
            if (segment.id >= id && !segment.isRemoved()) {
                return SegmentUtils.identity(segment);
            }
            Object next = LinkedNode.nextOrClosed(segment);
            if (next == getClosed()) {
                // CLOSED is returned in place of a segment, so callers must check for it.
                return SegmentUtils.identity(CLOSED);
            }
            SegmentNode nextSegment = (SegmentNode) ((LinkedNode) next);
            if (nextSegment == null) {
                // The new id is one past the current one, keeping ids consecutive: 4 follows 3.
                nextSegment = (SegmentNode) factory.createSegment(segment.id + 1, segment);
                // If another thread linked a successor first, the created segment is dropped and
                // the loop retries.
                if (segment.trySetNext(nextSegment)) {
                    // A segment already marked removed gets remove called once it has a successor.
                    if (segment.isRemoved()) {
                        segment.remove();
                    }
                } else {
                    continue;
                }
            }
            segment = nextSegment;
        }
    }
}
