/*
 * Base for records that flatten a fixed set of display fields into an Android Parcel and restore
 * them. Subclasses call writeToParcel and readFromParcel, which are final, so the field sequence
 * stays identical in both.
 */
package app.chat.model;

import android.os.Parcel;

public abstract class ParcelableRecord {
		private int height;
		private String title = "";
		public long size = 0;
		private String tag = "";
		private int width;
		private String extra = "";
		protected String subtitle = "";
		private int type;
		protected long timestamp;
		protected int count = 0;
		protected String imageUrl = "";

		protected ParcelableRecord(){}
		
		/**
		 * Reads must match writeToParcel exactly in order and type, title through tag. Adding a
		 * field means inserting it at the same position in both methods, or every later value is
		 * read misaligned.
		 */
		protected final void readFromParcel(Parcel param) {
			this.title = param.readString();
			this.subtitle = param.readString();
			this.type = param.readInt();
			this.imageUrl = param.readString();
			this.width = param.readInt();
			this.height = param.readInt();
			this.timestamp = param.readLong();
			this.count = param.readInt();
			this.size = param.readLong();
			this.extra = param.readString();
			this.tag = param.readString();
		}
		
		
		protected final void writeToParcel(Parcel param) {
			param.writeString(this.title);
			param.writeString(this.subtitle);
			param.writeInt(this.type);
			param.writeString(this.imageUrl);
			param.writeInt(this.width);
			param.writeInt(this.height);
			param.writeLong(this.timestamp);
			param.writeInt(this.count);
			param.writeLong(this.size);
			param.writeString(this.extra);
			param.writeString(this.tag);
		}
	}
