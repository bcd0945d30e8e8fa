/*
 * Wraps Apache HttpClient for GET and form POST requests, returning raw streams, decoded strings,
 * parsed DOM documents or saved files, and also checks wifi state. A request without a
 * caller-supplied client builds a fresh client from getHttpParams. That client is shut down on
 * failure; on success the stream is wrapped by closingStream so that closing it releases the
 * client. The string and document helpers chain get or post into getContent or getDocument, and
 * the Async variants run those chains on a new thread and send the result, or null after an error,
 * as a Handler message with the given id.
 */
package com.nd.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DownloadUtils {
    public static final String ENCODING = "GBK";

    /**
     * Connect timeout in milliseconds, applied by getHttpParams; the socket read timeout there is
     * a separate 60000.
     */
    public static final int TIMEOUT = 30000;
    
    /**
     * Result codes from download, also sent as the message object by downloadAsync: 0 success, 1 a
     * non-200 status, 2 any throwable during the request or the file write.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NETWORK_ERROR = 1;
    public static final int RESULT_IO_ERROR = 2;
    
    public static boolean isWifiEnable(Context ctx) {
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }

    /**
     * Ready means wifi is enabled and the supplicant answers a ping; the ping is skipped while
     * wifi is off.
     */
    public static boolean isWifiReady(Context ctx) {
        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        boolean result = manager.isWifiEnabled();
        if (result){
            result = manager.pingSupplicant();
        }
        return result;              
    }
    
    
    /**
     * Gives the system default proxy host only while the active network is mobile; a null context,
     * no active network, another network type or an empty host all give null.
     */
    private static String getProxyHost(Context context){
       String host = null;
       if (context == null){
           return host;
       }
       // 移动网络下取系统默认代理主机
       ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
       NetworkInfo mobileNet = cm.getActiveNetworkInfo();  
       if (mobileNet != null && mobileNet.getType() == ConnectivityManager.TYPE_MOBILE) {  
           host = Proxy.getDefaultHost();
           if (SUtil.isEmpty(host)){
               host = null;
           }
       }  
       return host;
       
    }
    
   
    //***********************************************网络访问**************************************************************

    public static HttpClient getHttpClient(HttpParams params){
        return new DefaultHttpClient(params);
    }

    private static HttpClient getHttpClient(){
        return getHttpClient(getHttpParams());
    }

    /**
     * Ties the client's lifetime to the stream: closing the returned stream closes the content and
     * then shuts down the client's connection manager, even if that close throws. A null stream
     * stays null so callers can detect failure.
     */
    private static InputStream closingStream(InputStream in, final HttpClient client){
        if (in == null){
            return null;
        }
        return new FilterInputStream(in){
            @Override
            public void close() throws IOException{
                try{
                    super.close();
                }
                finally{
                    client.getConnectionManager().shutdown();
                }
            }
        };
    }

    public static InputStream get(String szUrl){
        return get((HttpClient) null, szUrl);
    }

    /**
     * When client is null, a private client is created and owned here, and its stream is wrapped
     * so the caller's close shuts it down. A caller-supplied client is never shut down here. A
     * non-200 status or any throwable gives null.
     */
    public static InputStream get(HttpClient client, String szUrl) {
        InputStream input = null;
        HttpClient own = null;
        try{
            if (client == null){
                client = getHttpClient();
                own = client;
            }
            U.dout(szUrl);
            HttpGet method = new HttpGet(szUrl);
            HttpResponse httpResponse = client.execute(method);
            if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
                input = httpResponse.getEntity().getContent();
                if (own != null){
                    input = closingStream(input, own);
                }
            }
            else{
                method.abort();
            }
        }
        catch (Throwable e){
            U.dout(e);
        }
        // Only an owned client is shut down here, and only when no stream is handed out; otherwise
        // the wrapped stream's close does it.
        if ((input == null) && (own != null)){
            own.getConnectionManager().shutdown();
        }
        return input;
    }
    /**
     * Gives the Content-Length of a 200 response, which is -1 when the server sends none, or -1 on
     * another status or an error. The request is aborted once the headers are read, so the body is
     * not downloaded.
     */
    public static long getSize(String szUrl){
        long result  = -1;
        HttpClient client = getHttpClient();
        try{
            HttpGet method = new HttpGet(szUrl);
            HttpResponse httpResponse = client.execute(method);
            if (httpResponse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK) {
              method.abort();
            }
            else{
              HttpEntity entity = httpResponse.getEntity();
              result = entity.getContentLength();
              method.abort();
            }
        }
        catch (Throwable e){
            U.dout(e);
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * A failed GET gives null, because getContent passes a null stream through; reading to the end
     * closes the stream and so shuts down the client.
     */
    public static String get(String szUrl, String encoding) throws UnsupportedEncodingException, IOException{
        return getContent(get(szUrl), encoding);
    }

        
    public static Document getDocument(String szUrl) throws SAXException, IOException, ParserConfigurationException{
        return getDocument(get(szUrl));
    }

    public static Document getDocument(HttpClient client, String szUrl) throws SAXException, IOException, ParserConfigurationException{
        return getDocument(get(client, szUrl));
    }


    /**
     * The message object is the decoded body, or null when the request fails; handler must be
     * non-null, since it is used without a check, unlike in downloadAsync.
     */
    public static void getAsync(final String url, final String encoding, final Handler handler,
            final int msgId) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = get(url, encoding);
                }
                catch (Throwable e) {
                    U.dout(e);
                }
                handler.sendMessage(handler.obtainMessage(msgId, result));

            }
        }.start();

    }

    public static void getDocumentAsync(final String url, final Handler handler,
            final int msgId) {
        new Thread() {
            @Override
            public void run() {
                Document doc = null;
                try {
                    doc = DownloadUtils.getDocument(url);
                }
                catch (Throwable e) {
                    U.dout(e);
                }
                handler.sendMessage(handler.obtainMessage(msgId, doc));

            }
        }.start();

    }

    /**
     * Returns the client that was used, created here when none is given, so the caller can reuse
     * it for later requests or shut it down; get leaves a passed-in client open.
     */
    public static HttpClient getDocumentAsync(HttpClient client, final String url, final Handler handler,
            final int msgId) {
        if (client == null){
            client = getHttpClient();
        }
        final HttpClient fclient = client;
        new Thread() {
            @Override
            public void run() {
                Document doc = null;
                try {
                    doc = DownloadUtils.getDocument(fclient, url);
                }
                catch (Throwable e) {
                    U.dout(e);
                }
                handler.sendMessage(handler.obtainMessage(msgId, doc));

            }
        }.start();
        return client;

    }

    /**
     * 直接下载
     * @param url
     * @param filePath
     * @return 下载结果
     */
    public static int download(String url, String filePath){
        int result = RESULT_OK;
        HttpClient client = getHttpClient();
        try{
            HttpGet method = new HttpGet(url);
            HttpResponse httpResponse = client.execute(method);
            if (httpResponse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK) {
              method.abort();
              result = RESULT_NETWORK_ERROR;
            }
            else{
                InputStream in = httpResponse.getEntity().getContent();
                OutputStream out = null;
                try{
                    File f = new File(filePath);
                    // A path with no parent directory makes getParentFile return null, so the call
                    // throws and the result becomes RESULT_IO_ERROR.
                    f.getParentFile().mkdirs();
                    out = new FileOutputStream(f);
                    // transfer closes both streams when the copy completes; the finally block
                    // still closes them if the copy throws partway.
                    transfer(in, out);
                }
                finally{
                    if (out != null){
                        out.close();
                    }
                    in.close();
                }
            }
        }
        catch (Throwable e){
            // The file may be left partly written, because nothing here deletes it.
            result = RESULT_IO_ERROR;
            U.dout(url);
        }
        client.getConnectionManager().shutdown();

        return result;

    }

    /**
     * 异步下载
     * @param url
     * @param filePath
     * @param handler
     * @param msgId
     */
    public static void downloadAsync(final String url, final String filePath, final Handler handler, final int msgId){
        // The int result is boxed into the message object; a null handler means the result is
        // discarded.
        new Thread() {
            @Override
            public void run() {
                int result = download(url, filePath);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msgId, result));
                }
            }

        }.start();

    }





    //*******************************************内部操作**********************************************************
    private static HttpParams getHttpParams(){
        // Connect timeout 30000 ms, read timeout 60000 ms, an 8192-byte socket buffer, and
        // redirects followed automatically.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);

        return params;

    }

    /**
     * A null stream gives null, which is how failed requests reach the callers of getDocument and
     * postDocument without an exception.
     */
    private static Document getDocument(InputStream input) throws SAXException, IOException, ParserConfigurationException{
        Document doc = null;
        if (input != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off external general and parameter entities; a parser that rejects these
                // features throws ParserConfigurationException, which is ignored, so parsing goes
                // on with the parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e) {
                // 解析器不支持时沿用默认设置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(input);

        }
        return doc;

    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then closes both streams, so callers must
     * not reuse them.
     */
    private static void transfer(InputStream input, OutputStream output) throws IOException{
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        input.close();
        output.close();

    }


    /**
     * A null or empty map gives null rather than an empty list, which makes post take its
     * parameters from the URL query instead.
     */
    private static List<NameValuePair> getPostParams(Map<String, String> params){
        if ((params == null) || (params.size() == 0)){
            return null;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys){
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return nameValuePairs;
    }

    /**
     * Splits the text after the first '?' on '&', and each part at its first '='; values are not
     * URL-decoded. For a?x=1&y=&z it yields x=1 and y with an empty value, while z is dropped
     * because it has no '='. No '?', or a '?' as the first character, gives null.
     */
    private static List<NameValuePair> getPostParams(String szUrl){
        int index = szUrl.indexOf('?');
        if (index > 0){
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            String value = szUrl.substring(index + 1);
            String[] returns = value.split("&");
            for (int i=0; i<returns.length; i++){
                index = returns[i].indexOf('=');
                if (!SUtil.isEmpty(returns[i]) && (index != -1)){
                    nameValuePairs.add(new BasicNameValuePair(returns[i].substring(0, index),
                            returns[i].substring(index + 1)));
                    
                }
            }
            return nameValuePairs;
        }
        else{
            return null;
        }

    }

    /**
     * Map parameters come first. When the map is null or empty, the URL must contain '?': its
     * query becomes the form body and the part before '?' the target, otherwise substring throws
     * and the result is null. A 200 stream is wrapped so closing it shuts down the client; any
     * other outcome shuts the client down here.
     */
    public static InputStream post(String szUrl, Map<String, String> params) {
        InputStream input = null;
        HttpClient client = getHttpClient();
        try {
            HttpUriRequest method = null;
            List<NameValuePair> nameValuePairs = getPostParams(params);
            if (nameValuePairs == null){
                nameValuePairs = getPostParams(szUrl);
                method = new HttpPost(szUrl.substring(0, szUrl.indexOf('?')));
            }
            else{
                method = new HttpPost(szUrl);
            }
            method.addHeader("Content-Type", "text/html;charset=UTF-8");
            if ((nameValuePairs != null) && !nameValuePairs.isEmpty()){
                ((HttpPost)method).setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            HttpResponse httpResponse = client.execute(method);
            if (httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
              input = closingStream(httpResponse.getEntity().getContent(), client);
            }
            else{
              method.abort();
            }
        }
        catch (Throwable e) {
            U.dout(e);
        }
        if (input == null){
            client.getConnectionManager().shutdown();
        }
        return input;
    }

    public static String post(String szUrl, Map<String, String> params, String encoding) throws UnsupportedEncodingException, IOException{
        return getContent(post(szUrl, params), encoding);
    }


    public static Document postDocument(String szUrl, Map<String, String> params)throws SAXException, IOException, ParserConfigurationException{
        return getDocument(post(szUrl, params));
    }

    /**
     * Same message contract as getAsync: the decoded body or null, and handler must be non-null.
     */
    public static void postAsync(final String url, final Map<String, String> params, final String encoding,
        final Handler handler,
        final int msgId){
        new Thread() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = post(url, params, encoding);
                }
                catch (Throwable e) {
                    U.dout(e);
                }
                handler.sendMessage(handler.obtainMessage(msgId, result));

            }
        }.start();
    }

    public static void postDocumentAsync(final String url, final Map<String, String> params,
        final Handler handler,
        final int msgId){
        new Thread() {
            @Override
            public void run() {
                Document d = null;
                try {
                    d = postDocument(url, params);
                }
                catch (Throwable e) {
                    U.dout(e);
                }
                handler.sendMessage(handler.obtainMessage(msgId, d));

            }
        }.start();

    }

    /**
     * Reads the whole stream in 1024-char chunks and closes the reader in finally, which for a
     * wrapped stream also shuts down its client. A null stream gives null, not an empty string.
     */
    private static String getContent(InputStream input, String encoding) throws UnsupportedEncodingException, IOException{
        String result = null;
        if (input != null){
            InputStreamReader reader = new InputStreamReader(input, encoding);
            char[] buffer = new char[1024];
            StringBuilder builder = new StringBuilder();
            int len = 0;
            try{
                while ((len = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, len);
                }
            }
            finally{
                reader.close();
            }
            result = builder.toString();
        }

        return result;

    }

}
