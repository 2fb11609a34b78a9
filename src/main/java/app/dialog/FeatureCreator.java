package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.common.Feature;

public final class FeatureCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    // The loop reads fields only up to the end position returned here.
    int localEnd = ParcelReader.readObjectEnd(paramParcel);
    // Fields missing from the parcel keep these defaults: long -1, int 0, name null.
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
          localName = ParcelReader.readString(localHeader, paramParcel);
          break;
        case 2:
          localInt = ParcelReader.readInt(localHeader, paramParcel);
          break;
        case 3:
          localLong = ParcelReader.readLong(localHeader, paramParcel);
          break;
        // Unknown field ids are skipped, so parcels carrying extra fields still parse.
        default:
          ParcelReader.skipField(localHeader, paramParcel);
          break;
      }
    }
    ParcelReader.checkEnd(localEnd, paramParcel);
    return new Feature(localInt, localName, localLong);
  }
  
  @Override
  public final Object[] newArray(int paramInt)
  {
    return new Feature[paramInt];
  }
}
