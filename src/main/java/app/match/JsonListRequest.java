/*
 * Fetches a list by GET and turns the "d" array of the JSON reply into items through the
 * subclass's parseItem. load checks the "r" code; when it is 0, load walks the reply with this
 * object's own iterator and keeps the non-null results. The iterator's position lives in the
 * fields index and lastIndex, so it is shared across iterators and never reset.
 */
package app.match;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.ChatUser;

public abstract class JsonListRequest<T> extends ApiBase implements Iterable<T> {
   protected int lastIndex;
   /**
    * Starts at -1 because next increments before reading. For a 3-element array, lastIndex is 2
    * and hasNext holds at -1, 0 and 1, which gives three items.
    */
   protected int index = -1;
   protected final ArrayList<T> items = new ArrayList<>();
   public JSONObject response;


   public JsonListRequest() {
      super(true);
   }

   public final ArrayList<T> getItems() {
      return this.items;
   }

   public final int load() {
      try {
         if(sessionToken == null && this.requireToken) {
            return 103;
         } else {
            this.response = this.http.fetchJsonOrNull(this.getUrl(), true);
            // A null response from a failed fetch makes this throw, so load returns 888; a nonzero
            // r is returned as is.
            int result = this.response.getInt("r");
            if(result == 0) {
               ArrayList<T> list = this.items;
               Iterator<T> iterator = this.iterator();
               if(iterator != null) {
                  while(iterator.hasNext()) {
                     T item = iterator.next();
                     // Elements that fail to parse come back null from next and are skipped.
                     if(item != null) {
                        list.add(item);
                     }
                  }

                  return 0;
               } else {
                  return 888;
               }
            } else {
               return result;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return 888;
      }
   }

   @Override
   public final Iterator<T> iterator() {
      try {
         // A missing or non-array "d" throws here, so iterator returns null and load reports 888.
         final JSONArray array = this.response.getJSONArray("d");
         if(array != null) {
            this.lastIndex = array.length() - 1;
            Iterator<T> result = new Iterator<T>() {
               @Override
               public final boolean hasNext() {
                  return JsonListRequest.this.index < JsonListRequest.this.lastIndex;
               }

               @Override
               @SuppressWarnings("unchecked")
               public final T next() {
                  try {
                     JsonListRequest<T> outer = JsonListRequest.this;
                     return (T)outer.parseItem(array.getJSONObject(++outer.index));
                  } catch (Exception e) {
                     e.printStackTrace();
                     return null;
                  }
               }

               @Override
               public final void remove() {
                  // removal is not supported
               }
            };
            return result;
         } else {
            return null;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * next casts the ChatUser result to T unchecked.
    */
   protected abstract ChatUser parseItem(JSONObject chatUser) throws JSONException;
}
