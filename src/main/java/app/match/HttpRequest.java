/*
 * Sends one HTTP request built from accumulated parameters and returns the body as text or JSON.
 * Callers add key=value pairs with the put methods, then call fetchJsonOrNull (fixed timeouts,
 * null on failure) or fetchJson (caller's timeout, throws on an unparseable body). With useGet the
 * parameters go into the query string; otherwise they form a POST body. For https URLs the
 * connection's socket factory is wrapped so that every socket it creates is limited to TLS 1.2.
 * The parameters are never cleared, so a second fetch on the same instance sends the same set
 * again.
 */
package app.match;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequest {
   /**
    * Holds pairs as key=value joined by &; values are appended as given, with no URL encoding done
    * here.
    */
   private final StringBuilder params = new StringBuilder();

   /**
    * For https URLs, swaps the connection's socket factory for a wrapper around the existing one.
    * It must run before the connection opens, because the factory is used at connect time. Any
    * failure, such as a connection that is not an HttpsURLConnection, is printed and the default
    * factory stays in place.
    */
   private static void applyTls12(String url, HttpURLConnection connection) {
      try {
         if(url.startsWith("https")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
            SSLSocketFactory defaultFactory = ((HttpsURLConnection)connection).getSSLSocketFactory();
            HttpRequest.Tls12SocketFactory tlsFactory = new HttpRequest.Tls12SocketFactory();
            tlsFactory.delegate = defaultFactory;
            httpsConnection.setSSLSocketFactory(tlsFactory);
         }
      } catch (final Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Sends the request with fixed timeouts and returns the body text; fetchJsonOrNull relies on
    * it, and the POST branch returns all lines concatenated.
    */
   private String fetchResponse(String url, boolean useGet) {
      HttpURLConnection connection = null;

      try {
         if(useGet) {
            // GET: parameters go into the query string, only the first line of the body is read
            URL requestUrl;
            // Empty parameters leave the URL bare, so no trailing "?" is added.
            if(this.params.length() > 0) {
               requestUrl = new URL((new StringBuilder(url)).append("?").append(this.params).toString());
            } else {
               requestUrl = new URL(url);
            }

            if(url.startsWith("https")) {
               HttpsURLConnection httpsConnection = (HttpsURLConnection)requestUrl.openConnection();
               applyTls12(url, httpsConnection);
               connection = httpsConnection;
            } else {
               connection = (HttpURLConnection)requestUrl.openConnection();
            }

            connection.setInstanceFollowRedirects(true);
            // GET waits up to 65000 ms to connect and to read, while the POST branch below uses
            // 28000 ms.
            connection.setReadTimeout(65000);
            connection.setConnectTimeout(65000);
            connection.setUseCaches(false);
            // Asking for the response code sends the request. The code and message are not
            // checked; an error status makes getInputStream throw, which ends in the generic catch
            // below.
            connection.getResponseCode();
            connection.getResponseMessage();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            try {
               line = reader.readLine();
            } catch (Exception e) {
               e.printStackTrace();
               line = "";
            } finally {
               reader.close();
            }

            // The line is null when the body is empty.
            return line;
         }

         // POST: parameters go into the request body
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         applyTls12(url, connection);
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setRequestMethod("POST");
         connection.setUseCaches(false);
         connection.setReadTimeout(28000);
         connection.setConnectTimeout(28000);
         // Getting the output stream sends the request; the parameters are written as raw body
         // text, with no content type set here.
         PrintWriter writer = new PrintWriter(connection.getOutputStream());
         if(this.params.length() > 0) {
            writer.write(this.params.toString());
            writer.flush();
         }

         writer.close();
         BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
         StringBuilder body = new StringBuilder();

         // Lines are joined without separators, so "{\"r\":0," and "\"d\":[]}" become one JSON
         // string.
         while(true) {
            String line = reader.readLine();
            if(line == null) {
               break;
            }

            body.append(line);
         }

         try {
            reader.close();
         } catch (Exception ignored) {
            // a failed close does not affect the response already read
         }

         return body.toString();
      } catch (UnknownHostException e) {
         return "UnknownHost";
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      } finally {
         // Disconnecting in finally releases the connection on every path, including the early GET
         // return.
         if(connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * putInt and putLong take the value first and the key second, the reverse of putString.
    */
   public final void putInt(int value, String key) {
      if(this.params.length() > 0) {
         this.params.append("&");
      }

      StringBuilder builder = this.params;
      builder.append(key);
      builder.append("=");
      builder.append(value);
   }

   public final void putLong(long value, String key) {
      if(this.params.length() > 0) {
         this.params.append("&");
      }

      StringBuilder builder = this.params;
      builder.append(key);
      builder.append("=");
      builder.append(value);
   }

   public final void putString(String key, String value) {
      if(this.params.length() > 0) {
         this.params.append("&");
      }

      StringBuilder builder = this.params;
      builder.append(key);
      builder.append("=");
      builder.append(value);
   }

   /**
    * Follows the same flow as fetchResponse, with the caller's timeout for both connect and read.
    * The text is then parsed, so the "UnknownHost" marker, "" after other errors, or any non-JSON
    * body reach the caller as a JSONException.
    */
   public final JSONObject fetchJson(String url, int timeout, boolean useGet) throws JSONException {
      String result = "UnknownHost";
      HttpURLConnection connection = null;

      try {
         if(useGet) {
            connection = (HttpURLConnection)(this.params.length() > 0
                  ? new URL((new StringBuilder(url)).append("?").append(this.params).toString())
                  : new URL(url)).openConnection();
            applyTls12(url, connection);
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setUseCaches(false);
            connection.getResponseCode();
            connection.getResponseMessage();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            try {
               line = reader.readLine();
            } catch (Exception e) {
               e.printStackTrace();
               line = "";
            } finally {
               reader.close();
            }

            // A null line from an empty body becomes "".
            result = line == null ? "" : line;
         } else {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            applyTls12(url, connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            PrintWriter writer = new PrintWriter(connection.getOutputStream());
            if(this.params.length() > 0) {
               writer.write(this.params.toString());
               writer.flush();
            }

            writer.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder body = new StringBuilder();

            while(true) {
               String line = reader.readLine();
               if(line == null) {
                  break;
               }

               body.append(line);
            }

            try {
               reader.close();
            } catch (Exception ignored) {
               // a failed close does not affect the response already read
            }

            result = body.toString();
         }
      } catch (UnknownHostException | ConnectTimeoutException e) {
         // the result keeps its "UnknownHost" value
      } catch (Exception e) {
         e.printStackTrace();
         result = "";
      } finally {
         if(connection != null) {
            connection.disconnect();
         }
      }

      return new JSONObject(result);
   }

   /**
    * Uses the fixed-timeout fetchResponse and returns null for any failure, including the marker
    * strings and bodies that are not JSON.
    */
   public final JSONObject fetchJsonOrNull(String url, boolean useGet) {
      JSONObject result;
      try {
         String body = this.fetchResponse(url, useGet);
         result = new JSONObject(body);
      } catch (Exception e) {
         e.printStackTrace();
         result = null;
      }

      return result;
   }

   /** Wraps a socket factory and restricts every created socket to TLS 1.2. */
   public static final class Tls12SocketFactory extends SSLSocketFactory {
      /**
       * Set by applyTls12 to the connection's previous factory. Every method delegates to it, so
       * it must be set before use.
       */
      SSLSocketFactory delegate;

      @Override
      public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
         // Each createSocket variant asks the delegate for a socket and enables only TLSv1.2 on it
         // before returning it.
         SSLSocket sslSocket = (SSLSocket)this.delegate.createSocket(socket, host, port, autoClose);
         sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
         return sslSocket;
      }

      @Override
      public final String[] getDefaultCipherSuites() {
         return this.delegate.getDefaultCipherSuites();
      }

      @Override
      public final String[] getSupportedCipherSuites() {
         return this.delegate.getSupportedCipherSuites();
      }

      @Override
      public final Socket createSocket(String host, int port) throws IOException {
         SSLSocket sslSocket = (SSLSocket)this.delegate.createSocket(host, port);
         sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
         return sslSocket;
      }

      @Override
      public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
         SSLSocket sslSocket = (SSLSocket)this.delegate.createSocket(host, port, localAddress, localPort);
         sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
         return sslSocket;
      }

      @Override
      public final Socket createSocket(InetAddress address, int port) throws IOException {
         SSLSocket sslSocket = (SSLSocket)this.delegate.createSocket(address, port);
         sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
         return sslSocket;
      }

      @Override
      public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
         SSLSocket sslSocket = (SSLSocket)this.delegate.createSocket(address, port, localAddress, localPort);
         sslSocket.setEnabledProtocols(new String[]{"TLSv1.2"});
         return sslSocket;
      }
   }
}
