/*
 * Exposes a slice of a byte buffer as a data source whose byte ranges feed message digests.
 */
package app.splitinstall;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

final class ByteBufferDataSource
  implements NameUploadCallback
{
  private final ByteBuffer buffer;
  
  public ByteBufferDataSource(ByteBuffer paramByteBuffer)
  {
    buffer = paramByteBuffer.slice();
  }
  
  @Override
  public final void updateDigests(MessageDigest[] paramArrayOfMessageDigest, long paramLong, int paramInt)
  {
    ByteBuffer localByteBuffer;
    synchronized (buffer)
    {
      // The limit is set before the position because the position may not exceed the limit. The
      // shared cursors are changed under the lock, and the range slice is taken there too; offset
      // 10 with length 4 covers bytes 10 to 13.
      int i = (int)paramLong;
      ((Buffer)buffer).limit(i + paramInt);
      ((Buffer)buffer).position(i);
      localByteBuffer = buffer.slice();
    }
    int j = paramArrayOfMessageDigest.length;
    int i = 0;
    while (i < j)
    {
      MessageDigest localMessageDigest = paramArrayOfMessageDigest[i];
      ((Buffer)localByteBuffer).position(0);
      localMessageDigest.update(localByteBuffer);
      i += 1;
    }
  }
  
  @Override
  public final long size()
  {
    return buffer.capacity();
  }
}
