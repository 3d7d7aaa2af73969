/*
 * Builds authenticated Volley string requests for endpoints under one fixed base address and
 * queues them through MyApplication, passing the caller's success and error listeners straight
 * through. Every request carries a "Token" header from getHashSHA512, which turns an HMAC-SHA512
 * of fixed inputs into lowercase hex with bytesToHex. The endpoints that take no argument are
 * fetched with GET and an empty body. The forecast and station endpoints are POSTed with a small
 * JSON body and go through the queue's no-cache entry point. No method waits for the reply: each
 * returns true once the request is queued, and the response or error reaches only the listeners.
 */
package it.vallatia.limet.Network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import it.vallatia.limet.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendMethods {

    /**
     * Base address with a trailing slash; the request methods shown here all build on
     * URL_WITHOUT_SLASH instead.
     */
    public static final String URL = "https://www.weather-service.example/api/";
    /**
     * Every method appends a path that begins with "/", so starting from this form keeps a double
     * slash out of the joined address, e.g. ".../api" + "/News" gives ".../api/News".
     */
    public static final String URL_WITHOUT_SLASH = "https://www.weather-service.example/api";

    /**
     * Queues a GET for "/News"; the reply reaches res as the raw response string, or err on
     * failure.
     */
    public static boolean doGetNews(Response.Listener<String> res, Response.ErrorListener err) {

        // The joined text is used as a format pattern with no arguments, so it comes back
        // unchanged as long as it holds no percent sign.
        String url = String.format(URL_WITHOUT_SLASH + "/News");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            // Volley reads this when it sends the request, so the token is computed per request;
            // its inputs are fixed, so every request gets the same value.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            // An empty byte array, so the GET carries nothing but the address and the Token
            // header.
            public byte[] getBody() {

                return "".getBytes();
            }


        };
        // Queuing is what starts the request; a request that is built but never queued does not
        // run.
        MyApplication.addToRequestQueue(jsonObjectRequest);

        // The result is a fixed true whatever later happens to the request, so callers learn of
        // failure only through err.
        return true;
    }

    /**
     * Same GET pattern as doGetNews, for "/BLiguria".
     */
    public static boolean doGetBuongiornoLiguria(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/BLiguria");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * Same GET pattern for "/Focus"; only the path differs from the other fetchers that take no
     * argument.
     */
    public static boolean getFocusFenomeni(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/Focus");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/Didattica", with the same header and empty body.
     */
    public static boolean getDidattica(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/Didattica");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/MeteoLive"; like the other GETs it goes through addToRequestQueue, not the
     * no-cache entry point the POST methods use.
     */
    public static boolean getMeteoLive(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/MeteoLive");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/AnalisiCircolazione".
     */
    public static boolean getAnalisiCircolazione(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/AnalisiCircolazione");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/MeteoEstremo".
     */
    public static boolean getMeteoEstremo(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/MeteoEstremo");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/Editoriale".
     */
    public static boolean getEditoriale(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/Editoriale");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/Attivita".
     */
    public static boolean getAttivita(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/Attivita");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/ReteOsservativa"; a single station is fetched with getReteOsservativaStazione,
     * which POSTs to a sub-path of this one.
     */
    public static boolean getReteOsservativa(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/ReteOsservativa");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }

    /**
     * GET for "/listaComuniZone"; this path begins with a lowercase letter, unlike the others, so
     * copy it exactly as written when editing.
     */
    public static boolean getListaComuniZone(Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/listaComuniZone");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                return "".getBytes();
            }


        };
        MyApplication.addToRequestQueue(jsonObjectRequest);

        return true;
    }


    /**
     * POSTs a forecast request for the given ore, which is sent twice: as the parampappara query
     * value and as the "ore" field of the JSON body.
     */
    public static boolean getDettaglioPrevisione(int ore, Response.Listener<String> res, Response.ErrorListener err) {

        // Milliseconds since the epoch, so two calls made in different milliseconds produce
        // different addresses.
        long tm = System.currentTimeMillis();

        // the timestamp parameter keeps the request from being served from a cache
        String url = String.format(URL_WITHOUT_SLASH + "/DettaglioPrevisione?parampappara=" + ore + "&and=" + tm);


        // Logs the full address, timestamp included, under the DETTPREV tag.
        Log.e("DETTPREV",url);
        // The anonymous request captures ore, which Java requires to be effectively final, so the
        // value read later when Volley asks for the body is the one passed in.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the body as JSON, which matches what getBody produces.
                headers.put("Content-Type", "application/json");
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                JSONObject obj = new JSONObject();
                try {
                    // For ore = 6 the body becomes {"ore":6}.
                    obj.put("ore", ore);

                } catch (JSONException e) {
                    // If the put fails, the trace is printed and the request still goes out, with
                    // "{}" as its body.
                    e.printStackTrace();
                }
                // getBytes() with no argument uses the platform default charset; the body here
                // holds only a key and a number.
                return obj.toString().getBytes();
            }
        };

        // Queued through the no-cache entry point, as are all the POST methods below.
        MyApplication.addToRequestQueueNoCache(jsonObjectRequest);


        return true;
    }

    /**
     * Like getDettaglioPrevisione, but with a fixed address and no timestamp; ore and zona travel
     * only in the JSON body.
     */
    public static boolean getDettaglioPrevisioneZona(int ore,int zona, Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/DettaglioPrevisioneZona");

        Log.e("DETTPREV",url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("ore", ore);
                    // For ore = 12 and zona = 3 the body is {"ore":12,"zona":3}.
                    obj.put("zona", zona);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString().getBytes();
            }
        };

        MyApplication.addToRequestQueueNoCache(jsonObjectRequest);


        return true;
    }


    /**
     * Widget variant: only zona goes in the body, e.g. zona = 3 gives {"zona":3}, and the address
     * carries no query.
     */
    public static boolean getDettaglioPrevisioneZonaWidget(int zona, Response.Listener<String> res, Response.ErrorListener err) {

        String url = String.format(URL_WITHOUT_SLASH + "/DettaglioPrevisioneZonaWidget");

        Log.e("DETTPREV",url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("zona", zona);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString().getBytes();
            }
        };

        MyApplication.addToRequestQueueNoCache(jsonObjectRequest);


        return true;
    }


    /**
     * POSTs stazione as the "id" field of a JSON body to "/ReteOsservativa/Stazione".
     */
    public static boolean getReteOsservativaStazione(String stazione, Response.Listener<String> res, Response.ErrorListener err) {


        // Despite the name, this is the current time in milliseconds, not a random number; it
        // differs between calls made in different milliseconds.
        long rand = System.currentTimeMillis();

        // Appends the time as paramrand, so the address ends in "?paramrand=" followed by the
        // millisecond count.
        String url = String.format(URL_WITHOUT_SLASH + "/ReteOsservativa/Stazione" + "?paramrand=" + rand);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, res, err) {


            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Token", getHashSHA512("YOUR_TOKEN_DATA", "YOUR_API_SECRET"));
                return headers;
            }


            public byte[] getBody() {

                JSONObject obj = new JSONObject();
                try {
                    // stazione goes in as a JSON string value, so org.json quotes and escapes it
                    // rather than the text being spliced in by hand.
                    obj.put("id", stazione);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString().getBytes();
            }
        };

        MyApplication.addToRequestQueueNoCache(jsonObjectRequest);


        return true;
    }


    // HMAC-SHA512 of data keyed with secret, as lowercase hex; "" on failure
    public static String getHashSHA512(String data, String secret) {
        try {
            // Both key and message are encoded as UTF-8, so the digest does not depend on the
            // device's default charset.
            byte[] key = secret.getBytes("UTF-8");

            // Mac.getInstance and init can throw the checked exceptions caught below.
            Mac mac = Mac.getInstance("HmacSHA512");
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA512");
            mac.init(secretKey);
            // doFinal returns the 64-byte HMAC-SHA512, which bytesToHex turns into 128 hex
            // characters.
            byte[] macData = mac.doFinal(data.getBytes("UTF-8"));

            return bytesToHex(macData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; the Token header then holds an empty string and
        // the request is still sent.
        return "";
    }

    /**
     * Each input byte becomes two lowercase hex digits, high nibble first, so the output is twice
     * the input length and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. byte -81 becomes 175, so it
            // never yields a negative index.
            int v = bytes[j] & 0xFF;
            // v >>> 4 keeps the high nibble: 175 gives 10, which is 'a'.
            hexChars[j * 2] = hexArray[v >>> 4];
            // v & 0x0F keeps the low nibble: 175 gives 15, which is 'f', so that byte prints as
            // "af".
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
