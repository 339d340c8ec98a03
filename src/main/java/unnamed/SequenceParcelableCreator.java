/*
 * Parcelable.Creator that rebuilds a Request from a parcel of numbered fields. createFromParcel
 * reads the header to learn where the object ends, then reads fields in whatever order they appear
 * until that position. Fields 1 and 4 are ints, 2 is a string, 3 a long and 5 a boolean, and other
 * ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SequenceParcelableCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      // Fields absent from the parcel keep these defaults, so a parcel holding only field 3 yields
      // Request(0, null, value, 0, false).
      int firstInt = 0;
      int secondInt = 0;
      boolean flag = false;
      long longValue = 0;
      String text = null;
      while (parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         if (fieldId == 1) {
            firstInt = ParcelReader.readInt(parcel, header);
         } else if (fieldId != 2) {
            if (fieldId == 3) {
               longValue = ParcelReader.readLong(parcel, header);
            } else if (fieldId == 4) {
               secondInt = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
               ParcelReader.skipUnknownField(parcel, header);
            } else {
               flag = ParcelReader.readBoolean(parcel, header);
            }
         } else {
            text = ParcelReader.createString(parcel, header);
         }
      }
      // Called once the loop stops, with the end offset taken from the header.
      ParcelReader.ensureAtEnd(parcel, end);
      return new Request(firstInt, text, longValue, secondInt, flag);
   }

   @Override
   public final Object[] newArray(int size) {
      return new Request[size];
   }
}
