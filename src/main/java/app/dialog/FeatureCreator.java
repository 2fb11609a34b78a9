/*
 * Rebuilds a Feature from a safe-parcel encoded Parcel. It reads the object header to find the end
 * position, then walks the field headers: field 1 is read as a string, field 2 as an int, field 3
 * as a long, and any other field is skipped. Fields missing from the parcel keep their defaults of
 * null, 0 and -1. ensureAtEnd then checks that reading stopped exactly at the end position.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int localEnd = SafeParcelReader.validateObjectHeader(paramParcel);
    long localLong = -1L;
    int localInt = 0;
    String localName = null;
    while (paramParcel.dataPosition() < localEnd)
    {
      int localHeader = paramParcel.readInt();
      // the field id is held in the low 16 bits of the header
      switch ((char)localHeader)
      {
        case 1:
          localName = SafeParcelReader.createString(paramParcel, localHeader);
          break;
        case 2:
          localInt = SafeParcelReader.readInt(paramParcel, localHeader);
          break;
        case 3:
          localLong = SafeParcelReader.readLong(paramParcel, localHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(paramParcel, localHeader);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(paramParcel, localEnd);
    return new Feature(localName, localInt, localLong);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new Feature[paramInt];
  }
}
