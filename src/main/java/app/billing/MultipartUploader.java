/*
 * Sends a multipart/form-data POST over HttpURLConnection. The constructor opens the connection
 * and its request stream, uploadFile writes one file part per call, and execute writes the closing
 * boundary, closes the writer and reads the reply. The calls must come in that order, and nothing
 * can be sent after execute. Part headers go through the UTF-8 PrintWriter while file bytes go
 * straight to the raw stream, so the writer is flushed at each switch to keep the bytes in order.
 */
package app.billing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class MultipartUploader {

    private final String boundary;
    private HttpURLConnection connection;
    private OutputStream output;
    private PrintWriter writer;

    public MultipartUploader(URL url) throws IOException {

        // The boundary is the current time in milliseconds as decimal text. For a value of 12345,
        // each part starts with --12345 and the body ends with --12345--.
        boundary = "" + System.currentTimeMillis();

        this.connection = (HttpURLConnection) url.openConnection();
        this.connection.setUseCaches(false);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestProperty(
                "Content-Type", "multipart/form-data; boundary=" + boundary);
        this.connection.setRequestProperty("User-Agent", "CodeJava Agent");
        // Opening the output stream here means every request header must be set before this line.
        this.output = connection.getOutputStream();
        this.writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
    }

    public final void uploadFile(File file, String fieldName) throws IOException {


        String fileName = file.getName();
        final PrintWriter writer = this.writer;
        // The part header ends with an empty CRLF line, which separates it from the file bytes.
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"").append("\r\n");
        writer.append("Content-Type: "+ URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        writer.flush();

        FileInputStream inputStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            OutputStream os = this.output;
            // Copies in 4096-byte chunks until read returns -1, so an empty file yields a part
            // with no data.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
        } finally {
            inputStream.close();
        }

        // A CRLF after the data ends the part before the next boundary.
        writer.append("\r\n");
        writer.flush();
    }

    public final String execute() throws IOException {

        StringBuilder response = new StringBuilder();
        final PrintWriter writer = this.writer;

        writer.append("\r\n").flush();
        // Closing the writer also closes the request stream, so no part can be added after this
        // line.
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        HttpURLConnection httpConn = this.connection;
        // checks server's status code first
        int status = httpConn.getResponseCode();
        // Only HTTP 200 is read. Any other status disconnects and throws an IOException that
        // carries the code.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a reply of several lines comes back joined into
                // one string.
                response.append(line);
            }
            reader.close();
            httpConn.disconnect();

        } else {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }

        return response.toString();
    }
}
