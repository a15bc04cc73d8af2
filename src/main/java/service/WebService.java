/*
 * Sends JSON requests to the app's server over one shared OkHttp client and turns each reply into
 * a value callers can type-check. Each endpoint method builds a body, calls sendRequest with a
 * method and URL, and then picks what to return: a ResultModel, its data array, its message
 * string, or an Exception. sendRequest adds language, JSON and bearer-token headers, reshapes the
 * reply's Data into a JSONArray and does not throw, returning failures as Exception objects
 * instead. A Task's backgroundWork can return these values directly, so Exceptions reach onError
 * and everything else reaches onResponse.
 */
package service;

import Utils.PrefManager;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import isca.ir.fAndmQuran.G;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    // The system property fAndmQuran.serverUrl points the app at another server.
    public static final String serverUrl = System.getProperty("fAndmQuran.serverUrl", "https://service-host.example/api");
    public static final String websiteURL = "https://website-host.example";

    private static WebService webService = null;
    private Context context;
    private OkHttpClient client;

    /**
     * provide an instance of WebService
     *
     * @return : instance of WebService
     */
    public static WebService getInstance(Context context) {
        // Created on the first call; that caller's context is kept for the cache directory and
        // PrefManager token lookups, and contexts passed later are ignored.
        if (webService == null) {
            webService = new WebService(context);
        }

        return webService;
    }

    /**
     * create an instance of WebService
     *
     * @param context : The context that must have access to SharedPreferences and data sources
     */
    private WebService(Context context) {
        this.context = context;
        client = new OkHttpClient();
        // Read, connect and write each time out after 60 seconds; a timeout surfaces as an
        // IOException that sendRequest returns.
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);
        // Responses are cached on disk in the context's cache directory, up to 8 * 1024 * 1024 =
        // 8,388,608 bytes.
        client.setCache(new com.squareup.okhttp.Cache(context.getCacheDir(), 8 * 1024 * 1024));
        client.setWriteTimeout(60, TimeUnit.SECONDS);

    }


    /**
     * get activation code.
     */
    public Object getPhoneCode(String phone) {
        // Returns Boolean true when the server reports Ok, an Exception carrying the server's
        // Error text when it does not, or the transport Exception from sendRequest.
        RequestMethod requestMethod = RequestMethod.POST;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        try {
            // strip the left-to-right override mark
            jsonObjectBody.put("phone", phone.replace("\u202d", ""));
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with the fields added so far.
            e.printStackTrace();
        }

        // send request
        o = sendRequest(requestMethod, serverUrl + "/phone", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status == true) {
                return true;
            }
            return new Exception(((ResultModel) o).message);
        }
        return new Exception("");
    }

    /**
     * confirm activation code.
     */
    public Object confirmPhone(String phone, String confirmCode) {
        // Sends the phone, stripped of the same mark as in getPhoneCode, with the entered code;
        // success returns the data JSONArray and failure returns the message String rather than an
        // Exception, so a Task hands a rejection to onResponse, not onError.
        RequestMethod requestMethod = RequestMethod.POST;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        try {
            jsonObjectBody.put("phone", phone.replace("\u202d", ""));
            jsonObjectBody.put("confirm_code", confirmCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // send request
        o = sendRequest(requestMethod, serverUrl + "/oauth/phone/token", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status == true) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * update user profile.
     */
    public Object updateProfile(String name, String image) {
        // PUT, so sendRequest attaches the JSON body with a Content-Type header; the return value
        // follows the same rule as confirmPhone.
        RequestMethod requestMethod = RequestMethod.PUT;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        try {
            jsonObjectBody.put("name", name);
            jsonObjectBody.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // send request
        o = sendRequest(requestMethod, serverUrl + "/user", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status == true) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get books.
     */
    public Object getBooks() {
        // GET: sendRequest builds a body from the empty JSON text but does not attach it for this
        // method.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/v1/Books", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            // A failed reply (a non-2xx status) returns its message, "login" for 401.
            if (((ResultModel) o).status) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get Topics.
     */
    public Object getTopics() {
        // Same request and return rules as getBooks, against the Topics path.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/v1/Topics", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get Sourahs.
     */
    public Object getSourah() {
        // Same request and return rules as getBooks, against the Sourah path.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/v1/Sourah", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get Jozs.
     */
    public Object getJoz() {
        // Unlike getBooks, success is judged by data being set rather than by status, and the
        // whole ResultModel is returned so its nextPage and meta stay available to the caller.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/v1/Joz", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).data != null) {
                return o;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get data.
     */
    public Object getData(int id_book, int id_topic) {
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/v1/Content?topicId=" + id_topic + "&bookId=" + id_book, jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            // Same rule as getJoz: the whole ResultModel comes back when data is set.
            if (((ResultModel) o).data != null) {
                return o;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * call a direct link.
     */
    public Object callDirectLink(String url) {
        // url is used as given, not joined to serverUrl, so it takes a full address like the one
        // sendRequest stores as nextPage; the auth headers are still added.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, url, jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).data != null) {
                return o;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * search for a word.
     */
    public Object search(String word) {
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/search/list?word=" + Uri.encode(word) + "&device=android", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * get search titles.
     */
    public Object preSearch() {
        // Fetches the search titles with the same return rule as search.
        RequestMethod requestMethod = RequestMethod.GET;
        // create body of request
        JSONObject jsonObjectBody = new JSONObject();
        Object o = null;
        // send request
        o = sendRequest(requestMethod, serverUrl + "/search/list/title?device=android", jsonObjectBody.toString());
        if ((o instanceof Exception)) {
            return o;
        }
        if (o instanceof ResultModel) {
            if (((ResultModel) o).status) {
                return ((ResultModel) o).data;
            }
            return ((ResultModel) o).message;
        }
        return new Exception("");
    }

    /**
     * Sends an request and return response.
     *
     * @param requestMethod : It determines what is the request method
     * @param path          : Particular URL or path
     * @param requestData   : Data of request
     * @return ResultModel if the request completes and exception object otherwise
     */
    private Object sendRequest(RequestMethod requestMethod, String path, String requestData) {
        try {

            Request.Builder requestBuilder = new Request.Builder()
                    .addHeader("Accept-Language", "fa")
                    .addHeader("Accept", "application/json");
            // Uses the stored token when it is non-empty, otherwise G.Token; url throws for a
            // malformed address, and the outermost catch returns that as an Exception.
            requestBuilder.addHeader("Authorization", "Bearer " + (PrefManager.getInstance(context).getToken().length() > 0 ? PrefManager.getInstance(context).getToken() : G.Token)).url(path);

            try {

                // A null body text becomes "{}" so RequestBody.create always gets a string.
                requestData = requestData != null ? requestData : "{}";
                RequestBody body = RequestBody.create(MediaType.
                        parse("application/json; charset=utf-8"), requestData);

                // GET and the default case attach nothing, leaving OkHttp's default GET; the body
                // built above is used only by POST and PUT.
                switch (requestMethod) {
                    case GET:

                        break;
                    case POST:
                        requestBuilder.addHeader("Content-Type", "application/json");
                        requestBuilder.post(body);
                        break;
                    case PUT:
                        requestBuilder.addHeader("Content-Type", "application/json");
                        requestBuilder.put(body);
                        break;
                    case DELETE:
                        // DELETE goes out without the body.
                        requestBuilder.delete();
                        break;
                    default:
                        break;
                }

                try {
                    // Blocks this thread until the reply arrives or a 60-second timeout hits, so
                    // it has to run off the main thread, as it does inside Task.doInBackground.
                    Response response = client.newCall(requestBuilder.build()).execute();

                    // TODO : what if data coming from result is not an array ??????
                    if (response.isSuccessful()) {

                        // A 2xx reply has to be a JSON object; any other body throws
                        // JSONException, which the enclosing catch returns.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        ResultModel resultModel = new ResultModel();
                        // Ok and Error are each optional; when a key is absent the matching
                        // ResultModel field is left untouched.
                        if (jsonObject.has("Ok")) {
                            resultModel.setStatus(jsonObject.getBoolean("Ok"));
                        }

                        if (jsonObject.has("Error")) {
                            resultModel.setMessage(jsonObject.getString("Error"));
                        }

                        // JSON null arrives as JSONObject.NULL, whose string form is "null", so
                        // the string check treats it like a missing key and yields an empty array.
                        if (jsonObject.has("Data") && jsonObject.get("Data") != null && !jsonObject.getString("Data").equalsIgnoreCase("null")) {
                            // A single object is wrapped, so {"Data":{"id":1}} becomes data
                            // [{"id":1}]; any other non-array value makes the cast throw, and the
                            // enclosing catch returns that exception.
                            if (jsonObject.get("Data") instanceof JSONObject) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(jsonObject.get("Data"));
                                resultModel.setData(jsonArray);
                            } else {
                                resultModel.setData((JSONArray) jsonObject.get("Data"));
                            }

                        } else {
                            resultModel.setData(new JSONArray( "[]"));
                        }

                        // For a URL containing this text the whole reply object, not just Data,
                        // becomes the single data element, and status is forced true with an empty
                        // message.
                        if (path.contains("search?word")) {
                            resultModel.setStatus(true);
                            resultModel.setMessage("");
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(jsonObject);
                            resultModel.setData(jsonArray);
                        }

                        try {
                            // The next-page link is read from meta.pagination.links.next; any
                            // other shape of meta is ignored by the empty catch.
                            if (jsonObject.has("meta") && jsonObject.get("meta") instanceof JSONObject && jsonObject.getJSONObject("meta").has("pagination") && jsonObject.getJSONObject("meta").getJSONObject("pagination").has("links") && jsonObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").has("next")) {
                                resultModel.setNextPage(jsonObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next"));
                            }
                        } catch (Exception e) {

                        }

                        try {
                            // meta is kept as JSON text, so a caller must parse it again to reach
                            // its fields.
                            if (jsonObject.has("meta") && jsonObject.get("meta") != null && !jsonObject.getString("meta").equalsIgnoreCase("null")) {
                                resultModel.setMeta(jsonObject.getString("meta"));
                            }
                        } catch (Exception e) {

                        }

                        // Line breaks in the data are turned into "<br>". They are matched in the
                        // serialized JSON text, where they stand escaped as "\r\n" or "\n".
                        String tempStr = resultModel.getData().toString().replaceAll("(\\\\r\\\\n|\\\\n)", "<br>");
                        // Example: an element holding a, a newline and b is serialized with an
                        // escaped newline and re-parsed as "a<br>b".
                        resultModel.setData(new JSONArray(tempStr));


                        return resultModel;

                    } else {
                        // Non-2xx replies get status false and an empty data array; callers that
                        // test status take their failure branch, while callers that test data !=
                        // null, like getJoz, still receive the ResultModel.
                        ResultModel resultModel = new ResultModel();
                        resultModel.setStatus(false);

                        try {
                            String text = response.body().string();
                            JSONObject errObj = new JSONObject(text);
                            // The message prefers the body's message field and falls back to the
                            // HTTP reason phrase when that field is missing or the body is not
                            // JSON.
                            if (errObj.has("message")) {
                                resultModel.setMessage(errObj.getString("message"));
                            } else {
                                resultModel.setMessage(response.message());
                            }
                        } catch (Exception ex) {
                            resultModel.setMessage(response.message());
                        }

                        resultModel.setData(new JSONArray());

                        // A 401 replaces any message with "login", a fixed value callers can test
                        // for.
                        if (response.code() == 401) {
                            resultModel.message = "login";
                        }

                        return resultModel;
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    // Network failures and timeouts come back as the IOException itself rather
                    // than being thrown.
                    return e;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return e;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    /**
     * Each constant carries a numeric code; sendRequest switches on the constant itself.
     */
    public enum RequestMethod {
        GET(1), POST(2), PUT(3), DELETE(4);

        private static Map map = new HashMap<>();

        private int value;

        RequestMethod(int value) {
            this.value = value;
        }
    }
}
