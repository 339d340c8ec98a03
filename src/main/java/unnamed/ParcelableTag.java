/*
 * Immutable, parcelable record of a priority, tag text, optional message and suffix, a list of
 * entries and an optional parent. A child takes suffix and entries from its parent when given
 * none, and parents may be only one level deep. Instances cross process boundaries through
 * writeToParcel and CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public final class ParcelableTag extends SafeParcelableBase {
   /**
    * Rebuilds instances from parcels; it must read the same field ids that writeToParcel writes.
    */
   public static final Parcelable.Creator<ParcelableTag> CREATOR = new ParcelableTagCreator();
   public final int priority;
   public final String tag;
   public final String message;
   public final String suffix;
   public final ParcelableTag parent;
   public final List entries;

   static {
      android.os.Process.myUid();
      android.os.Process.myPid();
   }

   public ParcelableTag(int priority, String tag, String message, String suffix, List entries, ParcelableTag parent) {
      super();
      // Only tag is null-checked; message, suffix, parent and entries may be null.
      tag.getClass();
      // A parent must not itself have a parent.
      if (parent != null && parent.hasParent()) {
         Logger.fail("Failed requirement.");
         throw null;
      }
      this.priority = priority;
      this.tag = tag;
      this.message = message;
      // An explicit suffix wins; otherwise the parent's is used, and with no parent it stays null.
      if (suffix == null) {
         if (parent != null) {
            suffix = parent.suffix;
         } else {
            suffix = null;
         }
      }

      this.suffix = suffix;
      // Entries fall back to the parent's, then to an empty FrozenList. Example: parent entries
      // [a] and a child given null leave the child with [a].
      if (entries == null) {
         if (parent != null) {
            entries = parent.entries;
         } else {
            entries = null;
         }

         if (entries == null) {
            entries = FrozenList.empty();
            entries.getClass();
         }
      }

      entries.getClass();
      // Whatever list type was passed in, the stored entries go through FrozenList.copyOf.
      FrozenList copy = FrozenList.copyOf(entries);
      copy.getClass();
      this.entries = copy;
      this.parent = parent;
   }

   public final boolean hasParent() {
      return this.parent != null;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof ParcelableTag) {
         ParcelableTag that = (ParcelableTag) other;
         if (this.priority == that.priority
               && CharsetHelper.equal(this.tag, that.tag)
               && CharsetHelper.equal(this.message, that.message)
               && CharsetHelper.equal(this.suffix, that.suffix)
               && CharsetHelper.equal(this.parent, that.parent)
               && CharsetHelper.equal(this.entries, that.entries)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      // Entries are left out of the hash; equal objects still hash alike, since every hashed field
      // is also compared in equals.
      return Objects.hash(this.priority, this.tag, this.message, this.suffix, this.parent);
   }

   @Override
   public final String toString() {
      String tag = this.tag;
      int tagLength = tag.length();
      String message = this.message;
      int messageLength = 0;
      if (message != null) {
         messageLength = message.length();
      }

      // Output has the form priority/tag[message]/hex, and the capacity is only a size estimate.
      // Example: priority 3, tag "net", message "netDown" gives "3/net[Down]", then "/" and the
      // hex of the suffix's String.hashCode when a suffix is set.
      StringBuilder suffixBuilder = new StringBuilder(tagLength + 18 + messageLength);
      suffixBuilder.append(this.priority);
      suffixBuilder.append("/");
      suffixBuilder.append(tag);
      if (message != null) {
         suffixBuilder.append("[");
         // Drop the tag from the start of the message when it repeats it.
         if (StringChecks.startsWithDefault(message, tag, false, 2, null)) {
            int length = message.length();
            suffixBuilder.append(message, tag.length(), length);
         } else {
            suffixBuilder.append(message);
         }

         suffixBuilder.append("]");
      }

      String suffix = this.suffix;
      if (suffix != null) {
         suffixBuilder.append("/");
         suffixBuilder.append(Integer.toHexString(suffix.hashCode()));
      }

      return suffixBuilder.toString();
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      dest.getClass();
      int priority = this.priority;
      // Fields use ids 1, 3, 4, 6, 7 and 8 between the header calls; the parent is written as a
      // nested parcelable.
      int header = ParcelWriter.beginObjectHeader(dest);
      ParcelWriter.writeInt(dest, 1, priority);
      ParcelWriter.writeString(dest, 3, this.tag, false);
      ParcelWriter.writeString(dest, 4, this.message, false);
      ParcelWriter.writeString(dest, 6, this.suffix, false);
      ParcelWriter.writeParcelable(dest, 7, this.parent, flags, false);
      ParcelWriter.writeList(dest, 8, this.entries, false);
      ParcelWriter.finishObjectHeader(dest, header);
   }
}
