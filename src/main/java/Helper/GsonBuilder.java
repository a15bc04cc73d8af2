package Helper;

import com.google.gson.Gson;

/**
 * The one Gson instance the app parses service replies with.
 */
public class GsonBuilder {
    private static Gson gson;

    public static Gson getInstance() {
        // Created on the first call and the same instance returned after.
        if (gson == null)
            gson = new Gson();
        return gson;
    }
}
