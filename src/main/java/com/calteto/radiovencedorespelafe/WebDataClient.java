/*
 * Performs the app's network I/O with HttpURLConnection. It downloads the file named by
 * R.string.url into the cache directory, then the images listed in that cached XML, and it also
 * posts song requests as form data and returns the reply as text. Cached files are named after the
 * last path segment of their URL, so downloadCachedFiles only finds the XML after downloadFromUrl
 * has stored it. Errors are caught and either printed or dropped, and submitRequest reports
 * failure by returning null. Android forbids network calls on the main thread, so these methods
 * must run on a background thread.
 */
package com.calteto.radiovencedorespelafe;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import utils.StreamUtils;

class WebDataClient {

    private Context context;

    /**
     * Construtor que inicia a classe WebDataClient configurando o Context de acesso.
     *
     * @param context - Context do acesso.
     */
    protected WebDataClient(Context context) {

        this.context = context;
    }

    /**
     * Método que efetua o download dos arquivos necessários para uso pelo aplicativo.
     * caso falte conexão com a internet, nada será efetuado.
     */
    protected void downloadCachedFiles() {
        try {
            final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The parsed file is the cache copy named by the last path segment, so a URL ending in
            // a/b/c.xml is read from cacheDir/c.xml.
            Document doc = db.parse(new File(context.getCacheDir().getAbsolutePath() + File.separator + Uri.parse(context.getString(R.string.url)).getLastPathSegment()));
            // If there is no fotolocutor element, item(0) is null and the NullPointerException
            // lands in the catch below, which skips every remaining download.
            final Node fotoLocutor = doc.getElementsByTagName("fotolocutor").item(0);
            if (!fotoLocutor.getTextContent().isEmpty()) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(fotoLocutor.getTextContent()).openConnection();
                // The download starts before the cache file is opened, so a failed fetch keeps the
                // earlier copy.
                InputStream inputStream = httpURLConnection.getInputStream();
                File file = new File(context.getCacheDir(), Uri.parse(fotoLocutor.getTextContent()).getLastPathSegment());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                StreamUtils.copy(inputStream, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            final NodeList fotos = doc.getElementsByTagName("foto");
            for (int i = 0; i < fotos.getLength(); i++) {
                // Takes the first child node of each foto element, so its text content is the
                // image URL.
                final Node foto = fotos.item(i).getChildNodes().item(0);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(foto.getTextContent()).openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                File file = new File(context.getCacheDir(), Uri.parse(foto.getTextContent()).getLastPathSegment());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                StreamUtils.copy(inputStream, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // This block sits inside the loop, so the logodev image is fetched once per foto
                // element into the same file, and not at all when there are none.
                final Node logoDev = doc.getElementsByTagName("logodev").item(0);
                HttpURLConnection httpURLConnection2 = (HttpURLConnection) new URL(logoDev.getTextContent()).openConnection();
                InputStream inputStream2 = httpURLConnection2.getInputStream();
                File file2 = new File(context.getCacheDir(), Uri.parse(logoDev.getTextContent()).getLastPathSegment());
                FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                StreamUtils.copy(inputStream2, fileOutputStream2);
                fileOutputStream2.flush();
                fileOutputStream2.close();
            }
        } catch (NullPointerException | ParserConfigurationException | IOException | SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Método que efetua o download do arquivo http indicado em R.string.url para o cache.
     */
    protected void downloadFromUrl() {
        HttpURLConnection httpURLConnection;
        try {
            httpURLConnection = (HttpURLConnection) new URL(context.getString(R.string.url)).openConnection();
            // Fetched before the cache file is opened, which would empty the copy.
            InputStream inputStream = httpURLConnection.getInputStream();
            // Same cache path that downloadCachedFiles parses.
            File file = new File(context.getCacheDir(), Uri.parse(context.getString(R.string.url)).getLastPathSegment());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            StreamUtils.copy(inputStream, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Sends the four values as a URL-encoded POST body. Spaces become %20 and '@' becomes %40, so
     * music "Ave Maria" is sent as "musica1=Ave%20Maria" after the name, email and city pairs,
     * joined by '&'.
     */
    protected String submitRequest(String serverUrl, String name, String email, String city, String music) {

        String responseResult = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(serverUrl).openConnection();
            // Both connecting and reading give up after 15 seconds, and the resulting IOException
            // makes the method return null.
            urlConnection.setReadTimeout(15000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(15000);
            OutputStream outputStream = urlConnection.getOutputStream();
            Uri.Builder uriPrepared = new Uri.Builder()
                    .appendQueryParameter("nome1", name)
                    .appendQueryParameter("email1", email)
                    .appendQueryParameter("cidade1", city)
                    .appendQueryParameter("musica1", music);
            String query = uriPrepared.build().getEncodedQuery();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            outputStream.close();
            // HttpURLConnection throws an IOException here for HTTP error statuses, so error
            // replies also yield null rather than their body.
            InputStream inputStream = urlConnection.getInputStream();
            ByteArrayOutputStream valorRetorno = new ByteArrayOutputStream();
            // The reply is gathered in 2048-byte chunks until read returns -1 at end of stream.
            byte buffer[] = new byte[2048];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                valorRetorno.write(buffer, 0, len);
            }
            inputStream.close();
            // Decoded once, whole, so a character split between two reads stays intact.
            responseResult = valorRetorno.toString("UTF-8");
        } catch (IOException ignored) {}
        return responseResult;
    }
}
