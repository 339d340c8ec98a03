/*
 * Rebuilds a ShapeOptions from a parcel made of tagged fields. The object header gives the end
 * position. The loop reads each field header and stores known ids into locals, and the constructor
 * receives those locals at the end. Fields absent from the parcel keep their defaults of zero,
 * false, null or an empty list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class ShapeOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readObjectHeader(parcel);
		ArrayList list = new ArrayList<>();
		float f = 0.0F;
		boolean firstFlag = false, secondFlag = false, thirdFlag = false;
		float f1 = 0.0F;
		List<LatLng> latLngs = null;
		List<PatternOptions> patterns = null;
		int j = 0, k = 0, m = 0;
		while (parcel.dataPosition() < end) {
			int header = ParcelReader.readHeader(parcel);
			switch (ParcelReader.getFieldId(header)) {
				case 2:
					latLngs = ParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
					continue;
				case 3:
					ParcelReader.readList(parcel, header, list, ShapeOptionsCreator.class.getClassLoader());
					continue;
				case 4:
					f = ParcelReader.readFloat(parcel, header);
					continue;
				case 5:
					k = ParcelReader.readInt(parcel, header);
					continue;
				case 6:
					m = ParcelReader.readInt(parcel, header);
					continue;
				case 7:
					f1 = ParcelReader.readFloat(parcel, header);
					continue;
				case 8:
					firstFlag = ParcelReader.readBoolean(parcel, header);
					continue;
				case 9:
					secondFlag = ParcelReader.readBoolean(parcel, header);
					continue;
				case 10:
					thirdFlag = ParcelReader.readBoolean(parcel, header);
					continue;
				case 11:
					j = ParcelReader.readInt(parcel, header);
					continue;
				case 12:
					patterns = ParcelReader.createTypedList(parcel, header, PatternOptions.CREATOR);
					continue;
			}
			// Reached only when no case matched, because every case continues; an unknown id is
			// skipped rather than failing the read.
			ParcelReader.skipUnknownField(parcel, header);
		}
		ParcelReader.finishObjectHeader(parcel, end);
		// Argument order is not field-id order: id 11 (j) follows the three flags, so an int under
		// id 11 becomes the tenth argument.
		return new ShapeOptions(latLngs, list, f, k, m, f1, firstFlag, secondFlag, thirdFlag, j, patterns);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ShapeOptions[size];
	}
}
